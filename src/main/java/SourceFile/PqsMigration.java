/*
 * Migrates the older questionnaire print settings into numbered "pqs" setting records stored as
 * resultparam rows. migrate first adds the pqsid columns and prepares the statements kept in
 * fields, which the helper methods reuse, so they must exist before any helper runs. It then
 * groups the evaluations that carry a pqtIntro parameter by fach and copies the fach logo to a
 * temporary file. For each evaluation it writes a base setting, one setting per intro template and
 * one per catalog with custom texts, through writeSettings and insertParam, then one generic
 * setting for the fach's 'unpubcatalogs' evaluation. Last, it deletes the old property, parameter,
 * catalog-attribute and logo rows.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NonNls;

/**
 * Führt die Migration für die Änderungen in der Questionnaire-Settings-Klasse durch.
 */
public final class PqsMigration extends Migration
{
	/**
	 * German is the language whose row supplies the heading alignment, and the only language
	 * written for settings built from intro templates.
	 */
	private static final Language germanLanguage = Language.getLanguage("de");

	/**
	 * DatabaseNames for positive Selection-Texts
	 */
	private static final String[] multipleSelectionText = {
		"mulSelPosText",                                   // AttName
		"abstractcreatepq.multipleselectionpossible"       // MessageName
	};

	/**
	 * DatabaseNames for free selection is public-Texts
	 */
	private static final String[] freeAnswersPublicText = {
		"freeAnsPubText",                              // AttName
		"abstractcreatepq.answerspublic"               // MessageName
	};

	/**
	 * DatabaseNames for choose-Lecturer-Text
	 */
	private static final String[] chooseLecturerText = {
		"chooLectText",                                // AttName
		"abstractcreatepq.chooselecturer"              // MesssageName
	};

	/**
	 * DatabaseNames for choose-Tutor-Text
	 */
	private static final String[] chooseTutorText = {
		"chooTutText",                                 // AttName
		"abstractcreatepq.choose.tutor"                // MessageName
	};

	/**
	 * DatabaseNames for Tutor-Template
	 */
	private static final String[] tutorTemplate = {
		"tutorText",                                   // AttName
		"abstractcreatepq.tutor",  // MessageName
		"$$anzeigename$$"
	};

	/**
	 * DatabaseNames for Blatt-Nummer-Template
	 */
	private static final String[] pageCountTemplate = {
		"pageCountText",                               // AttName
		"abstractcreatepq.pagenumbertemplate",      // MessageName
		"$$page$$", "$$pagetotal$$"
	};

	/**
	 * DatabaseNames for Question-Number-Template
	 */
	private static final String[] markNumberTemplate = {
		"numQuestText",                                // AttName
		"abstractcreatepq.marknumber",   // MessageName
		"$$min$$", "$$max$$"
	};

	/**
	 * DatabaseNames for Question-Number-Template with Format-Pattern
	 */
	private static final String[] markNumberFormatTemplate = {
		"numRecoQuestTextWF",                         // AttName
		"abstractcreatepq.marknumberwformat",         // MessageName
		"$$format$$"
	};

	/**
	 * DatabaseNames for Question-Number-Template with Text-Pattern
	 */
	private static final String[] markNumberNoFormatTemplate = {
		"numRecoQuestTextWOF",                          // AttName
		"abstractcreatepq.marknumberwoformat",          // MessageName
		"$$min$$", "$$max$$"
	};

	/**
	 * DatabaseNames for Row-Labels in Classroom-Questionnaires
	 */
	private static final String[] numQuestRowLabels = {
		"numQuestRowlabels"                             // AttName
	};

	/**
	 * DatabaseNames for Free Mark Instruction
	 */
	private static final String[] freeMarkInstruction = {
		"freeMarkInstText",                       // AttName
		"klauspq.freetextmarksinstruction"              // MessageName
	};

	/**
	 * Shared by every insertParam call; its placeholders are keyrep, evalid, lang, idx, value,
	 * mimetype, binaryvalue, in that order. It is set in migrate, so insertParam must not run
	 * before it.
	 */
	private PreparedStatement insertParamStatement;
	/**
	 * Used by loadResultParams; it returns every language row of one key for one evaluation.
	 */
	private PreparedStatement selectParamStatement;
	/**
	 * Used by loadEvalProperty; only the first matching row is read.
	 */
	private PreparedStatement selectEvalPropStatement;
	/**
	 * Used by loadProperty; it is keyed by fachid, not evalid, so it serves fach-wide values.
	 */
	private PreparedStatement selectPropStatement;
	/**
	 * Used by loadCatalogTexts; it returns each language row of one attribute of one catalog.
	 */
	private PreparedStatement selectCatalogAttStatement;

	@Override
	@NonNls
	public final String getName()
	{
		return "pqs";
	}

	@Override
	public final Date getDate()
	{
		return new GregorianCalendar(2013, 5, 2, 17, 00).getTime();
	}

