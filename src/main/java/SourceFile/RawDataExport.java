package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Oberklasse für einen Export von Rohdaten (Antworten).
 */
public abstract class RawDataExport extends BackgroundTask {
	/**
	 * logger for this class
	 */
	private static final Logger logger = Logger.getLogger(RawDataExport.class);
	
	/**
	 * Namen der Rohdatendatei auf Deutsch.
	 */
	public static final String dataFileName = Messages.getDefaultMessage(
			"rawdataexport.de.data.file.name");
	
	/**
	 * UTF-8-Encoding.
	 */
	protected static final Charset utf8 = Charset.forName("UTF-8");
	
	/**
	 * Trennzeichen für Spalten.
	 */
	protected String separator = ";";
	
	/**
	 * Es werden Daten für die Veranstaltung exportiert (bzw. für die
	 * Veranstaltungen).
	 */
	public boolean exportVl = true;
	
	/**
	 * Es werden Daten für die Personen exportiert (bzw. für die Personen).
	 */
	public boolean exportPerson = true;
	
	/**
	 * Es werden Metadaten (PCode) exportiert.
	 */
	public boolean exportMeta;
	
	/**
	 * Es werden versteckte Fragen exportiert.
	 */
	public boolean exportHidden = true;
	
	/**
	 * Es werden Antworten ohne importierte Bögen exportiert.
	 */
	public boolean exportEmptyRows = true;
	
	/**
	 * Ergebnis der Unicode-Kompatibilitätsprüfung des letzten Exports.
	 */
	public boolean unicodeCompatible = true;
	
	/**
	 * Es werden versteckte Fragen exportiert.
	 */
	public boolean exportHiddenItems;
	
	/**
	 * Es werden debug-Daten exportiert.
	 */
	public boolean exportDebug;
	
	/**
	 * Es wird die Spalte mit der Quelle exportiert.
	 */
	public boolean exportTotals;
	
	/**
	 * Es werden absolute Dateipfade in Syntax-Dateien erzeugt.
	 */
	public boolean absolutePaths;
	
	/**
	 * Die Spalten vl und person sollen die Label (statt ID) enthalten.
	 */
	public boolean exportLabels;
	
	/**
	 * Numerische Spalten sollen für Numerische Fragen ein numerisches
	 * Anzeigeformat erhalten.
	 */
	public boolean exportNumeric;
	
	/**
	 * Anzahl der Spalten. Ist erst nach
	 * {@link #writeHeader(List, PrintWriter, boolean, boolean)} gesetzt.
	 */
	private int headerCount;
	
	/**
	 * Helfer zum Ermitteln von Durchschnitten für Fragen
	 */
	protected AnswerStatistics averageCalculator;
	
	/**
	 * Decimal separator and related symbols for the averages. They take effect at the next
	 * execute.
	 */
	public DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols
			.getInstance(Messages.getDefaultLocale());
	
	/**
	 * Formatierer für Double Zahlen (Durchschnitte). Exportiert mehrere
	 * Nachkommastellen.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("####.###");
	
	/**
	 * Fragetexte für Fragenlegende
	 */
	private HashMap questionTexts;
	
	/**
	 * Fragetyp für Fragenlegende
	 */
	private HashMap questionTypes;
	
	/**
	 * Sprache für Legende.
	 */
	private Language language = Language.getDefaultLanguage();
	
	/**
	 * Runs the whole export. Statistics and number format are prepared first because every writer
	 * called from writeExports depends on them.
	 */
	@Override
	public final void execute() {
		// A reused calculator has its cache cleared, so averages from an earlier run are never
		// carried into this one.
		if (averageCalculator == null)
			averageCalculator = new AnswerStatistics();
		else
			averageCalculator.clearCache();
		
		// Symbols are copied into the formatter only here. Changing decimalFormatSymbols after
		// execute has started does not affect the averages written.
		decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
		
		// Runs before writeExports, so its check happens before any export file is written.
		UnicodeCompatCheckAction c = new UnicodeCompatCheckAction();
		c.execute();
		unicodeCompatible = c.isCompatible();
		
		writeExports();
	}
	
	/**
	 * Schreibt alle Exporte.
	 */
	abstract void writeExports();
	
	/**
	 * @return Liste der Veranstaltungen, die exportiert werden sollen.
	 */
	abstract List getSurveys();
	
	/**
	 * Schreibt Exportdateien.
	 * 
	 * @param columns
	 * @param descriptionWriter
	 * @param spssSyntaxWriter
	 * @param inlineHeaderWriter
	 * @param headerWriter
	 * @param rawHeaderWriter
	 * @param withRanking
	 *            Es soll ein Ranking exportiert werden (bei Zensuskurs).
	 * @param exportDirectory
	 *            Exportverzeichnis für absolute Pfade in der SPSS-Syntax
	 */
	protected final void writeExportFiles(List columns,
			PrintWriter descriptionWriter, PrintWriter spssSyntaxWriter,
			PrintWriter inlineHeaderWriter, PrintWriter headerWriter,
			PrintWriter rawHeaderWriter, boolean withRanking,
			File exportDirectory) {
		
		// The legend maps are only filled by writeComments in the non-label branch. They are reset
		// here so each call starts a fresh legend.
		if (!exportLabels) {
			questionTexts = new HashMap();
			questionTypes = new HashMap();
		}
		
		if (descriptionWriter != null)
			writeDescriptions(columns, descriptionWriter);
		
		if (spssSyntaxWriter != null) {
			// exportDirectory is only read here, so it may be null unless absolutePaths is set and
			// a syntax writer is given.
			if (absolutePaths)
				writeSpssSyntax(columns, spssSyntaxWriter,
						exportDirectory.getAbsolutePath() + FileNames.SEPARATOR);
			else
				writeSpssSyntax(columns, spssSyntaxWriter, "");
		}
		
		// Unlike the other writers, this one is used without a null check, so callers must always
		// pass an inline-header writer.
		writeInlineHeader(columns, inlineHeaderWriter);
		
		if (headerWriter != null)
			writeHeader(columns, headerWriter, withRanking, false);
		
		// This header has to match the row layout in writeComments: rawid, then the event columns
		// (four with labels, one without), the question, the optional person, and the text.
		if (rawHeaderWriter != null) {
			
			// Header für Rohdaten
			PrintWriter writer = rawHeaderWriter;
			writer.print("rawid");
			if (this.exportVl) {
				if (this.exportLabels)
					writer.print(this.separator + "vl-kvvid"
							+ this.separator + "vl-name" + this.separator
							+ "vl-typ" + this.separator + "vl-kategorie");
				else
					writer.print(this.separator + "vlid");
			}
			
			if (this.exportLabels)
				writer.print(this.separator + "frage");
			else
				writer.print(this.separator + "frageid");
			if (this.exportPerson) {
				if (this.exportLabels)
					writer.print(this.separator + "person-name");
				else
					writer.print(this.separator + "personid");
			}
			writer.println(this.separator + "text");
		}
	}
	
