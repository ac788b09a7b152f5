/*
 * Background task that turns a list of evaluation results into output documents. It first
 * precomputes report elements, then runs a format-specific generator once per result to write
 * individual documents. Afterwards it can merge them per recipient, per category, across all
 * notices, or into one combined file. configure must be called before execute, since it stores the
 * options and creates the generator. Per-run indexes (person or category to results, cover titles,
 * skipped documents) are cleared at the start of execute, filled during the generation loop and
 * read by the merge steps. getGeneratedFiles then lists the final files that exist.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ReportGenerator extends BackgroundTask implements FileOutputProvider {

	private static final Logger m_logger = Logger.getLogger(ReportGenerator.class);

	/**
	 * Format-specific builder created by configure; execute reconfigures and runs it once per
	 * result and reads its pendingByPerson map after each run.
	 */
	private AbstractResultDocumentGenerator generator;

	private OutputFormat m_target;

	private String m_targetDir;

	/**
	 * Renderers whose documents are produced; each contributes default report elements and is
	 * given its own output directory in execute.
	 */
	private Vector m_sources;

	private boolean m_addCoverSheet;

	/**
	 * Maps each renderer type to the FileNameGenerator that names its individual documents; the
	 * merge steps look file names back up through these same generators.
	 */
	private HashMap m_templates;

	private List m_results;

	/**
	 * Filled from the keys of m_dozResults only inside writeRecipientDocuments, so it is empty
	 * before that step.
	 */
	private Vector m_dozRecipients = new Vector();

	/**
	 * Person to a Vector of Course2 results in which that person has lecturer answers; filled by
	 * indexByRecipient in m_results order.
	 */
	private HashMap m_dozResults = new HashMap();

	/**
	 * Person to cover-sheet titles, one per result, built only when a cover sheet is requested.
	 */
	private HashMap m_dozCoverResults = new HashMap();

	/**
	 * Category to the list of every result in it, filled by indexByCategory whatever the answer
	 * counts.
	 */
	private Map m_catResults = new HashMap();

	private Map m_catCoverResults = new HashMap();

	private Vector m_tutRecipients = new Vector();

	/**
	 * Tutor to the results in which that tutor has tutorial answers; filled by indexTutRecipients.
	 */
	private HashMap m_tutResults = new HashMap();

	private HashMap m_tutCoverResults = new HashMap();

	private boolean m_mergePerPerson;

	/**
	 * Set from makeSummaryDocument; merges the notice documents of all results into one file whose
	 * path comes from m_pdfs.
	 */
	private boolean m_mergePerResult;

	private boolean m_mergePerCat;

	/**
	 * When set, every other output is staged in the temp directory and finally concatenated into
	 * one summary file.
	 */
	private boolean m_mergeCombined;

	private FileNameGenerator m_personDocumentName;

	private FileNameGenerator m_summaryDocumentName;

	private FileNameGenerator m_categoryDocumentName;

	/**
	 * Supplies the target path of the merged notice document and extra entries that
	 * collectOutputFiles lists as outputs.
	 */
	private ResultExporter m_pdfs;

	private Language m_language;

	/**
	 * When set, a cover sheet uses the recipient's own language if the cover headings are
	 * available in it.
	 */
	private boolean m_useLanguageOfReceiver;

	/**
	 * Course2 to a copy of the generator's pendingByPerson map for that result; a person's list
	 * containing NoticeSettings makes mergeResultsForRecipients skip that notice, and the whole
	 * map feeds the skipped-documents report.
	 */
	private HashMap m_fileNames = new HashMap();

	@Override
    public void execute() {

		// Clear every per-run index so that a repeated execute does not merge documents left over
		// from an earlier run.
		m_dozRecipients.clear();
		m_dozResults.clear();
		m_dozCoverResults.clear();
		m_tutRecipients.clear();
		m_tutResults.clear();
		m_tutCoverResults.clear();
		m_fileNames.clear();
		m_catResults.clear();
		m_catCoverResults.clear();

        Evaluation va = AppContext.getEvaluation();
        ComparisonCache compareCache = new ComparisonCache();
        GroupingCalculator grouper = new GroupingCalculator();

        Vector reportElements = new Vector();
        // Phase one, progress 0 to 10: gather the default report elements of all sources and let
        // each precompute its data with the shared comparison cache and grouper.
        for (PdfRenderer source : (Vector<PdfRenderer>) m_sources) {
            Collections.addAll(reportElements, source.createDefaultElements(va));
        }
        int totalElements = reportElements.size();
        for (int i = 0; i < totalElements; i++) {
            AbstractReportBase current = (AbstractReportBase) reportElements.elementAt(i);
            fireProgress(i, totalElements, 0, 10, "Daten vorberechnen", "Daten vorberechnen");
            current.prepare(compareCache, grouper, m_results, generator, 0, 100);
        }

        // Reset every name generator so that lookups and allNames during this run only see names
        // assigned in it.
        for (DbParamGroup type : (Set<DbParamGroup>) m_templates.keySet()) {
            FileNameGenerator types = (FileNameGenerator) m_templates.get(type);
			types.usedNames.clear();
			if (types.namesByOwner != null)
                types.namesByOwner.clear();
			if (types.namesByKey != null)
                types.namesByKey.clear();
		}

		HashMap targets = new HashMap();
		File tempDir = Initializer.getTempDir();

		// With a combined summary, even merged documents are written to the temp directory first,
		// so that mergeCombined can collect them there.
		File dest = m_mergeCombined ? tempDir : new File(m_targetDir);

        for (PdfRenderer source : (Vector<PdfRenderer>) m_sources) {
            // Precedence groups this as (per-result merge and notice source) or (per-person or
            // per-category merge and non-notice source); such files are only merge inputs and go
            // to temp. Example: per-person merge on, per-result merge off, with a lecturer and a
            // notice source: lecturer files go to temp, notices go to dest.
            if (m_mergePerResult && source == NoticeSettings.getInstance() || (m_mergePerPerson || m_mergePerCat) && source != NoticeSettings.getInstance()) {
                targets.put(source, tempDir);
            } else {
                targets.put(source, dest);
            }
        }
		// The generator needs its directories, namers and sources before the first configure and
		// execute pair below.
		generator.setDirectories(targets);
		generator.nameGenerators = m_templates;
		generator.resultDocuments = m_sources;

		// compute individual VAs
        int sz = m_results.size();
        // Phase two, progress 11 to 99: one generator run per result, checking for cancellation
        // before each.
        for (int i = 0; i < sz; i++) {
			checkCanceled("Abbruch der Ergebniserzeugung.");
            Course2 curVA = (Course2) m_results.get(i);
			if (m_logger.isDebugEnabled()) {
				m_logger.debug("starting with va " + curVA.getName());
			}
            fireProgress(i, sz, 11, 99, "Auswertungen generieren", curVA.getName());
            generator.configure(curVA, m_language, m_useLanguageOfReceiver);
			generator.execute();
			
			if (!generator.pendingByPerson.isEmpty()) {
				// copy because the generator's map is cleared below
				m_fileNames.put(curVA, new HashMap<>(generator.pendingByPerson));
			}

			generator.pendingByPerson.clear();

			// Indexing happens after each generator run, so every merge list follows the order of
			// m_results.
			if (m_mergePerPerson) {
				indexByRecipient(curVA);
				indexTutRecipients(curVA);
			}
			 
			if (m_mergePerCat) {
				indexByCategory(curVA);
			}
			
		}
		if (m_mergePerPerson || m_mergePerResult || m_mergeCombined || m_mergePerCat) {
			fireProgress(99, "Dokumente zusammenführen", "Dokumente zusammenführen");
		}
		// Merge steps run in this order; the combined merge comes last because it collects the
		// files the earlier steps wrote into the temp directory.
		if (m_mergePerResult) {
			mergeResultsForRecipients(dest);
		}
		if ((m_mergePerCat) && !m_catResults.isEmpty()) {
			writeCategoryDocuments(dest, m_language);
		}
		if (m_mergePerPerson && (!m_dozResults.isEmpty() || !m_tutResults.isEmpty())) {
			writeRecipientDocuments(dest);
		}
		if ((m_mergeCombined)) {
			mergeCombined(tempDir.getAbsoluteFile(), null);
		}
		// Builds a report of documents recorded as not created; a non-null HTML text is shown in a
		// dialog.
		String fileError = AddressFormatter.buildSkippedDocumentsReport(m_fileNames, true, 0, true);
		if (fileError != null) {
			UiFactory.showHtmlDialog("Nicht erstellte Dokumente", fileError);
		}
	}

	/**
	 * Concatenates every output found under source, in sorted path order, into one file in the
	 * target directory named by the summary namer.
	 */
	private void mergeCombined(File source, String subdir) {
		List tempFiles = collectOutputFiles(source.getAbsolutePath(), true);
		File[] unencryptedFiles = new File[tempFiles.size()];
		int i = 0;
        for (Object tempFile1 : tempFiles) {
            String tempFile = (String) tempFile1;
            unencryptedFiles[i++] = new File(tempFile);
        }
        // m_summaryDocumentName is only set by the configure overload that takes summary and
        // category namers.
        File result = new File(new File(m_targetDir), m_summaryDocumentName.nameForSummary(AppContext.getEvaluation()) + "." + m_target.extension);
		mergePdfs(unencryptedFiles, result.getAbsolutePath());
	}

	/**
	 * Builds one merged document per lecturer or tutor from the temp files of that person's
	 * individual documents across all their results, optionally preceded by a generated cover
	 * sheet, and writes it into targetdir. Lecturer and tutor files share recipientReports, so a
	 * person who is both receives a single file.
	 */
	@SuppressWarnings("ConstantConditions")
	private void writeRecipientDocuments(File targetdir) {

		// provide lists of persons in addition to hashlists

        Iterator it = m_dozResults.keySet().iterator();

        // Snapshot the recipients as indexed lists for the loops below.
        while (it.hasNext()) {
            m_dozRecipients.addElement(it.next());
        }

        it = m_tutResults.keySet().iterator();

        while (it.hasNext()) {
            m_tutRecipients.addElement(it.next());
        }

        HashMap dozRep = new HashMap();

        HashMap tutRep = new HashMap();

		HashMap recipientReports = new HashMap();

		FileNameGenerator coverNames = null;

		// Cover sheets get temporary per-person names in the temp directory, separate from the
		// configured person namer.
		if (m_addCoverSheet) {
			coverNames = new FileNameGenerator("TMP_Deckblatt_$$nachname$$_$$vorname$$",
                    EvaluationScope.PERSON);
		}

        for (DbParamGroup type : (Set<DbParamGroup>) m_templates.keySet()) {
            DbParamGroup currentType = type;
			// Only the lecturer and tutorial renderer types contribute to per-person documents;
			// any other type is only logged.
			if (currentType.equals(DozentSettings.getInstance())) {
				m_logger.debug("Doz documents");

				FileNameGenerator currentNamer = (FileNameGenerator) m_templates
						.get(currentType);

				int sz = m_dozRecipients.size();
				for (int recVal = 0; recVal < sz; recVal++) {
					Person currentPerson = (Person) m_dozRecipients.elementAt(recVal);
					if (m_logger.isDebugEnabled()) {
						m_logger.debug("Cur doz: " + currentPerson.getLastName() + ","
								+ currentPerson.getFirstName());
					}
					// obtain a list of VAs referring to this person
					// and record all filenames refering to this document
					Vector m_resultValues = (Vector) m_dozResults
							.get(currentPerson);

					Vector docRep = null;
					if (m_addCoverSheet) {
						docRep = (Vector) dozRep.get(currentPerson);
						if (docRep == null) {
							docRep = new Vector(5);
							dozRep.put(currentPerson, docRep);
						}
					}
					// The list is non-null because recipients are taken from the keys of
					// m_dozResults.
					for (int j = 0; j < m_resultValues.size(); j++) {
						checkCanceled("Abbruch der Ergebniserzeugung.");
                        Course2 va = (Course2) m_resultValues.elementAt(j);
						if (m_logger.isDebugEnabled()) {
							m_logger.debug("Cur va: " + va);
						}
						Vector reportsForPerson = (Vector) recipientReports
								.get(currentPerson);
						if (reportsForPerson == null) {
							reportsForPerson = new Vector(5);
							recipientReports.put(currentPerson, reportsForPerson);
						}
						// The name comes from the generator that named the file and is kept only
						// if the file exists in the temp directory, so failed or skipped documents
						// drop out of the merge.
						String curDoc = currentNamer.lookupName(va, currentPerson);
						if (m_logger.isDebugEnabled()) {
							m_logger.debug("Filename for "+va.getName()+":"+currentPerson.getLastName()+","+currentPerson.getFirstName()+":"+curDoc);
						}
						if (curDoc != null && outputExists(curDoc)) {
							reportsForPerson.add(curDoc);
						}
						// One cover title per result, with the identifier in parentheses when it
						// is not blank, e.g. "Statistics (123)".
						if (m_addCoverSheet) {
							String coverTitle = va.getName();
	                        if (!Stuff.isEmpty(va.getKvvId(), true)) {
	                            coverTitle = coverTitle + " (" + va.getKvvId() + ")";
	                        }
	                        docRep.add(coverTitle);
						}
					}
					 if (m_addCoverSheet) {
						// Stored even when none of the person's files exist; a cover is only built
						// later if files remain.
						m_dozCoverResults.put(currentPerson, docRep);
					}
				}
			} else if (currentType.equals(TextPdfRenderer.getInstance())) {

                FileNameGenerator currentNamer = (FileNameGenerator) m_templates
						.get(currentType);
				m_logger.debug("Tut documents");

				// Same steps as the lecturer branch, keyed by tutors and m_tutResults, adding to
				// the same per-person file lists.
				int sz = m_tutRecipients.size();
				for (int recVal = 0; recVal < sz; recVal++) {
					Person curPerson = (Person) m_tutRecipients.elementAt(recVal);
					Vector m_resultValues = (Vector) m_tutResults.get(curPerson);
					if (m_logger.isDebugEnabled()) {
						m_logger.debug("Cur tut: " + curPerson.getFormattedName());
					}
					Vector tutRepTitles = null;
					if (m_addCoverSheet) {
						tutRepTitles = (Vector) tutRep.get(curPerson);
						if (tutRepTitles == null) {
							tutRepTitles = new Vector(5);
							tutRep.put(curPerson, tutRepTitles);
						}
					}
					for (int j = 0; j < m_resultValues.size(); j++) {
						checkCanceled("Abbruch der Ergebniserzeugung.");
                        Course2 curVa = (Course2) m_resultValues.elementAt(j);
						Vector reportsForPerson = (Vector) recipientReports.get(curPerson);
						if (reportsForPerson == null) {
							reportsForPerson = new Vector(5);
							recipientReports.put(curPerson, reportsForPerson);
						}
						String curDoc = currentNamer.lookupName(curVa, curPerson);
						if (curDoc != null && outputExists(curDoc)) {
							reportsForPerson.add(curDoc);
						}
						if (m_addCoverSheet) {
							String singleTitle = curVa.getName();
                            if (!Stuff.isEmpty(curVa.getKvvId(), true)) {
                                singleTitle += " (" + curVa.getKvvId() + ")";
                            }
                            assert (tutRepTitles != null);

                            tutRepTitles.add(singleTitle);
						}
					}
					if (m_addCoverSheet) {
						m_tutCoverResults.put(curPerson, tutRepTitles);
					}
				}
			} else {	
				if (m_logger.isDebugEnabled()) {
					m_logger.debug("Do not know what to do with this ResultDocumentType: " +currentType);
				}
			}
		}

		if (m_logger.isDebugEnabled()) {
			m_logger.debug("Filenamelist size: " + recipientReports.size());
		}

        // Only persons with at least one existing file get a merged document.
        for (Person key : (Set<Person>) recipientReports.keySet()) {

            Vector fileNames = (Vector) recipientReports.get(key);

			if (!fileNames.isEmpty()) {
				File[] realFiles;
				int indx;
				if (m_addCoverSheet) {
					realFiles = new File[fileNames.size() + 1];
					Vector dozEntries = (Vector) m_dozCoverResults.get(key);
					Vector tutEntries = (Vector) m_tutCoverResults.get(key);
					assert coverNames != null;
					File coverFile = new File(Initializer.getTempDirPath(), coverNames.nameForPerson(key)
							+ "." + m_target.extension);
					// Candidate cover languages are the heading languages of the lecturer section,
					// intersected with those of the tutorial section when the person has both
					// kinds of entries.
					Set dozLanguages = null;
					if (dozEntries != null && !dozEntries.isEmpty()) {
						dozLanguages = new HashSet(GeneralResultSettings.coverDozentHeading.getLanguages(AppContext.getEvaluation()));
					}
					if (tutEntries != null && !tutEntries.isEmpty()) {
						if (dozLanguages == null) {
							dozLanguages = new HashSet(GeneralResultSettings.coverTutorialHeading.getLanguages(AppContext.getEvaluation()));
						} else {
							dozLanguages.retainAll(GeneralResultSettings.coverTutorialHeading.getLanguages(AppContext.getEvaluation()));
						}
					}

					Language coverLang;
					// Preference: the receiver's language if enabled, then m_language, then the
					// default language, then any remaining candidate; with no candidates the
					// canonical language is used. Example: candidates {en}, receiver and
					// m_language both de: en is chosen, as the default language or else through
					// the iterator.
					if (dozLanguages != null && !dozLanguages.isEmpty()) {
						coverLang = null;
						if (m_useLanguageOfReceiver) {
							Language pl = key.getLanguage();
							if (dozLanguages.contains(pl)) {
								coverLang = pl;
							}
						}
						if (coverLang == null) {
							if (m_language != null && dozLanguages.contains(m_language)) {
								coverLang = m_language;
							} else if (dozLanguages.contains(Language.getDefaultLanguage())) {
								coverLang = Language.getDefaultLanguage();
							} else {
								coverLang = (Language) dozLanguages.iterator().next();
							}
						}
					} else {
						coverLang = Language.CANONICAL_LANGUAGE;
					}

					if (m_target == OutputFormat.PDF) {
						CoverPageWriter.createCoverPdf(key, dozEntries, tutEntries,
								coverFile, coverLang);
					} else {
						CoverPageWriter.createCoverDocx(key, dozEntries, tutEntries,
								coverFile, coverLang);
					}
					// The cover is always first, which shifts the individual files by one slot.
					realFiles[0] = coverFile;
					indx = 1;
				} else {
					realFiles = new File[fileNames.size()];
					indx = 0;
				}
				for (int i = 0; i < fileNames.size(); i++) {
                    String file = (String) fileNames.elementAt(i);
					realFiles[i + indx] = new File(Initializer.getTempDirPath(), file + "." + m_target.extension);
				}

				// The merged file goes to targetdir under the configured person name with the
				// format's extension.
				File targetFile = new File(targetdir, m_personDocumentName.nameForPerson(key) + "." + m_target.extension);

                StringBuilder title = new StringBuilder();
                title.append("Ergebnisdokumente für ").append(key.getHeader());

                mergePdfs(realFiles, targetFile.getAbsolutePath()
						);
            }
		}
	}

	/**
	 * Collects the notice document of every person in every result, in result order, and merges
	 * them into the single path returned by m_pdfs.export.
	 */
	private void mergeResultsForRecipients(File dest) {

		Vector resourcedFiles = new Vector();

        FileNameGenerator currentNamer = (FileNameGenerator) m_templates
				.get(NoticeSettings.getInstance());

        Iterator vit = m_results.iterator();
		while (vit.hasNext()) {

            Course2 curVA = (Course2) vit.next();
			Vector personSet = curVA.getAllPersons();
            for (Person person : (Vector<Person>) personSet) {

                String curDoc = null;
				// A person whose list of documents not created for this result contains the notice
				// renderer is skipped, as there is no notice file to merge.
				HashMap docs = (HashMap) m_fileNames.get(curVA);
				if (docs != null) {
					List correctDocs = (List) docs.get(person);
					if (correctDocs != null) {
						if (correctDocs.contains(NoticeSettings.getInstance())) {
							// notice could not be generated
							continue;
						}
					}
				}
				curDoc = currentNamer.lookupName(curVA, person);
				if (curDoc != null) {
					resourcedFiles.add(curDoc + "." + m_target.extension);
				}
			}
		}

		if (!resourcedFiles.isEmpty()) {
			File[] realFiles = new File[resourcedFiles.size()];
			int indx = 0;

            for (int i = 0; i < resourcedFiles.size(); i++) {
                String file = (String) resourcedFiles.elementAt(i);
				realFiles[i + indx] = new File(Initializer.getTempDirPath(), file);
			}

			mergePdfs(realFiles, m_pdfs.export(dest, NoticeSettings.getInstance(), null, null));
		}
	}

	/**
	 * Only PDF output can be merged, always without encryption and single-sided; any other format
	 * throws UnsupportedOperationException.
	 */
	private void mergePdfs(File[] files, String target) {

		if (m_target == OutputFormat.PDF) {
			PdfEncryptor encryptor = new PdfEncryptor(EncryptionLevel.NONE);
			PdfFormatter.mergePdfFiles(files, target, encryptor, DuplexMode.NO_DUPLEX);
		} else {
			throw new UnsupportedOperationException(
					"DocX-Dateien können nicht zusammengefasst werden");
		}
	}

	/**
	 * Individual documents that feed a merge are written to the temp directory, so existence is
	 * checked there with the target extension.
	 */
	private boolean outputExists(String name) {
		return new File(Initializer.getTempDirPath(), name + "." + m_target.extension).exists();
	}

	/**
	 * Builds one merged document per category from the lecturer and tutorial documents of every
	 * result in it, optionally preceded by a course-list cover in the given language, or in the
	 * canonical language when it is null.
	 */
	@SuppressWarnings({"ObjectEquality", "UnusedAssignment"})
    private void writeCategoryDocuments(File targetdir, Language language) {

		if (language == null) {
			language = Language.CANONICAL_LANGUAGE;
		}

		Map resultFilePerCat = new HashMap();

		Map result_doc = new HashMap();

		FileNameGenerator coverNames = null;

		if (m_addCoverSheet) {
			coverNames = new FileNameGenerator("TMP_Deckblatt_$$nachname$$_$$vorname$$",
                    EvaluationScope.PERSON);
		}

        for (DbParamGroup currentType : (Set<DbParamGroup>) m_templates.keySet()) {
            // Identity comparison with the two singletons selects the renderer types that are
            // merged per category.
            if (currentType == DozentSettings.getInstance()
					|| currentType == TextPdfRenderer.getInstance()) {

                FileNameGenerator currentNamer = (FileNameGenerator) m_templates
						.get(currentType);

                // resultFilePerCat is shared by both types, so each category's list holds the
                // files of one type followed by those of the other, in the order the types are
                // visited.
                for (Category currentCat : (Set<Category>) m_catResults.keySet()) {
                    if (m_logger.isDebugEnabled()) {
						m_logger.debug("Cur cat: " + currentCat.getName() + "(ID: "
								+ currentCat.getId() + ")");
					}
					// obtain a list of VAs referring to this category
					// and record all filenames refering to this document
                    List m_resultValues = (List) m_catResults.get(currentCat);

                    List cat_result_doc = null;
					if (m_addCoverSheet) {
						cat_result_doc = (List) result_doc.get(currentCat);
						if (cat_result_doc == null) {
							cat_result_doc = new Vector(5);
							result_doc.put(currentCat, cat_result_doc);
						}
					}
					for (int j = 0; j < m_resultValues.size(); j++) {
						checkCanceled("Abbruch der Ergebniserzeugung.");
                        Course2 va = (Course2) m_resultValues.get(j);
						if (m_logger.isDebugEnabled()) {
							m_logger.debug("Cur va: " + va);
						}
						List reportsForPerson = (List) resultFilePerCat
								.get(currentCat);
						if (reportsForPerson == null) {
							reportsForPerson = new Vector(5);
							resultFilePerCat.put(currentCat, reportsForPerson);
						}
						// lookupNames returns every name this namer assigned for the result,
						// covering all its persons; only names present in the temp directory are
						// kept.
						List sortedNames = currentNamer
								.lookupNames(va);
						if (m_logger.isDebugEnabled()) {
							String msg = "";
							if (sortedNames != null) {
                                for (Object sortedName : sortedNames) {
                                    String sentry = (String) sortedName;
                                    msg += "\n     " + sentry;
                                }
							}
							m_logger.debug("Filenames for "+currentCat.getName()+"(ID: "+currentCat.getId()+"):"+msg);
						}
						if (sortedNames != null) {
                            for (Object sortedName : sortedNames) {
                                String curDoc = (String) sortedName;
                                if (curDoc != null && outputExists(curDoc)) {
									reportsForPerson.add(curDoc);
								}
							}
						}
						if (m_addCoverSheet) {
							cat_result_doc.add(va.getName()+" ("+va.getKvvId()+")");
						}
					}
					if (m_addCoverSheet) {
						m_catCoverResults.put(currentCat, cat_result_doc);
					}
				}
			}
		}

		if (m_logger.isDebugEnabled()) {
			m_logger.debug("Filenamelist size: " + resultFilePerCat.size());
		}

        for (Category key : (Set<Category>) resultFilePerCat.keySet()) {

			List fileNames = (List) resultFilePerCat.get(key);

			if (!fileNames.isEmpty()) {

				File[] realFiles;
				int startIdx;

				// The cover lists the category's courses and is written to the temp directory
				// under a temporary per-category name.
				if (m_addCoverSheet) {
					realFiles = new File[fileNames.size() + 1];
					File coverFile = new File(Initializer.getTempDirPath(), coverNames.nameForCategory(key)
							+ "." + m_target.extension);
					if (m_target == OutputFormat.PDF) {
						CoverPageWriter.createCourseListPdf(key, coverFile, language);
					} else {
						CoverPageWriter.createCourseListDocx(key, coverFile, language);
					}
					realFiles[0] = coverFile;
					startIdx = 1;
				} else {
					realFiles = new File[fileNames.size()];
					startIdx = 0;
				}
				for (int i = 0; i < fileNames.size(); i++) {
                    String file = (String) fileNames.get(i);
					realFiles[i + startIdx] = new File(Initializer.getTempDirPath(), file + "." + m_target.extension);
				}

				// The final name comes from the category namer, which is set only through the
				// configure overload that accepts it.
				File targetFile = new File(targetdir, m_categoryDocumentName.nameForCategory(key) + "." + m_target.extension);
                StringBuilder title = new StringBuilder();
                title.append("Alle Ergebnisdokumente der Kategorie ").append(key.getName());
                mergePdfs(realFiles, targetFile.getAbsolutePath()
									);
            }
		}
	}

	/**
	 * Lists the final outputs that exist in the target directory, sorted by path.
	 */
	@Override
    @SuppressWarnings("SimplifiableIfStatement")
    public final List getGeneratedFiles() {
		return collectOutputFiles(m_targetDir, false);
	}
	
	/**
	 * Builds candidate output paths in folder, then drops any that do not exist and sorts the rest
	 * as strings. The first branch applies only when m_mergeCombined is set and collectCombined is
	 * not, and then only the summary document is listed; with collectCombined set, every file that
	 * feeds the combined merge is listed instead.
	 */
	private List collectOutputFiles(String folder, boolean collectCombined) {
		ArrayList tempResult = new ArrayList();
		if ((!m_mergeCombined || !collectCombined) && m_mergeCombined) {
			// only the combined document is listed below
		} else {
			if (m_sources != null) {
				for (PdfRenderer type : (Vector<PdfRenderer>) m_sources) {
					boolean useFromGenerator;
					// Individual files are listed only when they are not merge inputs: notices
					// unless merged per result, other types unless merged per person or per
					// category.
					if (type.equals(NoticeSettings.getInstance())) {
						useFromGenerator = !m_mergePerResult;
					} else {
						useFromGenerator = !m_mergePerPerson && !m_mergePerCat;
					}
					if (useFromGenerator) {
						FileNameGenerator currentNamer = (FileNameGenerator) m_templates.get(type);
						if (currentNamer != null) {
							ArrayList stuff = currentNamer.allNames();
                            for (Object aStuff : stuff) {
                                String entry = (String) aStuff;
                                File curFile = new File(folder, entry);
                                tempResult.add(curFile.getAbsolutePath()
										+ "." + m_target.extension	);
                            }
						}
					}
				}
			}
			if (m_mergePerPerson) {
				ArrayList stuff = m_personDocumentName.allNames();
                for (Object aStuff : stuff) {
                    String entry = (String) aStuff;
                    File curFile = new File(folder, entry);
                    tempResult.add(curFile.getAbsolutePath()
							+ "." + m_target.extension);
                }
			}
			// Exporter entries are added as given, without being resolved against folder.
			if (m_pdfs != null) {
				Collection entries = m_pdfs.getEntries();
				for (Object entry1 : entries) {
					String entry = (String) entry1;

					tempResult.add(entry);
				}
			}
			if (m_mergePerCat) {
				ArrayList stuff = m_categoryDocumentName.allNames();
                for (Object aStuff : stuff) {
                    String entry = (String) aStuff;
                    File curFile = new File(folder, entry);
                    tempResult.add(curFile.getAbsolutePath()
							+ "." + m_target.extension);
                }
			}
		}
		if (m_mergeCombined && !collectCombined) {
			ArrayList stuff = m_summaryDocumentName.allNames();
            for (Object aStuff : stuff) {
                String entry = (String) aStuff;
                File curFile = new File(folder, entry + "." + m_target.extension);
                tempResult.add(curFile.getAbsolutePath());
            }
		}

		// Removing through the iterator keeps the loop valid while it drops entries whose files
		// were never written, such as skipped documents.
		Iterator it = tempResult.iterator();
		while (it.hasNext()) {
			String curEntry = (String) it.next();
			File f = new File(curEntry);
			if (!f.exists()) {
				it.remove();
			}
		}

		Collections.sort(tempResult);
		
		return tempResult;
	}
	
	@Override
    public boolean cancelable() {
		return false;
	}

	/**
	 * Appends va to the list of every person with more than zero lecturer answers in it; a person
	 * with zero answers gets no entry and therefore no per-person document.
	 */
	private void indexByRecipient(Course2 va) {

		// sort into inner hash

		// doz result
        Vector allPerson = va.getAllPersons();
        for (Object aAllPerson : allPerson) {
            Person curPerson = (Person) aAllPerson;
            int sum = va.countAnswers(curPerson, true);
            if (sum > 0) {
                Vector curDozPFlat = (Vector) m_dozResults.get(curPerson);
                if (curDozPFlat == null) {
                    curDozPFlat = new Vector(5);
                    m_dozResults.put(curPerson, curDozPFlat);
                }
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug("Adding " + va + " to " + curPerson);
                }
                curDozPFlat.add(va);
            }
        }
    }

	/**
	 * Appends every result to its category's list, whatever its answers, so each list keeps
	 * m_results order.
	 */
	private void indexByCategory(Course2 va) {
		Category cat = va.getCategory();
		List l = (List) m_catResults.get(cat);
		if (l == null) {
			l = new Vector(5);
			m_catResults.put(cat, l);
		}
		
		if (m_logger.isDebugEnabled()) {
            m_logger.debug("Adding " + va + " to " + cat);
        }
		l.add(va);
	}

	/**
	 * Works like indexByRecipient but for the result's tutors, counting answers with the false
	 * flag; only tutors with at least one answer are indexed.
	 */
	private void indexTutRecipients(Course2 va) {

		// tutorial report result
		for (int cnt = 0; cnt < va.getTutors().size(); cnt++) {
            Person curTutor = (Person) va.getTutors().get(cnt);
            int tutSum = va.countAnswers(curTutor, false);
            if (tutSum > 0) {
                Vector curTutPFlat = (Vector) m_tutResults.get(curTutor);
                if (curTutPFlat == null) {
                    curTutPFlat = new Vector(5);
                    m_tutResults.put(curTutor, curTutPFlat);
                }
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug("TutAdding " + va + " to " + curTutor);
                }
                curTutPFlat.add(va);
            }
        }
    }

	@Override
    public String getName() {
		// Singular label when exactly one result is evaluated.
		return m_results.size() == 1 ? "Auswertung erzeugen" : "Auswertungen erzeugen";
	}

	@Override
    public void fireProgress(double min, double max, String name, String text) {
		super.fireProgress(min, max, name, text);
	}

	@Override
    public void fireProgress(int value, String name, String text) {
		super.fireProgress(value, name, text);
	}

	@Override
    public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DOUBLE;
	}

	/**
	 * Returns the per-format generator, which is replaced on each configure call.
	 */
	@Override
    public BackgroundTask getSecondaryAction() {
		return generator;

	}

	/**
	 * Wraps each template string in a FileNameGenerator under the same type key, then applies the
	 * plain configure; the summary and category namers are left unchanged.
	 */
	final void configureFromTemplateNames(String dir, Vector sources,
			boolean addCoverSheet, boolean makeIndividualDocuments,
			boolean makeSummaryDocument, boolean makeCategoryDocuments, boolean summaryCombinesNotices,
			HashMap templates, List allResults,
			ResultExporter pdfDeckblätter, FileNameGenerator personDocumentNamer, OutputFormat target, Language language, boolean useLanguageOfReceiver) {

        HashMap templatesHash = new HashMap();

        for (DbParamGroup o : (Set<DbParamGroup>) templates.keySet()) {
            Object corres = templates.get(o);
            templatesHash.put(o, new FileNameGenerator((String) corres));
        }

        this.configure(dir, sources, addCoverSheet, makeIndividualDocuments,
				makeSummaryDocument, makeCategoryDocuments, summaryCombinesNotices, templatesHash, allResults, personDocumentNamer,
				pdfDeckblätter, target, language, useLanguageOfReceiver	);
	}

	/**
	 * Stores the summary and category namers first, because the template-string path below does
	 * not touch them.
	 */
	public final void configure(String dir, Vector sources, boolean addCoverSheet,
			boolean makeIndividualDocuments, boolean makeSummaryDocument, boolean makeCategoryDocuments, boolean summaryCombinesNotices,
			HashMap templates, List allResults,
			ResultExporter pdfDeckblätter,
			FileNameGenerator personDocumentNamer,
			FileNameGenerator summaryDocumentNamer,
			FileNameGenerator categoryDocumentNamer,
			OutputFormat target, Language language, boolean useLanguageOfReceiver) {
		m_summaryDocumentName = summaryDocumentNamer;
		m_categoryDocumentName = categoryDocumentNamer;
		configureFromTemplateNames(dir, sources, addCoverSheet,
				makeIndividualDocuments, makeSummaryDocument, makeCategoryDocuments, summaryCombinesNotices, templates,
				allResults,
				pdfDeckblätter, personDocumentNamer,
				target, language, useLanguageOfReceiver	);
	}

	/**
	 * Stores all options and creates the generator for the output format; it must run before
	 * execute, and a null format defaults to PDF.
	 */
	public final void configure(String dir, Vector sources, boolean addCoverSheet,
			boolean makeIndividualDocuments, boolean makeSummaryDocument, boolean makeCategoryDocuments, boolean summaryCombinesNotices,
			HashMap templates, List allResults,
			FileNameGenerator personDocumentNamer,
			ResultExporter additionalPdfs, OutputFormat target, Language language, boolean useLanguageOfReceiver) {
		m_targetDir = dir;
		m_sources = sources;
		m_mergePerPerson = makeIndividualDocuments;
		m_useLanguageOfReceiver = useLanguageOfReceiver;
		m_language = language;
		// Cover sheets only precede per-person or per-category merges, so without those modes the
		// flag is forced off.
		m_addCoverSheet = m_mergePerPerson || makeCategoryDocuments ? addCoverSheet : false;
		m_mergePerResult = makeSummaryDocument;
		m_mergePerCat = makeCategoryDocuments;
		m_templates = templates;
		m_results = allResults;
		m_pdfs = additionalPdfs;
		m_personDocumentName = personDocumentNamer;
		m_mergeCombined = summaryCombinesNotices;
		if (target == null) {
			target = OutputFormat.PDF;
		}
		m_target = target;
		if (target == OutputFormat.PDF) {
			generator = new PdfDocumentBuilder();
		} else if (target == OutputFormat.DOCX) {
			generator = new DocxGenerator();
		} else {
			throw new IllegalArgumentException("Unknown result document type: "
					+ target);
		}
	}


}
