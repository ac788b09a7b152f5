/*
 * Scores an indicator as the plain mean of its questions' mean answers, each first converted onto
 * the evaluation's worst-to-best scale so that good answers give a good score. calculateScore and
 * calculateScoreFromList average the questions of one indicator for a course or a list of courses.
 * computeFactor, computeFactorFromList and computeFactorFromSet build a reference value over every
 * indicator of a group, for a scope, a parallel evaluation or a set of courses. Each per-question
 * value goes through normalizeValue and is stored in LookupCache, so a later call with the same
 * key reuses it instead of reloading answer counts.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Berechnet den Mittelwert aus den gewichteten Mittelwerten der enthaltenen Fragen.
 * Hierfür ist wichtig, dass das Optimum der Antwortbereiche (skalierte fragen) bzw. das der Antwortgewichte
 * (multiple choice) richtig eingestellt ist, damit der Mittelwert so umgerechnet werden kann, dass gute Bewertungen
 * der Frage einem guten Indikatorwert entsprechen
 */
public class MeanOfMeansIndicator extends ScoringType
 {
  private static final Logger logger = Logger.getLogger( MeanOfMeansIndicator.class );
  /**
   * HTML-wrapped German description of this scoring type, returned by getLabel.
   */
  private static String description = FormatHelper.wrapHtml( "Dieser Indikatortyp berechnet den Mittelwert aus den gewichteten Mittelwerten der enthaltenen Fragen. " +
                                                                 "Hierfür ist wichtig, dass das Optimum der Antwortbereiche von skalierten Fragen bzw. das der Antwortgewichte " +
                                                                 "bei Multiple-Choice-Fragen richtig eingestellt ist, damit der Mittelwert so umgerechnet werden kann, dass " +
                                                                 "\"gute\" Bewertungen der Frage einem \"guten\" Indikatorwert entsprechen." );
  /**
   * Single shared instance; the constructor is private, so getInstance is the only way to obtain
   * one.
   */
  private static final MeanOfMeansIndicator INSTANCE = new MeanOfMeansIndicator();

  private MeanOfMeansIndicator()
   {
   }

  /**
   * @return the Instance
   */
  public static MeanOfMeansIndicator getInstance()
   {
    return INSTANCE;
   }

  @Override
  public final String getName()
   {
    return "Mittelwert der Mittelwerte";
   }

  @Override
  public final String getLabel()
   {
    return description;
   }

  @Override
  @NonNls
  public final String getCode()
   {
    return "meanmean";
   }

  @Override
  public final double calculateScore( IndicatorItem node, Course2 course, Person lecturer ) throws MissingDataException
   {
    double sum = 0.0;
    // Kept as a double so sum / count is a floating division; only questions whose value is not
    // NaN add to it.
    double count = 0.0;
    AnswerStatistics stats = new AnswerStatistics();

    for (int i = 0; i < node.questions.size(); i++)
     {
      Question3 question = node.getQuestion( i );

      // A question whose block settings belong to none of the course's catalogs cannot be answered
      // in this course, so the whole score fails with MissingDataException instead of skipping
      // that question.
      if (!course.getAllQuestionCatalogs().contains( question.getBlockSettings() )) throw new MissingDataException();

      // Only scaled questions and reorderable multiple-choice questions are scored; all other
      // question types are skipped and do not count toward the mean.
      if (question.isScaled() || (question.isMultipleChoice() && question.isReorderable()))
       {
        // A parallel course keeps the given lecturer only for questions in the lecturer block, and
        // a course without any parallel configuration always uses its own lecturer. A course that
        // has a configuration but is not parallel keeps the given lecturer.
        Person thisLecturer = lecturer;

        // für nicht dozentzentrierte Fragen wird der Dozent der Veranstaltung verwendet
        if (ParallelCourseConfig.isParallel( course ))
         {
          if (!question.isInDozentBlock()) thisLecturer = course.getLecturer();
         }
        else if (!ParallelCourseConfig.hasParallelConfig( course )) thisLecturer = course.getLecturer();

        // Cache key is question, scope NONE, course and the chosen lecturer; a hit skips loading
        // the answer statistics.
        Double result = LookupCache.lookupValue( question, EvalMode.NONE, course, thisLecturer, null );

        if (result == null)
         {
          Double average = stats.computeAverage( course, thisLecturer, question, true, true );
          // A non-positive average counts as no answers: it is cached as NaN, so this and later
          // calls leave the question out of the mean instead of normalizing it into a score.
          if (average > 0) result = normalizeValue( course.getEvaluation(), question, average, node );
          else result = Double.NaN;
          LookupCache.create( question, EvalMode.NONE, null, course, thisLecturer, null, result );
         }

        if (!result.isNaN())
         {
          sum += result;
          count++;
         }
       }
     }

    // With no usable question the score is 0 rather than a division by zero.
    if (count == 0) return 0;
    return sum / count;
   }

  @Override
  public final double calculateScoreFromList( IndicatorItem node, List courses )
   {
    if (courses.isEmpty()) return 0;

    double sum = 0;
    double count = 0;

    AnswerStatistics stats = new AnswerStatistics();

    for (int i = 0; i < node.questions.size(); i++)
     {
      Question3 question = node.getQuestion( i );
      // The list score is not split by lecturer, so the cache key carries none.
      Person lecturer = null;
      // Only a list of a single course is cached, keyed by that course and no lecturer, while the
      // average itself is taken over all courses.
      Course2 course = (Course2)courses.get( 0 );

      if (question.isScaled() || (question.isMultipleChoice() && question.isReorderable()))
       {
        // With several courses there is no single-course key, so the value is computed afresh on
        // every call and never stored.
        Double result = (courses.size() == 1) ? LookupCache.lookupValue( question, EvalMode.NONE, course, lecturer, null ) : null;

        if (result == null)
         {
          Double average = calculateScorePart( question, courses, stats );
          // The first course's evaluation supplies the best and worst limits for the whole list.
          if (average > 0) result = normalizeValue( course.getEvaluation(), question, average, node );
          else result = Double.NaN;
          if (courses.size() == 1) LookupCache.create( question, EvalMode.NONE, null, course, lecturer, null, result );
         }

        if (!result.isNaN())
         {
          sum += result;
          count++;
         }
       }
     }

    if (count == 0) return 0;
    return sum / count;
   }

  /**
   * Weighted mean answer value of one question over all given courses, brought back to the answer
   * scale by dividing by the multiple-choice weight multiplier, by 100 for sliders, or otherwise
   * by 1.
   */
  private double calculateScorePart( Question3 question, List courses, AnswerStatistics stats )
   {
    if (courses.isEmpty()) return 0.0;

    // Statistics must be current for the first course's evaluation before loadAnswers reads counts
    // from them.
    stats.ensureUpdated( ((Course2)courses.get( 0 )).getEvaluation() );

    double divisor = 1.0;
    if (question.isMultipleChoice()) divisor = question.getMcWeightMult();

    Vector values = new Vector<>();
    List answers;
    // Discrete answers: one value per canonical-language answer label in list order, so values and
    // the counts loaded for those labels line up index by index.
    if (!question.usesSlider())
     {
      answers = question.getAnswerList( Language.CANONICAL_LANGUAGE );
      for (Iterator iterator = answers.iterator(); iterator.hasNext();)
       {
        String answer = (String)iterator.next();
        values.add( question.getAnswerValue( answer ) );
       }
     }
    else
     {
      // Schiebereglerwerte in Schritten von 0,05 bis zum Maximum der Skala
      divisor = 100.0;
      answers = new Vector<>();
      // A scale with 5 steps gives maximum 500, so values run 100, 105, …, 500 (81 entries); a
      // weighted average of 350 then becomes 3.5 after the division by 100.
      int maximum = question.getScale().getSteps().intValue() * 100;
      for (int value = 100; value <= maximum; value += 5)
       {
        answers.add( Stuff.formatNumber( value / 100.0 ) );
        values.add( Integer.valueOf( value ) );
       }
     }

    Vector counts = stats.loadAnswers( courses, answers, question );
    // reverseValues runs only after loadAnswers, so the counts stay tied to their labels while the
    // value attached to each label is adjusted by the scale.
    if (question.isScaled()) question.getScale().reverseValues( values );

    return FormatHelper.weightedAverage( values, counts ) / divisor;
   }

  /**
   * Maps a mean answer onto the score scale between the evaluation's worst and best value.
   * Multiple-choice questions go through RankingBuilder.calculateScore, all others through the
   * answer range of their scale; the two calls take best and worst in opposite order, each
   * matching its callee.
   */
  private double normalizeValue( Evaluation evaluation, Question3 question, double average, IndicatorItem node )
   {
    double score;

    if (question.isMultipleChoice()) score = RankingBuilder.calculateScore( question, average, EvaluationSettings.getBestValue( evaluation ), EvaluationSettings.getWorstValue( evaluation ) );
    else
     {
      AnswerRange3 answerRange = question.getScale().getData2();
      score = RankingBuilder.calculateRangeScore( average, answerRange, EvaluationSettings.getWorstValue( evaluation ), EvaluationSettings.getBestValue( evaluation ) );
     }

    return score;
   }

  @Override
  public final int getLowerLimit( Evaluation evaluation )
   {
    return EvaluationSettings.getWorstValue( evaluation );
   }

  @Override
  public final int getUpperLimit( Evaluation evaluation )
   {
    return EvaluationSettings.getBestValue( evaluation );
   }

  @Override
  public final int getLevelCount()
   {
    // Five levels, so findIntervalIndex multiplies the position by 4.
    return 5;
   }

  @Override
  public final int getDecimals()
   {
    return 5;
   }

  @Override
  public final int findIntervalIndex( IndicatorItem node, double value, double average, Evaluation evaluation )
   {
    double position = computeNormalizedPosition( node, value, average, evaluation );
    // -32768 marks an undefined position, which happens when the reference average is zero.
    if (Double.isNaN( position )) return -32768;

    // map position from [-1, 1] to an interval index
    return (int)Math.round( position * (getLevelCount() - 1) );
   }

  @Override
  public final double computeNormalizedPosition( IndicatorItem node, double value, double average, Evaluation evaluation )
   {
    // A zero reference average means no reference exists, so the position is NaN.
    if (average == 0.0) return Double.NaN;

    double distance = EvaluationSettings.getBestValue( evaluation ) - EvaluationSettings.getWorstValue( evaluation );
    // One third of the worst-to-best span counts as full deviation: with best 5 and worst 1, delta
    // is 4/3, so value 3.5 against average 3 gives 0.375, and any difference beyond 4/3 is clamped
    // to 1 or -1.
    double delta = distance / 3.0;
    double position = (value - average) / delta;

    // keep values in range
    if (position < -1.0) position = -1.0;
    if (position > 1.0) position = 1.0;
    return position;
   }

  @Override
  public final double computeFactor( ElementGroup group, CourseLecturerPair course, EvalMode evalMode, boolean setTemplateFile )
   {
    // The single pair is wrapped in a one-element list so it takes the same path as the list
    // variant; only this entry point can request template-based filtering.
    return calculateScope( group, Arrays.asList( course ), evalMode, setTemplateFile );
   }

  @Override
  public final double computeFactorFromList( ElementGroup group, List courses, EvalMode evalMode )
   {
    // Courses are wrapped into pairs, and template filtering is never requested from here.
    return calculateScope( group, CourseLecturerPair.wrapCourses( courses ), evalMode, false );
   }

  /**
   * Reference value for a group. The order of checks matters: parallel mode returns before the
   * ideal value is looked at, and a fixed ideal value returns before scope NONE. Only after both
   * are answer counts loaded per question of every indicator in the group.
   */
  private double calculateScope( ElementGroup group, List courses, EvalMode evalMode, boolean setTemplateFile )
   {
    if (courses.isEmpty()) return 0.0;

    CourseLecturerPair coursePair = (CourseLecturerPair)courses.get( 0 );
    Course2 course = coursePair.course;
    Evaluation evaluation = course.getEvaluation();

    // handle parallel evaluation
    if (evalMode.equals( EvalMode.OTHER_EVAL ))
     {
      // A parallel comparison is defined for a single course only.
      if (courses.size() > 1) return 0.0;

      GlobalEvaluation globalEval = evaluation.getEnvironment();
      if (globalEval.equals( GlobalEvaluation.noneEvaluation ))
       {
        MessageBus.reportError( "Die Evaluation " + evaluation.getLabel( true ) + " ist keinem Zeitraum zugeordnet, " +
                                "womit es auch keine parallele Evaluation geben kann." );
        return 0.0;
       }

      // The counterpart is another evaluation of the same period environment; each failed lookup
      // from here on is reported and yields 0.
      Evaluation parallelEvaluation = globalEval.findDifferent( evaluation );
      if (parallelEvaluation == null)
       {
        MessageBus.reportError( "Es existiert keine parallele Evaluation in diesem Zeitraum." );
        return 0.0;
       }

      // The counterpart course is matched by KVV id. The indicator is matched by the user id of
      // the group's primary node, searched in that course's catalogs, and the first match wins.
      Course2 refcourse = Course2.findByKvvIdAndEval( course.getKvvId(), parallelEvaluation );
      if (refcourse == null)
       {
        MessageBus.reportError( "Konnte in der parallelen Evaluation " + parallelEvaluation.getLabel( true ) +
                                " keine Veranstaltung mit gleicher KVV-Nummer (" + course.getKvvId() + ") finden." );
        return 0.0;
       }

      String nodeUserId = group.primaryNode.getUserId();
      IndicatorItem indicator = null;

      for (Iterator iterator = refcourse.getAllQuestionCatalogs().iterator(); iterator.hasNext();)
       {
        QuestionCatalog2 catalog = (QuestionCatalog2)iterator.next();
        indicator = IndicatorItem.findByUserId( catalog, nodeUserId );
        if (indicator != null) break;
       }

      if (indicator == null)
       {
        MessageBus.reportError( "Konnte in der parallelen Evaluation " + parallelEvaluation.getLabel( true ) +
                                " keinen Indikator mit gleicher User-Id (" + nodeUserId + ") finden." );
        return 0.0;
       }

      try
       {
        // The reference is the counterpart indicator's own score for its course and that course's
        // lecturer; missing data is reported and falls through to 0.
        if ((indicator != null) && (refcourse != null)) return indicator.evaluate( refcourse, refcourse.getLecturer() );
       }
      catch (MissingDataException e)
       {
        ErrorDispatcher.notifyError( "Konnte Referenzindikator nicht berechnen.", e, false, null, getClass() );
       }

      return 0.0;
     }

    // check for fixed ideal value
    String idealValue = group.primaryNode.getAttribute( "idealvalue" );
    // An ideal value on the primary node replaces any computation, but only when it parses and
    // lies within the worst and best limits of the group settings; otherwise computation goes on.
    if (!idealValue.trim().isEmpty())
     {
      try
       {
        double ideal = Double.parseDouble( idealValue );

        if ((ideal >= EvaluationSettings.getWorstValue( group.settings )) &&
            (ideal <= EvaluationSettings.getBestValue( group.settings ))) return ideal;
       }
      catch (NumberFormatException e)
       {
        logger.warn( idealValue + " is not within bounds", e );
       }
     }

    // don't calculate anything
    if (evalMode == EvalMode.NONE) return 0.0;

    double sum = 0.0;
    double count = 0.0;

    AnswerStatistics stats = new AnswerStatistics();
    List indicators = group.nodes();

    // Template course, pair and lecturer are set only when setTemplateFile is true; otherwise the
    // answer loaders and the cache key receive null.
    Course2 templateCourse = setTemplateFile ? course : null;
    CourseLecturerPair templatePair = setTemplateFile ? coursePair : null;
    Person lecturer = (templatePair == null) ? null : templatePair.lecturer;

    for (Iterator iterator = indicators.iterator(); iterator.hasNext();)
     {
      IndicatorItem indicator = (IndicatorItem)iterator.next();

      for (int i = 0; i < indicator.questions.size(); i++)
       {
        Question3 question = indicator.getQuestion( i );

        // Only reorderable questions that are not numeric contribute; the cache key includes
        // scope, course, lecturer and template pair.
        if (question.isReorderable())
         {
          if (!question.isNumber())
           {
            LookupCache result = LookupCache.findMatch( question, evalMode, course, lecturer, templatePair );
            if (result == null)
             {
              List values = question.getAnswerObjects();
              List answers = question.getAnswerList( Language.CANONICAL_LANGUAGE );
              // Sliders replace both the values and the labels with their slider lists, keeping
              // the two index-aligned.
              if (question.usesSlider())
               {
                values = question.getSliderValuesInt();
                answers = question.getSliderValues();
               }

              if (question.isScaled()) question.getScale().reverseValues( values );

              Vector counts;
              // Each scope selects its answer population: evaluation, subject, university, course
              // type, category, the selected courses or a free field of the course. Custom scopes
              // take precomputed counts, and any other scope throws IllegalArgumentException.
              if (evalMode == EvalMode.EVAL) counts = stats.loadEvaluationAnswers( evaluation, answers, question, templateCourse );
              else if (evalMode == EvalMode.FACH) counts = stats.loadSubjectAnswers( evaluation.getSubject(), answers, question, templateCourse );
              else if (evalMode == EvalMode.UNIVERSITY) counts = stats.loadUniversityAnswers( answers, question, templateCourse );
              else if (evalMode == EvalMode.TYPE) counts = stats.loadTypeAnswers( course.getCourseType(), answers, question, templateCourse );
              else if (evalMode == EvalMode.CATEGORY) counts = stats.loadCategoryAnswers( course.getCategory(), answers, question, templateCourse );
              else if (evalMode == EvalMode.SELECTED_VERANSTALTUNGEN) counts = stats.loadCourseAnswers( CourseLecturerPair.collectCourses( courses ), answers, question, templatePair );
              else if (evalMode == EvalMode.FREE1) counts = AnswerStatistics.loadFreeAnswers( course.getEvaluation(), answers, question, 1, course.getFreeField( 1 ), templateCourse );
              else if (evalMode == EvalMode.FREE2) counts = AnswerStatistics.loadFreeAnswers( course.getEvaluation(), answers, question, 2, course.getFreeField( 2 ), templateCourse );
              else if (evalMode == EvalMode.FREE3) counts = AnswerStatistics.loadFreeAnswers( course.getEvaluation(), answers, question, 3, course.getFreeField( 3 ), templateCourse );
              else if ((evalMode == EvalMode.CUSTOM1) || (evalMode == EvalMode.CUSTOM2) || (evalMode == EvalMode.CUSTOM3)) counts = evalMode.customScope.getCounts();
              else throw new IllegalArgumentException( "Unknown scope:" + evalMode.getLabel() );

              double average = FormatHelper.weightedAverage( values, counts );
              // Same rescaling as in calculateScorePart: slider means are divided by 100,
              // multiple-choice means by the weight multiplier.
              if (question.usesSlider()) average /= 100.0;
              else if (question.isMultipleChoice()) average /= question.getMcWeightMult();

              // Normalized with the group's settings, not the course's evaluation, and cached
              // together with the counts.
              double value = normalizeValue( group.settings, question, average, group.primaryNode );
              result = LookupCache.create( question, evalMode, counts, course, lecturer, templatePair, value );
             }

            // A cached entry without answers does not count, so questions lacking data neither add
            // to the sum nor to the count.
            if (result.hasEntries())
             {
              sum += result.value;
              count++;
             }
           }
         }
       }
     }

    if (count == 0.0) return 0.0;
    return sum / count;
   }

  /**
   * Arithmetisches Mittel aus mittleren Antworten. Beachtet Antwortgewichte bei Multiple Choice und passt an, falls
   * niedriger Wert bei Skala eine bessere Antwort darstellt
   *
   * @param group      Gibt entweder eine globale Frage oder einen globalen Indikator an
   * @param courses    Liste der zu analysierenden Veranstaltungen
   * @param lecturer   Veranstaltung mit Dozent, die für die Auswertung verwendet wird
   * @return mittlere Antwort
   */
  @Override
  public final double computeFactorFromSet( ElementGroup group, Set courses, CourseLecturerPair lecturer )
   {
    // An empty set returns 0 before the ideal value is even checked.
    if (courses.isEmpty()) return 0.0;

    // check for fixed ideal value
    String idealValue = group.primaryNode.getAttribute( "idealvalue" );
    if (!idealValue.trim().isEmpty())
     {
      try
       {
        double ideal = Double.parseDouble( idealValue );

        if ((ideal >= EvaluationSettings.getWorstValue( group.settings )) &&
            (ideal <= EvaluationSettings.getBestValue( group.settings ))) return ideal;
       }
      catch (NumberFormatException e)
       {
        logger.warn( idealValue + " is not within bounds", e );
       }
     }

    double sum = 0.0;
    double count = 0.0;

    AnswerStatistics stats = new AnswerStatistics();
    List indicators = group.nodes();

    for (Iterator iterator = indicators.iterator(); iterator.hasNext();)
     {
      IndicatorItem indicator = (IndicatorItem)iterator.next();

      for (int i = 0; i < indicator.questions.size(); i++)
       {
        Question3 question = indicator.getQuestion( i );

        if (question.isReorderable())
         {
          if (!question.isNumber())
           {
            // The lookup and the answer counts are both keyed by the collected set of courses
            // together with the given pair.
            Set wrappedCourses = CourseLecturerPair.collectCourses( courses );
            LookupCache result = LookupCache.findBySet( question, wrappedCourses, lecturer );
            if (result == null)
             {
              List values = question.getAnswerObjects();
              List answers = question.getAnswerList( Language.CANONICAL_LANGUAGE );
              if (question.usesSlider())
               {
                values = question.getSliderValuesInt();
                answers = question.getSliderValues();
               }

              if (question.isScaled()) question.getScale().reverseValues( values );

              // Unlike calculateScope, the population is always the given courses, filtered by the
              // given pair.
              Vector counts = stats.loadCourseAnswers( wrappedCourses, answers, question, lecturer );

              double average = FormatHelper.weightedAverage( values, counts );
              if (question.usesSlider()) average /= 100.0;
              else if (question.isMultipleChoice()) average /= question.getMcWeightMult();

              double value = normalizeValue( group.settings, question, average, group.primaryNode );
              // Stored under the course set and pair, so the next call with the same set finds it
              // through findBySet.
              result = LookupCache.create( question, counts, wrappedCourses, lecturer, value );
             }

            if (result.hasEntries())
             {
              sum += result.value;
              count++;
             }
           }
         }
       }
     }

    if (count == 0.0) return 0.0;
    return sum / count;
   }
 }