	/**
	 * @return {@link SafeTextBase} zum Formatieren von Text.
	 */
	protected abstract SafeTextBase getValueFormatter();
	
	/**
	 * Schreibt einen Header für Veranstaltungsdefinitionen.
	 * 
	 * @param out
	 *            Writer zum Schreiben der CSV-Datei
	 * @param surveys
	 *            Veranstaltungen, für die Veranstaltungsdefinitionen
	 *            exportiert werden sollen
	 * @param activity
	 *            Zeiger auf Status-Thread
	 */
	protected final void writeEventHeader(final PrintWriter out,
			final List surveys, final BackgroundTask activity) {
		
		// Header
		out.print("vlid" + separator + "kvvid" + separator + "name" + separator
				+ "typ" + separator + "kategorie");
		out.println();
		
		// Veranstaltungen
		int count = 0;
		SafeTextBase formatter = getValueFormatter();
		for (Iterator sIt = surveys.iterator(); sIt.hasNext();) {
			checkCanceled();
			Course2 s = (Course2) sIt.next();
			
			// Status
			count++;
			// Event definitions take the 0–10 band of progress. Integer division: with 4 surveys,
			// the third reports 7.
			activity.fireProgress(10 * count / surveys.size(), "Rohdatenexport",
					"Exportiere Veranstaltungsdefinitionen...");
			
			// Eintrag in Exportdatei
			out.print(s.getId() + separator + s.getKvvId() + separator
					+ formatter.render(s.getName(), true) + separator
					+ formatter.render(s.getCourseType().getName(), true) + separator
					+ formatter.render(s.getCategory().getName(), true));
			out.println();
		}
	}
	
	/**
	 * Schreibt Definitionen aller Personen, die in den angegebenen
	 * Veranstaltungen vorkommen.
	 * 
	 * @param out
	 *            Writer zum Schreiben
	 * @param surveys
	 *            Veranstaltungen, für die Personendaten vorliegen
	 * @param activity
	 *            Zeiger auf Status-Thread
	 */
	protected final void writePersonDefinitions(final PrintWriter out,
			final List surveys, final BackgroundTask activity) {
		
		// Alle relevanten Personen
		Vector allPersons = new Vector();
		
		// Status
		int count = 0;
		
		for (Iterator sIt = surveys.iterator(); sIt.hasNext();) {
			checkCanceled();
			Course2 s = (Course2) sIt.next();
			
			// Status-Updates
			count++;
			// Person definitions take the 10–30 band. With 5 surveys, the third reports 10 + 60/5
			// = 22.
			activity.fireProgress(10 + (20 * count / surveys.size()),
					"Rohdatenexport", "Exportiere Personendefinitionen...");
			
			// Personen-Liste erstellen
			Vector persons = getPersons(s);
			// Dropping persons already collected, then appending, keeps first-seen order with no
			// duplicates (judged by equals). Note that this changes the Vector returned by
			// getPersons.
			persons.removeAll(allPersons);
			allPersons.addAll(persons);
		}
		
		// Kopfzeile "Personenliste"
		out.println("personid" + separator + "name");
		for (Iterator pIt = allPersons.iterator(); pIt.hasNext();) {
			Person p = (Person) pIt.next();
			out.println(p.getId() + separator
					+ getValueFormatter().render(p.getHeader(), true));
		}
	}
	
