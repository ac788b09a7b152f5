/*
 * Score rule giving 1 for zero points and 0 otherwise, so a sum counts the zeros.
 */
package SourceFile;

final class ZeroValueRule implements ScoreFunction {
   public final int scorePoints(int i) {
      return i == 0 ? 1 : 0;
   }
}
