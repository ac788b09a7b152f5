/*
 * Scores an indicator for one course and lecturer on a scale centred at 100, through a single
 * shared instance. storeParameters writes the deviation, norm divisor and minimum answer count as
 * string attributes on the indicator. calculateScore parses them back, falling back to 0.0, 1.0
 * and 1 on malformed numbers. It averages one transformed mean per questionnaire of the course and
 * clamps the result to 70–130. findIntervalIndex places a score in one of five fixed ranges and
 * returns a signed index, with the middle range as 0.
 */
package SourceFile;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class HilveIIScoringType
		extends ScoringType
{

	static
	{
		Logger log = Logger.getLogger( HilveIIScoringType.class );
	}

	private static final HilveIIScoringType instance = new HilveIIScoringType();

	private HilveIIScoringType( )
	{
	}

	public static HilveIIScoringType getInstance()
	{
		return instance;
	}

	public final String getName()
	{
		return "HILVE-II";
	}

	public final String getLabel()
	{
		return null;
	}

    @NonNls
    public final String getCode()
	{
		return "hilve";
	}

	public static void storeParameters( IndicatorItem indicator, double deviation, double normDivisor, int meanMin )
	{
		indicator.setAttribute( "deviation", String.valueOf( deviation ) );
		indicator.setAttribute( "normdivisor", String.valueOf( normDivisor ) );
		indicator.setAttribute( "meanmin", String.valueOf( meanMin ) );
	}

	/**
	 * Five ranges ordered from low to high, the middle one around 100. A null bound leaves that
	 * side open, and neighbouring ranges share their boundary value.
	 */
	private static DoublePair [] intervals = {
		new DoublePair( null, 80.0 ),
		new DoublePair( 80.0, 94.9 ),
		new DoublePair( 94.9, 105.0 ),
		new DoublePair( 105.0, 119.9 ),
		new DoublePair( 119.9, null ),
	};


	public final double calculateScore( IndicatorItem indicator, Course2 course, Person lecturer )
	{
		double deviation;
		try
		{
			deviation = Double.parseDouble( indicator.getAttribute( "deviation" ) );
		}
		catch ( NumberFormatException e )
		{
			deviation = 0.0;
		}

		double normDivisor;
		try
		{
			normDivisor = Double.parseDouble( indicator.getAttribute( "normdivisor" ) );
		}
		catch ( NumberFormatException e )
		{
			normDivisor = 1.0;
		}

		int meanMin;
		try
		{
			meanMin = Integer.parseInt( indicator.getAttribute( "meanmin" ) );
		}
		catch ( NumberFormatException e )
		{
			meanMin = 1;
		}

		double totalValue = 0.0, divisor = 0.0;
		for ( int raw : ( Vector<Integer> ) Rating.findRawIdsByCourse( course ) )
		{
			HashMap answers = Rating.findAnswersByPerson( raw, lecturer );
			double sum = 0.0, answered = 0.0;
			for ( int i = 0; i < indicator.questions.size(); ++i )
			{
				Question3 question = indicator.getQuestion( i );
				if ( !answers.containsKey( question.getId() ) )
				{
					continue;
				}
				++answered;
				// Only the first stored answer to the question is used, and scaled questions are
				// normalized before summing.
				Integer val = question.getAnswerValue( ( String ) ( ( Vector ) answers.get( question.getId() ) ).firstElement() );
				if ( question.isScaled() )
				{
					val = question.getScale().normalizeValue( val );
				}
				sum += val.doubleValue();
			}
			// Questionnaires with fewer answered indicator questions than meanMin are skipped
			// entirely; with the default of 1 this also keeps sum / answered from dividing by
			// zero.
			if ( answered < meanMin )
			{
				continue;
			}
			double meanScore = sum / answered;
			++divisor;
			// For example, mean 4, deviation -3 and normDivisor 0.5 give (1 / 0.5) * 10 + 100 =
			// 120, and a mean equal to -deviation maps to exactly 100.
			totalValue += (meanScore + deviation) / normDivisor * 10.0 + 100.0;
		}
		// If no questionnaire qualifies, the score stays at the neutral 100.
		double score = 100.0;
		if ( divisor > 0.0 )
		{
			score = totalValue / divisor;
		}

		Evaluation e = course.getEvaluation();

		if ( score < getLowerLimit( e ) )
		{
			score = getLowerLimit( e );
		}
		else if ( score > getUpperLimit( e ) )
		{
			score = getUpperLimit( e );
		}
		return score;
	}

	public final double calculateScoreFromList( IndicatorItem e, List l )
	{
		return 0.0;
	}

	public final int getLevelCount()
	{
		return 3;
	}

	public final int getLowerLimit( Evaluation e )
	{
		return 70;
	}

	public final int getUpperLimit( Evaluation e )
	{
		return 130;
	}

	public final int getDecimals()
	{
		return 3;
	}

	public final int findIntervalIndex( IndicatorItem e, double s, double a, Evaluation evaluation )
	{
		if ( intervals.length % 2 != 1 )
		{
			throw new IllegalStateException( "need uneven number of intervals" );
		}
		int size = ( intervals.length + 1 ) / 2;

		int ftz = 0;
		// Scanning from the last range to the first lets the lowest matching range win on a shared
		// boundary, so 80.0 matches ranges 1 and 2 and yields -2.
		for ( int i = intervals.length; i > 0; --i )
		{
			DoublePair interval = intervals[i - 1];
			Double value = s;
			// inclusive bounds, a null bound leaves that side open
			boolean inside = interval.first != null
					? ( interval.second != null
							? value.compareTo( interval.first ) >= 0 && value.compareTo( interval.second ) <= 0
							: value.compareTo( interval.first ) >= 0 )
					: value.compareTo( interval.second ) <= 0;
			if ( inside )
			{
				// Both branches give i - size, so with size 3 the ranges 1..5 map to -2..2, and a
				// value matching no range returns 0.
				if ( i >= size )
				{
					ftz = i - size;
				}
				else
				{
					ftz = -size + i;
				}
			}
		}

		return ftz;
	}

	public final double computeNormalizedPosition( IndicatorItem e, double s, double a, Evaluation evaluation )
	{
		// For example, max 130 and score 110 give mid 120; s = 115 then yields (120 - 115) / (130
		// - 120) = 0.5, clamped to -1..1.
		double mid = ( e.getMaxScore( evaluation ) + e.getScore( evaluation ) ) / 2.0;
		double d = ( mid - s ) / ( e.getMaxScore( evaluation ) - mid );
		if ( d < -1.0 )
		{
			d = -1.0;
		}
		if ( d > 1.0 )
		{
			d = 1.0;
		}
		return d;
	}

	public final double computeFactor( ElementGroup type, CourseLecturerPair s, EvalMode a, boolean showDiff )
	{
		return 0.0;
	}

	public final double computeFactorFromList( ElementGroup type, List s, EvalMode a )
	{
		return 0.0;
	}

	public final double computeFactorFromSet( ElementGroup type, Set s, CourseLecturerPair a )
	{
		return 0.0;
	}
}