	/**
	 * Runs the whole migration on one connection. Reading the old rows must finish before the
	 * cleanup at the end deletes them.
	 */
	@Override
	public final void migrate(Connection connection, SqlDialect helper, SchemaUpdateDialog context) throws SQLException
	{
		// The sequence supplies one pqsid per written setting, through helper.nextSequenceValue in
		// each writeSettings call.
		helper.createSequence(connection, "pqsseq", 1);

		// These columns are only added here; no code in this migration fills them.
		executeUpdateSql(connection, helper, "ALTER TABLE veranstaltung ADD COLUMN pqsid INT");
		executeUpdateSql(connection, helper, "ALTER TABLE vatyp ADD COLUMN pqsid INT");
		executeUpdateSql(connection, helper, "ALTER TABLE evaluation ADD COLUMN defaultpqsid INT");

		// These statements go into fields because the helper methods below read them. Creating
		// them first is required, or the helpers would run on unset statements.
		insertParamStatement = prepareStatement(connection, helper, "INSERT INTO resultparam (keyrep,evalid,lang,idx,value,mimetype,binaryvalue) VALUES (?,?,?,?,?,?,?)");
		selectParamStatement = prepareStatement(connection, helper, "SELECT value,lang FROM resultparam WHERE evalid=? AND keyrep=?");
		selectEvalPropStatement = prepareStatement(connection, helper, "SELECT value FROM evalproperties WHERE evalid=? AND keyrep=?");
		selectPropStatement = prepareStatement(connection, helper, "SELECT value FROM properties WHERE fachid=? AND keyrep=?");

		// preparedStatement lists the catalogs of an evaluation, with id, language and name. Each
		// catalog id is then used with selectCatalogAttStatement.
		selectCatalogAttStatement = prepareStatement(connection, helper, "SELECT att,lang FROM fragenkatalogatt WHERE id=? AND attid=?");
		PreparedStatement preparedStatement = prepareStatement(connection, helper, "SELECT id,lang,name FROM fragenkatalog WHERE evalid=?");

		// Only evaluations with a non-null pqtIntro result parameter are migrated. DISTINCT makes
		// each evalid appear once, so no evaluation gets its settings twice.
		ResultSet resultSet = executeQuerySql(connection, helper, "SELECT DISTINCT(evalid) FROM resultparam WHERE keyrep='pqtIntro' AND value IS NOT NULL");
		// Finds, for a fach, the evaluation that belongs to the global evaluation named
		// 'unpubcatalogs'. Its id later marks the generic settings.
		PreparedStatement presentMsgStatement = prepareStatement(connection, helper, "SELECT id FROM evaluation WHERE fachid=? AND globalevalid= ( SELECT id FROM globalevaluation WHERE name='unpubcatalogs' )");
		PreparedStatement fachStatement = prepareStatement(connection, helper, "SELECT fachid FROM evaluation WHERE id=?");

		// evalIdsByFach groups the selected evalids by fachid. msgIdByFach maps a fachid to the id of its
		// 'unpubcatalogs' evaluation. That id is queried only once per fach, when the fach's list
		// is first created.
		HashMap<Integer, List<Integer>> evalIdsByFach = new HashMap<Integer, List<Integer>>();
		HashMap<Integer, Integer> msgIdByFach = new HashMap<Integer, Integer>();
		while (resultSet.next())
		{
			int id = resultSet.getInt(1);
			fachStatement.setInt(1, id);
			ResultSet set;
			// An evalid whose evaluation row is missing is dropped here and gets no settings.
			if ((set = fachStatement.executeQuery()).next())
			{
				int fachId = set.getInt(1);
				List<Integer> list;
				if ((list = evalIdsByFach.get(fachId)) == null)
				{
					list = new ArrayList<Integer>();
					evalIdsByFach.put(fachId, list);

					presentMsgStatement.setInt(1, fachId);
					ResultSet msgSet;
					// When a fach has no such evaluation, no entry is made. msgId is then null
					// later, so no evaluation of that fach is skipped and the generic block does
					// not run.
					if ((msgSet = presentMsgStatement.executeQuery()).next())
					{
						int msgId = msgSet.getInt(1);
						msgIdByFach.put(fachId, msgId);
					}
				}
				list.add(id);
			}
		}

		// Each fach is handled on its own. Its logo and fach properties are loaded once and reused
		// for every setting of that fach.
		for (Map.Entry<Integer, List<Integer>> entry : evalIdsByFach.entrySet())
		{
			int fachId = entry.getKey();
			// When msgId is null, evalid.equals(null) is false for every evaluation, so all of
			// them are processed.
			Integer msgId = msgIdByFach.get(fachId);
			// These three values are either all set from one document row or all null.
			// writeSettings passes them together to the pqsLogo row.
			File logo = null;
			String mimeType = null;
			String desc = null;
			{
				PreparedStatement documentLoadingStatement = prepareStatement(connection, helper, "SELECT value,mimetype,description FROM documents WHERE keyrep=? AND fachid=?");
				// The document key of the logo depends on the distribution. The cleanup at the end
				// deletes both keys.
				if (Initializer.isKlausDistribution())
				{
					documentLoadingStatement.setString(1, "klausur.user.logo");
				}
				else
				{
					documentLoadingStatement.setString(1, "papercatpic");
				}
				documentLoadingStatement.setInt(2, fachId);
				ResultSet localResultSet;
				// Only the first matching document row is used as the fach logo.
				if ((localResultSet = documentLoadingStatement.executeQuery()).next())
				{
					InputStream inputStream = localResultSet.getBinaryStream("value");
					mimeType = localResultSet.getString("mimetype");
					desc = localResultSet.getString("description");

					FileOutputStream out = null;
					try
					{
						// The binary value is copied to a temporary file in 8 KiB chunks.
						// insertParam can then stream it again, once for each setting that is
						// written.
						logo = Initializer.createTempFile("logo", ".tmp", false);
						out = new FileOutputStream(logo);
						final byte[] buffer = new byte[8 * 1024];
						int bytes = inputStream.read(buffer);
						while (bytes != -1)
						{
							out.write(buffer, 0, bytes);
							bytes = inputStream.read(buffer);
						}
					}
					catch (FileNotFoundException e)
					{
						// A failed copy resets all three values. insertParam then gets a null file
						// and a null description and writes no pqsLogo row.
						logo = null;
						desc = null;
						mimeType = null;
					}
					catch (IOException ioe)
					{
						logo = null;
						desc = null;
						mimeType = null;
					}
					finally
					{
						// The output is closed even after a failed copy, so the file is complete
						// before it is read back. A close error is ignored.
						if (out != null)
						{
							try
							{
								out.close();
							}
							catch (IOException e1)
							{
								//
							}
						}
					}
				}
			}

			// These fach-level values are written into every setting of the fach, as pqsQAlg and
			// pqsLCR.
			String para = loadProperty("paperAlignmentStrategy", fachId);
			String linie = loadProperty("colDividerPos", fachId);
			// durch alle Evaluationen des Fachs gehen
			for (Integer evalid : entry.getValue())
			{
				// The 'unpubcatalogs' evaluation gets no normal settings here. It is handled by
				// the generic block below, with idx 0.
				if (!evalid.equals(msgId))
				{
					// idx numbers the settings within one evaluation, and every writeSettings call
					// takes the next value. For example, a base setting, two templates and one
					// catalog with custom texts get 0, 1, 2 and 3.
					int idx = 0;
					// laden der eigenschaf zu den evaluationen
					String isPrintBorder = loadEvalProperty("pq.print.border", evalid);
					String normalFontSize = loadEvalProperty("pq.font.size.normal.text", evalid);
					String instructionFontSize = loadEvalProperty("pq.font.size.instruction", evalid);
					String explanationFontSize = loadEvalProperty("pq.font.size.explanation", evalid);
					String numPatternFontSize = loadEvalProperty("pq.font.size.numpat.text", evalid);
					String subHeadingFontSize = loadEvalProperty("pq.font.size.subheading", evalid);
					String headerFooterFontSize = loadEvalProperty("pq.font.size.headerfooter", evalid);
					String headingFontSize = loadEvalProperty("pq.font.size.heading", evalid);
					String bigHeadingFontSize = loadEvalProperty("pq.font.size.bigheading", evalid);
					String scaleHeadFs = loadEvalProperty("pq.font.size.scalehead", evalid);

					// Filled as a side effect of every loadResultParams call below. It ends up
					// holding every language that appears in any of the loaded parameters, and
					// writeSettings writes per-language rows for each.
					SortedSet<Language> languages = new TreeSet<Language>();
					if (!Initializer.isQuestorAnyDistribution())
					{
						// laden der Header, Intro, Hdi, Extro und Footer und Überschriftenausrichtung der Evaluation
						HashMap<Language, String> header = loadResultParams("pqtHeader", evalid, languages);
						HashMap<Language, String> intro = loadResultParams("pqtIntro", evalid, languages);
						HashMap<Language, String> extro = loadResultParams("pqtExtro", evalid, languages);
						HashMap<Language, String> hdi = loadResultParams("pqtHding", evalid, languages);
						// The alignment is taken only from the German row. It is null when there
						// is none, and then no pqsHdngAlg row is written.
						String hdialign = loadResultParams("pqtHdiAl", evalid, languages).get(germanLanguage);
						HashMap<Language, String> footer = loadResultParams("pqtFoot", evalid, languages);

						try
						{
							// The label of the base setting depends on the device name returned by
							// Initializer.
							String deviceName = Initializer.getDeviceName();
							String comment = "Aus Version 4 übernommen";
							if (Messages.equalsCollated(deviceName, "fu") ||
							    Messages.equalsCollated(deviceName, "ebru"))
							{
								comment = "Aus Version 5.0 übernommen";
							}
							// A FileNotFoundException from opening the logo ends this call after
							// the rows already inserted and is ignored. The migration then goes on
							// with the next setting.
							writeSettings(evalid, idx++, helper.nextSequenceValue("pqsseq"), "normal", comment, languages,
									intro, hdi, hdialign, logo, desc, mimeType, header, footer,
									null, null, null, null,
									null, null, null, null,
									null, null, null, extro,
									isPrintBorder, normalFontSize, instructionFontSize, explanationFontSize,
									numPatternFontSize, subHeadingFontSize,
									headerFooterFontSize, headingFontSize, bigHeadingFontSize, scaleHeadFs, para,
									linie);
						}
						catch (FileNotFoundException ignored)
						{
						}

						// convert templates (pqtIntro.<nr>) to PQS
						SortedSet<Language> sortedSet = new TreeSet<Language>();
						// Template settings list only German, so writeSettings writes their
						// per-language rows in German alone.
						sortedSet.add(germanLanguage);
						// Slots 0 to 9 are read. A slot counts only when its name is non-null and
						// Stuff.isEmpty does not reject its content. Every counted name, blank or
						// not, goes into templateNames, the set used to avoid clashes when
						// generating names.
						HashMap<Integer, String[]> templates = new HashMap<Integer, String[]>(10);
						Set<String> templateNames = new HashSet<String>(10);
						for (int i = 0; i < 10; i++)
						{
							String nameProp = "pqtIntro." + i + ".name";
							String contentProp = "pqtIntro." + i + ".content";

							String name = loadEvalProperty(nameProp, evalid);
							String content = loadEvalProperty(contentProp, evalid);
							if (name != null && !Stuff.isEmpty(content, true))
							{
								templateNames.add(name);
								templates.put(i, new String[] {
									name, content
								});
							}
						}

						String deviceName = Initializer.getDeviceName();
						String comment = "Aus Version 4 übernommen: ";
						if (Messages.equalsCollated(deviceName, "fu") ||
						    Messages.equalsCollated(deviceName, "ebru"))
						{
							comment = "Aus Version 5.0 übernommen: ";
						}

						for (String[] entries : templates.values())
						{
							String name = entries[0];
							// A blank template name is replaced by the first "Vorlage n" not yet
							// used. For example, if "Vorlage 1" is already a template name, the
							// blank one becomes "Vorlage 2". Adding it to templateNames keeps later
							// generated names unique too.
							if (Stuff.isEmpty(name, true))
							{
								int i = 1;
								do
								{
									name = "Vorlage " + i++;
								} while (templateNames.contains(name));
								templateNames.add(name);
							}
							// The template content replaces the intro. Heading, header, footer and
							// extro still come from the evaluation, but only in German.
							HashMap<Language, String> introTexts = new HashMap<Language, String>();
							introTexts.put(germanLanguage, entries[1]);

							try
							{
								// The setting name is the version comment followed by the template
								// name, for example "Aus Version 4 übernommen: Vorlage 2".
								writeSettings(evalid, idx++, helper.nextSequenceValue("pqsseq"), "normal",
										comment + name, sortedSet, introTexts, hdi, hdialign, logo, desc, mimeType,
										header, footer, null, null, null,
										null, null, null, null,
										null, null, null, null,
										extro, isPrintBorder, normalFontSize, instructionFontSize,
										explanationFontSize, numPatternFontSize, subHeadingFontSize,
										headerFooterFontSize, headingFontSize, bigHeadingFontSize, scaleHeadFs,
										para, linie);
							}
							catch (FileNotFoundException ignored)
							{
							}
						}

						// Each catalog of the evaluation is examined. The catalog language is used
						// for attribute rows stored in the canonical language.
						preparedStatement.setInt(1, evalid);
						ResultSet localResultSet;
						for (localResultSet = preparedStatement.executeQuery(); localResultSet.next(); )
						{
							int i = localResultSet.getInt(1);
							Language catalogLanguage = Language.getLanguage(localResultSet.getString(2));
							String catalogName = localResultSet.getString(3);
							HashMap<Language, String> multipleSelectionTexts = new HashMap<Language, String>();
							HashMap<Language, String> freeAnswersPublicTexts = new HashMap<Language, String>();
							HashMap<Language, String> chooseLecturerTexts = new HashMap<Language, String>();
							HashMap<Language, String> chooseTutorTexts = new HashMap<Language, String>();
							HashMap<Language, String> tutorTexts = new HashMap<Language, String>();
							HashMap<Language, String> pageCountTexts = new HashMap<Language, String>();
							HashMap<Language, String> markNumberTexts = new HashMap<Language, String>();
							HashMap<Language, String> markNumberFormatTexts = new HashMap<Language, String>();
							HashMap<Language, String> markNumberNoFormatTexts = new HashMap<Language, String>();
							HashMap<Language, String> numQuestRowLabelTexts = new HashMap<Language, String>();
							HashMap<Language, String> freeMarkInstructionTexts = new HashMap<Language, String>();

							// load Catalog texts
							loadCatalogTexts(i, catalogLanguage, multipleSelectionText, multipleSelectionTexts);
							loadCatalogTexts(i, catalogLanguage, freeAnswersPublicText, freeAnswersPublicTexts);
							loadCatalogTexts(i, catalogLanguage, chooseLecturerText, chooseLecturerTexts);
							loadCatalogTexts(i, catalogLanguage, chooseTutorText, chooseTutorTexts);
							loadCatalogTexts(i, catalogLanguage, tutorTemplate, tutorTexts);
							loadCatalogTexts(i, catalogLanguage, pageCountTemplate, pageCountTexts);
							loadCatalogTexts(i, catalogLanguage, markNumberTemplate, markNumberTexts);
							loadCatalogTexts(i, catalogLanguage, markNumberFormatTemplate, markNumberFormatTexts);
							loadCatalogTexts(i, catalogLanguage, markNumberNoFormatTemplate, markNumberNoFormatTexts);
							loadCatalogTexts(i, catalogLanguage, numQuestRowLabels, numQuestRowLabelTexts);
							loadCatalogTexts(i, catalogLanguage, freeMarkInstruction, freeMarkInstructionTexts);

							// A catalog setting is written only when at least one attribute
							// differs from its default message. A catalog holding only default
							// texts adds no setting and uses no idx.
							if (!multipleSelectionTexts.isEmpty() || !markNumberTexts.isEmpty() || !numQuestRowLabelTexts.isEmpty() ||
							    !markNumberNoFormatTexts.isEmpty() || !markNumberFormatTexts.isEmpty() || !freeAnswersPublicTexts.isEmpty() ||
							    !pageCountTexts.isEmpty() || !chooseLecturerTexts.isEmpty() || !chooseTutorTexts.isEmpty() ||
							    !tutorTexts.isEmpty() || !freeMarkInstructionTexts.isEmpty())
							{
								try
								{
									// The maps are passed in a different order than they were
									// loaded, in the order of the parameters mspt, nqt, numqL, nrWoT,
									// nrWiT, ftpT, pctT, chlT, cttT, tutT, ftiT. Keep this
									// mapping in sync with the attribute arrays.
									writeSettings(evalid, idx++, helper.nextSequenceValue("pqsseq"), "normal",
											"Aus Katalog " + catalogName + " (1" + ")",
											languages, intro, hdi, hdialign,
											logo, desc, mimeType,
											header, footer,
											multipleSelectionTexts, markNumberTexts, numQuestRowLabelTexts, markNumberNoFormatTexts,
											markNumberFormatTexts,
											freeAnswersPublicTexts, pageCountTexts, chooseLecturerTexts, chooseTutorTexts, tutorTexts,
											freeMarkInstructionTexts, extro,
											isPrintBorder, normalFontSize, instructionFontSize, explanationFontSize,
											numPatternFontSize, subHeadingFontSize,
											headerFooterFontSize, headingFontSize, bigHeadingFontSize,
											scaleHeadFs, para, linie);
								}
								catch (FileNotFoundException ignored)
								{
								}
							}
						}
					}
					else
					{
						// laden der Header, Intro, Hdi und Extro der Evaluation

						HashMap<Language, String> qpHeader = loadResultParams("pqtQpHd", evalid, languages);
						HashMap<Language, String> intro = loadResultParams("pqtQpIntro", evalid, languages);
						HashMap<Language, String> extro = loadResultParams("pqtExtro", evalid, languages);
						HashMap<Language, String> qpHdi = loadResultParams("pqtQpHdi", evalid, languages);
						String hdialign = loadResultParams("pqtHdiAl", evalid, languages).get(germanLanguage);
						HashMap<Language, String> footer = loadResultParams("pqtFoot", evalid, languages);

						// eine einstellung
						try
						{
							// In this branch the Q&P parameter keys are read, and the base setting
							// has a fixed name. No intro templates are converted here.
							writeSettings(evalid, idx++, helper.nextSequenceValue("pqsseq"), "normal", "Importierte Einstellung", languages,
									intro, qpHdi, hdialign, logo, desc, mimeType, qpHeader, footer,
									null, null, null, null,
									null, null, null, null,
									null, null, null, extro,
									isPrintBorder, normalFontSize, instructionFontSize, explanationFontSize,
									numPatternFontSize, subHeadingFontSize,
									headerFooterFontSize, headingFontSize, bigHeadingFontSize, scaleHeadFs, para,
									linie);
						}
						catch (FileNotFoundException ignored)
						{
						}

						// Same catalog handling as the other branch, except that the free-mark
						// instruction is not loaded.
						preparedStatement.setInt(1, evalid);
						ResultSet localResultSet;
						for (localResultSet = preparedStatement.executeQuery(); localResultSet.next(); )
						{
							int i = localResultSet.getInt(1);
							Language catalogLanguage = Language.getLanguage(localResultSet.getString(2));
							String catalogName = localResultSet.getString(3);
							HashMap<Language, String> multipleSelectionTexts = new HashMap<Language, String>();
							HashMap<Language, String> freeAnswersPublicTexts = new HashMap<Language, String>();
							HashMap<Language, String> chooseLecturerTexts = new HashMap<Language, String>();
							HashMap<Language, String> chooseTutorTexts = new HashMap<Language, String>();
							HashMap<Language, String> tutorTexts = new HashMap<Language, String>();
							HashMap<Language, String> pageCountTexts = new HashMap<Language, String>();
							HashMap<Language, String> markNumberTexts = new HashMap<Language, String>();
							HashMap<Language, String> markNumberFormatTexts = new HashMap<Language, String>();
							HashMap<Language, String> markNumberNoFormatTexts = new HashMap<Language, String>();
							HashMap<Language, String> numQuestRowLabelTexts = new HashMap<Language, String>();

							// get Catalog missing text properties
							loadCatalogTexts(i, catalogLanguage, multipleSelectionText, multipleSelectionTexts);
							loadCatalogTexts(i, catalogLanguage, freeAnswersPublicText, freeAnswersPublicTexts);
							loadCatalogTexts(i, catalogLanguage, chooseLecturerText, chooseLecturerTexts);
							loadCatalogTexts(i, catalogLanguage, chooseTutorText, chooseTutorTexts);
							loadCatalogTexts(i, catalogLanguage, tutorTemplate, tutorTexts);
							loadCatalogTexts(i, catalogLanguage, pageCountTemplate, pageCountTexts);
							loadCatalogTexts(i, catalogLanguage, markNumberTemplate, markNumberTexts);
							loadCatalogTexts(i, catalogLanguage, markNumberFormatTemplate, markNumberFormatTexts);
							loadCatalogTexts(i, catalogLanguage, markNumberNoFormatTemplate, markNumberNoFormatTexts);
							loadCatalogTexts(i, catalogLanguage, numQuestRowLabels, numQuestRowLabelTexts);

							// The free-mark instruction is absent from this test, matching the
							// texts loaded above.
							if (!multipleSelectionTexts.isEmpty() || !markNumberTexts.isEmpty() || !numQuestRowLabelTexts.isEmpty() ||
							    !markNumberNoFormatTexts.isEmpty() ||
							    !markNumberFormatTexts.isEmpty() || !freeAnswersPublicTexts.isEmpty() || !pageCountTexts.isEmpty() ||
							    !chooseLecturerTexts.isEmpty() ||
							    !chooseTutorTexts.isEmpty() || !tutorTexts.isEmpty())
							{
								try
								{
									// null is passed for the free-mark instruction map, so
									// writeSettings writes no pqsFtITxt row for these settings.
									writeSettings(evalid, idx++, helper.nextSequenceValue("pqsseq"), "normal",
											"Aus Katalog " + catalogName + " (1" + ")",
											languages, intro,
											qpHdi, hdialign, logo, desc, mimeType, qpHeader, footer,
											multipleSelectionTexts, markNumberTexts, numQuestRowLabelTexts, markNumberNoFormatTexts,
											markNumberFormatTexts, freeAnswersPublicTexts,
											pageCountTexts, chooseLecturerTexts, chooseTutorTexts, tutorTexts, null, extro,
											isPrintBorder, normalFontSize, instructionFontSize, explanationFontSize,
											numPatternFontSize, subHeadingFontSize, headerFooterFontSize,
											headingFontSize,
											bigHeadingFontSize, scaleHeadFs, para, linie);
								}
								catch (FileNotFoundException ignored)
								{
								}
							}
						}
					}
				}
			}

			// Abhandle Generic Questionnaires for the Fach

			if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES) && msgId != null)
			{
				// Generic settings read their properties and texts from the fach's 'unpubcatalogs'
				// evaluation, whose id was stored in msgIdByFach.
				String isPrintBorder = loadEvalProperty("pq.print.border", msgId);
				String normalFontSize = loadEvalProperty("pq.font.size.normal.text", msgId);
				String instructionFontSize = loadEvalProperty("pq.font.size.instruction", msgId);
				String explanationFontSize = loadEvalProperty("pq.font.size.explanation", msgId);
				String numPatternFontSize = loadEvalProperty("pq.font.size.numpat.text", msgId);
				String subHeadingFontSize = loadEvalProperty("pq.font.size.subheading", msgId);
				String headerFooterFontSize = loadEvalProperty("pq.font.size.headerfooter", msgId);
				String headingFontSize = loadEvalProperty("pq.font.size.heading", msgId);
				String bigHeadingFontSize = loadEvalProperty("pq.font.size.bigheading", msgId);
				String scaleHeadFs = loadEvalProperty("pq.font.size.scalehead", msgId);

				// A fresh language set is used, so the generic setting lists only languages found
				// in the parameters of the 'unpubcatalogs' evaluation.
				SortedSet<Language> languages = new TreeSet<Language>();
				if (!Initializer.isQuestorAnyDistribution())
				{
					// laden der intro
					HashMap<Language, String> intro = loadResultParams("pqtIntro", msgId, languages);
					HashMap<Language, String> hdi = loadResultParams("pqtHdingG", msgId, languages);
					String hdialign = loadResultParams("pqtHdiAlG", msgId, languages).get(germanLanguage);
					HashMap<Language, String> header = loadResultParams("pqtHeaderG", msgId, languages);
					HashMap<Language, String> extro = loadResultParams("pqtExtro", msgId, languages);
					HashMap<Language, String> footer = loadResultParams("pqtFootG", msgId, languages);

					try
					{
						String comment = "Importierte Einstellung (generisch)";
						// The type "generic" makes writeSettings store the heading and header
						// under pqsHdngG and pqsHdrG. idx 0 is free because the main loop skipped
						// this evaluation.
						writeSettings(msgId, 0, helper.nextSequenceValue("pqsseq"), "generic", comment, languages,
								intro, hdi, hdialign, logo, desc, mimeType, header, footer,
								null, null, null, null,
								null, null, null, null,
								null, null, null, extro,
								isPrintBorder, normalFontSize, instructionFontSize, explanationFontSize,
								numPatternFontSize, subHeadingFontSize,
								headerFooterFontSize, headingFontSize, bigHeadingFontSize, scaleHeadFs, para, linie);
					}
					catch (FileNotFoundException ignored)
					{
					}
				}
				else
				{
					// laden der Header, Intro, Hdi und Extro der Evaluation
					HashMap<Language, String> qpHdi = loadResultParams("pqtQpHdiG", msgId, languages);
					HashMap<Language, String> intro = loadResultParams("pqtQpIntro", msgId, languages);
					HashMap<Language, String> extro = loadResultParams("pqtExtro", msgId, languages);
					HashMap<Language, String> hdi = loadResultParams("pqtQpHdi", msgId, languages);
					String hdialign = loadResultParams("pqtHdiAl", msgId, languages).get(germanLanguage);
					HashMap<Language, String> footer = loadResultParams("pqtFoot", msgId, languages);

					try
					{
						// Here the pqtQpHdiG values go in as the header argument and pqtQpHdi as
						// the heading argument. They end up as pqsHdrG and pqsHdngG.
						writeSettings(msgId, 0, helper.nextSequenceValue("pqsseq"), "generic", "Importierte Einstellung (generisch)", languages,
								intro, hdi, hdialign, logo, desc, mimeType, qpHdi, footer,
								null, null, null, null,
								null, null, null, null,
								null, null, null, extro,
								isPrintBorder, normalFontSize, instructionFontSize, explanationFontSize,
								numPatternFontSize, subHeadingFontSize,
								headerFooterFontSize, headingFontSize, bigHeadingFontSize, scaleHeadFs, para, linie);
					}
					catch (FileNotFoundException ignored)
					{
					}
				}
			}

