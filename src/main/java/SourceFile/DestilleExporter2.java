/*
 * Writes an export as a ZIP archive, which is encrypted through a cipher stream unless the
 * application runs in plain export mode. The archive holds definitions, metadata and raw data
 * rows, and, for a single course with a comparison scope, averages and a table of per-question
 * reference statistics with a Mann-Whitney p-value. Callers first call prepareSingle (mode 0) or
 * prepareMultiple (mode 1), then setOverrides if needed, then run the task. Each prepare call
 * overwrites the fields that describe the current export, so one instance serves one export at a
 * time.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.apache.log4j.Logger;

public class DestilleExporter2 extends RawDataExport
{

	private static final Logger LOG = Logger.getLogger(DestilleExporter2.class);

	/**
	 * Static final, so it is read once when the class is initialized, and later changes to the
	 * plain-export setting do not affect it.
	 */
	private static final boolean encrypted = !AppContext.isPlainExport();

	/**
	 * 0 is set by prepareSingle and 1 by prepareMultiple; writeExports throws CatalogException for
	 * any other value.
	 */
	private int mode;

	private List results;

	private String outputPath;

	/**
	 * The scope that reference answers are drawn from; when null, mittelwerte.csv and
	 * vergleich.csv are skipped and the metadata say "Vergleichswert: Keine".
	 */
	private EvalMode comparisonValue;

	private MannWhitneyTest significanceTest = new MannWhitneyTest ();	 

	private String courseName;

	/**
	 * When set, getPersons returns this person (plus the lecturer of a parallel course), and mode
	 * 0 counts only this person's answers.
	 */
	private Person filterPerson;

	private String nameOverride;

	private String numberOverride;

	private String lecturerOverride;

	/**
	 * Enables the total columns in addExtraColumns; a single-result mode 1 export forces it to
	 * false.
	 */
	private boolean withTotals;

	private SafeTextBase quoter = null;

	/**
	 * The courses list from prepareMultiple, used only when several results are merged by
	 * buildAverageData.
	 */
	private List itemList;

	@Override
	protected final SafeTextBase getValueFormatter ()
	{
		if (this.quoter == null) {
			this.quoter = new QuotedFormatter ();
		}
		return this.quoter;
	}

	/**
	 * Returns a new ExportFilter that, in mode 0, accepts only catalogs at lecturer result level,
	 * with filterPerson as its filter.
	 */
	private ItemPolicy hasSpecialSurvey ()
	{
		return new ExportFilter (this.mode == 0, this.filterPerson);
	}

	@Override
	protected final boolean hasExtraColumns ()
	{
		return true;
	}

	@Override
	protected final void addExtraColumns (final List list)
	{
		// Adds one single-choice column, one multiple-choice column and one column per free name,
		// e.g. 3 free names give 5 extra columns.
		if (this.withTotals) {
			list.add (new SingleChoiceQuestion (this.quoter, this.results, "", ""));
			list.add (new MultipleChoiceItem (this.quoter, this.results));
			for (int i = 1; i <= Initializer.countVeranstaltungFreeNames (); ++i) {
				list.add (new ColumnChoiceQuestion (this.quoter, this.results, "", "", i));
			}
		}
	}

	@Override
	public boolean cancelable ()
	{
		return false;
	}

	@Override
	final List getSurveys ()
	{
		return this.results;
	}

	/**
	 * For every person of the survey and every question item, writes one CSV row: the median,
	 * quartiles, mean and standard deviation weighted over the scoped reference answers, and the
	 * p-value of a Mann-Whitney test of this person's answers against that reference. Items that
	 * are not questions produce no row.
	 */
	private void writeComparisonRows (List items, Course2 survey, PrintWriter printw, int totStart, int totEnd, BackgroundTask progress) {
		printw
		.println ("vlid" + this.separator + "personid" + this.separator + "frageid" + this.separator + "refMed"
				+ this.separator + "refQ1" + this.separator + "refQ3" + this.separator + "p-value" + this.separator
				+ "exact" + this.separator + "refMW" + this.separator + "refStdDev");
		final Vector persons = this.getPersons(survey);
		// Counts every item, questions or not, so the reported progress skips over non-question
		// items.
		final int total = persons.size() * items.size();
		for (int pers = 0; pers < persons.size(); ++pers) {
			final Person person = (Person) persons.elementAt(pers);
			for (int rowIdx = 0; rowIdx < items.size(); ++rowIdx) {
				final SurveyElement item = (SurveyElement) items.get(rowIdx);
				if (item.type == ElementType.QUESTION) {
					final Question3 question = item.getQuestion();
					final Vector answersForEvaluation = this.averageCalculator.loadPersonAnswers(survey, person, question.getAnswerList(Language.CANONICAL_LANGUAGE), question);
					final Vector referenceAnswers = this.averageCalculator.loadScopedAnswers(survey,
							question, question.getAnswerList(Language.CANONICAL_LANGUAGE), this.comparisonValue,survey);
					final List answers = question.getAnswerObjects();
					final double median = FormatHelper.weightedMedian(answers, referenceAnswers);
					final double q1 = FormatHelper.weightedLowerQuartile(answers, referenceAnswers);
					// Holds the upper quartile, which is written to the refQ3 column.
					final double q2 = FormatHelper.weightedUpperQuartile(answers, referenceAnswers);
					final double mu = FormatHelper.weightedAverage(answers, referenceAnswers);
					final double stdDev = FormatHelper.weightedStandardDeviation(answers, referenceAnswers);
					// The first sample holds only this person's answers; the second holds the
					// answers from the comparison scope.
					final PValue pValue = this.significanceTest.test(answersForEvaluation, referenceAnswers);
					printw.println(
							  "" + survey.getId() + this.separator +
							  person.getId()          + this.separator +
							  question.getId()        + this.separator +
							  Stuff.formatDouble(median)   + this.separator +
							  Stuff.formatDouble(q1)       + this.separator +
							  Stuff.formatDouble(q2)       + this.separator +
							  Stuff.formatDouble(pValue.p) + this.separator +
							  pValue.exact       + this.separator +
							  Stuff.formatDouble(mu)       + this.separator +
							  Stuff.formatDouble(stdDev) 
							  );
					// Progress counts person and item steps, e.g. with 10 items the third item of
					// the second person reports 1*10+2+1 = 13.
					progress.fireProgress(
							pers * items.size() + rowIdx + 1, 
							total, 
							85, 
							96, 
							"Exportiere Vergleichswerte", 
							"Exportiere Vergleichswerte");
				}
			}
		}
	}

	/**
	 * First determines the row groups by mode, then writes the archive entries in a fixed order:
	 * definitionen.txt, metadaten.txt, daten.csv, optionally mittelwerte.csv and vergleich.csv,
	 * and last version.txt. Every throwable, checked ones included, leaves through sneakyThrow
	 * without wrapping.
	 */
	@Override
	final void writeExports ()
	{
		try {
			Course2 firstSurvey = null;
			List groups;
			// Mode 0 requires at least one answer, counted for filterPerson when it is set and
			// otherwise over all sources.
			if (this.mode == 0) {
				firstSurvey = (Course2) this.results.get(0);

				final int anzBewertungen;
				if (this.filterPerson != null) {
					anzBewertungen = firstSurvey.countAnswers(this.filterPerson, true);
				} else {
					anzBewertungen = firstSurvey.countFor(EvaluationSource.ALL);
				}

				if (anzBewertungen == 0) {
					throw new DetailedException2("Keine Bewertungen vorhanden.");
				}
				groups = this.computeRows(firstSurvey);
				// In mode 0 the metadata come from firstSurvey, so the intersection name is not
				// used.
				this.courseName = null;
			} else if (this.mode == 1) {
				if (this.results.size() == 1) {
					firstSurvey = (Course2) this.results.get(0);
					if (firstSurvey.countFor(EvaluationSource.ALL) == 0) {
						throw new DetailedException2("Keine Bewertungen vorhanden.");
					}
					groups = this.computeRows(firstSurvey);
					// A single result in mode 1 is handled like a one-course export without
					// totals, and its metadata come from firstSurvey.
					this.withTotals = false;
				} else {
					// When several results are merged no comparison is written, and firstSurvey
					// stays null, so the metadata use courseName and the overrides.
					this.comparisonValue = null;
					groups = this.buildAverageData(this.itemList, this.results, this.hasSpecialSurvey());
				}
			} else {
				throw new CatalogException("unknown mode " + this.mode);
			}

			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(this.outputPath);
				OutputStream cipherStream;
				// The cipher sits between the file and the ZIP stream, so the compressed bytes are
				// what get encrypted.
				if (encrypted) {
					final Cipher cipher = FormatHelper.createCipher();
					cipherStream = new CipherOutputStream(outputStream, cipher);
				} else {
					cipherStream = outputStream;
					LOG.info((("Writing Destille file to ") + this.outputPath));
				}

				ZipOutputStream zipStream = new ZipOutputStream(cipherStream);
				// One writer serves all entries; it is flushed before each putNextEntry so that
				// buffered text lands in the entry it belongs to.
				PrintWriter writer = new PrintWriter(new OutputStreamWriter(zipStream,
						"UTF-8"));
				this.fireProgress(1, "Destille-Datei exportieren", "Datei \u00f6ffnen");
				this.exportLabels = false;
				// These columns define the layout of the definitions, the data and the averages
				// entries alike.
				final List columns = this.buildColumns(groups, false, false);
				zipStream.putNextEntry(new ZipEntry("definitionen.txt"));
				this.writeDescriptions(columns, writer);
				writer.flush();
				this.fireProgress(7, "Destille-Datei exportieren", "Veranstaltungsdaten");
				zipStream.putNextEntry(new ZipEntry("metadaten.txt"));
				// firstSurvey is non-null only in mode 0 or in a single-result mode 1 export.
				if (firstSurvey != null) {
					String name;
					if (this.nameOverride != null) {
						name = this.nameOverride;
					} else {
						name = firstSurvey.getName();
					}

					// Colons are removed from values, so the only colon on each line is the one
					// after the key.
					writer.println("Name: "
							+ Stuff.escape(Stuff.replace(name, ":", "")));
					String number;
					if (this.numberOverride != null) {
						number = this.numberOverride;
					} else {
						number = firstSurvey.getKvvId();
					}

					writer.println("Nummer: "
							+ Stuff.replace(number, ":", ""));
					String lecturer;
					if (this.lecturerOverride != null) {
						lecturer = this.lecturerOverride;
					} else {
						// Without an override this is the first person from getPersons:
						// filterPerson when set, otherwise the first of all the course's persons.
						lecturer = ((Person) this
								.getPersons(firstSurvey).get(0))
								.getFormattedName();
					}

					writer.println("Dozent: "
							+ Stuff.replace(lecturer, ":", ""));
					writer.println("Dozent-ID: "
							+ firstSurvey.getLecturer().getId());
					if (this.comparisonValue != null) {
						writer.println("Vergleichswert: "
								+ this.comparisonValue.getDescription());
					} else {
						writer.println("Vergleichswert: Keine");
					}
				} else {
					// The merged case writes only the name plus the number and lecturer overrides
					// that are set, with no lecturer ID or comparison line.
					writer.println("Name: "
							+ Stuff.escape(Stuff.replace(this.courseName, ":", "")));
					if (this.numberOverride != null) {
						writer.println("Nummer: "
								+ Stuff
								.escape(Stuff.replace(this.numberOverride, ":", "")));
					}

					if (this.lecturerOverride != null) {
						writer.println("Dozent: "
								+ Stuff.escape(Stuff.replace(this.lecturerOverride, ":", "")));
					}
				}

				writer.flush();
				zipStream.putNextEntry(new ZipEntry("daten.csv"));
				this.writeInlineHeader(columns, writer);

				for (int i = 0; i < this.results.size(); ++i) {
					// Each result gets a slice of progress from 8 to 70 by integer division, e.g.
					// with 4 results the second spans 8+62/4 = 23 to 8+124/4 = 39.
					this.writeRawData(columns, writer,
							(Course2) this.results.get(i),
							false,
							8 + i * 62 / this.results.size(),
							8 + (i + 1) * 62 / this.results.size(), this);
				}

				writer.flush();
				if (firstSurvey != null && this.comparisonValue != null) {
					zipStream.putNextEntry(new ZipEntry("mittelwerte.csv"));
					this.writeHeader(columns, writer, false,
							true);
					this.writeAverages(groups,
							writer,
							firstSurvey,
							null,
							true,
							false,
							71,
							84,
							this);
				writer.flush();
				zipStream.putNextEntry(new ZipEntry("vergleich.csv"));
				this.writeComparisonRows(groups, firstSurvey, writer, 85, 96,this);
				writer.flush();
				}

				zipStream.putNextEntry(new ZipEntry("version.txt"));
				// Marks the layout version of the archive.
				writer.println("2");
				writer.flush();
				this.fireProgress(99, "Destille-Datei exportieren", "Datei schlie\u00dfen");
				// Closing the PrintWriter closes the chain beneath it, which writes the ZIP
				// directory and lets CipherOutputStream emit its final block.
				writer.close();
				zipStream.close();
			} catch (IOException ioException) {
				LOG.error("Problem occured while trying to output data", ioException);
				CatalogException exception;
				(exception = new CatalogException("Konnte Daten nicht exportieren")).initCause(ioException);
				throw exception;
			} catch (GeneralSecurityException securityException) {
				LOG.error("Problem encrypting data", securityException);
				CatalogException exception;
				(exception = new CatalogException("Konnte Daten nicht exportieren")).initCause(securityException);
				throw exception;
			} finally {
				// The file is closed even when writing fails, and a failure here is only logged so
				// that it does not replace the exception being thrown.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException closeException) {
						LOG.warn("Could not close output file", closeException);
					}
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	protected final boolean usesPersons (Course2 survey)
	{
		// Because || binds tighter than ?:, mode 0 with a filterPerson always returns false;
		// otherwise the result depends on whether the course is parallel.
		return this.mode != 0 || this.filterPerson == null
				? ParallelCourseConfig.isParallelCourse(survey) : false;
	}

	@Override
	public int progressDialogLevel ()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Sets up mode 0 for one course. The overrides are cleared here, so setOverrides must come
	 * afterwards. results becomes a new Vector holding only this course.
	 */
	public final void prepareSingle (Course2 result, Person filterPerson, String outputPath, EvalMode comparisonValue)
	{
		this.resetOverrides ();
		this.mode = 0;
		this.results = new Vector ();
		(this.results).add (result);
		this.outputPath = outputPath;
		this.comparisonValue = comparisonValue;
		this.filterPerson = filterPerson;
		this.withTotals = false;
	}

	/**
	 * Sets up mode 1. The caller's results list is stored as given, and with comparisonValue null
	 * no comparison entries are written.
	 */
	public final void prepareMultiple (String outputPath, List courses, List results, String intersectionName, boolean withTotals)
	{
		this.resetOverrides ();
		this.mode = 1;
		this.outputPath = outputPath;
		this.itemList = courses;
		this.results = results;
		this.courseName = intersectionName;
		this.comparisonValue = null;
		this.withTotals = withTotals;
	}

	/**
	 * With filterPerson set, returns that person, plus the course lecturer when the course is
	 * parallel and the lecturer is someone else; otherwise returns all the course's persons.
	 */
	@Override
	final Vector getPersons (final Course2 survey)
	{
		final Vector vector = new Vector ();
		if (this.filterPerson != null) {
			vector.add (this.filterPerson);
			if (ParallelCourseConfig.isParallelCourse (survey) && !survey.getLecturer ().equals (this.filterPerson)) {
				vector.add (survey.getLecturer ());
			}
		} else {
			vector.addAll (survey.getAllPersons ());
		}
		return vector;
	}

	private void resetOverrides ()
	{
		this.nameOverride = null;
		this.numberOverride = null;
		this.lecturerOverride = null;
	}

	public final void setOverrides (final String nameOverride, final String numberOverride, final String lecturerOverride)
	{
		this.nameOverride = nameOverride;
		this.numberOverride = numberOverride;
		this.lecturerOverride = lecturerOverride;
	}

	/**
	 * A mode 0 export without a person filter reads all question catalogs, and every other case
	 * reads getQuestionCatalogs; both builders use the same item policy.
	 */
	private List computeRows (Course2 course2)
	{
		PageBuilder builder;
		if (this.mode == 0 && this.filterPerson == null) {
			builder = new PageBuilder(course2.getAllQuestionCatalogs(),
					this.hasSpecialSurvey(), Language.CANONICAL_LANGUAGE);
		} else {
			builder = new PageBuilder(course2.getQuestionCatalogs(),
					this.hasSpecialSurvey(), Language.CANONICAL_LANGUAGE);
		}

		return builder.firstStepQuestions();
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings ("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow (final Throwable thrown) throws T
	{
		// The cast to T is erased, so the throwable is thrown unchanged; the RuntimeException
		// return type lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}
}