	/**
	 * Schreibt Kommentare in Exportdatei.
	 * 
	 * @param columns
	 *            Liste von ExportColumn Objekten.
	 * @param out
	 *            Writer, in den die Exportdatei geschrieben wird.
	 * @param s
	 *            Veranstaltung von der exportiert wird.
	 * @param offset
	 *            Offset im Prozess.
	 * @param range
	 *            Länge des Prozessanteils.
	 * @param activity
	 *            Task-Objekt.
	 */
	protected final void writeComments(List columns, PrintWriter out, Course2 s,
			int offset, int range, BackgroundTask activity) {
		// The statement goes back to the database only after its rows are read.
		PreparedStatementWrapper ps = Comment.selectByEvent(s);
		try {
		ResultSetWrapper res = ps.executeQuery();
		// Progress is reported only before and after the loop, as halves of the fixed 75–99 band,
		// and does not advance per comment.
		activity.fireProgress(1, 2, 75, 99, "Exportiere Kommentare",
				"Exportiere Kommentare");
		SafeTextBase formatter = getValueFormatter();
		while (res.next()) {
			checkCanceled();
			Question3 question = Question3.findById(Integer.valueOf(res
					.getIntByName("frageid")));
			
			// Nur Antworten auf "Export-Fragen"
			boolean suitable = false;
			// Only comments on questions that have a QUESTION column in the export are written.
			// This is a linear scan over all columns for every result row.
			for (Iterator cIt = columns.iterator(); cIt.hasNext();) {
				SurveyElement cCan = (SurveyElement) cIt.next();
				if (cCan.type == ElementType.QUESTION
						&& cCan.getQuestion().equals(question)) {
					suitable = true;
					break;
				}
			}
			if (!suitable)
				continue;
			
			out.print(res.getStringByName("rawdataid"));
			if (exportVl) {
				if (exportLabels)
					out.print(separator + s.getKvvId() + separator
							+ formatter.render(s.getName(), true) + separator
							+ formatter.render(s.getCourseType().getName(), true) + separator
							+ formatter.render(s.getCategory().getName(), true));
				else
					out.print(separator
							+ res.getStringByName("veranstaltungid"));
			}
			
			String questionName;
			if (exportLabels)
				out.print(separator
						+ formatter.render(question.getQuestionText(language),
								true));
			else {
				// Without a codeplan value, the name falls back to "fr_" plus the question id,
				// e.g. "fr_42".
				questionName = question.getAttribute(QuestionMetaKey.CODEPLAN_VALUE);
				if (questionName == null)
					questionName = "fr_" + question.getId();
				
				// Erster Eintrag für die Legende
				if (!questionTexts.containsKey(questionName)) {
					questionTexts.put(questionName, question
							.getQuestionText(Language.CANONICAL_LANGUAGE));
					if (question.isPersonCode())
						questionTypes.put(questionName, "Personencodefrage");
					else if (question.isFreeText())
						questionTypes.put(questionName, "Offene Frage");
					else
						questionTypes.put(questionName, "Multiple-Choice-Frage");
				}
				
				out.print(separator + questionName);
			}
			// The suffix is appended to the question cell itself, not written as an extra column,
			// so the column count stays as in the raw header.
			if (question.isMultipleChoice())
				out.print("_text");
			
			if (exportPerson) {
				String lecturer = res.getStringByName("person");
				if (exportLabels) {
					String lecturerLabel = lecturer;
					// Person values that are not numeric, or that cannot be loaded, are written
					// unchanged instead of as a label.
					try {
						int pId = Integer.parseInt(lecturer);
						if (Person.loadFromDB2(Integer.valueOf(pId)))
							lecturerLabel = formatter.render(Person
									.findById(pId).getHeader(), true);
					} catch (NumberFormatException e) {
					}
					out.print(separator + lecturerLabel);
				} else
					out.print(separator + lecturer);
			}
			
			// Antwort
			String text = formatter.render(res.getStringByName("textrep"), false);
			out.println(separator + text);
		}
		} finally {
			Initializer.getDbmsHolder().returnPreparedStatement(ps);
		}
		activity.fireProgress(2, 2, 75, 99, "Exportiere Kommentare",
				"Exportiere Kommentare");
	}
	
	/**
	 * Schreibt Fragenlegende in ein PrintWriter. Kann leer sein, wenn es keine
	 * Kommentarfragen gab.
	 * 
	 * @param out
	 *            Writer für die Legende.
	 */
	protected final void writeQuestionLegend(PrintWriter out) {
		if (out == null)
			return;
		// Keys are sorted with the message collator, so the legend order does not depend on
		// HashMap order.
		List keys = new ArrayList(questionTexts.keySet());
		Collections.sort(keys, Messages.getCollator());
		for (Iterator it = keys.iterator(); it.hasNext();) {
			checkCanceled();
			String key = (String) it.next();
			out.write(key + " -- \"" + (String) questionTexts.get(key)
					+ "\":\nTyp: " + (String) questionTypes.get(key) + ".\n\n");
		}
	}
	
	/**
	 * Schreibt die Rohantworten für Fragebögen in eine Exportdatei.
	 * 
	 * @param columns
	 *            Liste von ExportColumn Objekten.
	 * @param out
	 *            Writer, in den die Exportdatei geschrieben wird.
	 * @param s
	 *            Veranstaltung von der exportiert wird.
	 * @param exportEmpty
	 *            Es sollen Antworten von Fragebögen ohne importierte Antworten
	 *            exportiert werden.
	 * @param offset
	 *            Offset im Prozess.
	 * @param range
	 *            Ende des Prozessanteils.
	 * @param activity
	 *            Task-Objekt.
	 */
	protected final void writeRawData(List columns, PrintWriter out,
			Course2 s, boolean exportEmpty, int offset, int range,
			BackgroundTask activity) {
		StringBuilder line = new StringBuilder();
		
		// Anzahl aller Rows. Vorab ermitteln für Prozessanzeige.
		Vector ids = Rating.findRawIdsByCourse(s);
		// The total is taken up front so the progress denominator also covers the pending
		// questionnaires written after the imported ones.
		int rowCount = ids.size();
		
		// Offene Bögen (für exportEmpty)
		List pendingIds = null;
		
		if (exportEmpty) {
			// Offene Bögen
			pendingIds = PendingQuestionnaireDao.getPendingIds(s);
			rowCount += pendingIds.size();
		}
		
		int count = 0;
		for (Iterator cIt = ids.iterator(); cIt.hasNext();) {
			checkCanceled();
			Integer rawId = (Integer) cIt.next();
			
			// Status
			activity.fireProgress(count++, rowCount, offset, range,
					"Exportiere Rohdaten", "Exportiere Rohdaten (" + count
							+ "/" + rowCount + ")");
			
			// Alle Antworten eines Fragebogens
			Participation r = Rating.findRawRow(rawId.intValue());
			// One StringBuilder is shared by all rows. writeCells clears it after each line.
			writeRow(out, columns, r, s, line);
		}
		
		// Antworten von offenen Fragebögen
		if (exportEmpty) {
			for (Iterator pendingIt = pendingIds.iterator(); pendingIt.hasNext();) {
				checkCanceled();
				Integer rawId = (Integer) pendingIt.next();
				
				// Status
				activity.fireProgress(count++, rowCount, offset, range,
						"Exportiere Rohdaten", "Exportiere Rohdaten (" + count
								+ "/" + rowCount + ")");
				
				// Antworten eines offenen Fragenbogens
				Participation r = PendingQuestionnaireDao
						.getPendingQuestionnaire(rawId.intValue());
				writeRow(out, columns, r, s, line);
			}
		}
	}
	
