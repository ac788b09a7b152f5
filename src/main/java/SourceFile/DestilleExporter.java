/*
 * Writes the configured events into one encrypted zip archive with a definitions entry, a metadata
 * entry, a CSV data entry and a version entry. configure must run before writeExports.
 * writeExports first builds the ordered column list from each event's first-step questions, adding
 * a heading per event when there are several and then respondent free-field columns. It then
 * writes one CSV line per grouped row from RawDataExporter.collectRows. Text passes through the
 * writer, the zip stream, the cipher stream and the file stream in that order, and a failed export
 * leaves no file behind.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class DestilleExporter extends RawDataExport {
	private static final Logger LOG = Logger.getLogger(DestilleExporter.class);

	private ParticipantMode mode;
	private List events;
	private String fileName;

	private String studyName;
	private String studyNumber;
	/**
	 * Created lazily by getValueFormatter; RespondentColumnQuestion below reads the field
	 * directly, which works because every branch of the column switch calls getValueFormatter
	 * first.
	 */
	private SafeTextBase formatter;

	protected final boolean hasExtraColumns() {
		return true;
	}

	protected final SafeTextBase getValueFormatter() {
		if (formatter == null)
			formatter = new QuotedFormatter();

		return formatter;
	}

	@SneakyThrows
	final void writeExports() {
		// Both checks run before any file is created, so bad arguments leave nothing on disk.
		if (events == null || events.isEmpty())
			throw new IllegalArgumentException("Keine geeigneten Veranstaltungen vorhanden.");

		if (fileName == null)
			throw new IllegalArgumentException("Kein Dateiname.");

		final List questions = new ArrayList();

		//create Survey Elements
		switch (this.mode) {
			case PARTICIPANT:
			case PERSON_CODE:
				for (int wave = 0; wave < events.size(); ++wave) {
					Course2 event = (Course2)events.get(wave);

					// Heading rows separate the events only when more than one event is exported.
					if (events.size() > 1)
						questions.add(
							new HeadingItem(this.getValueFormatter(), SurveyElement.createTitleText(event.getName())));

					PageBuilder pb = new PageBuilder(event.getCourseSpec(),
						new ExportFilter(false, null));
					List items = pb.firstStepQuestions();

					final String prefix = "";
					String infix;

					// The wave index becomes the column infix, e.g. "0" and "1" for two events;
					// collectRows below puts the same index into the row keys.
					infix = String.valueOf(wave);

					this.buildQuestionColumns(items, this.getValueFormatter(), prefix, infix,
						true, this.exportHiddenItems, false, this.mode != ParticipantMode.PERSON_CODE, false, questions);
				}

				break;

			case NONE:
			        // When all events share one catalog structure, a single set of columns built
			        // from the first event covers every event, with an empty infix.
			        if (RawDataExporter.sharesSameStructure(events)) {
					//just write first instance
					PageBuilder pb = new PageBuilder(((Course2)events.get(0)).getCourseSpec(),
						new ExportFilter(false, null));
					List items = pb.firstStepQuestions();

					final String prefix = "";
					String infix = "";

					this.buildQuestionColumns(items, this.getValueFormatter(), prefix,
						infix, true, this.exportHiddenItems, false, false, false, questions);
				} else {
					//instantiate Questions for each wave
					for (int wave = 0; wave < events.size(); ++wave) {
						Course2 event = (Course2)events.get(wave);

						final String prefix = "";
						String infix;

						infix = String.valueOf(wave);

						PageBuilder pb = new PageBuilder(event.getCourseSpec(),
							new ExportFilter(false, null));
						List items = pb.firstStepQuestions();

						if (events.size() > 1)
							questions.add(
								new HeadingItem(this.getValueFormatter(), SurveyElement.createTitleText(event.getName())));

						this.buildQuestionColumns(items, this.getValueFormatter(), prefix,
							infix, true, this.exportHiddenItems, false, false, false, questions);
					}
				}
				break;

			default:
				throw new IllegalStateException("unknown mode "+this.mode);
		}

		// Respondent free-field columns exist only for non-anonymous participant types, and only
		// for those of the five fields that have a label.
		if (AppContext.getInstance().getParticipantType() != ParticipantType.ANONYMOUS) {
			List personQuestions = new ArrayList();

			final boolean forceIdentity = false;

			for (int i = 1; i <=5; ++i) {
				final String prefix = "";
				String infix = "";
				
				if (ParticipantRecord.getFreeFieldLabel(i) != null)
					personQuestions.add(
						new RespondentColumnQuestion(i, this.formatter, prefix,
							infix, forceIdentity));
			}

			if (! personQuestions.isEmpty()) {
				questions.add(
					new HeadingItem(this.getValueFormatter(), SurveyElement.createTitleText("Befragtendaten")));
				questions.addAll(personQuestions);
			}
		}

		// Checked before the file is opened, so an export without columns writes nothing.
		if (questions.isEmpty())
			throw new DetailedException2("Keine in die Daten-Destille exportierbaren Fragen vorhanden.");

		//open file
		FileOutputStream fos = null;
		boolean completed = false;
		try {
			fos = new FileOutputStream(this.fileName);
			// Stream order matters: text is encoded as UTF-8, then zipped, then encrypted before
			// it reaches the file.
			Cipher cipher = FormatHelper.createCipher();
			CipherOutputStream cos = new CipherOutputStream(fos, cipher);
			ZipOutputStream zos = new ZipOutputStream(cos);
			PrintWriter writer =
				new PrintWriter(new OutputStreamWriter(zos, "UTF-8"));

			this.fireProgress(1, "Destille-Datei exportieren", "Datei öffnen");
			// putNextEntry closes the current entry, so the writer is flushed before each switch
			// to keep buffered text in the entry it belongs to.
			zos.putNextEntry(new ZipEntry("definitionen.txt"));
			this.writeDescriptions(questions, writer);
			writer.flush();

			this.fireProgress(7, "Destille-Datei exportieren", "Metadaten");
			zos.putNextEntry(new ZipEntry("metadaten.txt"));
			// Colons are stripped before sanitizing, and a null study number leaves out the Nummer
			// line.
			writer.println("Name: "+Stuff.sanitize(Stuff.replace(this.studyName, ":", "")));
			if (this.studyNumber != null)
				writer.println("Nummer: "+Stuff.sanitize(Stuff.replace(this.studyNumber, ":", "")));
			writer.flush();

			zos.putNextEntry(new ZipEntry("daten.csv"));
			this.writeInlineHeader(questions, writer);

			StringBuffer line = new StringBuffer();
			boolean prefixSurvey;
			// Outside NONE mode, and in NONE mode with differing structures, the flag is true; it
			// reaches collectRows as useIndex, so row keys carry the wave index that matches the
			// column infixes.
			switch (this.mode) {
				case NONE :
			            prefixSurvey = ! RawDataExporter.sharesSameStructure(this.events);
				    break;

				default :
					prefixSurvey = true;
			}
			
	        Collection resultGroups = RawDataExporter.collectRows(this.events, 
	        			this.mode, false, prefixSurvey);
	        
			int countRows = 0;
	        for (Iterator groups = resultGroups.iterator(); groups.hasNext();) {
				HashMap group = (HashMap)groups.next();
				
				++countRows;
				fireProgress(countRows, resultGroups.size(), 10, 80, 
				             "Exportiere Rohdaten", "Exportiere Rohdaten");
								
				boolean firstCol = true;
				for (Iterator columnIt = questions.iterator(); columnIt.hasNext();) {
					final ExportColumn column = (ExportColumn)columnIt.next();
					
					// A column that returns null adds neither text nor separator to the line.
					String text = column.getValue(group, null);
					if (text != null) {
						if (firstCol)
							firstCol = false;
						else
							line.append(separator);
						
						line.append(text);
					}
				}
				line.append("\n");
				
				writer.print(line);
				// A fresh buffer per row keeps earlier rows from being printed again.
				line = new StringBuffer();
			}
	        
			writer.flush();

			zos.putNextEntry(new ZipEntry("version.txt"));
			writer.println("2");
			writer.flush();

			this.fireProgress(99, "Destille-Datei exportieren", "Datei schließen");
			// Closing the writer also closes the zip, cipher and file streams beneath it, which
			// finishes the encrypted output; only after that is the export marked complete.
			writer.close();
			zos.close();
			completed = true;
		} catch (IOException ioe) {
			LOG.error("Problem occured while trying to output data", ioe);
			CatalogException ce = new CatalogException("Konnte Daten nicht exportieren");
			ce.initCause(ioe);
			throw ce;
		} catch (GeneralSecurityException gse) {
			LOG.error("Problem encrypting data", gse);
			CatalogException ce = new CatalogException("Konnte Daten nicht exportieren");
			ce.initCause(gse);
			throw ce;
		} finally {
			// On any failure, including unchecked exceptions, the open file is closed and then
			// deleted, so no partial archive remains.
			if (fos != null && !completed) {
				try {
					fos.close();
				} catch (IOException closeEx) {
					LOG.warn("Could not close export file", closeEx);
				}
				new File(this.fileName).delete();
			}
		}
	}

	public boolean cancelable() {
		return false;
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Must be called before writeExports; the subject name and number end up in the metadata
	 * entry.
	 */
	public final void configure(String fileName, List events,
			String subjectName, ParticipantMode mode, String subjectNumber) {

		this.mode = mode;
		this.fileName = fileName;
		this.events = events;
		this.studyName = subjectName;
		this.studyNumber = subjectNumber;
	}

	final Vector getPersons(Course2 dummy) {
		throw new UnsupportedOperationException();
	}

	protected final void addExtraColumns(List columns) {}

	final List getSurveys() {
		return events;
	}

}