			// The temporary logo must last until every setting of the fach, generic ones included,
			// has streamed it.
			if (logo != null)
			{
				logo.delete();
			}
		}

		// cleanup of old params:

		// properties:
		String[] propertyKeys = {
			"pq.print.border",
			"pq.font.size.normal.text",
			"pq.font.size.instruction",
			"pq.font.size.explanation",
			"pq.font.size.numpat.text",
			"pq.font.size.subheading",
			"pq.font.size.headerfooter",
			"pq.font.size.heading",
			"pq.font.size.bigheading",
			"pq.font.size.scalehead",
		};

		// Each deletion matches by key alone, so it removes the rows of every evaluation, not only
		// the migrated ones.
		PreparedStatement delEvalProperty = prepareStatement(connection, helper, "DELETE FROM evalproperties WHERE keyrep=?");
		for (String prop : propertyKeys)
		{
			deleteByKey(prop, delEvalProperty);
		}
		// The same ten template slots that were read above are removed.
		for (int i = 0; i < 10; i++)
		{
			deleteByKey("pqtIntro." + i + ".name", delEvalProperty);
			deleteByKey("pqtIntro." + i + ".content", delEvalProperty);
		}

		// resultParams:
		String[] evalParams = {
			"test",
			"test2",
			"pqtItest",
			"pqtHeader",
			"pqtHeaderG",
			"pqtQpHd",
			"pqtQpHdiG",
			"pqtIntro",
			"pqtExtro",
			"pqtQpIntro",
			"pqtHding",
			"pqtQpHdi",
			"pqtHdiAl",
			"pqtHdingG",
			"pqtHdiAlG",
			"pqtFoot",
			"pqtFootG"
		};

		// Every listed result-parameter key is removed for all evaluations, once the new pqs rows
		// exist.
		PreparedStatement deleteEvalParam = prepareStatement(connection, helper, "DELETE FROM resultparam WHERE keyrep=?");
		for (String evalParam : evalParams)
		{
			deleteByKey(evalParam, deleteEvalParam);
		}

		// catalog attributes
		String[] catalogAttributes = {
			"numQuestText",
			"numRecoQuestTextWF",
			"numRecoQuestTextWOF",
			"mulSelPosText",
			"questTitleText",
			"tutorText",
			"chooTutText",
			"chooLectText",
			"pageCountText",
			"freeAnsPubText",
			"freeMarkInstText",
			"numQuestRowlabels"
		};

		// Removes the listed catalog attributes for every catalog. The texts that differed from
		// their defaults were already copied into catalog settings.
		PreparedStatement stmt = prepareStatement(connection, helper, "DELETE FROM fragenkatalogatt WHERE attid=?");
		for (String catalogAttribute : catalogAttributes)
		{
			deleteByKey(catalogAttribute, stmt);
		}

		// delete old logos for questionnaire
		String[] pics = {
			"papercatpic",
			"klausur.user.logo"
		};

		// Both logo keys are removed, after their content was stored in pqsLogo rows.
		stmt = prepareStatement(connection, helper, "DELETE FROM documents WHERE keyrep=?");
		for (String pic : pics)
		{
			deleteByKey(pic, stmt);
		}
	}

	/**
	 * Each attribute array holds the attribute id at index 0, an optional message key at index 1,
	 * and message arguments after that. pageCountTemplate, for example, has the arguments
	 * "$$page$$" and "$$pagetotal$$", so the default text is built with those placeholders in it.
	 * A value is kept only when it differs from that default. When the key and arguments are
	 * absent, as in numQuestRowLabels, the value is compared with "". A later row of the same
	 * language overwrites an earlier one.
	 */
	private void loadCatalogTexts(int id, Language lang, String[] attribs, HashMap<Language, String> texts)
			throws SQLException
	{
		// Pull all Catalogtexts
		String attName = attribs[0];
		selectCatalogAttStatement.setInt(1, id);
		selectCatalogAttStatement.setString(2, attName);
		ResultSet localResultSet = selectCatalogAttStatement.executeQuery();
		while (localResultSet.next())
		{
			String dbValue = localResultSet.getString(1);

			// Get language from database result set. If this is empty, take language of Catalog.
			Language language = Language.getLanguage(localResultSet.getString(2));
			// Rows stored in the canonical language count as the catalog's own language. Both the
			// comparison and the stored key then use that language.
			if (Language.CANONICAL_LANGUAGE.equals(language))
			{
				language = lang;
			}

			// extract reference text for comparison
			String messageName;
			String refValue = "";
			if (attribs.length > 1)
			{
				messageName = attribs[1];
				// Copies the arguments after the message key. A two-element array yields no
				// arguments.
				String[] params = new String[attribs.length - 2];
				System.arraycopy(attribs, 2, params, 0, attribs.length - 2);
				refValue = Messages.getMessageIfAvailable(language, messageName, (Object[]) params);
				// When the message is not available, the default becomes "", so any value that
				// Messages.equalsInLanguage finds different from "" is kept.
				refValue = Stuff.nullToEmpty(refValue);
			}

			//store if not equal
			if (!Messages.equalsInLanguage(language, dbValue, refValue))
			{
				texts.put(language, dbValue);
			}

		}
	}

	/**
	 * Returns the value of each language row for the key. It also adds each of those languages to
	 * the caller's set, which is how one set gathers the languages of several keys. A repeated
	 * language overwrites the earlier value.
	 */
	private HashMap<Language, String> loadResultParams(@NonNls String key, int id, Set<Language> languages)
			throws SQLException
	{
		HashMap<Language, String> params = new HashMap<Language, String>();
		selectParamStatement.setInt(1, id);
		selectParamStatement.setString(2, key);
		ResultSet localResultSet = selectParamStatement.executeQuery();
		while (localResultSet.next())
		{
			Language lang = Language.getLanguage(localResultSet.getString(2));
			languages.add(lang);
			params.put(lang, localResultSet.getString(1));
		}
		return params;
	}

	/**
	 * Returns the first matching value, or null when the evaluation has no such property.
	 */
	private String loadEvalProperty(@NonNls String key, int id) throws SQLException
	{
		selectEvalPropStatement.setInt(1, id);
		selectEvalPropStatement.setString(2, key);
		ResultSet localResultSet;
		if ((localResultSet = selectEvalPropStatement.executeQuery()).next())
		{
			return localResultSet.getString(1);
		}
		return null;
	}

	/**
	 * Same lookup as loadEvalProperty, but per fach in the properties table.
	 */
	private String loadProperty(@NonNls String key, int id) throws SQLException
	{
		selectPropStatement.setInt(1, id);
		selectPropStatement.setString(2, key);
		ResultSet localResultSet;
		if ((localResultSet = selectPropStatement.executeQuery()).next())
		{
			return localResultSet.getString(1);
		}
		return null;
	}

	/**
	 * Removes every row with the key, whatever the evaluation, catalog or fach.
	 */
	private static void deleteByKey(@NonNls String key, PreparedStatement delStatement) throws SQLException
	{
		delStatement.setString(1, key);
		delStatement.executeUpdate();
	}

	/**
	 * Writes one setting as resultparam rows that share the same evalid and idx.
	 * Language-independent values are stored under "de", and the text maps are written once for
	 * each language in the set. A null map skips its key. A missing language entry gives a null
	 * value, which insertParam skips. The intro, hdi, header, footer and extro maps are read
	 * without null checks, and every caller passes a map for them.
	 */
	private void writeSettings(int evalid, int idx, int pqsid, @NonNls String type, String name,
			SortedSet<Language> languages,
			HashMap<Language, String> intro, HashMap<Language, String> hdi, String hdialign, File logo,
			String desc, String mimetype,
			HashMap<Language, String> header, HashMap<Language, String> footer,
			HashMap<Language, String> mspt, HashMap<Language, String> nqt,
			HashMap<Language, String> numqL, HashMap<Language, String> nrWoT, HashMap<Language, String> nrWiT,
			HashMap<Language, String> ftpT, HashMap<Language, String> pctT,
			HashMap<Language, String> chlT, HashMap<Language, String> cttT, HashMap<Language, String> tutT,
			HashMap<Language, String> ftiT, HashMap<Language, String> extro,
			String printBorder, String normalFontSize, String instructFontSize, String explanationFontSize,
			String numPatternFontSize, String subHeadingFontsize,
			String headerFooterFontsize, String headingFontsize, String bigHeadingFontsize, String scaleHeadFontsize,
			String para, String lcr)
			throws FileNotFoundException, SQLException
	{
		// The sequence value is stored as text and is what identifies the setting.
		insertParam("pqsID", evalid, "de", idx, String.valueOf(pqsid), null, null);
		insertParam("pqsType", evalid, "de", idx, type, null, null);     //normal, generic
		insertParam("pqsName", evalid, "de", idx, name, null, null);
		insertParam("pqsLangs", evalid, "de", idx, Language.twoLetterCodesString(languages), null, null);

		insertParam("pqsIntroFs", evalid, "de", idx, instructFontSize, null, null);
		insertParam("pqsHdngAlg", evalid, "de", idx, hdialign, null, null);
		insertParam("pqsHdngFs", evalid, "de", idx, headingFontsize, null, null);

		// The only row that carries binary data. Its value is the document description and its
		// MIME type is stored beside it.
		insertParam("pqsLogo", evalid, "de", idx, desc, mimetype, logo);
		insertParam("pqsLogoPL", evalid, "de", idx, "nein", null, null);

		insertParam("pqsQAlg", evalid, "de", idx, para, null, null);
		insertParam("pqsLCR", evalid, "de", idx, lcr, null, null);

		insertParam("pqsHFtrFs", evalid, "de", idx, headerFooterFontsize, null, null);
		insertParam("pqsBHdngFs", evalid, "de", idx, bigHeadingFontsize, null, null);
		insertParam("pqsSHdngFs", evalid, "de", idx, subHeadingFontsize, null, null);
		insertParam("pqsScHdgFs", evalid, "de", idx, scaleHeadFontsize, null, null);
		insertParam("pqsExpFs", evalid, "de", idx, explanationFontSize, null, null);
		insertParam("pqsNormFs", evalid, "de", idx, normalFontSize, null, null);
		insertParam("pqsNumpFs", evalid, "de", idx, numPatternFontSize, null, null);
		// Boolean.valueOf yields true only for "true", in any case. Null or any other text gives
		// "nein", so this row is always written.
		insertParam("pqsBorder", evalid, "de", idx, Boolean.valueOf(printBorder) ? "ja" : "nein", null, null);
		insertParam("pqsExtroFs", evalid, "de", idx, instructFontSize, null, null);

		for (Language lang : languages)
		{
			String code = lang.getTwoLetterCode();
			insertParam("pqsIntro", evalid, code, idx, intro.get(lang), null, null);
			// The type decides the key: "normal" writes pqsHdng and pqsHdr, and any other type
			// writes pqsHdngG and pqsHdrG.
			if (type.equals("normal"))
			{
				insertParam("pqsHdng", evalid, code, idx, hdi.get(lang), null, null);
			}
			else
			{
				insertParam("pqsHdngG", evalid, code, idx, hdi.get(lang), null, null);
			}
			if (type.equals("normal"))
			{
				insertParam("pqsHdr", evalid, code, idx, header.get(lang), null, null);
			}
			else
			{
				insertParam("pqsHdrG", evalid, code, idx, header.get(lang), null, null);
			}
			insertParam("pqsFtr", evalid, code, idx, footer.get(lang), null, null);

			if (mspt != null) insertParam("pqsMspText", evalid, code, idx, mspt.get(lang), null, null);
			if (nqt != null) insertParam("pqsNqText", evalid, code, idx, nqt.get(lang), null, null);
			if (numqL != null) insertParam("pqsNumqLbl", evalid, code, idx, numqL.get(lang), null, null);
			if (nrWoT != null) insertParam("pqsNRwoTxt", evalid, code, idx, nrWoT.get(lang), null, null);
			if (nrWiT != null) insertParam("pqsNRwTxt", evalid, code, idx, nrWiT.get(lang), null, null);
			if (ftpT != null) insertParam("pqsFtpText", evalid, code, idx, ftpT.get(lang), null, null);
			if (pctT != null) insertParam("pqsPcText", evalid, code, idx, pctT.get(lang), null, null);
			if (chlT != null) insertParam("pqsCLTxt", evalid, code, idx, chlT.get(lang), null, null);
			if (cttT != null) insertParam("pqsCTTxt", evalid, code, idx, cttT.get(lang), null, null);
			if (tutT != null) insertParam("pqsTutTxt", evalid, code, idx, tutT.get(lang), null, null);
			if (ftiT != null) insertParam("pqsFtITxt", evalid, code, idx, ftiT.get(lang), null, null);

			insertParam("pqsExtro", evalid, code, idx, extro.get(lang), null, null);
		}
	}

	/**
	 * Inserts one row through the shared statement. Every parameter is set again on each call, so
	 * nothing from an earlier row is carried over. With a file the row is always inserted, with a
	 * null value turned into "". Without a file it is inserted only when the value is non-null.
	 */
	private void insertParam(@NonNls String keyRep, int evalId, String lang, int idx, String value, String mimeType,
			File file) throws FileNotFoundException, SQLException
	{
		insertParamStatement.setString(1, keyRep);
		insertParamStatement.setInt(2, evalId);
		insertParamStatement.setString(3, lang);
		insertParamStatement.setInt(4, idx);
		boolean shouldInsert = false;
		InputStream fileStream = null;
		if (file != null)
		{
			shouldInsert = true;
			insertParamStatement.setString(5, Stuff.nullToEmpty(value));
			insertParamStatement.setString(6, mimeType);
			// A missing file throws FileNotFoundException to the caller before anything is
			// inserted for this key.
			fileStream = new FileInputStream(file);
			// The file length is cast to int, which holds for files under 2 GiB.
			insertParamStatement.setBinaryStream(7, fileStream, (int) file.length());
		}
		else
		{
			shouldInsert = value != null;
			insertParamStatement.setString(5, value);
			insertParamStatement.setNull(6, Types.VARCHAR);
			insertParamStatement.setNull(7, Types.BINARY);
		}
		try
		{
			if (shouldInsert)         // only save if not null
			{
				insertParamStatement.executeUpdate();
			}
		}
		finally
		{
			// The file stream is closed whether or not the update ran or failed.
			IOUtils.closeQuietly(fileStream);
		}
	}
}