	/**
	 * Schreibt die Spalten für Standfrageanteil und persönlichen Anteil von
	 * einem {@link Participation} Objekt
	 * 
	 * @param out
	 *            Writer, in den die Exportdatei geschrieben wird.
	 * @param columns
	 *            Liste von ExportColumn Objekten.
	 * @param r
	 *            {@link Participation} mit allen Antworten auf einen Fragebogen
	 * @param s
	 *            Aktuelle Veranstaltung
	 * @param line
	 *            Reusable StringBuilder für die Ausgaben
	 */
	private void writeRow(PrintWriter out, List columns, Participation r, Course2 s,
			StringBuilder line) {
		HashMap contexts = new HashMap();
		// Columns look up the participation under the empty key.
		contexts.put("", r);
		
		// Standardfragen, auch wenn dann eventuell Spalten doppelt
		// vorkommen.
		if (usesPersons(s)) {
			// When the whole questionnaire is person-related, one row is written without a person,
			// then one row per person of the course.
			writeCells(out, columns, contexts, line, new ContextHolder(null));
			
			// Personenabhängige Fragen je Person
			for (Iterator pIt = s.getAllPersons().iterator(); pIt.hasNext();)
				writeCells(out, columns, contexts, line,
						new ContextHolder((Person) pIt.next()));
		} else if (getPersons(s).contains(r.getLecturer()))
			writeCells(out, columns, contexts, line, null);
	}
	
	/**
	 * <code>true</code> für Veranstaltungen, bei denen die Person des Fragebogen
	 * übergreifend ist (gesamter Fragebogen wäre personenabhängig).
	 * 
	 * @param course
	 *            zu prüfende Veranstaltung
	 */
	protected boolean usesPersons(Course2 course) {
		// Default is false. Subclasses override this for courses whose questionnaire is
		// person-related as a whole.
		return false;
	}
	
	/**
	 * Schreibt eine Zeile der Rohdatendatei. Die Zeile endet mit einem
	 * Zeilenumbruch.
	 * 
	 * @param out
	 *            Ausgabe-Objekt
	 * @param columns
	 *            Spalten der Zeile
	 * @param contexts
	 * @param line
	 *            Puffer für die Zeile
	 * @param context
	 */
	private void writeCells(PrintWriter out, List columns, HashMap contexts,
			StringBuilder line, ContextHolder context) {
		// Ausgabe in StringBuffer. Wird für nächsten Durchlauf zurückgesetzt.
		// Für die Exportdatei werden alle Spaltenwerte mit Trennzeichen
		// versehen.
		boolean firstColumn = true;
		for (Iterator cIt = columns.iterator(); cIt.hasNext();) {
			ExportColumn cCan = (ExportColumn) cIt.next();
			String value = cCan.getValue(contexts, context);
			// A null value means the column is skipped for this row. The separator is only written
			// between non-null values, so the first written value has none in front.
			if (value != null) {
				if (firstColumn)
					firstColumn = false;
				else
					line.append(separator);
				line.append(value);
			}
		}
		
		// Neue Zeile.
		line.append("\n");
		
		// Ausgabe, Buffer leeren.
		out.print(line);
		// Cleared after printing so the next row starts empty.
		line.setLength(0);
	}
	
	/**
	 * Erzeugt die Exportspalten: feste Spalten, Zusatzspalten und die
	 * Spalten der einzelnen Fragen.
	 * 
	 * @param surveys
	 *            Fragebogenelemente, für die Spalten erzeugt werden
	 * @param showExports
	 *            Antwortnummern statt Evaluations-IDs verwenden
	 * @param showText
	 *            Antworten auf offene Fragen exportieren
	 * @return Liste der Exportspalten
	 */
	protected final List buildColumns(List surveys, boolean showExports,
			boolean showText) {
		// Column order here is the order of values in every row, of the SPSS variables and of the
		// headers. Inserting a column shifts all of them.
		List ret = new ArrayList();
		SafeTextBase formatter = getValueFormatter();
		ret.add(new RawIdQuestion(formatter, "", ""));
		
		if (exportVl) {
			if (exportLabels)
				ret.add(new EventVariablesItem(formatter, separator));
			else
				ret.add(new EventIdItem(formatter, getSurveys()));
		}
		
		if (exportPerson) {
			// Spalten für alle Personen exportieren, immer
			Collection persons = new HashSet();
			Course2 s;
			// Persons are collected from getSurveys(), not from the surveys argument, which holds
			// questionnaire elements. The HashSet removes persons shared between courses.
			for (Iterator sIt = getSurveys().iterator(); sIt.hasNext();) {
				s = (Course2) sIt.next();
				persons.addAll(getPersons(s));
			}
			if (exportLabels)
				ret.add(new PersonNameItem(formatter, separator));
			else
				ret.add(new PersonIdQuestion(formatter, persons));
		}
		
		// Unter-Tutoren-Spalte einfügen, wenn eine Befragung
		// Unterkategorien hat
		if (hasSpecialSurvey())
			ret.add(new TutorIdItem(formatter));
		
		// SourceItem
		if (exportTotals)
			ret.add(new SourceItem(formatter, "", ""));
		
		// Nun die mannigfaltigen Zusatzspalten
		
		// Bei aktiviertem Feature Submission Timestamp aufnehmen
		if (Initializer.isFeatureEnabled(Feature.SAVE_SUBMISSION_TIMESTAMP))
			ret.add(new TimestampItem(formatter, "", ""));
		
		if (exportMeta)
			ret.add(new PCodeQuestion(formatter, exportNumeric));
		
		// Extra columns always land after the fixed columns and before the question columns.
		addExtraColumns(ret);
		
		// Frage Spalten
		buildQuestionColumns(surveys, formatter, "", "", exportHidden, showText,
				exportDebug, false, showExports, ret);
		
		return ret;
	}
	
