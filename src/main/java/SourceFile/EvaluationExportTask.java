/*
 * Builds an HTML report of stored ratings in the background and leaves it in html. The caller sets
 * either waves and pseudonyms, for one section per participant, or answerSheets, for one section
 * per answer sheet. If neither is set, html is the empty string. When the constructor is asked for
 * a result dialog, a ResultViewLauncher is registered as finished listener, so the dialog opens
 * after execute and reads html then. In the per-sheet report, for the two participant types
 * checked there, sheets of waves with fewer than five sheets are left out, and those waves are
 * listed in hint paragraphs above the report.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/** 
 * Holt das komplette Ergebnis einer Evaluation oder Teile davon
 */
public class EvaluationExportTask extends BackgroundTask 
{
	private static final Logger logger = Logger.getLogger(EvaluationExportTask.class);
	
	/**
	 * Used only together with pseudonyms: every wave in this list is looked up again for each
	 * pseudonym.
	 */
	public List waves;
	public List pseudonyms;
	/** Wird verwendet, wenn <code>waves</code> oder <code>pseudonyms</code> null sind */
	public List answerSheets;

	/**
	 * Output of execute, read by EvaluationViewDialog.beforeShow; it stays null until execute has
	 * run.
	 */
	String html;
	
	/**
	 * If requested, the result dialog is created here, and ResultViewLauncher shows it once the task finishes.
	 */
	public EvaluationExportTask(boolean showResultDialog)
	{
		if (showResultDialog)
		{
			// The dialog only keeps a reference to this task and reads html in beforeShow, so it
			// can be built before any content exists.
			EvaluationViewDialog dlg = new EvaluationViewDialog(this);
			
			setFinishedListener(new ResultViewLauncher(this, dlg));
		}
	}
	
	@Override
	public void execute()
	{
		StringBuilder sb = new StringBuilder();
		
		// The pseudonym report wins: if waves and pseudonyms are both set, answerSheets is
		// ignored.
		if (waves != null && pseudonyms != null)
		{
			buildPseudonymReport(sb);
		}
		else if (answerSheets != null)
		{
			buildWaveReport(sb);
		}
		
		html = sb.toString();
	}

