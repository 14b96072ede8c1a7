/*
 * Builds a side-scrolling terrain of 12-pixel columns from compact level strings, then draws it
 * and tests points against it. The constructor runs loadLevel, which decodes one string into
 * per-column height and tile-type arrays, segment triples and marker pairs. It also fills random
 * per-column rotation and background-decoration arrays. start and reset set the scroll origin, and
 * advance moves the terrain every call but the background only every second call. draw and
 * collides read the arrays that loadLevel filled, so it must run before either of them.
 */
package solvotec;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class LevelRenderer
{

    private static final byte TILE_SIZE = 12;
    private static final byte CELL_SIZE = 12;
    private static final byte ROW_HEIGHT = 12;
    private static final byte BLOCK_SIZE = 12;
    private int startDistance = 20;
    private int startHeight = 20;
    FullCanvas canvas;
    private int rowCount;
    private int frameCount;
    private int scrollRemainder;
    private int lastOffset;
    public int offsetX;
    private int startPos;
    private int speed;
    private int scrollPos;
    private int frameIndex;
    private int spawnCounter;
    private int bufferCount;
    public int pixelX;
    public int pixelY;
    public SpriteSheet imageBank;
    public boolean drawEnabled;
    private boolean halfStep;
    private int pixelOffset;
    /**
     * Per column, heights holds the top drawn row (0 is the screen top, so smaller means taller
     * ground) and types holds the tile code of that top tile.
     */
    private byte rowData[];
    public byte heights[];
    private byte types[];
    private byte rotations[];
    private byte lanes[];
    private boolean flipped[];
    /**
     * Flat records of three ints each: segment type, y in pixels, x in pixels; markers holds pairs
     * of value and x in pixels.
     */
    public int segments[];
    public int markers[];
    public int levelIndex;

    public LevelRenderer(SpriteSheet loader) {
        scrollRemainder = 0;
        lastOffset = 0;
        offsetX = 0;
        startPos = 0;
        speed = 0;
        scrollPos = 0;
        frameIndex = 0;
        spawnCounter = 0;
        bufferCount = 0;
        pixelX = 0;
        pixelY = 0;
        drawEnabled = true;
        halfStep = true;
        // Starts at -1 so the increment in loadLevel selects level 0 on the first call.
        levelIndex = -1;
        imageBank = loader;
        loadLevel();
    }

    // Decodes the next level description into column heights, tile types and segment/marker data
    public String loadLevel() {
        // Cycles through the 22 levels, wrapping from 21 back to 0, and rebuilds every per-column
        // array for the chosen one.
        Random random = new Random();
        levelIndex++;
        if (levelIndex > 21) {
            levelIndex = 0;
        }
        String levels[] = new String[22];
        levels[0] = new String("*08188_d71_d71_b71_d61_d71.27163_16162_162_252_d52_d71_d71_b71_183*088_171_d71_b71_d61_d71.27163_16162_162_252_252_d71_d71_b71_188250");
        levels[1] = new String("*08188_172_171_172_171.17272_d71_d71_b71-561_d71-651_d51_651_d51_d51_d51_651_d51_d51-542_541.2414152_754-563_b73_d71_d71_b71-561_d74_161_76486250");
        levels[2] = new String("*08286_28281_181-261_161_161.032_932_93151_75341_942_942_241_24164*164_551_952_651_551_963*061_763.255_b41_241_b41_14184240");
        levels[3] = new String("*08584.282*18381_281-941_d41_d41_d41_d41_d42_c41_641_d41_641_d41_541-666_161_161_161_17272_773_76453_251_253.241_141_144_d41_c41_d41_c71_c71_c71_481_48188254");
        levels[4] = new String("*18188_432_932_93151_753*041_942_942_241_642_541.141-63331_736_171_171_764_271_b71-642_541_d42_d3385134");
        levels[5] = new String("*18188.081.282_571-561-551-541_441_441_c41_c41_c41_441_c41_44252_b51_151_151_151_754_252*152_d41_d41.141_d41_d42_c41_466_461_461_931_931_28188345");
        levels[6] = new String("*18188*181_181_181_281_281.08282_18182_881_881_881_881_88184_181_181_281_28182_88188135");
        levels[7] = new String("*18761_652_651.241_d71-651_d51_651_451_d51_d51_651_d51.251_841_d41_d41_641_d4184226");
        levels[8] = new String("*47574_173.271_57171_57273_571_d71_d71_d71_971_d71_871_871_872_c71_d71_d71_d72_671_671_d71_d71_471_471_47278135");
        levels[9] = new String("*48584_d71_d71_d71_b71_d71_d71.271_671_d71_571_d71_671.272_271_671_571_571_d71_774_d71_771_b71_671_d71_d71_d71_d71_b71_d71_d71.271_671_d71_57185341");
        levels[10] = new String("*47574_574.276_a74_576_176_67174_a76_574_276_673_776.171_774_a76_171_774_671_7717674230");
        levels[11] = new String("*28286_77284_151_251*341_23132_931_734*241.261*371_471_771_47172.181*281_841_d51_651_d51_d51_d51_651_d5188229");
        levels[12] = new String("*28761_652_651.241_d71_281_281.08282_18182_881_88155-541_441_441_c418441_c41_841_d41_444_432_144-189235");
        levels[13] = new String("*28884_161_151_241_23132_931_734.261_d61_b61_c61_d61_66161_561_96161_763_151_141_141_252.031_d71_c71_d71_88286242");
        levels[14] = new String("*289_281_281_282_181_181_181_181_282_774.281_282_181_774_572_d71_d7181_482_481_181.281_d71_d71_571_c72_b71_b71_572_671.281.081_d71_571_571_c72_b71_b7142_64248455");
        levels[15] = new String("*28584_784*282_962_271_171_17141_743-551_541_541-661.161_764_171_171_764_271_b7176134");
        levels[16] = new String("*5717871_171_17171_f73_e71_271_271_f71.171_f74_171_171_e74_271_e71_271.071_271_f7478234");
        levels[17] = new String("*57574_e74.276_f74_e76_176_17174_f76_e74_276_e73_f76.171_e74_476_171_e74_e71_f71.276_e74_e76_176_17174_f767676341");
        levels[18] = new String("*57574_e7476_e74_f76_176_371.274_f76_274_e76_273_f76.171_e74_e76_171_e74_f71_371.276_e76_273_f76.171_274_f76_e7171_e747676437");
        levels[19] = new String("*38485-452_432-441_233.262_671_652_642_151_151_242_242_241_141-65155130");
        levels[20] = new String("*38485_281_281_282_181_181_181_181_282_774.281_282_181_774_572_d71_d7181_482_481_181.281_d71_d71_571_c72_b71_b71_572_671.281.081_d71_571_571_c72_b71_b71*342_64242455");
        levels[21] = new String("*381888281.28184_282_881_881_281_481.171.06141_641_d41_b41_941_841_641_d41_b41_d41_841_442_841_744.24342_141_141_242_242_241_141-641*341_141_141_141_141.05352-662_561.181_481_882.271_774_774_764_951_d51_151_551_642_542_c41_b41-651_542_c41*144_74449774");
        String result = new String();
        int segmentIndex = 0;
        int markerIndex = 0;
        String heightCodes = new String();
        String typeCodes = new String();
        int lastHeight = 0;
        int spareCount = 0;
        int spareIndex = 0;
        int spareRow = 0;
        int spareColumn = 0;
        int tileType = 0;
        String risingTypes = new String("gikmoqs");
        String hexTypes = new String("abcdef");
        // The last two characters give the number of segment triples plus 10, and the third from
        // last gives the marker count. For a string ending in "250", that is (50 - 10) * 3 = 120
        // ints and 2 * 2 = 4 ints; the loop below stops before these three characters.
        segments = new int[(Integer.parseInt(levels[levelIndex].substring(levels[levelIndex].length() - 2)) - 10) * 3];
        markers = new int[Character.digit(levels[levelIndex].charAt(levels[levelIndex].length() - 3), 10) * 2];
        for (int pos = 0; pos < levels[levelIndex].length() - 3; pos++) {
            // A '*' followed by a hex digit sets the tile type for the runs that follow: code 1
            // gives 4, code 5 gives 10 rather than 12, and code 4 gives 9.
            if (levels[levelIndex].charAt(pos) == '*') {
                int code = Character.digit(levels[levelIndex].charAt(pos + 1), 16);
                switch (code) {
                    default:
                        tileType = (code + 1) * 2;
                        break;

                    case 5:
                        tileType = code * 2;
                        break;

                    case 4:
                        tileType = 9;
                        break;
                }
                pos++;
                continue;
            }
            if (levels[levelIndex].charAt(pos) == '.') {
                // The marker's x is the pixel position of the last column emitted so far.
                markers[markerIndex++] = Character.digit(levels[levelIndex].charAt(pos + 1), 16);
                markers[markerIndex++] = (heightCodes.length() - 1) * 12;
                pos++;
                continue;
            }
            if (levels[levelIndex].charAt(pos) == '_' || levels[levelIndex].charAt(pos) == '-') {
                // The pos++ below skips only the segment-type character, so the height and run
                // characters after it are then parsed as an ordinary column run.
                segments[segmentIndex++] = Character.digit(levels[levelIndex].charAt(pos + 1), 16);
                if (levels[levelIndex].charAt(pos) == '_') {
                    int heightOffset = 2;
                    // The comparison is with the height of the run that follows; gap is the number
                    // of slope columns that run will insert before itself.
                    int delta = lastHeight - (Character.digit(levels[levelIndex].charAt(pos + 2), 16) - 2);
                    int gap;
                    if (delta > 0) {
                        gap = delta;
                    } else {
                        gap = Math.abs(delta);
                    }
                    if (Character.digit(levels[levelIndex].charAt(pos + 1), 16) < 3) {
                        segments[segmentIndex++] = Character.digit(levels[levelIndex].charAt(pos + heightOffset), 16) / 2 * 12;
                        // x lands one column into the new run, after its slope columns; with 10
                        // columns emitted and no height change, x = (10 + 0 + 1) * 12 = 132.
                        segments[segmentIndex++] = (heightCodes.length() + gap + 1) * 12;
                        if (Character.digit(levels[levelIndex].charAt(pos + 1), 16) == 1) {
                            // Type 1 adds two more triples, one and two columns further right, at
                            // the same y.
                            for (int step = 1; step < 3; step++) {
                                segments[segmentIndex++] = Character.digit(levels[levelIndex].charAt(pos + 1), 16);
                                segments[segmentIndex++] = Character.digit(levels[levelIndex].charAt(pos + heightOffset), 16) / 2 * 12;
                                segments[segmentIndex++] = (heightCodes.length() + gap + 1 + step) * 12;
                            }

                        }
                    } else {
                        // Other types sit one row above the run's top, shifted right by half the
                        // following hex digit.
                        segments[segmentIndex++] = (Character.digit(levels[levelIndex].charAt(pos + heightOffset), 16) - 2 - 1) * 12;
                        segments[segmentIndex++] = (heightCodes.length() + gap + 1 + Character.digit(levels[levelIndex].charAt(pos + 3), 16) / 2) * 12;
                    }
                } else {
                    int heightOffset = 2;
                    if (levels[levelIndex].charAt(pos + 2) == '_') {
                        heightOffset = 4;
                    }
                    int delta = lastHeight - (Character.digit(levels[levelIndex].charAt(pos + heightOffset), 16) - 2);
                    int gap;
                    if (delta > 0) {
                        gap = delta;
                    } else {
                        gap = Math.abs(delta);
                    }
                    // halfGap + evenExtra equals gap / 2 in both branches, e.g. gap 4 gives 1 + 1
                    // and gap 3 gives 1 + 0. This places the entry at the middle of the slope,
                    // while the y values at the non-small-type branch use halfGap alone.
                    int evenExtra = 0;
                    int halfGap;
                    if (gap % 2 == 0) {
                        halfGap = gap / 2 - 1;
                        evenExtra = 1;
                    } else {
                        halfGap = gap / 2;
                        evenExtra = 0;
                    }
                    if (Character.digit(levels[levelIndex].charAt(pos + 1), 16) < 4) {
                        segments[segmentIndex++] = Character.digit(levels[levelIndex].charAt(pos + heightOffset), 16) / 2 * 12;
                        segments[segmentIndex++] = (heightCodes.length() + halfGap + 1 + evenExtra) * 12;
                        if (Character.digit(levels[levelIndex].charAt(pos + 1), 16) == 1) {
                            for (int step = 1; step < 3; step++) {
                                segments[segmentIndex++] = Character.digit(levels[levelIndex].charAt(pos + 1), 16);
                                segments[segmentIndex++] = Character.digit(levels[levelIndex].charAt(pos + 2), 16) / 2 * 12;
                                segments[segmentIndex++] = (heightCodes.length() + halfGap + 1 + evenExtra + step) * 12;
                            }

                        }
                    } else {
                        if (delta > 0) {
                            segments[segmentIndex++] = (Character.digit(levels[levelIndex].charAt(pos + heightOffset), 10) - 2 + halfGap) * 12;
                        } else {
                            segments[segmentIndex++] = (Character.digit(levels[levelIndex].charAt(pos + heightOffset), 16) - 2 - 1 - halfGap) * 12;
                        }
                        segments[segmentIndex++] = (heightCodes.length() + halfGap + 1 + evenExtra) * 12;
                    }
                }
                pos++;
                continue;
            }
            // Heights are stored as the hex digit minus 2.
            int height = Character.digit(levels[levelIndex].charAt(pos), 16) - 2;
            // Position 2 is the first run after the leading "*x" prefix, so that run gets no
            // transition columns.
            if (pos != 2) {
                int drop = lastHeight - height;
                if (drop > 0) {
                    // Ground rising: for lastHeight 5 and height 3 this appends columns 4 and 3,
                    // typed tileType - 1, which is odd for the even types set by most '*' codes.
                    for (int n = 0; n < drop; n++) {
                        heightCodes = (new StringBuffer()).append(heightCodes).append(Integer.toString(--lastHeight)).toString();
                        if (tileType - 1 < 10) {
                            typeCodes = (new StringBuffer()).append(typeCodes).append(Integer.toString(tileType - 1)).toString();
                        } else {
                            typeCodes = (new StringBuffer()).append(typeCodes).append(hexTypes.charAt((tileType - 1) - 10)).toString();
                        }
                    }

                } else {
                    lastHeight--;
                    for (int n = 0; n < Math.abs(drop); n++) {
                        heightCodes = (new StringBuffer()).append(heightCodes).append(Integer.toString(++lastHeight)).toString();
                        typeCodes = (new StringBuffer()).append(typeCodes).append(risingTypes.charAt(tileType / 2 - 1)).toString();
                    }

                }
            }
            // The hex digit after the height is how many flat columns of that height to emit.
            int runLength = Character.digit(levels[levelIndex].charAt(pos + 1), 16);
            for (int n = 0; n < runLength; n++) {
                heightCodes = (new StringBuffer()).append(heightCodes).append(Integer.toString(height)).toString();
                if (tileType < 10) {
                    typeCodes = (new StringBuffer()).append(typeCodes).append(Integer.toString(tileType)).toString();
                } else {
                    typeCodes = (new StringBuffer()).append(typeCodes).append(hexTypes.charAt(tileType - 10)).toString();
                }
            }

            pos++;
            lastHeight = height;
        }

        // Each appended character is one column, so the byte conversion only lines up while every
        // height and type code is a single character. The two strings always grow together, which
        // keeps the arrays the same length.
        heights = heightCodes.getBytes();
        types = typeCodes.getBytes();
        for (int idx = 0; idx < types.length; idx++) {
            heights[idx] -= 48;
            if (types[idx] >= 48 && types[idx] <= 57) {
                types[idx] -= 48;
            } else {
                // Letters map as 'a' to 10 and onward, so 'g' becomes 16.
                types[idx] -= 87;
            }
        }

        rotations = new byte[heights.length];
        for (int idx = 0; idx < rotations.length; idx++) {
            // The unsigned shift clears the sign bit so the remainder is 0..3; draw multiplies it
            // by 90 for a rotation manipulation.
            rotations[idx] = (byte) ((random.nextInt() >>> 1) % 4);
        }

        lanes = new byte[heights.length];
        flipped = new boolean[heights.length];
        for (int idx = 0; idx < lanes.length; idx++) {
            // Lanes are 0..7, but draw only shows lanes 0 to 2.
            lanes[idx] = (byte) ((random.nextInt() >>> 1) % 8);
            if ((random.nextInt() >>> 1) % 2 == 1) {
                flipped[idx] = true;
            } else {
                flipped[idx] = false;
            }
        }

        return result;
    }

    /**
     * Stores the scroll origin, then puts the view back at it and clears the background offset.
     */
    public void start(int startPos, int speed) {
        this.startPos = startPos;
        this.speed = speed;
        reset();
    }

    public void reset() {
        scrollPos = startPos;
        pixelOffset = 0;
    }

    /**
     * Returns 1 if the point (x, y) hits the shape of the given column and 0 otherwise. The last
     * column and any side other than 0, 1 or 3 always give 0. Odd types test a 45-degree edge, and
     * even types test a square or, above 9, a diagonal.
     */
    public byte collides(int side, int column, int x, int y) {
        if (column < heights.length - 1) {
            // floorY is the bottom edge of the column's top tile; for height 4 it is 60.
            int floorY = heights[column] * 12 + 12;
            int columnX = column * 12;
            int hit = 0;
            switch (side) {
                case 0:
                    switch (types[column] % 2) {
                        case 0:
                        default:
                            break;

                        case 1:
                            // Side 0 on a slope: for column 5 with height 4 (columnX 60, floorY
                            // 60), y = 54 hits once x >= 66.
                            if (x >= columnX + (floorY - y)) {
                                hit = 1;
                            }
                            break;
                    }
                    // For even types, side 0 reaches as far as 36 pixels to the left of the
                    // column, once y is inside or below its top tile.
                    if (types[column] % 2 == 0 && x + 36 >= columnX && y >= floorY - 12) {
                        hit = 1;
                    }
                    break;

                case 1:
                    switch (types[column] % 2) {
                        default:
                            break;

                        case 0:
                            // Even types below 9 form a full square: hit when x is no further
                            // right than the column's right edge and y is at or below its top.
                            if (types[column] < 9 && x <= columnX + 12 && y >= floorY - 12) {
                                hit = 1;
                            }
                            if (types[column] > 9 && x <= columnX + (y - (floorY - 12))) {
                                hit = 1;
                            }
                            break;

                        case 1:
                            if (x <= columnX + ((y - floorY) + 12)) {
                                hit = 1;
                            }
                            break;
                    }
                    break;

                case 3:
                    switch (types[column] % 2) {
                        default:
                            break;

                        case 0:
                            if (types[column] < 9 && y >= floorY - 12) {
                                hit = 1;
                            }
                            if (types[column] > 9 && x <= columnX + (y - (floorY - 12))) {
                                hit = 1;
                            }
                            break;

                        case 1:
                            // Side 3 on a slope: with columnX 60 and floorY 60, x = 66 hits once y
                            // >= 54, so the surface rises to the right.
                            if (y >= floorY - (x - columnX)) {
                                hit = 1;
                            }
                            break;
                    }
                    break;
            }
            return (byte) hit;
        } else {
            return 0;
        }
    }

    /**
     * For example, four calls with delta -2 move scrollPos by -8 and pixelOffset by -4.
     */
    public void advance(int delta) {
        scrollPos += delta;
        scrollRemainder -= delta;
        // the background layer only moves on every other step
        if (halfStep) {
            pixelOffset += delta;
            halfStep = false;
        } else {
            halfStep = true;
        }
    }

    /**
     * Draws a fixed strip, then for each column first its background decoration and then its
     * terrain tiles.
     */
    public void draw(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        int spare = 0;
        int column = 0;
        int manipulation = 0;
        // Nine copies of frame 10, side by side from x 0 to 96 at y 37, independent of scrolling.
        for (byte tile = 0; tile < 9; tile++) {
            dg.drawPixels(imageBank.getFramePixels(10, false), true, 0, 12, 12 * tile, 37, 12, 12, manipulation, 4444);
        }

        for (int index = 0; index < heights.length - 1; index++) {
            // Decorations appear only in lanes 0 to 2, from the third column on, and not in a lane
            // used by either of the two previous columns, so neighbours never stack in one row.
            if (drawEnabled && lanes[index] != 9 && lanes[index] * 12 < 36 && index > 1 && lanes[index] != lanes[index - 1] && lanes[index] != lanes[index - 2]) {
                if (!flipped[index]) {
                    for (int part = 0; part < 3; part++) {
                        // Each lane scrolls at pixelOffset divided by lane + 1, so deeper lanes
                        // move slower; with pixelOffset -30, lane 2 shifts by -10. Pieces outside
                        // x -12..127 are skipped.
                        if (((column + part) * 12 + pixelOffset / (lanes[index] + 1)) >= -12 && ((column + part) * 12 + pixelOffset / (lanes[index] + 1)) <= 127) {
                            dg.drawPixels(imageBank.getFramePixels(11 + part, false), true, 0, 12, (column + part) * 12 + pixelOffset / (lanes[index] + 1), lanes[index] * 12, 12, 12, 0, 4444);
                        }
                    }

                } else {
                    // Mirrored decorations take frames 13, 12, 11 in reverse order with a
                    // horizontal flip, so the whole three-tile piece reverses.
                    for (int part = 0; part < 3; part++) {
                        if (((column + part) * 12 + pixelOffset / (lanes[index] + 1)) >= -12 && ((column + part) * 12 + pixelOffset / (lanes[index] + 1)) <= 127) {
                            dg.drawPixels(imageBank.getFramePixels(13 - part, false), true, 0, 12, (column + part) * 12 + pixelOffset / (lanes[index] + 1), lanes[index] * 12, 12, 12, DirectGraphics.FLIP_HORIZONTAL, 4444);
                        }
                    }

                }
            }
            // column and index advance together, so column equals index here; only columns whose x
            // falls within -12..127 are drawn.
            if ((column * 12 + scrollPos) >= -12 && (column * 12 + scrollPos) <= 127) {
                if (index < 0) {
                    index = 0;
                }
                int topRow = heights[index];
                // Fills from the column's top row down to row 7.
                for (int row = topRow; row < 8; row++) {
                    int x = column * 12 + scrollPos;
                    int y = row * 12;
                    int tile;
                    // The top tile uses the column's own type. Below it, even types up to 15
                    // repeat that type and every other type uses type + 1, the fill beneath a
                    // slope.
                    if (row == topRow) {
                        tile = types[index];
                    } else if (types[index] % 2 != 1 && types[index] <= 15) {
                        tile = types[index];
                    } else {
                        tile = types[index] + 1;
                    }
                    int flip = 0;
                    // Types 16 and above are mirrored copies: 16 draws frame index 0 flipped, and
                    // the 17 beneath it draws frame index 1 flipped.
                    if (tile > 15) {
                        tile -= 15;
                        flip = DirectGraphics.FLIP_HORIZONTAL;
                    }
                    // Even tiles above 4, except 10, get the column's random quarter-turn
                    // rotation; all others use only the mirror flag.
                    if (tile % 2 == 0 && tile > 4 && tile != 10) {
                        dg.drawPixels(imageBank.getFramePixels(tile - 1, false), true, 0, 12, x, y, 12, 12, 90 * rotations[column], 4444);
                    } else {
                        dg.drawPixels(imageBank.getFramePixels(tile - 1, false), true, 0, 12, x, y, 12, 12, flip, 4444);
                    }
                }

            }
            column++;
        }

    }
}