	/**
	 * Erstellt für jedes übergebene Fragebogenelement die dazugehörigen
	 * ExportColumn Objekte.
	 * 
	 * @param surveys
	 *            Elemente eines Fragebogens.
	 * @param formatter
	 *            TextBase zum Formatieren der Werte.
	 * @param iPrefix
	 *            Präfix für die Spaltenbezeichner
	 * @param ePrefix
	 *            weiterer Präfix für die Spaltenbezeichner
	 * @param showItems
	 *            Welche Fragen sollen die ExportColumns enthalten?
	 * @param showText
	 *            Antworten auf offene Fragen exportieren
	 * @param showOthers
	 *            MC-Fragen 'Sonstige Antworten' exportieren.
	 * @param useColumns
	 *            Offene Fragen immer exportieren, auch Personencodefragen.
	 * @param useIndices
	 *            Antwortnummern statt Evaluations-IDs.
	 * @param columns
	 *            Liste mit ExportColumn Objekten. Spalten werden der Liste am
	 *            Ende hinzugefügt.
	 */
	public final void buildQuestionColumns(List surveys,
			SafeTextBase formatter, String iPrefix, String ePrefix,
			boolean showItems, boolean showText, boolean showOthers,
			boolean useColumns, boolean useIndices, List columns) {
		Question3 q;
		for (Iterator it = surveys.iterator(); it.hasNext();) {
			SurveyElement i = (SurveyElement) it.next();
			q = i.getQuestion();
			switch (i.type) {
				case QUESTION:
					switch (q.getType()) {
						case NUMBER:
							LinkedList numeric = new LinkedList();
							if (!useIndices)
								numeric.add(new NumericQuestion(formatter, i,
										iPrefix, ePrefix, false, false,
										exportLabels, exportNumeric));
							else {
								// Strategie bestimmen. Ohne Format wird eine
								// einzelne Zahl exportiert.
								String f;
								ContentMode strategy;
								f = q.getFormat(Language.CANONICAL_LANGUAGE);
								// A question without a canonical format is always exported as a
								// single integer column.
								if (f == null)
									strategy = ContentMode.ONE_INT;
								else {
									strategy = q.getRawDataStrategy();
									// With a format but no stored strategy, the strategy is
									// derived by ContentMode.forFormatted(true).
									if (strategy == null)
										strategy = ContentMode.forFormatted(true);
								}
								
								switch (strategy) {
									case ONE_INT:
										NumericQuestion question = new NumericQuestion(
												formatter, i, iPrefix, ePrefix,
												true, false, exportLabels,
												exportNumeric);
										numeric.add(question);
										break;

									case ONE_PER_HASHGROUP:
										assert f != null;
										
										// Zähle gesamt
										int total = f.replaceAll("[^#]", "").length();
										
										// Aktuelle Spalte
										int offset = 0;
										
										// Liste aktuelle Nummer
										int num = 1;
										
										// Anzahl Ziffern
										int digits = 0;
										
										// Each run of '#' becomes one column, closed by the next
										// non-'#' character. For "##.###" the first column has
										// offset 0, 2 digits and number 1.
										for (int j = 0; j < f.length(); ++j) {
											boolean isDigit = (f.charAt(j) == '#');
											if (isDigit)
												++digits;
											
											if (!isDigit && digits > 0) {
												NumericQuestion q2 = new NumericQuestion(
														formatter, i, iPrefix,
														ePrefix, true, offset,
														digits, num, total,
														exportLabels,
														exportNumeric);
												numeric.add(q2);
												// The offset moves past the digits just used, so the
												// next group in "##.###" starts at offset 2.
												offset += digits;
												digits = 0;
												++num;
											}
										}
										
										// Noch einmal, ohne Trenner
										if (digits > 0) {
											NumericQuestion q1 = new NumericQuestion(
													formatter, i, iPrefix,
													ePrefix, true, offset, digits,
													num, total, exportLabels,
													exportNumeric);
											numeric.add(q1);
										}
										break;

									case FORMATTED:
										NumericQuestion q3 = new NumericQuestion(
												formatter, i, iPrefix, ePrefix,
												true, true, exportLabels,
												exportNumeric);
										numeric.add(q3);
										break;
									default:
										// Only the three strategies above are supported. Any other
										// value aborts building the columns.
										throw new IllegalStateException(
												"unknown strategy " + strategy);
								}
							}
							columns.addAll(numeric);
							break;
						case MCHOICE:
							boolean hasOtherField = q.hasEnterOther();
							// One column per answer option. The last flag marks the final answer
							// column, but only when no extra "other" column follows.
							if (q.isMultipleSelection()) {
								// Eine Spalte je Antwortmöglichkeit
								int answerCount = q.getAnswerCount();
								for (int j = 0; j < answerCount; j++) {
									MultipleSelectQuestion part = new MultipleSelectQuestion(
											formatter, i, iPrefix, ePrefix,
											showItems, hasExtraColumns(), j,
											useIndices, exportLabels,
											exportNumeric, !hasOtherField
													&& j == answerCount - 1);
									columns.add(part);
								}
								if (hasOtherField) {
									SingleCheckQuestion part = new SingleCheckQuestion(
											formatter, i, iPrefix, ePrefix,
											showItems, useIndices,
											exportLabels, exportNumeric);
									columns.add(part);
								}
							} else {
								SingleChoiceExportColumn single = new SingleChoiceExportColumn(
										formatter, i, showItems,
										hasExtraColumns(), iPrefix, ePrefix,
										useIndices, exportLabels, exportNumeric);
								columns.add(single);
							}
							
							// Spalte für sonstige Antworten
							if (hasOtherField && showOthers) {
								OtherAnswerQuestion other = new OtherAnswerQuestion(
										formatter, i, iPrefix, useIndices,
										exportLabels);
								columns.add(other);
							}
							break;
						case SCALED:
							ScaledQuestion scaled = new ScaledQuestion(
									formatter, i, iPrefix, ePrefix, showItems,
									useIndices, exportLabels, exportNumeric);
							columns.add(scaled);
							break;
						case FREETEXT:
							// useColumns forces the column even for person-code questions and when
							// showText is off.
							if ((showText && !q.isPersonCode()) || useColumns) {
								OpenQuestion open = new OpenQuestion(formatter,
										i, iPrefix, useIndices, exportLabels,
										exportNumeric);
								columns.add(open);
							}
							break;
					}
					break;
				case IMAGE_FULL_WIDTH:
					columns.add(new ImageItem(formatter, i));
					break;
				case EXPLANATION:
					columns.add(new ExplanationItem(formatter, i));
					break;
				case TITLE:
					columns.add(new HeadingExportColumn(formatter, i));
					break;
				case SUB_HEADING:
					columns.add(new HeadingItem(formatter, i));
					break;
				default:
					// Unknown element types are logged and produce no column, so building the
					// remaining columns continues.
					logger.error("unhandled question type " + i.type);
			}
		}
	}
	