	/**
	 * Liest die Bewertungen der gewählten Rohdatensätze aus und fügt sie als
	 * HTML-Tabellen ein
	 */
	private void buildWaveReport(StringBuilder sb)
	{
		int n = answerSheets.size();
		Evaluation eval = AppContext.getCurrentEvaluation();
		ParticipantType mappingType = eval.getParticipantType();

		// Both hide sets stay null for other participant types, so the hide checks further down
		// are then always false.
		Set<Course2> wavesToHide = null;
		Set<Course2> wavesToHide2 = null;
		Set<Course2> wavesInPartial = new HashSet<Course2>();
		Set<Course2> wavesExported = new HashSet<Course2>();
		
		// Wenn anonymisierungserhebung, brauchen wir Auswertung nach welle
		if (mappingType == ParticipantType.KNOWN_NO_MAPPING || 
			mappingType == ParticipantType.KNOWN_NO_VISIBLE_MAPPING)
		{
			wavesToHide = new HashSet<Course2>();
			wavesToHide2 = new HashSet<Course2>();
			
			for (Participation rd : (List<Participation>) answerSheets)
			{
				wavesToHide.add(Course2.findById(rd.waveId));
				wavesToHide2.add(Course2.findById(rd.waveId));
			}

			// Hole alle, wo keine 5 Bewertungen 
			for (Iterator<Course2> iter = wavesToHide.iterator(); iter.hasNext(); )
			{
				Course2 course = iter.next();
				
				// wavesToHide keeps only waves with fewer than 5 sheets in total (EvaluationSource.ALL).
				if (course.countFor(EvaluationSource.ALL) >= 5)
					iter.remove();
			}
			
			// Hole alle, wo keine 5 Bewertungen dieser gewählten Auswahl vorliegen
			for (Iterator<Course2> iter = wavesToHide2.iterator(); iter.hasNext(); )
			{
				Course2 course = iter.next();
				
				// wavesToHide2 keeps waves with fewer than five sheets counted under
				// EvaluationSource.PENDING. Example: a wave with 7 sheets in total but 3 pending
				// stays only in wavesToHide2, so its temporary sheets are hidden while its
				// non-temporary ones are shown.
				if (course.countFor(EvaluationSource.PENDING) >= 5)
					iter.remove();
			}
		}
		
		int idx = 0;
		
		for (Participation rd : (List<Participation>) answerSheets)
		{
			// Cancellation is checked once per sheet, before anything is read for it.
			checkCanceled();
			
			// Wir lesen erst mal alles in einen Puffer und recyclen den dann
			StringBuilder sb2 = new StringBuilder();

			// Progress counts sheets from 0 to n-1 out of n.
			fireProgress(idx++, n, "Lese Bewertungen", "Rohdaten-ID: " + rd.id);
			
			Course2 event  = Course2.findById(rd.waveId);
			
			// Wenn für eine Anonymisierungserhebung keine 5 Fragebögen vorliegen, 
			// wurde nichts ausgelesen (Ansicht in Teilauswahl)
			boolean hideThisWave = 
					wavesToHide2 != null && rd.isTemporary() && wavesToHide2.contains(event);
			
			// Temporary sheets are judged by the pending count and non-temporary ones by the total
			// count. Each wave hidden by either rule is remembered for the matching hint.
			if (hideThisWave)
				wavesInPartial.add(event);
			
			// Wenn für eine Anonymisierungserhebung keine 5 Fragebögen vorliegen, 
			// wurde nichts ausgelesen (Ansicht "geplant/abgegeben")
			boolean hideThisWave2 = 
					wavesToHide != null && !rd.isTemporary() && wavesToHide.contains(event);
			
			if (hideThisWave2)
				wavesExported.add(event);
			
			// A hidden sheet reads nothing, so sb2 stays empty and the sheet gets no heading at
			// all.
			if (!hideThisWave && !hideThisWave2)
			{
				List rawRows = rd.getAnswers();
				
				if (rawRows != null)
				{
					// Sorts the list returned by getAnswers in place, with a comparator built for
					// this sheet's wave.
					java.util.Collections.sort(rawRows, new ResultRowComparator(event));
					sb2.append(ResultRow.toHtmlTable(rawRows, false, false, de.talvano.common.Language.getDefaultLanguage()));
				}
				
				// Comments and choice answers are still added when getAnswers returned null.
				List comments = Comment.findIdsByRawDataId(rd.id);
				
				if (!comments.isEmpty())
				{
					sb2.append(Comment.buildHtmlTable(comments, false, false, de.talvano.common.Language.getDefaultLanguage()));
				}
				
				List choices = ChoiceAnswerStore.loadFromDB2(rd.id);
				
				if (!choices.isEmpty())
				{
					sb2.append(ChoiceAnswerStore.buildHtmlTable(choices, false, false));
				}
			}
			
			// Alles anzuzeigende hier vorn
			if (sb2.length() > 0)
			{
				sb.append(FormatHelper.wrapHeading1("ID " + rd.id));
	
				sb.append(sb2);
			}
		}
		
		// Hints are inserted at position 0 after all sheets are done, so they sit above the
		// tables. The wavesExported hint is inserted last, so it ends up above the
		// partial-selection hint.
		if (!wavesInPartial.isEmpty())
		{
			StringBuilder hint = new StringBuilder();
			
			hint.append(FormatHelper.wrapParagraph("F&uuml;r folgende Wellen wurden bisher weniger als " + 
					"f&uuml;nf Fragebögen unvollst&auml;ndig ausgef&uuml;llt, " + 
					"weshalb mindestens einer der gew&auml;hlten B&ouml;gen nicht angezeigt wird:"));

			hint.append("<ul>");
		
			List coursesToList = new ArrayList(wavesInPartial);
			// A raw list sorted by natural order, so Course2 elements must be Comparable or
			// Collections.sort throws ClassCastException.
			Collections.sort(coursesToList);
			
			for (Course2 c : (List<Course2>) coursesToList)
				hint.append(FormatHelper.wrapListItem(c.getName()));
		
			hint.append("</ul>");
			
			sb.insert(0, hint);
		}
		
		if (!wavesExported.isEmpty())
		{
			StringBuilder hint = new StringBuilder();
			
			hint.append(FormatHelper.wrapParagraph("F&uuml;r folgende Wellen wurden bisher weniger als " + 
					"f&uuml;nf Fragebögen abgegeben, weshalb " + 
					"mindestens einer der gew&auml;hlten B&ouml;gen nicht angezeigt wird:"));

			hint.append("<ul>");
			
			List coursesToList = new ArrayList(wavesExported);
			Collections.sort(coursesToList);
				
			for (Course2 c : (List<Course2>) coursesToList)
				hint.append(FormatHelper.wrapListItem(c.getName()));
		
			hint.append("</ul>");
			
			sb.insert(0, hint);
		}
	}

