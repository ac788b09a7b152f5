/*
 * Builds result documents per course and mails each recipient their own copy. Lecturers get the
 * lecturer report plus optional value and graph files, and tutors get the tutor report. When tutor
 * results are off, the extra recipients get whichever report matches their role in the course. The
 * generator is chosen by outputType and reused for every document; generateDocument runs it and
 * records in alreadySent the persons it left without data, whom the send loops skip. Value and
 * graph files are built once before the course loop and attached to every lecturer mail.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class ResultMailer extends MailAction{

	public boolean generateResults = true;
	public boolean generateTutorResults;
	public ArrayList extraRecipients;
	public List students;
	public boolean evaluate;
	public boolean generateGraphs;
	public Date startDate;
	public Date endDate;
	public String namePattern;
	public OutputFormat outputType;
	@Nullable
	public Language language;
	public boolean useDefaults;

	/**
	 * Set at the start of each execute run and shared by generateDocument and the send loops,
	 * which read its file names and lastDocument.
	 */
	private AbstractResultDocumentGenerator generator;

	/**
	 * Maps course to a map from person to the report factories not generated (no data). A person whose
	 * list holds a factory is skipped for that factory. It is cleared at the start of every run.
	 */
	public HashMap alreadySent = new HashMap();

	public void execute() {
        prepareMail();

		// PDF picks the PDF builder; any other output type falls to the DOCX generator.
		if (outputType == OutputFormat.PDF) {
			generator = new PdfDocumentBuilder();
		}
		else {
			generator = new DocxGenerator();
		}

		// Cleared so entries from an earlier run do not suppress sends in this one.
		alreadySent.clear();

		PdfRenderer dozentResult = DozentSettings.getInstance();
		PdfRenderer tutorResult = TextPdfRenderer.getInstance();

		File outPath;
		String defaultPath;
		try {
			// The temp file only serves as a template: its parent becomes the output directory,
			// and its name, holding the name placeholders, becomes the file name template for
			// generateDocument.
			File x = Initializer.createTempFile("Ergebnis-$$nachname$$_$$vorname$$-", "", true);
			defaultPath = x.getAbsolutePath();
			outPath = x.getParentFile();
		}
		catch (IOException e) {
			throw new CatalogException(Messages.getDefaultMessage("generic.could.not.open.tempfile", new Object[0]), e);
		}

    	int max = students.size();

		// The first course's evaluation stands for all; with no courses it is null, and the value
		// and graph blocks are skipped by their max > 0 checks.
		Evaluation survey = max > 0 ? ((Course2) students.get(0)).getEvaluation() : null;

        // values
    	String [] attachmentValues = new String [] {};
		if (evaluate && max > 0) {
			ValueResultsTask task = new ValueResultsTask();

			Vector rankingOutputs = null;
			LoggingException rankingException = null;
			try {
				// A ranking failure is kept and handed to the task instead of aborting the run;
				// rankingOutputs then stays null.
				rankingOutputs = RankingModule.getInstance().buildRankingDocuments(survey, EvalMode.EVAL, true, language);
			}
			catch (LoggingException le) {
				rankingException = le;
			}

			task.configure(outPath.getPath(), rankingOutputs, rankingException, new OutputFileRegistry(outputType.extension), true, false, null, null, null, outputType, language);
        	task.execute();

        	List attachmentList = task.getOutputFiles();

        	attachmentValues = (String []) attachmentList.toArray(new String [attachmentList.size()]);
        }

        // graphs
    	String [] attachmentGraphs = new String [] {};
        if (generateGraphs && max > 0) {
        	AreaPersonSearchTask task = new AreaPersonSearchTask();
        	// survey is not null here, because max > 0.
        	Subject subject = survey.getSubject();
        	String pattern = EvalProperty.get("groupingres.pdfpat.graph", subject.getPublishedSpecial()).getValue();
        	OutputFileNamer fileNamer = new OutputFileNamer(pattern);
        	task.configure(subject, subject.getName(), startDate, endDate, false, true, outPath.getPath(), null, fileNamer);
        	task.execute();

        	List attachmentList = task.getOutputFiles();

        	attachmentGraphs = (String []) attachmentList.toArray(new String [attachmentList.size()]);
		}

        ComparisonCache comparisonCache = new ComparisonCache();
        GroupingCalculator groupingCalculator = new GroupingCalculator();

        // collect elements and prepare them for reuse
        Vector resultElements = new Vector();
        Evaluation evaluation = AppContext.getEvaluation();
        Collections.addAll(resultElements, dozentResult.createDefaultElements(evaluation));
        Collections.addAll(resultElements, tutorResult.createDefaultElements(evaluation));
        int elements = resultElements.size();
        // Elements of both report types are prepared once against all courses, sharing one
        // comparison cache and grouping calculator; the last argument spreads progress from 0 to
        // 5, so 4 elements get 0, 1, 2 and 3.
        for (int i = 0; i < elements; i++) {
        	AbstractReportBase re = (AbstractReportBase) resultElements.elementAt(i);
        	re.prepare(comparisonCache, groupingCalculator, students, this, 0, (int) (5.0 * i / elements));
        }

		int i = 0;
		for (Iterator iter = students.iterator(); iter.hasNext();) {
			Course2 co = (Course2) iter.next();
			setSource(co);

			//
			// generate results for lecturer
			//
			if (generateResults) {
				Vector recipients = co.getAllPersons();
				// i advances for every course, even one without persons, so progress stays below
				// 95; the third of 10 courses gives 2 / 10 * 95 = 19.
				int done = (int) ((double) i++ / max * 95.0);

				if (!recipients.isEmpty()) {
		        	fireProgress(done, "Ergebnisse generieren", "Dokument erzeugen");
					// The document is generated once per course, before the per-person loop, so
					// alreadySent holds this course's entries when the loop checks them.
					generateDocument(dozentResult, defaultPath, co);
			        for (Person p: (Vector<Person>) recipients) {
		    	    	// A person whose alreadySent list for this course holds the lecturer
		    	    	// report had no data and gets no mail.
		    	    	if (alreadySent.containsKey(co)) {
		    	    		HashMap alreadyRecipients = (HashMap) alreadySent.get(co);
		    	    		if (alreadyRecipients != null) {
			    	    		List alreadyRecipentResults = (List) alreadyRecipients.get(p);
			    	    		if (alreadyRecipentResults != null && alreadyRecipentResults.contains(dozentResult)) {
			    	    			continue;
			    	    		}
		    	    		}
		    	    	}

		    	    	String email = p.getEmail();
    					if (Stuff.isValidEmail(email)) {
                            String fileName = generator.buildFileName(dozentResult, p);
                            putPersonalName(email, p.getFormattedName());
                            InternetAddress address = AddressFormatter.createAddress(email, p.getFormattedName());
                            if (address != null) {
                            	// Each mail has this single recipient; the new array replaces the
                            	// one from the previous send.
                            	mailMessage.toAddresses = new InternetAddress [] {address};
	            				// The file on disk is named by the generator for this person,
	            				// while the attachment name comes from namePattern with the course
	            				// and report type filled in.
	            				Attachment attachment = new Attachment(new File(outPath, fileName), buildFileName(co, dozentResult, namePattern, generator.getFileExtension()));

            					List attachments = new ArrayList();
	            				attachments.add(attachment);
	            				for (int j = 0, l = attachmentValues.length; j < l; j++) {
	            					String attachmentValue = attachmentValues[j];
	                				attachments.add(new Attachment(new File(attachmentValue)));
	            				}
	            				for (int j = 0, l = attachmentGraphs.length; j < l; j++) {
	            					String attachmentValue = attachmentGraphs[j];
                    				attachments.add(new Attachment(new File(attachmentValue)));
	                    		}

                    			try {
									// Passes the action's shared attachments together with this
									// person's list; a failure here aborts the whole run, unlike
									// an invalid address.
									mailMessage.attachFiles(this.attachments, attachments);
								}
								catch (MessagingException e) {
									throw new CatalogException("Could not attach result document for " + co.getName(), e);
								}

                	        	sourceType = p;
                    			String sentText = send();
                    			// Delivery is logged on the person only when send returned
                    			// non-empty text and the mail log feature is on, together with the
                    			// generator's last document.
                    			if (Stuff.isNotEmpty(sentText) && Initializer.isFeatureEnabled(Feature.MAIL_LOG_FILES)) {
                                	p.sendEmail(co, MailType.RESULTS, mailMessage.getSentDate(), generator.lastDocument);
                        		}
                            }
                        }
                        else {
                        	// Invalid addresses are collected instead of failing the run.
                        	addInvalidAddress(p.getFormattedName(), email);
                        }
			        }
		        }
		    }

			//
			// tutor
			//
			if (generateTutorResults) {
				// Tutor reports are made only for courses that have both a tutor question and
				// tutors.
				if (co.hasTutorQuestion() && co.hasTutors()) {
					generateDocument(tutorResult, defaultPath, co);
			        for (Iterator iterator = co.getTutors().iterator(); iterator.hasNext();) {
			        	Person p = (Person) iterator.next();
		    	    	if (alreadySent.containsKey(co)) {
		    	    		HashMap alreadyRecipients = (HashMap) alreadySent.get(co);
		    	    		if (alreadyRecipients != null) {
			    	    		List alreadyRecipentResults = (List) alreadyRecipients.get(p);
			    	    		if (alreadyRecipentResults != null && alreadyRecipentResults.contains(tutorResult)) {
			    	    			continue;
			    	    		}
		    	    		}
		    	    	}

		    	    	String email = p.getEmail();
    					if (Stuff.isValidEmail(email)) {
    						String fileName = generator.buildFileName(tutorResult, p);
		    				putPersonalName(email, p.getFormattedName());
		    				String recipientOutputPath = new File(outPath, fileName).getAbsolutePath();
                            InternetAddress address = AddressFormatter.createAddress(email, p.getFormattedName());
                            if (address != null) {
                            	mailMessage.toAddresses = new InternetAddress [] {address};
        	    				// Unlike the lecturer mail, only the tutor document is attached
        	    				// next to the shared attachments, with an explicit octet-stream
        	    				// type.
        	    				Attachment attachment = new Attachment(new File(recipientOutputPath), buildFileName(co, tutorResult, namePattern, generator.getFileExtension()), "application/octet-stream");
                				try {
                					mailMessage.attachFiles(attachments, attachment);
								}
								catch (MessagingException e) {
									throw new CatalogException("Could not attach tutor result document for " + co.getName(), e);
								}

		                    	// send mail
		                    	sourceType = p;
		            			String sentText = send();
		            			if (Stuff.isNotEmpty(sentText) && Initializer.isFeatureEnabled(Feature.MAIL_LOG_FILES)) {
		                        	p.sendEmail(co, MailType.RESULTS, mailMessage.getSentDate(), generator.lastDocument);
		                		}
                            }
                        }
                        else {
                        	addInvalidAddress(p.getFormattedName(), email);
                        }
			        }
				}
			}
			else {
				// Reached only when tutor results are off: each extra recipient gets the lecturer
				// report if among the course's persons and the tutor report if among its tutors.
				if (extraRecipients != null) {
                	PdfRenderer[] reportTypes = new PdfRenderer[] {dozentResult, tutorResult};
			        Vector dozents = co.getAllPersons();
			        List tutors = Collections.EMPTY_LIST;
			        if (co.hasTutors()) {
			        	tutors = co.getTutors();
			        }

			        for (Iterator iterator = extraRecipients.iterator(); iterator.hasNext();) {
			        	Person p = (Person) iterator.next();
		    	    	String email = p.getEmail();
    					if (Stuff.isValidEmail(email)) {
    						for (int j = 0; j < reportTypes.length; j++) {
								PdfRenderer result = reportTypes[j];
								// && binds tighter than ||, so this reads (lecturer report and
								// person among the persons) or (tutor report and person among the
								// tutors).
								if ((result == dozentResult && dozents.contains(p))
									||
									result == tutorResult && tutors.contains(p)) {

									// The document is regenerated for each matching recipient and
									// report before the alreadySent check, so even a skipped
									// person costs one generation.
									generateDocument(result, defaultPath, co);

									if (alreadySent.containsKey(co)) {
			    	    				HashMap alreadyRecipients = (HashMap) alreadySent.get(co);
			    	    				if (alreadyRecipients != null) {
					    	    			List alreadyRecipentResults = (List) alreadyRecipients.get(p);
					    	    			if (alreadyRecipentResults != null && alreadyRecipentResults.contains(result)) {
					    	    				// This continue moves on to the next report type,
					    	    				// not the next person.
					    	    				continue;
					    	    			}
			    	    				}
									}

									String fileName = generator.buildFileName(result, p);
				    				// The stored personal name is the person's header, while the
				    				// address below uses the formatted name.
				    				putPersonalName(email, p.getHeader());
				    				String recipientOutputPath = new File(outPath, fileName).getAbsolutePath();
		                            InternetAddress address = AddressFormatter.createAddress(email, p.getFormattedName());
		                            if (address != null) {
		                            	mailMessage.toAddresses = new InternetAddress [] {address};
		        	    				Attachment attachment = new Attachment(new File(recipientOutputPath), buildFileName(co, result, namePattern, generator.getFileExtension()), "application/octet-stream");
		                				try {
		                					mailMessage.attachFiles(attachments, attachment);
										}
										catch (MessagingException e) {
											throw new CatalogException("Could not attach recipient result document for " + co.getName(), e);
										}
				                    	// send mail
				                    	sourceType = p;
				            			String sentText = send();
				            			if (Stuff.isNotEmpty(sentText) && Initializer.isFeatureEnabled(Feature.MAIL_LOG_FILES)) {
				                        	p.sendEmail(co, MailType.RESULTS, mailMessage.getSentDate(), generator.lastDocument);
				                		}
		                            }
								}    						
    						}
                        }
                        else {
                        	addInvalidAddress(p.getFormattedName(), email);
                        }
			        }

				}				
			}
		}

       	clearMessage();
	}

	private static String buildFileName(Course2 co, PdfRenderer result, String namePattern, String fileExt) {
		// Fills the course placeholders, then the auswertungstyp placeholder with the report's
		// type name, and appends the extension after a dot.
		String nameReplaced = AddressFormatter.replaceCoursePlaceholders(co, namePattern);
		nameReplaced = Stuff.replacePlaceholder(nameReplaced, "auswertungstyp", result.getTypeName());
		return nameReplaced + "." + fileExt;
	}

	private void generateDocument(PdfRenderer result, String defaultPath, Course2 co) {
		Vector result2 = new Vector();
		result2.add(result);
		// Only the file name of defaultPath serves as the name template, and its parent as the
		// output directory for this report.
		File gap1 = new File(defaultPath);

		HashMap outputPaths = new HashMap();
		outputPaths.put(result, new FileNameGenerator(gap1.getName()));

		generator.resultDocuments = result2;
		generator.nameGenerators = outputPaths;
		generator.configure(co, language, useDefaults);

		HashMap map = new HashMap();
	    map.put(result, gap1.getParentFile());
		generator.setDirectories(map);

		generator.execute();

		// A non-empty per-person map replaces any earlier alreadySent entry for the course, since
		// put overwrites; an empty one leaves it in place. It is copied before the generator's map
		// is cleared for the next call.
		HashMap defaultRsultMap = generator.pendingByPerson;
		if (!defaultRsultMap.isEmpty()) {
			alreadySent.put(co, new HashMap(defaultRsultMap));
		}
		generator.pendingByPerson.clear();
	}

	public String getName() {
		return "Ergebnisse erzeugen und versenden";
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	static {
		Logger.getLogger(ResultMailer.class);
	}

}