	/**
	 * Bietet die Möglichkeit, einzelne Spalten zu deaktivieren Von
	 * unterklassenspezifischen Spalten deaktivierbar.
	 * 
	 * @return Sind zusätzliche Spalten (angelegt in
	 *         {@link #addExtraColumns(List)} aktiviert
	 */
	protected boolean hasExtraColumns() {
		// Default is false. Passed to the multiple-choice columns.
		return false;
	}
	
	/**
	 * Bietet die Möglichkeit, einzelne Exportspalten hinzuzufügen. Hinzugefügt
	 * werden kann in dieser Methode nur am Ende der Exportliste.
	 * 
	 * @param columns
	 *            Liste der {@link ExportColumn}, statt Strings.
	 */
	protected void addExtraColumns(List columns) {
	}
	
	/**
	 * Schreibt den Datei-Header in separate CSV-Datei. Hierbei werden die
	 * unterschiedlichen Spaltenbezeichner separiert. Führt vorher eine
	 * Bereinigung der Spalten durch (z.B. Fragen mehrfach vorhanden).
	 * 
	 * @param columns
	 *            Liste von {@link ExportColumn} Objekten
	 * @param valueOut
	 *            Writer, in den die Exportspalten geschrieben werden.
	 * @param withRanking
	 *            Es soll eine Ranking-Spalte aufgenommen werden.
	 * @param quoted
	 *            Der Header soll in Anführungszeichen eingefasst werden.
	 */
	protected final void writeHeader(List columns, PrintWriter valueOut,
			boolean withRanking, boolean quoted) {
		List result = new ArrayList(columns.size());
		
		// Redundanzen entfernen. Frage nur einmal exportieren
		Set questions = new HashSet(result.size());
		boolean first = true;
		ExportColumn can;
		for (Iterator cIt = columns.iterator(); cIt.hasNext();) {
			can = (ExportColumn) cIt.next();
			String value = can.getHeader(quoted);
			
			// Spalte überspringen?
			if (value == null)
				continue;
			
			// Redundanz entfernen
			SurveyElement ie = can.getElement();
			if (ie != null) {
				// Ranking (if requested) and the vote count are placed just before the first
				// column that belongs to a questionnaire element.
				if (first) {
					if (withRanking)
						result.add(new RankingQuestion(getValueFormatter()));
					result.add(new VotesForPersonQuestion(getValueFormatter()));
					first = false;
				}
				
				Question3 q = ie.getQuestion();
				// Frageid ermitteln
				if (q != null) {
					Integer id = q.getId();
					if (questions.contains(id))
						continue;
					
					questions.add(id);
				}
			}
			result.add(can);
		}
		
		// If no column belonged to an element, the ranking and vote-count columns are appended at
		// the end instead.
		if (first) {
			if (withRanking)
				result.add(new RankingQuestion(getValueFormatter()));
			result.add(new VotesForPersonQuestion(getValueFormatter()));
		}
		// writeAverages compares its per-row column count against this value, so writeHeader must
		// run before writeAverages for the same columns.
		headerCount = result.size();
		
		// Header schreiben
		first = true;
		for (Iterator it = result.iterator(); it.hasNext();) {
			can = (ExportColumn) it.next();
			
			// Trennzeichen, wenn nicht erste Spalte
			if (first)
				first = false;
			else
				valueOut.print(separator);
			
			// Bezeichner
			String title = can.getHeader(quoted);
			valueOut.print(title);
		}
		
		// letzte Zeile
		valueOut.println();
	}
	
