/*
 * execute works in phases. First it maps each recipient to the evaluations and courses they
 * lecture, failing with DetailedException2 when no person has any course. Next it sets the
 * exporter's result tables. Then, for each person, it confirms that a course lists them as
 * lecturer, or as tutor when includeOptional is set, opens one file, runs the exporter per course
 * and closes the file. Each person ends in the failed, sent or no-result list, and these lists are
 * shown in an HTML dialog.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Writes one personal file per addressee, covering all chosen evaluations, through a single shared
 * exporter. Unless saveLocally is set, it mails the file and then shows a summary.
 */
public class PersonalFileJob extends BackgroundTask implements FileOutputProvider {
	private static final Logger logger = Logger.getLogger(PersonalFileJob.class);
	public List recipients;
	public File outputDirectory;
	public boolean saveLocally;
	public FileNameGenerator fileNameGenerator;
	/**
	 * Gets every opened file name, including files later found empty or deleted after mailing;
	 * getGeneratedFiles returns this list.
	 */
	private ArrayList createdFiles = new ArrayList();
	private AbstractResultDocumentGenerator exporter;
	public List evaluations;
	public boolean includeOptional;
	public String subject;
	public Attachment attachment;
	public String bodyTemplate;
	public String subjectTemplate;
	private OutputFormat format;

	/**
	 * DOCX output uses DocxGenerator; every other format uses PdfDocumentBuilder.
	 */
	public PersonalFileJob(OutputFormat format){
		this.format = format;
		if(format == OutputFormat.DOCX)
			exporter = new DocxGenerator();
		else
			exporter = new PdfDocumentBuilder();

	}

