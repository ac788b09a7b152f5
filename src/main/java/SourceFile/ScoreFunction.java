/*
 * Maps one question's points to a new value; scoreWith sums these.
 */
package SourceFile;

public interface ScoreFunction {
   public int scorePoints(int points);
}
