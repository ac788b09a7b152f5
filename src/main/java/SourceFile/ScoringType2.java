package SourceFile;

/**
 * Typenreferenzen für Bewertungsregeln
 */
public enum ScoringType2
{
   SCORING_SC_ALL_CORRECT(1),
   SCORING_SC_ANY_WRONG_ONE_MALUS(2),
   SCORING_SC_ANY_WRONG_FULL_MALUS(3),

   SCORING_MC_ALL_OR_NOTHING(4),
   SCORING_MC_HALF_POINTS_IF_ONE_WRONG(5),
   SCORING_MC_HALF_POINTS_IF_HALF_CORRECT(6),
   SCORING_MC_ONE_POINT_EACH_CORRECT(7),

   /**
    * Scoring.isStandard treats ids below this value (100) as the built-in schemes.
    */
   MAX_NUMBER(100);
   
   public int value;

   ScoringType2(int value)
   {
      this.value=value;
   }
}