	/**
	 * Berechnet Durchschnitte für die angegebenen Fragen und schreibt die Werte
	 * in die CSV-Datei.
	 * 
	 * @param questions
	 *            Fragen, von denen Durchschnitte berechnet werden sollen
	 * @param out
	 *            Writer, der die CSV bereitstellt
	 * @param course
	 *            Veranstaltung, deren Daten ausgewertet werden sollen
	 * @param firstRank
	 *            Rangliste: je Veranstaltung eine Tabelle von Person auf
	 *            Durchschnitt
	 * @param includeNonSurvey
	 *            Fragen einschließen, die nicht zur Auswertung dienen
	 * @param activatedAsMedian
	 *            wird an die Durchschnittsberechnung weitergegeben
	 * @param firstOffset
	 *            Beginn des Prozessanteils.
	 * @param total
	 *            Ende des Prozessanteils.
	 * @param activity
	 *            Erlaubt Status-Meldung während des Exports.
	 */
	protected final void writeAverages(List questions, PrintWriter out,
			Course2 course, HashMap firstRank, boolean includeNonSurvey,
			boolean activatedAsMedian, int firstOffset, int total, BackgroundTask activity) {
		Question3 question;
	
		// Keine doppelten Fragen berücksichtigen.
		List tmpQuestions = new ArrayList(questions.size());
		// Free-text questions are left out and each question id is kept once, mirroring the
		// deduplication in writeHeader.
		HashSet ids = new HashSet(tmpQuestions.size());
		SurveyElement a;
		for (Iterator qIt = questions.iterator(); qIt.hasNext();) {
			SurveyElement e = (SurveyElement) qIt.next();
			a = e;
			if (e.type == ElementType.QUESTION) {
				// Keine Freitext-Fragen
				Question3 q = a.getQuestion();
				if (!q.isFreeText()) {
					Integer newId = q.getId();
					if (!ids.contains(newId)) {
						tmpQuestions.add(a);
						ids.add(newId);
					}
				}
			}
		}
		questions = tmpQuestions;
		
		// Für alle Personen jeweils alle Fragen auswerten
		Vector allPersons = getPersons(course);
		int count = 0;
		int ranks = allPersons.size();
		int columnCount;
		SafeTextBase formatter = getValueFormatter();
		for (Iterator pIt = allPersons.iterator(); pIt.hasNext();) {
			checkCanceled();
			Person p = (Person) pIt.next();
			count++;
			
			// Daten vorhanden
			int answerCount = course.countAnswers(p, true) + course.countAnswers(p, false);
			// Persons without any answers get no row at all. Their count still advances, so
			// progress skips their share.
			if (answerCount <= 0)
				continue;
			columnCount = 0;
			
			// ggf. Vorlesungsspaltentext
			if (exportVl) {
				if (exportLabels)
					out.print(course.getKvvId() + separator
							+ formatter.render(course.getName(), true) + separator
							+ formatter.render(course.getCourseType().getName(), true) + separator
							+ formatter.render(course.getCategory().getName(), true));
				else
					out.print(String.valueOf(course.getId()));
				out.print(separator);
				columnCount++;
			}
			
			// ggf. Personenspaltentext
			if (exportPerson) {
				if (exportLabels)
					out.print(formatter.render(p.getHeader(), true));
				else
					out.print(String.valueOf(p.getId()));
				out.print(separator);
				columnCount++;
			}
			
			// Erste Spalte ist Ranking?
			if (firstRank != null) {
				// Tabelle für Veranstaltung suchen.
				HashMap eventRank = (HashMap) firstRank.get(course);
				
				Double avg;
				if (eventRank != null)
					avg = (Double) eventRank.get(p);
				else
					avg = null;
				
				// A person missing from the ranking table is written as 0.
				if (avg != null)
					out.print(decimalFormat.format(avg));
				else
					out.print(decimalFormat.format(0L));
				columnCount++;
				out.print(separator);
			}
			
			// Antwortzahl
			out.print(answerCount);
			columnCount++;
			
			// Alle Fragen auf ihre Durchschnitte untersuchen
			int q = 0;
			for (Iterator qIt = questions.iterator(); qIt.hasNext();) {
				SurveyElement element = (SurveyElement) qIt.next();
				question = element.getQuestion();
				
				// Unless non-survey questions are included, multiple-choice questions are skipped
				// when isMultipleSelection is true or their options have no average.
				if (!includeNonSurvey) {
					if (question.isMultipleChoice()) {
						if (question.isMultipleSelection())
							continue;
						
						if (!question.answers.hasWeights())
							continue;
					}
				}
				
				q++;
				// Progress runs over persons × questions. With 3 persons and 4 questions, the
				// third question of the second person is 7 of 12.
				activity.fireProgress((count - 1) * questions.size() + q,
						ranks * questions.size(), firstOffset, total,
						"Exportiere Durchschnitte", "Exportiere Durchschnitte");
				out.print(separator);
				
				// Without an answer the cell stays empty but still counts as a column, keeping
				// later values aligned.
				if (averageCalculator.hasAnswer(course, p, question)) {
					double average = averageCalculator.computeAverage(course, p,
							question, false, activatedAsMedian);
					// At most three fraction digits are written, e.g. 2.3456 becomes "2.346" with
					// the separator from decimalFormatSymbols.
					out.print(decimalFormat.format(average));
				}
				
				columnCount++;
			}
			
			// A mismatch is only logged. The row is still written.
			if (columnCount != headerCount)
				logger.error("avg col count (" + columnCount
						+ ") differs from avg header count (" + headerCount
						+ "). pcount: " + count);
			
			// letzte Zeile
			out.println();
		}
	}
	
	/**
	 * @param course
	 *            Veranstaltung für Personenliste
	 * @return Liste aller im Fragebogen vorkommenden Personen
	 */
	abstract Vector getPersons(Course2 course);
	
	/**
	 * Writes each non-null column description on its own line.
	 */
	protected static void writeDescriptions(List columns, PrintWriter out) {
		ExportColumn can;
		boolean first = true;
		for (Iterator cIt = columns.iterator(); cIt.hasNext();) {
			can = (ExportColumn) cIt.next();
			String value = can.getDescription();
			
			// Spalte überspringen?
			if (value == null)
				continue;
			
			String str;
			if (first) {
				first = false;
				// Führenden Zeilenumbruch entfernen
				if (value.startsWith("\n"))
					value = value.substring(1);
				str = value;
			} else
				str = value;
			
			out.println(str);
		}
	}
	
	/**
	 * Schreibt die Spaltenbezeichner in eine Zeile, getrennt durch das
	 * Trennzeichen.
	 * 
	 * @param columns
	 *            Liste von {@link ExportColumn} Objekten
	 * @param out
	 *            Writer, in den die Exportspalten geschrieben werden.
	 */
	protected final void writeInlineHeader(List columns, PrintWriter out) {
		boolean first = true;
		for (Iterator it = columns.iterator(); it.hasNext();) {
			ExportColumn can = (ExportColumn) it.next();
			String title = can.getInlineTitle();
			
			// Spalte überspringen?
			if (title == null)
				continue;
			
			// Trennzeichen, wenn nicht erste Spalte
			if (first)
				first = false;
			else
				out.print(separator);
			
			// Bezeichner
			out.print(title);
		}
		
		// letzte Zeile
		out.println();
	}
	
	@Override
	public String getName() {
		return "Rohdaten exportieren";
	}
	
	@Override
	public boolean cancelable() {
		return true;
	}
	
	private static String commentLine(String string) {
		// An SPSS comment starts with '*' and ends with a period.
		return "* " + string + " .\n";
	}
	
