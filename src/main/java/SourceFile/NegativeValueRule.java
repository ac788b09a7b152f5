/*
 * Score rule that keeps negative points and maps every other value to 0.
 */
package SourceFile;

final class NegativeValueRule implements ScoreFunction {
   public final int scorePoints(int points) {
      return points < 0 ? points : 0;
   }
}
