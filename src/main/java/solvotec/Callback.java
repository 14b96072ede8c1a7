/*
 * Declares a one-method callback that receives a single int value.
 */
package solvotec;

interface Callback {
   void accept(int value);
}
