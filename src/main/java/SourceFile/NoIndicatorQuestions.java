/*
 * Scoring type for questions assigned to no indicator: it has a name but no label or code, and
 * every score, limit, level count and factor it returns is zero, whatever the input.
 */
package SourceFile;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class NoIndicatorQuestions extends ScoringType
 {
  static private final Logger logger = Logger.getLogger( NoIndicatorQuestions.class );

  @Override
  public final String getName()
   {
    return "Keinem Indikator zugeordnete Fragen";
   }

  @Override
  public final String getLabel()
   {
    // Both getLabel and getCode return null rather than any text.
    return null;
   }

  @Override
  public final String getCode()
   {
    return null;
   }

  @Override
  public final double calculateScore( IndicatorItem node, Course2 course, Person lecturer )
   {
    // Neither score method declares MissingDataException, so scoring these questions cannot fail.
    return 0;
   }

  @Override
  public final double calculateScoreFromList( IndicatorItem node, List courses )
   {
    return 0;
   }

  @Override
  public final int getLevelCount()
   {
    // With zero levels and both limits at zero there is no scale to place a score on.
    return 0;
   }

  @Override
  public final int getLowerLimit( Evaluation evaluation )
   {
    return 0;
   }

  @Override
  public final int getUpperLimit( Evaluation evaluation )
   {
    return 0;
   }

  @Override
  public final int getDecimals()
   {
    return 0;
   }

  @Override
  public final int findIntervalIndex( IndicatorItem node, double index, double average, Evaluation evaluation )
   {
    // Every value gets index 0 and position 0, regardless of the reference average.
    return 0;
   }

  @Override
  public final double computeNormalizedPosition( IndicatorItem node, double index, double average, Evaluation evaluation )
   {
    return 0;
   }

  @Override
  public final double computeFactor( ElementGroup group, CourseLecturerPair course, EvalMode evalMode, boolean setTemplateFile )
   {
    return 0;
   }

  @Override
  public final double computeFactorFromSet( ElementGroup group, Set courses, CourseLecturerPair lecturer )
   {
    return 0;
   }

  @Override
  public final double computeFactorFromList( ElementGroup group, List courses, EvalMode evalMode )
   {
    return 0;
   }
 }