	/**
	 * For each pseudonym, writes a heading, a comma-separated list of links to its waves, and per
	 * wave a named anchor heading with rating and comment tables; participants with no content get
	 * nothing.
	 */
	private void buildPseudonymReport(StringBuilder sb)
	{
		// Auch beim Auslesen pro Teilnehmer muessen wir Fortschritt geben:
		// jeder Teilnehmer erhaelt einen Abschnitt von stepPerParticipant Prozent
		double progress = 0.0;
		// Each participant gets an equal share of 0–100 percent: with 4 pseudonyms, participant k
		// reports between 25k and 25(k+1). With no pseudonyms the quotient is infinite but the
		// loop never runs.
		double stepPerParticipant = 100.0 / pseudonyms.size();
		
		for (ParticipantRecord p : (List<ParticipantRecord>) pseudonyms)
		{
			StringBuilder res 		= new StringBuilder();
			StringBuilder overview 	= new StringBuilder();
			
			int idx = 0;
			int n = waves.size();
			
			for (Course2 course : (List<Course2>) waves)
			{
				checkCanceled();
				// idx out of n spreads the wave loop over this participant's share, from progress
				// to progress + stepPerParticipant.
				fireProgress(idx++, n, progress, progress + stepPerParticipant, "Pseudonym: " +
						p.getPseudonym(), "Lese Bewertungen für Welle " + course.getName());
				
				Integer rawId = Rating.findRawId(p, course);
				
				// Waves without a raw record, or with neither rows nor comments, get neither a
				// link nor a heading.
				if (rawId == null)
					continue;
				
				List res2 = Rating.findRawRows(rawId);
				// Kommentare der Person
				List comments = Comment.findIdsByRawDataId(rawId);
				
				if (res2.isEmpty() && comments.isEmpty())
					continue;
				
				if (overview.length() > 0)
					overview.append(", ");
				
				// The link target "#s" plus slug matches the anchor name "s" plus slug written
				// below. HyperlinkScrollListener drops the "#" to scroll there.
				overview.append(FormatHelper.wrapLink("#s" + course.getSlug(), course.getName()));
				
				res.append(FormatHelper.wrapHeading2("<a name=\"s" + course.getSlug() + "\">" + 
						course.getName() + "</a>"));
				
				if (!res2.isEmpty())
				{
					java.util.Collections.sort(res2, new ResultRowComparator(course));
					res.append(ResultRow.toHtmlTable(res2, false, false, de.talvano.common.Language.getDefaultLanguage()));
				}
				
				if (!comments.isEmpty())
				{
					res.append(Comment.buildHtmlTable(comments, false, false, de.talvano.common.Language.getDefaultLanguage()));
				}
			}

			// Advanced after every participant, including ones with no output, so the shares stay
			// aligned with the list.
			progress += stepPerParticipant;

			// Alles anzuzeigende hier vorn
			if (res.length() > 0)
			{
				sb.append(FormatHelper.wrapHeading1(p.toString()));
	
				sb.append(overview);
				
				sb.append(res);
			}
		}
	}
	
	@Override
	public boolean cancelable()
	{
		return true;
	}
	
	@Override
	public String getName()
	{
		return "Bewertungen auslesen";
	}

	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