	/**
	 * Schreibt eine Syntax für SPSS, die die Rohdaten der Umfrage von einer
	 * extra Datei liest.
	 * 
	 * @param columns
	 *            Exportspalten
	 * @param spssSyntaxDe
	 *            Der SPSS Writer
	 * @param exportpath
	 *            Pfad, zu den Rohdaten. Pfad enthält notfalls einen Slash am
	 *            Ende.
	 */
	private void writeSpssSyntax(List columns, PrintWriter spssSyntaxDe, String exportpath) {
		LineWriter lw = new LineWriter();
		
		// Skriptheader
		lw.writeLine("* SPSS Syntaxdatei.");
		lw.newLine();
		
		lw.writeLine("GET DATA " + " /TYPE = TXT");
		lw.newLine();
		
		// Ort der Exportdatei mit Rohdaten für dieses Skript
		lw.writeLine("/FILE = " + "'" + exportpath + dataFileName + "'");
		lw.newLine();
		lw.writeLine("/DELCASE = LINE");
		lw.newLine();
		// The same separator as in the data rows. Changing it through setSeparator keeps syntax
		// and data consistent.
		lw.writeLine("/DELIMITERS = " + "\"" + separator + "\"");
		lw.newLine();
		lw.writeLine(getValueFormatter().getTitle());
		lw.newLine();
		lw.writeLine("/ARRANGEMENT = DELIMITED");
		lw.newLine();
		
		// Header entfernen
		lw.writeLine("/FIRSTCASE = 2");
		lw.newLine();
		lw.writeLine("/IMPORTCASE = ALL");
		lw.newLine();
		
		// Spaltennamen
		lw.writeLine("/VARIABLES = ");
		for (Iterator it = columns.iterator(); it.hasNext();) {
			ExportColumn col = (ExportColumn) it.next();
			col.writeVariable(lw);
		}
		lw.writeLine(".");
		lw.newLine();
		
		lw.writeLine("EXECUTE.");
		lw.newLine();
		
		// Umkodierungen sammeln
		List recodings = new ArrayList();
		for (Iterator it = columns.iterator(); it.hasNext();) {
			ExportColumn col = (ExportColumn) it.next();
			// Columns append their recoding lines to the list. These are written below as
			// comments, not as commands.
			col.writeRecoding(lw, recodings);
		}
		spssSyntaxDe.println(lw.buffer.toString());
		
		if (!recodings.isEmpty()) {
			StringBuilder descriptionHeader = new StringBuilder();
			descriptionHeader
					.append(commentLine("Umkodierung von rechts- und mitteloptimalen Skalen"));
			descriptionHeader
					.append(commentLine("---------------------------------------------------"));
			descriptionHeader
					.append(commentLine("Manche Fragen haben Skalen mit rechtem, bzw. mittlerem Optimum."));
			descriptionHeader
					.append(commentLine("Für korrekte Interpretation der Werte, z.B. bei Bildung vergleichender Mittelwerte sind die folgenden Recodierungen der Werte hilfreich:"));
			spssSyntaxDe.println();
			spssSyntaxDe.println();
			spssSyntaxDe.println(descriptionHeader.toString());
			for (Iterator rIt = recodings.iterator(); rIt.hasNext();) {
				String string = (String) rIt.next();
				spssSyntaxDe.println(commentLine(string));
			}
		}
	}
	
	/***************************************************************************
	 * Allgemeine Methoden
	 **************************************************************************/
	
	/**
	 * @param separator
	 *            Setzt das Spaltentrennzeichen.
	 */
	public final void setSeparator(char separator) {
		// The separator is always exactly one character.
		this.separator = "" + separator;
	}
	
	/**
	 * @return True, wenn eine der zu exportierenden Veranstaltungen eine
	 *         Veranstaltung mit Unterbefragung ist
	 */
	private boolean hasSpecialSurvey() {
		Course2 s;
		for (Iterator surveyIt = getSurveys().iterator(); surveyIt.hasNext();) {
			s = (Course2) surveyIt.next();
			// Null entries in the survey list are ignored.
			if (s != null && s.hasTutorQuestion())
				return true;
		}
		return false;
	}
	
	/**
	 * Erstellt eine Kopie der vorhandenen Fragen, um damit Durchschnittswerte
	 * berechnen zu können.
	 * 
	 * @param list
	 *            Liste von {@link SurveyElement} Objekten des Fragebogens
	 * @param courses
	 *            Liste aller Veranstaltungen, in denen der Fragebogen
	 *            verwendet wird.
	 * @param filter
	 *            Rechenvorschrift zum übertragen der Fragenbogeneinträge in eine
	 *            kompatible Form
	 * @return List von Fragen mit allen Korrekturen und Berechnungen
	 */
	protected final List buildAverageData(List list, List courses,
			ItemPolicy filter) {
		boolean useParallel = false;
		Course2 course;
		for (Iterator it = courses.iterator(); it.hasNext();) {
			course = (Course2) it.next();
			// A single parallel course that also uses persons is enough to build questions in the
			// canonical language only.
			if (ParallelCourseConfig.isParallel(course) && usesPersons(course)) {
				useParallel = true;
				break;
			}
		}
		
		if (useParallel) {
			// build average questions directly inside a PageBuilder
			PageBuilder builder = new PageBuilder(list, filter,
					Language.CANONICAL_LANGUAGE);
			return builder.firstStepQuestions();
		} else {
			Set languageSet = new HashSet();
			for (Iterator it = courses.iterator(); it.hasNext();) {
				course = (Course2) it.next();
				// Otherwise every language of every course is collected, including all languages
				// of parallel courses, without duplicates.
				languageSet.addAll(course.getLanguagesList());
				if (ParallelCourseConfig.isParallel(course))
					languageSet.addAll(course.getLanguagesList());
			}
			PageBuilder builder = new PageBuilder(list, filter, new ArrayList(
					languageSet), Language.getDefaultLanguage());
			return builder.firstStepQuestions();
		}
	}
	
	/**
	 * Returns a writer for writing a file of a given name in a given directory
	 * and converting the written text into the given character set.
	 * 
	 * @param dir
	 *            the directory where the file will be created
	 * @param fileName
	 *            the file name of the new file
	 * @param cs
	 *            the character set
	 * @return the writer
	 * @throws FileNotFoundException
	 */
	protected static PrintWriter openWriter(File dir, String fileName,
			Charset cs) throws FileNotFoundException {
		// Text is encoded with the given charset rather than the platform default. An existing
		// file of that name is overwritten.
		return new PrintWriter(new OutputStreamWriter(new FileOutputStream(
				new File(dir, fileName)), cs));
	}
}
