package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.text.DecimalFormat;

/**
 * Label for a ranking result, rendered from a user-specified template
 */
public final class RankingResultLabel
{
	public double score;
	public Course2 evaluation;
	public Person person;
	boolean showVotes;
	private boolean anonymous;
	private  String template;
	/**
	 * One decimal place: for example, 12 becomes "12.0" and 2.345 becomes "2.3".
	 */
	private static final DecimalFormat defaultFormat = new DecimalFormat("#0.0"); 

	/**
	 * The anonym hint is added only when ANONYMIZED_RANKING is enabled at the time this class is
	 * loaded.
	 */
	public static final String helpText = 
		AddressFormatter.buildLiList(AddressFormatter.getCourseFieldKeys(), new String[]{}) +
		"<li>$$rankscore" + "$$ Rankingwert für diese Veranstaltung</li>" +
		"<li>$$votes" + "$$ Anzahl der abgegebenen Bögen für diese Veranstaltung (und ggf. dieser Person)</li>" +
		"<li>$$votesva" + "$$ Anzahl der abgegebenen Bögen für diese Veranstaltung (für alle Personen)</li>" +
		"<li>$$tn" + "$$ Anzahl der für diese Veranstaltung eingetragenen TeilnehmerInnen</li>" +
		"<li>$$votespercent" + "$$ Rücklaufquote für diese Veranstaltung. " + 
	"   Diese kann allerdings nur berechnet werden, wenn die Anzahl der TeilnehmerInnen größer als 0 und mindestens so groß wie " +
	"die Anzahl der abgegebenen Bewertungen ist. Dies sollte durch     die Bedingung <code>{" + "tns" +
	"}{Text wenn Anzahl der TeilnehmerInnen sinnvoll}{sonst}</code> " +
	"    sichergestellt werden.</li>" + (Initializer.isFeatureEnabled(Feature.ANONYMIZED_RANKING) ? "<li>Wenn das Ranking anonym ist, werden Namen von DozentInnen durch \"anonymisiert\" ersetzt. Da dies unschön ist, steht Ihnen die Bedingung <code>{anonym}{Text wenn anonym}{sonst}</code> zur Verfügung.</li>" : "");


	/**
	 * Constructor
	 * @param eval the ranked course
	 * @param person the ranked person
	 * @param score the rank score
	 * @param showVotes whether the number of votes is shown
	 * @param anonymous whether lecturer names are replaced by "anonymisiert"
	 * @param template the text template to render
	 */
	public RankingResultLabel(Course2 eval, Person person, double score, boolean showVotes, boolean anonymous, String template)
	{
		super();
		this.person = person;
		this.score = score;
		this.evaluation = eval;
		this.showVotes = showVotes;
		this.anonymous = anonymous;
		this.template = template;
	}
	
	/**
	 * Two labels are equal when person and course match; score, flags and template are ignored.
	 */
	public final boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (!obj.getClass().equals(this.getClass())) return false;
		RankingResultLabel r = (RankingResultLabel)obj;
		
		return (person.equals(r.person) && evaluation.equals(r.evaluation));
	}
	
	/**
	 * Render the ranking result in the user-specified manner 
	 */
	public final String toString()
	{
		String s;
		// Course-level results use whole-course counts; person-related or person-filtered courses
		// use the counts for this person.
		if (!ParallelCourseConfig.isPersonRelated(evaluation) && !ParallelCourseConfig.isPersonFiltered(evaluation))
		{
			// The anonym condition and the "anonymisiert" replacement come before the course
			// placeholders, so the lecturer names are never inserted.
			s = Stuff.resolveCondition(template, "anonym", anonymous);
			if (anonymous)
			{
				s = Stuff.replacePlaceholder(s, "dozenten", "anonymisiert");
			}
			s = Stuff.resolveCondition(s, "tns", evaluation.hasParticipants());
			s = AddressFormatter.replaceCoursePlaceholders(evaluation, s);
			
			s = Stuff.replacePlaceholder(s, "rankscore", formatScore(null));
			s = Stuff.replacePlaceholder(s, "votespercent", String.valueOf(evaluation.getResponseRate()));
			s = Stuff.replacePlaceholder(s, "votes", String.valueOf(evaluation.countFor(EvaluationSource.ALL)));
			// At course level, votes and votesva receive the same count.
			s = Stuff.replacePlaceholder(s, "votesva", String.valueOf(evaluation.countFor(EvaluationSource.ALL)));
		}
		else
		{
			s = Stuff.resolveCondition(template, "anonym", anonymous);
			if (anonymous)
			{
				s = Stuff.replacePlaceholder(s, "dozenten", "anonymisiert");
			}
			// Inserts this person's lecturer names unless the placeholder was already replaced for
			// anonymity.
			s = Stuff.replacePlaceholder(s, "dozenten", evaluation.getLecturerNames(person));
			s = Stuff.resolveCondition(s, "tns", evaluation.reachedParticipation(person, true));
			s = AddressFormatter.replaceCoursePlaceholders(evaluation, s);
			
			s = Stuff.replacePlaceholder(s, "rankscore", formatScore(null));
			s = Stuff.replacePlaceholder(s, "votespercent", String.valueOf(evaluation.getResponsePercent(person, true)));
			s = Stuff.replacePlaceholder(s, "votes", String.valueOf(evaluation.countAnswers(person, true)));
			s = Stuff.replacePlaceholder(s, "votesva", String.valueOf(evaluation.countFor(EvaluationSource.ALL)));
		}
		return s;
	}

	
	/**
	 * Formats the score with the given format or, if it is null, with the default format.
	 * @param forceFormat the format to use, or null for the default format
	 * @return formatted score
	 */
	public final String formatScore(DecimalFormat forceFormat)
	{
		// A null forceFormat uses the shared default "#0.0" format.
		DecimalFormat formatToUse = (forceFormat == null ? defaultFormat : forceFormat);
		return formatToUse.format(score);	
	}
}