	@Override
	public void execute() {
		int total2 = recipients.size();

		// Persons without any course, and evaluations without courses for a person, are left out
		// of the map.
		HashMap<Person, HashMap<Evaluation, List<Course2>>> initialLoadMap = new HashMap<Person, HashMap<Evaluation,List<Course2>>>(total2);
		int total = 0;
		for (Person p : (List<Person>)recipients) {
			HashMap<Evaluation, List<Course2>> answers = new HashMap<Evaluation, List<Course2>>();
			for (Evaluation evaluation : (List<Evaluation>)evaluations) {
				List<Course2> local2 = Course2.findByLecturer(evaluation, p, includeOptional);
				total += local2.size();
				if(!local2.isEmpty()){
					answers.put(evaluation, local2);
				}
			}
			if(!answers.isEmpty())
				initialLoadMap.put(p, answers);
		}
		// total counts courses over all persons, so a course shared by two lecturers counts twice.
		if (total == 0) {
			throw new DetailedException2("Keine Daten gefunden.",
					"F\u00fcr die gew\u00e4hlte(n) Person(en) wurden keine Daten gefunden.");
		}

		File tempdir;
		try {
			tempdir = Initializer.createTempDir("per"); //$NON-NLS-1$
			// A outputDirectory preset by the caller takes precedence over the newly created directory.
			if (this.outputDirectory == null)
				this.outputDirectory = tempdir;

		} catch (IOException e) {
			logger.error(e);
			throw new CatalogException(Messages
					.getDefaultMessage("generic.could.not.create.tempdir", new Object[0]));
		}

		Vector tables = new Vector();
		// DozentSettings is always included; TextPdfRenderer is added only when optional courses
		// are included.
		tables.add(DozentSettings.getInstance());
		if(includeOptional)
			tables.add(TextPdfRenderer.getInstance());
		exporter.resultDocuments = tables;

		MailAction mail = new MailSender();

		List failedTargets = new ArrayList();
		List sentTargets = new ArrayList();
		List noResultTargets = new ArrayList();

		int progress = 0;
		for (Person p : (List<Person>)recipients) {
			HashMap<Evaluation, List<Course2>> map = initialLoadMap.get(p);
			if(map == null){
				noResultTargets.add(p);
				continue;
			}
			boolean foundok = false;
			for (Iterator it = evaluations.iterator(); it.hasNext();) {
				Evaluation e = (Evaluation) it.next();
				List<Course2> local2 = map.get(e);
				if(local2 == null)
					continue;
				for (Course2 course : local2) {
					checkCanceled();
					// Progress runs against twice the course count, for example 5 courses give 10
					// steps. The check loop stops at the first matching course, so the bar may not
					// reach its end.
					fireProgress(progress++, total<<1, 0, 100, "Pers\u00f6nliche Evaluationsakte erstellen",
							p.getFormattedName() + " - " + course.getName()); //$NON-NLS-1$
					if (course.hasLecturer(p) || (includeOptional && course.hasTutor(p))) {
						foundok = true;
						break;
					}
				}
				if (foundok)
					break;
			}
			if (!foundok) {
				noResultTargets.add(p);
				continue;
			}
			String filename = new File(outputDirectory, fileNameGenerator.nameForPerson(p) + "."
					+ format.extension).getAbsolutePath(); //$NON-NLS-1$
			createdFiles.add(filename);
			// Each person gets one shared document whose header names them, set in the medium font
			// resized to 7 points.
			exporter.open(filename,
					"Pers\u00f6nliche Evaluationsakte f\u00fcr " + p.getHeader(),
					PdfFormatter.mediumFont().withSizeOf(7f),
					null);
			try {
				exporter.selectedPerson = p;
				exporter.personalReport = true;

				for (Evaluation e2 : (List<Evaluation>)evaluations) {
					List<Course2> local2 = map.get(e2);
					if(local2 == null)
						continue;
					for (Course2 course : local2) {
						checkCanceled();
						fireProgress(progress++, total<<1, 0, 100, "Pers\u00f6nliche Evaluationsakte erstellen",
								p.getFormattedName() + " - " + course.getName()); //$NON-NLS-1$
						// Each course is configured and executed between this person's open and
						// close, so all of them go into the same file.
						exporter.configure(course, null, false);

						exporter.execute();
					}
				}
			} catch (RuntimeException ex) {
				// On a runtime failure the file is closed before rethrowing, so the exporter's
				// stream is released.
				exporter.close();
				throw ex;
			}

			boolean written = exporter.close();
			// A file with no written output counts as no result and is not mailed.
			if (!written) {
				noResultTargets.add(p);
				continue;
			}
			if (!this.saveLocally) {
				File attachment = new File(filename);

				mail.reset();

				mail.from = MailEditorPanel.getSenderAddress();

				mail.senderName = MailEditorPanel.getSenderName();

				mail.addCcAddresses(subject);

				mail.addAttachment(new Attachment(attachment));
				mail.addAttachment(this.attachment);
				mail.addToAddress(p.getEmail());

				mail.setSubject(AddressFormatter.replacePersonPlaceholders(p, subjectTemplate));
				mail.setBody(AddressFormatter.replacePersonPlaceholders(p, bodyTemplate));
				
				try {
					// Only a CatalogException marks the mail as failed; other exceptions end the
					// job.
					mail.execute();
					sentTargets.add(p);
				} catch (CatalogException e1) {
					failedTargets.add(p);
				}

				// The attachment is deleted after the send attempt, whether it succeeded or not.
				if (!attachment.delete())
					logger.error("Konnte Datei nicht l\u00f6schen: " + attachment);//$NON-NLS-1$
			}
		}
		// The summary is shown whenever mail was sent, and when saving locally only if some person
		// had no results.
		if (!saveLocally || !noResultTargets.isEmpty()) {
			StringBuilder result = new StringBuilder("<html>"); //$NON-NLS-1$
			appendSection(result, "Die Einlieferung der E-Mail f\u00fcr folgende Personen ist fehlgeschlagen:", failedTargets); //$NON-NLS-1$
			appendSection(result, "Die Einlieferung der E-Mail f\u00fcr folgende Personen war erfolgreich:", sentTargets); //$NON-NLS-1$
			appendSection(result, "F\u00fcr folgende Personen lagen keine Ergebnisse vor:", noResultTargets); //$NON-NLS-1$
			UiFactory.showHtmlDialog("Ergebnis", result.toString()); //$NON-NLS-1$
		}

	}

	private static void appendSection(StringBuilder result, String header, List targets) {
		// An empty list adds neither a header nor a list.
		if (!targets.isEmpty()) {
			result.append(header);
			result.append("<ul>"); //$NON-NLS-1$
			for (Iterator it = targets.iterator(); it.hasNext();) {
				Person person = (Person) it.next();
				result.append(FormatHelper.wrapListItem(person.getHeader()));
			}
			result.append("</ul>"); //$NON-NLS-1$
		}
	}

	@Override
	public boolean cancelable() {
		return true;
	}

	@Override
	public String getName() {
		return "Pers\u00f6nliche Evaluationsakte erstellen";
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DOUBLE;
	}

	@Override
	public BackgroundTask getSecondaryAction() {
		return exporter;
	}

	@Override
	public final List getGeneratedFiles() {
		return createdFiles;
	}
}
