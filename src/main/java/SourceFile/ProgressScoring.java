package SourceFile;

/**
 * Bewertung im Verlauf einer Pr?fung oder Umfrage.
 */
public final class ProgressScoring
{
  // Klassenmethoden:
  /**
   * Gibt die Minimalh?he der Felder f?r die einzelnen Bewertungen in einem
   * Punkteprofil zur?ck.
   * @param state Pr?fungsverlaufsstatus - entscheidet ?ber den Mindestwert.
   * @param maximumScore H?chstpunktzahl zum Skalieren des
   * Minimalbalkens.
   * @return Achtfaches der Tausender von {@code maximumScore}, mindestens 8
   * bei {@link EvaluationType#RUN}, mindestens 5 bei {@link EvaluationType#FINISHED},
   * sonst 0.
   */
  public static int minimumHeight(final EvaluationType state,
    final int maximumScore)
  {
    int result = 0;

    if (state == EvaluationType.RUN)
    {
      // Whole thousands of the maximum times eight. For example, 2500 gives 2 << 3 = 16. Anything
      // below 1000 gives 0, which is raised to the floor of 8.
      result = ((maximumScore / 1000) << 3);

      if (result < 8)
      {
        result = 8;
      }
    }
    else if (state == EvaluationType.FINISHED)
    {
      // Same scaling with a floor of 5. A zero or negative maximum yields 5.
      result = ((maximumScore / 1000) << 3);

      if (result < 5)
      {
        result = 5;
      }
    }

    return result;
  }



  /**
   * Gibt den standardm??igen gewichteten Anteil der Fragegruppen zur?ck.
   * @return Feld mit den Prozentanteilen der einzelnen Fragegruppen.
   */
  public static int[] defaultWeights()
  {
    if (ProgressScoring.cachedWeights == null)
    {
      // Indexed by each type's code, so every code must lie in 0..3. The shares add up to 100.
      final int[] weights = new int[4];
      weights[QuestionType3.SCALED.code] = 25;
      weights[QuestionType3.MCHOICE.code] = 35;
      weights[QuestionType3.FREETEXT.code] = 15;
      weights[QuestionType3.NUMBER.code] = 25;

      // The cached array itself is returned, so a caller that changes it changes the defaults for
      // every later call.
      ProgressScoring.cachedWeights = weights;
    }

    return ProgressScoring.cachedWeights;
  }

  // Klassenvariable:
  /** Standardanteile, die wir schon mal erzeugt haben. */
  private static int[] cachedWeights;



  /**
   * Liefert den doppelten Wert von {@code itemCount - 1}.
   * @return Gew?nschte Gesamtbreite des Abstands.
   */
  public final int paddedSize()
  {
    // For example, itemCount 5 gives 8, and itemCount 0 gives -2.
    return ((this.itemCount - 1) << 1);
  }
  // Instanzvariable:
  public int scaledScore;

  public int mcScore;

  public int freeTextScore;

  public int numberScore;

  public int pageIndex;

  public int pageSize;

  public int itemCount;
}
