/*
 * Score rule that keeps points above 0 and maps zero and negatives to 0.
 */
package SourceFile;

final class PositiveValueRule implements ScoreFunction {
   public final int scorePoints(int points) {
      return points > 0 ? points : 0;
   }
}
