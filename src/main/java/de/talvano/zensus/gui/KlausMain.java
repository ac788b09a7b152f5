/*
 * Adapts a shared file-database application startup to an exam product. It supplies product texts,
 * the splash image, startup steps and update sources, and it picks the start page and allowed
 * features from the licence tier. proceedStartup unpacks an exam archive and stores it in
 * klausurFile. onSchemaCreated reads that field to seed a fresh database with a user, an
 * evaluation, logos, scoring records and a catalog, either imported from the archive or built new.
 * Upgrade hooks back up and convert old database files. Static helpers create participant courses
 * with sequence and permutation numbers and check licence limits, with the tier resolved through
 * getLicenceType and a static override shared by the demo and update flows.
 */
package de.talvano.zensus.gui;

import SourceFile.AreaRole;
import SourceFile.AppLog2;
import SourceFile.AppPaths;
import SourceFile.Document2;
import SourceFile.AttributeKey;
import SourceFile.Application;
import SourceFile.AppContext;
import SourceFile.AppPreferences;
import SourceFile.BufferErrorSink;
import SourceFile.BarcodeDecoder;
import SourceFile.DialogUtils;
import SourceFile.EventType;
import SourceFile.QuestionCatalog2;
import SourceFile.ClientInfo;
import SourceFile.UiFactory;
import SourceFile.PrintOption;
import SourceFile.PermutationStore;
import SourceFile.DefaultProperty;
import SourceFile.DatabaseSettings;
import SourceFile.Course2;
import SourceFile.CourseData;
import SourceFile.CourseType;
import SourceFile.CorrectionSettings;
import SourceFile.ResultSetWrapper;
import SourceFile.Database;
import SourceFile.FileChooserField;
import SourceFile.DemoSelectionFrame;
import SourceFile.Edition;
import SourceFile.GlobalEvaluation;
import SourceFile.Evaluation;
import SourceFile.ParticipantInfo;
import SourceFile.Secretariat;
import SourceFile.SurveyProduct;
import SourceFile.QuestionBlockAttribute;
import SourceFile.GradingSchema;
import SourceFile.QuestionBlockData;
import SourceFile.RepeatMode;
import SourceFile.ImpStartPage;
import SourceFile.ImsExpertStartPage;
import SourceFile.ImsStartPage;
import SourceFile.KlausImportTask;
import SourceFile.ListItem2;
import SourceFile.QuestionnaireKind2;
import SourceFile.QuestionMetaKey;
import SourceFile.Questionnaire;
import SourceFile.Messages;
import SourceFile.Page;
import SourceFile.PermutationPlacement;
import SourceFile.Person;
import SourceFile.PointsInterval;
import SourceFile.ProfiStartPage;
import SourceFile.ProgressSplashFrame;
import SourceFile.QuestionBlock;
import SourceFile.QuestionData2;
import SourceFile.AnswerSheetType;
import SourceFile.Question3;
import SourceFile.ScoringRecord;
import SourceFile.SelectionDialog;
import SourceFile.AppPreferences;
import SourceFile.SplashFrame;
import SourceFile.StartupFrame;
import SourceFile.Subject;
import SourceFile.LogoType;
import SourceFile.ParserException;
import SourceFile.UnizensusBetreuer;
import SourceFile.UpdateLicenceDialog;
import SourceFile.User;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.common.images.Images;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.db.DatabaseSchema;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class KlausMain extends FileDbMain {

	private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(KlausMain.class);

	@NonNls
	public static String[] updateUrls() {
		// The update site is a setting (update.url); without one there is no source to ask.
		final String url = AppPreferences.getProperty("update.url");
		// Returns null rather than an empty array when the setting is blank or whitespace-only;
		// otherwise a one-element array with the trimmed value.
		return Stuff.isEmpty(url, true) ? null : new String[] {url.trim()};
	}

	/**
	 * Zero-pads sequence numbers to six digits, so sequence 42 is formatted as "000042".
	 */
	private static DecimalFormat idFormat = new DecimalFormat("000000");

	/**
	 * The exam archive found inside dbFile by proceedStartup. When it is null, onSchemaCreated
	 * builds a new exam instead of importing one.
	 */
	private File klausurFile;
	/**
	 * Static and shared by every caller. When set, it takes precedence in getLicenceType, and
	 * startAlternateFlow skips the demo selection window. checkOnlineUpdate sets it in demo mode,
	 * and setLicenceTypeOverride sets it directly.
	 */
	private static String licenceTypeOverride;

	{
		klausurFile = null;
	}

	@Override
	protected final String[] getUpdateSources() {
		return updateUrls();
	}

	@Override
	public final String showMainWindow() {
		// Returns the localized file suffix message, not a window.
		return Messages.getDefaultMessage("klaus.xx.filesuffix");
	}

	@Override
	protected final String connectToServer() {
		return "Klaus";
	}

	@Override
	protected final List showServerLogin() {
		List result = new LinkedList();
		result.add("klaus");
		return result;
	}

	@Override
	protected final String getProductName() {
		return Messages.getDefaultMessage("klauswindow.title");
	}

	@Override
	protected final String getWindowTitle() {
		// Despite the method name, the result is a splash image file name, and createMainFrame
		// passes it to the splash frame. The tiers are tested from most to least specific, and the
		// basic image is the fallback.
		final String title;
		if (isImsLicence()) {
			title = "klaus-splash_ims.png";
		} else {
			if (isProfessionalLicence()) {
				title = "klaus-splash_impp.png";
			} else {
				if (isAdvancedLicence()) {
					title = "klaus-splash_profi.png";
				} else {
					title = "klaus-splash_basis.png";
				}
			}
		}
		return title;
	}

	public static void main(String[] args) {
		launchApplication(args, new KlausMain());
	}

	@Override
	protected final void checkDbCompatibility() {
		final Database db = Initializer.getDbmsHolder();

		// On schemas newer than 161, evaluation 1 must list the default language first. Otherwise
		// the file belongs to another language edition of the application, and the process exits
		// with status 1 after the error dialog.
		if (DatabaseSchema.getVersionOrZero() > 161.0) {
			final List l = Evaluation.getById(1).getLanguages();
			if (!((Language)l.get(0)).equals(Language.getDefaultLanguage())) {
				logger.error("invalid language");
				JOptionPane.showMessageDialog(
					AppContext.getMainWindow(),
					Messages.getDefaultMessage("klausmain.er.description.wrong.application"),
					Messages.getDefaultMessage("klausmain.er.title.wrong.application"),
						  JOptionPane.ERROR_MESSAGE);
				System.exit(1);
				return;
			}
		}

		super.checkDbCompatibility();

		// Older schemas may lack the two global catalog evaluations that onSchemaCreated creates
		// for new files, so they are added here after the superclass check.
		if (DatabaseSchema.getVersionOrZero() < 120.0) {
			checkPubcatalogs(db);
		}
	}

	private void checkPubcatalogs(Database db) {
		// Only the "pubcatalogs" row is looked for. If it exists, "unpubcatalogs" is assumed
		// present as well, and nothing is created.
		final ResultSetWrapper res = db.runQuery2("SELECT * FROM globalevaluation WHERE name='pubcatalogs'");
		if (res.next()) {
			return;
		}
		final Calendar cal = Calendar.getInstance();
		final Date today = new Date(cal.getTimeInMillis());
		// Both evaluations are valid from today until the same date twenty years ahead.
		cal.add(Calendar.YEAR, 20);
		final Date nextConstruction = new Date(cal.getTimeInMillis());
		final String qn;
		qn = "pubcatalogs";
		GlobalEvaluation.createFromValues(qn,
			today, nextConstruction,
			qn, true,
			false);
		final String ue;
		ue = "unpubcatalogs";
		GlobalEvaluation.createFromValues(ue,
			today, nextConstruction,
			ue, true,
			false);
	}

	@Override
	protected final String getStartupError() {
		// The identifier and tier check is skipped entirely in expert mode. An IMS licence
		// requires an identifier with the "IMSm-" prefix, and any other licence forbids that
		// prefix. A mismatch is turned into the returned error text through the exception message.
		if (!expertMode) {
			try {
				final String identifier = getStoredIdentifier();
				// A blank stored identifier is first derived from the first permutation name, so
				// an exam whose permutation starts with "IMSm-" gets that prefix applied before
				// the comparison below.
				if (Stuff.isBlank(identifier)) {
					final QuestionCatalog2 startup = Application.getExamDefinition();
					final String permid = startup.getPermutationName(0);
					if (permid != null && permid.startsWith("IMSm-")) {
						CorrectionSettings.generatorTool.applyPrefix(Application.getIdentifier(), "IMSm-");
					}
				}
				final String identifier2 = getStoredIdentifier();
				final boolean isIms = identifier2.startsWith("IMSm-");
				final boolean licenceIms = isImsLicence();
				if (licenceIms) {
					if (!isIms) {
						throw new IllegalAccessException(Messages.getDefaultMessage("klaus.file.er.ims.expected"));
					}
				} else {
					if (isIms) {
						throw new IllegalAccessException(Messages.getDefaultMessage("klaus.file.er.no.ims.allowed"));
					}
				}
			} catch (IllegalAccessException e) {
				return e.getMessage();
			}
		}
		// Tiers below advanced reject four exam features. The checks run in order and each
		// overwrites quest_mode, so when several apply, only the last matching feature is named in
		// the message.
		if (!isAdvancedLicence()) {
			String quest_mode = null;
			if (Application.getLookMode() == AnswerSheetType.MATRIX) {
				quest_mode = Messages.getDefaultMessage("klausmain.er.matrix.look");
			}
			if (Application.getLookMode() == AnswerSheetType.FIXED) {
				quest_mode = Messages.getDefaultMessage("klausmain.er.fixed.look");
			}
			if (Application.isGenericQuestionMode()) {
				quest_mode = Messages.getDefaultMessage("klausmain.er.generic.questionnaire");
			}
			if (Application.hasTwoOptionSets()) {
				quest_mode = Messages.getDefaultMessage("klausmain.er.unbound.questionnaires");
			}

			if (quest_mode != null) {
				return Messages.getDefaultMessage("klausmain.er.feature.not.supported.exiting",
					new Object[] {quest_mode});
			}
		}
		final int limit = getParticipantLimit();
		// A limit of -1 means unlimited. The test is strictly greater, so a file with exactly the
		// allowed number of participants still opens. Example: with limit 30, 30 participants pass
		// and 31 fail.
		if (limit != -1) {
			final Evaluation klausur = AppContext.getCurrentEvaluation();
			if (klausur.participantCount.count() > limit) {
				return Messages.getDefaultMessage("klausmain.er.too.may.participants", new Object[] {limit});
			}
		}
		return super.getStartupError();
	}

	private static String getStoredIdentifier() {
		final Evaluation identifier = Application.getIdentifier();
		// Reads the identifier stored for the current evaluation through the correction settings'
		// generator tool. getStartupError calls it twice because applyPrefix can change the stored
		// value between the two reads.
		final String identifier2 = CorrectionSettings.generatorTool.lookupStored(identifier);
		return identifier2;
	}

	@Override
	protected final void onSchemaCreated() {
		File klausurzip = klausurFile;
		File klausurdir = dataDir;

		final String code = "Klaus";
		// Restarts the subject sequence just past the root subject's id, so subjects created later
		// do not collide with the root.
		Initializer.getDbmsSettings().restartSequence("fachseq", Subject.ROOT_ID.intValue() + 1);
		final Subject root = Subject.getRoot();
		final Calendar cal = Calendar.getInstance();
		final Date today = new Date(cal.getTimeInMillis());
		cal.add(Calendar.YEAR, 20);
		final Date nextConstruction = new Date(cal.getTimeInMillis());
		final String qn;
		qn = "pubcatalogs";
		GlobalEvaluation.createFromValues(qn,
			today, nextConstruction,
			qn, true,
			false);
		final String ue;
		ue = "unpubcatalogs";
		GlobalEvaluation.createFromValues(ue,
			today, nextConstruction,
			ue, true,
			false);
		final List managerRoles = new LinkedList();
		// A single managing user named after the product is created and restricted to the root
		// subject.
		final User manager = User.create(code, "", false, AreaRole.MANAGE, "", "", "");
		managerRoles.add(root);
		manager.setSubjectsExceptDefault(managerRoles);
		manager.save();
		final Evaluation klausur = Evaluation.create(code, root, GlobalEvaluation.noneEvaluation);
		final List languageList = new LinkedList();
		languageList.add(Language.getDefaultLanguage());
		klausur.setLanguages(languageList);
		klausur.writeChanges();
		loadLogo("klaus.scheinLogo");
		loadLogo("klaus.aushangLogo");
		// create default announcement
		ListItem2 announcement = klausur.createListItem(QuestionnaireKind2.NORMAL);
		announcement.setQuestionText(Language.getDefaultLanguage(), Application.fillOutHintKey);
		File logo = null;
		try {
			// Logo lookup order: a logo file stored in the preferences, then the document saved
			// under "klaus.aushangLogo" by loadLogo above. A read error is only logged, and the
			// code falls through to the stored document.
			logo = AppPreferences.restoreFile(PrintOption.logoKey, Initializer.getTempDir());
		} catch (IOException e) {
			logger.error("", e);
		}
		if (logo == null) {
			final Document2 defaultLogo;
			final String imageKey = "klaus.aushangLogo";
			defaultLogo = Document2.getInstance(imageKey, Subject.getRoot());
			logo = defaultLogo.getFile();
		}
		if (logo != null) {
			// set default logo
			announcement.attachFileFor(Language.getDefaultLanguage(), logo,
				"image/png", "", false);
		}
		announcement.writeChanges();
		DefaultProperty.insert("klaus.personal_result_annotation", klausur.getSubject(), Application.personalResultIntroKey);
		ScoringRecord.createDefaults();
		ScoringRecord.loadCustomRules();
		final QuestionCatalog2 kurs;
		// Without an archive, the professional tier gets an exam from Edition.createExam and every
		// other tier gets createBasicExam. With an archive, the import's catalog is used.
		if (klausurzip == null) {
			if (isProfessionalLicence()) {
				kurs = Edition.createExam(klausur);
			} else {
				kurs = createBasicExam(klausur);
			}
		} else {
			final QuestionCatalog2 res = importExamArchive(klausurzip, klausurdir, klausur);
			if (res == null) {
				// A null result only follows an import failure, and importExamArchive has already
				// ended the process by then. The return keeps the rest of the seeding from
				// running.
				return;
			}
			kurs = res;
		}

		// An exam without a name gets a generated barcode text, but only on an advanced non-IMS
		// tier where usesExamId's condition holds.
		if (Stuff.isEmpty(kurs.getName10(), true)) {
			if (isAdvancedLicence() && !isImsLicence()) {
				if (isProfessionalLicence() || AppPreferences.getBoolean("klaus.generate.exam.id")) {
					kurs.setName(BarcodeDecoder.create().getText());
				}
			}
		}
		kurs.save();

		// The exam catalog is registered as the only sub-item of a new course type bound to the
		// evaluation.
		final CourseType kind = CourseType.create(new EventType("Klaus-Typ", klausur));
		final List<QuestionCatalog2> catalogList = new LinkedList<QuestionCatalog2>();
		catalogList.add(kurs);
		kind.setSubItems(catalogList);
		kind.save();
		UnizensusBetreuer.registerTokenTypes();
	}

	/**
	 * A new exam: one exam part with a heading and two explanations, graded in whole points.
	 */
	public static QuestionCatalog2 createBasicExam(Evaluation klausur) {
		// The top block has no parent, and the exam part block is nested under it. Both use
		// RepeatMode.VERANSTALTUNG and position 1.
		final QuestionBlock top = QuestionBlock.findByData(new QuestionBlockData("",
			null, 1, false, false, RepeatMode.VERANSTALTUNG));
		final QuestionBlock block =
			QuestionBlock.findByData(new QuestionBlockData("",
				top, 1, false, false
				, RepeatMode.VERANSTALTUNG));
		// Marks the inner block as an exam part. Its three entries, one sub-heading and two
		// explanations, take positions 1 to 3.
		block.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "exampart");
		block.save();
		Question3.createSubHeading("", block, 1, false);
		Question3.createExplanation("", block, 2, false);
		Question3.createExplanation("", block, 3, false);
		QuestionCatalog2 result = QuestionCatalog2.fromData(
			new QuestionData2("", Language.getDefaultLanguage(), klausur,
								 Messages.getDefaultMessage("klaus.de.exam.name"), "", top, 0, null));
		// PointsInterval.ONE gives the whole-point grading described in the comment above.
		result.setPointsInterval(PointsInterval.ONE);
		result.setTopBlock(top);
		return result;
	}

	private static @Nullable QuestionCatalog2 importExamArchive(File klausurzip, File klausurdir, Evaluation m) {
		final KlausImportTask context = new KlausImportTask();
		// The tier-dependent name filter is set only on systems other than Linux. IMS licences
		// accept only names starting with "IMSm-", and all others reject that prefix, with the
		// given exception reported when the filter fails.
		if (!AppPaths.isLinux()) {
			if (isImsLicence()) {
				context.setImportOptions("^IMSm-.*",
					new ParserException(Messages.getDefaultMessage("klaus.file.er.ims.expected")));
			} else {
				context.setImportOptions("^(?!IMSm-).*",
					new ParserException(Messages.getDefaultMessage("klaus.file.er.no.ims.allowed")));
			}
		}
		context.filePath = klausurzip.getAbsolutePath();
		context.importTarget = m;
		final StringBuffer errorBuff = new StringBuffer();
		context.setErrorListener(new BufferErrorSink(errorBuff));
		// Runs the import synchronously, and any text written to errorBuff counts as failure. On
		// failure the temp directory is emptied, the log is released and the process exits with
		// status 1 after showing the collected errors.
		ActionRunner.runAndWait(context);
		if (!errorBuff.toString().isEmpty()) {
			JOptionPane.showMessageDialog(mainFrame, errorBuff.toString(),
				Messages.getDefaultMessage("generic.er.could.not.load"),
					  JOptionPane.ERROR_MESSAGE);
			if (Initializer.getTempDir() != null) {
				try {
					FileUtils.cleanDirectory(Initializer.getTempDir());
				} catch (IOException e) {
					logger.error("Could not clean temp dir", e);
				}
			}
			AppLog2.release();
			System.exit(1);
			return null;
		}
		// Each logo entry is a "type;file;title" string. For example,
		// "logo_questionnaire;a.png;Seal" maps to LogoType.LOGO_QUESTIONNAIRE, the file a.png next
		// to the data directory and the title "Seal". An entry with fewer than three fields or an
		// unknown type throws.
		for (Iterator i = context.formatHandler.logoEntries.iterator(); i.hasNext();) {
			final String logoInf = (String)i.next();
			final String[] values = logoInf.split(";");
			final LogoType key;
			key = LogoType.valueOf(values[0].toUpperCase());
			final String imageKey = key.toString();
			final String fileName = values[1];
			final String referencetitle = values[2];
			final File tempImageFile = new File(klausurdir.getParent(), fileName);
			// Rejects entry file names that resolve outside the data directory's parent, such as
			// "../x.png". Those entries are logged and skipped.
			if (!isInsideFolder(klausurdir.getParent(), tempImageFile)) {
				logger.error("Image file outside of data folder: " + fileName);
				continue;
			}
			// An existing logo document keeps its key and gets the new file and title. Otherwise a
			// new document is created from the file's stream.
			if (Document2.exists(imageKey, Subject.getRoot())) {
				final Document2 defaultLogo = Document2.getInstance(imageKey, Subject.getRoot());
				defaultLogo.pendingFile = tempImageFile;
				defaultLogo.setName(referencetitle);
				defaultLogo.save();
			} else {
				try {
					Document2.create(imageKey, Subject.getRoot(), 
						referencetitle, new FileInputStream(tempImageFile), tempImageFile.length(), "");
				} catch (FileNotFoundException e) {
					throw new InternalError("Could not load tempImageFile");
				}
			}
			// Only the questionnaire logo has an extra effect: it switches on the "quest.use.logo"
			// property for the root subject.
			switch (key) {
				case LOGO_QUESTIONNAIRE:
					DefaultProperty.get("quest.use.logo", Subject.getRoot()).setBoolean(true);
					break;
			}
		}

		final QuestionCatalog2 kurs;
		// The imported exam is taken as the evaluation's first catalog, and its language is forced
		// to the default language.
		kurs = m.getCatalog(0);
		if (!kurs.getLanguage().equals(Language.getDefaultLanguage())) {
			kurs.setLanguage(Language.getDefaultLanguage());
		}
		return kurs;
	}

	private static boolean isInsideFolder(@Nullable String baseDir, File file) {
		try {
			// A null base falls back to the current working directory. Canonical paths resolve
			// ".." and links before the comparison.
			final File base = (baseDir != null ? new File(baseDir) : new File("")).getAbsoluteFile();
			String basePath = base.getCanonicalPath();
			// The trailing separator keeps sibling folders from matching. Example: with base
			// "/tmp/d", a file in "/tmp/d2" does not start with "/tmp/d/" and is rejected. An
			// IOException also counts as outside.
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return file.getAbsoluteFile().getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			logger.error("", e);
			return false;
		}
	}

	private static void loadLogo(String imageKey) {
		try {
			// A custom logo from the preferences wins. A missing preference or a read error falls
			// through to the bundled grey image, so every key always gets a document.
			final File customLogo = AppPreferences.restoreFile(imageKey, Initializer.getTempDir());
			if (customLogo != null) {
				final InputStream is;
				is = new FileInputStream(customLogo);
				Document2.create(imageKey, Subject.getRoot(), "image/png", is, customLogo.length(), "");
				return;
			}
		} catch (IOException e) {
			logger.error("", e);
		}
		final InputStream popupStream;
		popupStream = Images.class.getResourceAsStream("klaus_grau.png");
		Document2.create(imageKey, Subject.getRoot(), "image/png", popupStream, 5369L, "");
	}

	@Override
	protected final SurveyProduct getDistrib() {
		return SurveyProduct.KLAUS;
	}

	@Override
	protected final String[] getStartupSteps() {
		return new String[] {Messages.getDefaultMessage("klausplash.progress.1"),
			Messages.getDefaultMessage("klausplash.progress.2"),
			Messages.getDefaultMessage("klausplash.progress.3"),
			Messages.getDefaultMessage("klausplash.progress.4"),
			Messages.getDefaultMessage("klausplash.progress.5"),
			Messages.getDefaultMessage("klausplash.progress.6"),
			Messages.getDefaultMessage("klausplash.progress.7"),
			Messages.getDefaultMessage("klausplash.progress.8")};
	}

	@Override
	protected final AppContext createApplicationWindow(User login, boolean loginReadRole, AreaRole loginRole) {
		// Collects questions whose external id is shared with another question. Example: questions
		// 5 and 7 both with id "x" put question 5 into dups once and question 7 after it.
		// Questions without an external id are ignored.
		final Vector dups = new Vector();
		final HashMap ids = new HashMap();
		final QuestionCatalog2 kurs = Application.getExamDefinition();
		boolean perm;
		for (int i = 0; i < kurs.getQuestionCount(); i++) {
			final Question3 qu = kurs.getQuestion(i);
			final Question3 cu = qu;
			final Question3 aktiv = qu;
			final String duId = aktiv.getAttribute(QuestionMetaKey.EXTERNAL_ID);
			if (duId == null) {
				continue;
			}
			final Question3 dup = (Question3) ids.get(duId);
			if (dup != null) {
				if (!dups.contains(dup)) {
					dups.add(dup);
				}
				dups.add(qu);
			} else {
				ids.put(duId, cu);
			}
		}
		if (!dups.isEmpty()) {
			final boolean calibrations = Questionnaire.countNonCalibration() > 0;
			perm = Application.getExamDefinition().permutations.hasPermutations();
			// When there are questionnaires other than calibration ones and the exam has
			// permutations, the ids are left unchanged and only an error is shown. In every other
			// case, each duplicate gets "d" plus its database id, for example "d7".
			if (calibrations && perm) {
				UiFactory.showErrorDialog(Messages.getDefaultMessage("klausmain.er.duplicateids.ti"),
					Messages.getDefaultMessage("klausmain.er.duplicateids"));
			} else {
				for (Iterator it = dups.iterator(); it.hasNext();) {
					final Question3 question3 = (Question3) it.next();
					question3.setExternalId("d" + question3.getId());
					question3.save();
				}
			}
			// Permutations are rebuilt only when ids were renamed and the exam has permutations.
			// The patterns are read before clearPermutations, because clearing would discard them,
			// and the pages are rebuilt from the same patterns.
			if (calibrations || !perm) {
			} else {
				int perms = kurs.permutations.getPermutationCount();
				final String[] patterns = new String[perms];
				for (int n = 0; n < perms; n++) {
					patterns[n] = kurs.getPermutationPattern(n);
				}
				kurs.clearPermutations();
				kurs.save();
				List pages = PermutationStore.buildPermutations(patterns, kurs, true, false
					, false, PermutationPlacement.TOP);
				for (Iterator it = pages.iterator(); it.hasNext();) {
					final Page pageSpec = (Page) it.next();
					kurs.addPermutation(pageSpec);
				}
				kurs.save();
			}
		}
		// Makes sure a standard scoring rule exists before the application window is built.
		ensureCatalogSelected();
		return new Application(login, dataDir, dbFile, loginReadRole);
	}

	@Override
	protected final boolean needsRestartAfterUpdate(int oldversion) {
		boolean needHsqldb;
		// True for every old version up to and including 115, the same boundary used by
		// onDbConnected and onDbVersionChecked.
		needHsqldb = oldversion <= 115;
		return needHsqldb;
	}

	@Override
	protected final void onDbConnected(Database newDb) {
		if (DatabaseSchema.getVersion() > 115) {
			super.onDbConnected(newDb);
			return;
		}

		// Files at schema 115 or older are compacted and the connection is reopened with the same
		// configuration before the superclass runs its connection steps.
		newDb.runUpdate2("SHUTDOWN COMPACT");
		newDb.init(newDb.config);

		super.onDbConnected(newDb);

		// update binary columns
		String query = "SELECT table_name, column_name FROM information_schema.system_columns"
			+ " WHERE table_schem='PUBLIC'"
			+" AND type_name='BINARY'";
		// Groups the BINARY columns of the PUBLIC schema by table. Each one is then altered to
		// LONGVARBINARY.
		final ResultSetWrapper res = newDb.runQuery2(query);
		final Map binCols = new HashMap();
		while (res.next()) {
			final String table = res.getString(1);
			List c = (List) binCols.get(table);
			if (c == null) {
				c = new ArrayList();
				binCols.put(table, c);
			}
			final String column = res.getString(2);
			c.add(column);
		}
		for (Iterator it = binCols.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			final String table = (String) e.getKey();
			for (Iterator it2 = ((List) e.getValue()).iterator(); it2.hasNext();) {
				final String column = (String) it2.next();
				newDb.runUpdate2("ALTER TABLE " + table + " ALTER COLUMN " + column + " SET DATA TYPE LONGVARBINARY");
			}
		}
	}

	@Override
	protected final void onDbVersionChecked(int oldversion) {
		// Only files whose old version is 115 or lower are backed up. A copy failure is logged and
		// does not stop the upgrade.
		if (oldversion > 115) {
			return;
		}

		// keep a backup copy of the old database file
		try {
			String datestamp = Stuff.formatTimestamp(new java.util.Date());
			String basename = FileChooserField.getBaseName(dbFile);
			String extension = FileChooserField.getExtension(dbFile);
			extension += "3";
			// The backup sits next to the database file as base name, timestamp and the original
			// extension with "3" appended. It replaces any file of that name.
			String backupName = basename + "." + datestamp + "." + extension;
			File backupFile = new File(dbFile.getParent(), backupName);
			Files.copy(dbFile.toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.error("", e);
		}
	}

	/**
	 * Despite the name, this checks the scoring records: if none of them is standard, the default
	 * records are created again.
	 */
	private static void ensureCatalogSelected() {
		final java.util.List<ScoringRecord> rules = ScoringRecord.loadAll();
		boolean standardRuleFound = false;
		for (ScoringRecord r : rules) {
			if (r.isStandard()) {
				standardRuleFound = true;
				break;
			}
		}
		if (!standardRuleFound) {
			ScoringRecord.createDefaults();
		}
	}

	@Override
	final DatabaseSettings proceedStartup() {
		DatabaseSettings settings = null;
		try {
			// A database file containing a klausur.xml entry is treated as an exam archive. Its
			// entry is kept in klausurFile, a connection is created, and the whole archive is
			// unpacked next to the data directory. Without the entry, null settings are returned.
			klausurFile = Stuff.extractEntry(dbFile, "klausur.xml");
			if (klausurFile != null) {
				settings = createConnection();
				Stuff.unzipTo(dbFile, dataDir.getParentFile());
			}
		} catch (IOException e) {
			logger.error("not unzippable", e);
			// An unreadable archive ends the application with status 1 after an error dialog, so
			// callers only ever see null in that case.
			JOptionPane.showMessageDialog(mainFrame, Messages.getDefaultMessage("generic.er.could.not.load"),
				Messages.getDefaultMessage("klausloaderror.er.title"),
					JOptionPane.ERROR_MESSAGE);
			AppContext.exit(1);
			return null;
		}
		return settings;
	}

	@Override
	protected final String getNeedUpdateMessage() {
		return Messages.getDefaultMessage("klausupdate.qu.update.file");
	}

	@Override
	protected final void startAlternateFlow() {
		
		final String licenceType = licenceTypeOverride;
		if (licenceType == null) {
			final DemoSelectionFrame dsf;
			dsf = new DemoSelectionFrame();
			dsf.setVisible(true);
			// Blocks this thread on the frame's monitor until the frame sets finished. The loop
			// repeats after spurious wakeups and ignored interrupts. The licence is checked again
			// only if the user saved a choice.
			synchronized (dsf) {
				while (!dsf.finished) {
					try {
						dsf.wait();
					} catch (InterruptedException e) {}
				}
			}
			if (dsf.saved) {
				Initializer.checkLicence((ClientInfo) null, false);
			}
		}
		startLoginFlow();
	}

	@Override
	protected final SplashFrame createMainFrame() {
		return new ProgressSplashFrame(getWindowTitle());
	}

	@Override
	protected final void checkOnlineUpdate() {
		final File[] files;
		files = dataDir.listFiles();
		// listFiles returns null when dataDir is missing or unreadable, and then there is nothing
		// to check.
		if (files == null) {
			return;
		}
		String l = null;
		// Files are visited in listing order, so when both type marker files exist, the later one
		// decides l. A licence key that gets saved returns at once, and any type marker is then
		// ignored.
		for (File f : files) {
			final String name = f.getName();
			if (name.equals("klaus.type")) {
				l = "klaus";
			} else if (name.equals("klaus-i.type")) {
				l = "klaus-i";
			} else if (name.equals("licence.key")) {
				boolean update = false;
				final String key = ClientInfo.readKeyFile(dataDir);
				if (Initializer.getLicence() == null) {
					update = true;
				} else {
					final ClientInfo key1 = Initializer.getLicence();
					final ClientInfo key2 = new ClientInfo(key);
					// The stored licence and the key file count as equal only when owner, product,
					// version limit, expiry, options and validity all match. Otherwise the user
					// decides in a modal dialog whether to replace it.
					final boolean keyEquals =
						Messages.equalsCollated(key1.owner, key2.owner) &&
							Messages.equalsCollated(key1.product, key2.product) &&
							Messages.equalsCollated(key1.versionLimit, key2.versionLimit) &&
							Messages.equalsCollated(key1.expiry, key2.expiry) &&
							Messages.equalsCollated(key1.options, key2.options) &&
							key1.valid == key2.valid;
					if (!keyEquals) {
						final UpdateLicenceDialog licenceDialog;
						licenceDialog = new UpdateLicenceDialog();
						licenceDialog.setModal(true);
						licenceDialog.setVisible(true);
						update = licenceDialog.confirmed;
					}
				}
				if (update) {
					ClientInfo.saveKey(key);
					// The licence is checked again, with UI shown only when a display is
					// available.
					Initializer.checkLicence((ClientInfo) null, !GraphicsEnvironment.isHeadless());
					return;
				}
			}
		}
		if (l != null) {
			// In demo mode the marker only sets the tier override. Otherwise a "klaus-i" marker on
			// a tier below advanced deletes the data directory and exits with status 1.
			if (Initializer.isDemoMode()) {
				licenceTypeOverride = l;
			} else {
				if (l.equals("klaus-i") && !isAdvancedLicence()) {
					UiFactory.showErrorMessage(Messages.getDefaultMessage("klausmain.er.onlyprofi"));
					deleteDataDir();
					AppContext.exit(1);
				}
			}
		}
	}

	public static String getNextSequenceText() {
		return idFormat.format(Course2.getNextSequence());
	}
	
	public static boolean hasRoomForNewParticipant() {
		final int limit = getParticipantLimit();
		if (limit != -1) {
			final Evaluation klausur = AppContext.getCurrentEvaluation();
			// Uses greater-or-equal, unlike getStartupError: once the limit is reached, no further
			// participant can be added. Example: with limit 30, 30 existing participants give
			// false.
			if (klausur.participantCount.count() >= limit) {
				return false;
			}
		}
		return true;
	}

	public static Course2 createDefaultPermutation() {
		// The default permutation is an unnamed course with id text "-1" and its permutation
		// number attribute cleared.
		final Course2 result = createPermutation("", "", "-1", "", new String[0]);
		result.setAttribute(AttributeKey.KLAUS_PERMUTATION_NUM, (String)null);
		result.writeChanges();
		return result;
	}

	public static Course2 createPermutation(String lastname, String firstname, String idText, String cattr10,
										  String[] urlNamen) {
		final Course2 result;
		result = createPermutationDetailed(lastname, firstname, idText, cattr10, null, false, urlNamen, null);
		return result;
	}

	public static Course2 createPermutationWithReferee(String lastname,
										  String firstname,
										  String idText,
										  String cattr10,
										  String permutationText,
										  boolean referee,
										  String[] urlNamen) {
		final Course2 result;
		result = createPermutationDetailed(lastname, firstname, idText, cattr10, permutationText, referee, urlNamen, null);
		return result;
	}

	public static Course2 createPermutationDetailed(String lastname,
										  String firstname,
										  String idText,
										  String cattr10,
										  String permutationText,
										  boolean referee,
										  String[] urlNamen,
										  String[] addresses) {
		final Secretariat symbol = Secretariat.none;
		final Subject clientKey = AppContext.getCurrentSubject();
		Boolean defaultBoolean = Boolean.FALSE;
		final ParticipantInfo zensusTeilnehmer; zensusTeilnehmer = new ParticipantInfo("", firstname, lastname, symbol, "", defaultBoolean,
			defaultBoolean, clientKey, cattr10, Language.getDefaultLanguage(), addresses, null);
		final Person person = Person.create(zensusTeilnehmer);

		final Course2 result;
		final CourseData courseDraft;

		final Evaluation evaluation = AppContext.getCurrentEvaluation();
		final String seqText = getNextSequenceText();
		// Up to ten URL names fill the ten trailing slots in order. Missing entries, or a null
		// array, become null. Example: an array of two fills the first two slots and leaves eight
		// nulls.
		courseDraft = new CourseData(evaluation, idText, seqText, person, Application.getKlausSettings(), Application.getExamOptionSet(), null, 0, Boolean.TRUE,
			null, null,
			((urlNamen != null && urlNamen.length > 0) ? urlNamen[0] : null),
			((urlNamen != null && urlNamen.length >= 2) ? urlNamen[1] : null), ((urlNamen != null && urlNamen.length >= 3) ? urlNamen[2] : null), ((urlNamen != null && urlNamen.length >= 4) ? urlNamen[3] : null),
			((urlNamen != null && urlNamen.length >= 5) ? urlNamen[4] : null), ((urlNamen != null && urlNamen.length >= 6) ? urlNamen[5] : null),
			((urlNamen != null && urlNamen.length >= 7) ? urlNamen[6] : null), ((urlNamen != null && urlNamen.length >= 8) ? urlNamen[7] : null),
			((urlNamen != null && urlNamen.length >= 9) ? urlNamen[8] : null), ((urlNamen != null && urlNamen.length >= 10) ? urlNamen[9] : null));
		result = Course2.create(courseDraft);

		// A permutation number is assigned only when the exam defines point names. The permutation
		// text is first looked up as a name in that map, then parsed as an integer.
		final Map positions = Application.getExamDefinition().getPointNames();
		if (!positions.isEmpty()) {
			Integer id = null;
			if (!Stuff.isBlank(permutationText)) {
				id = (Integer) positions.get(permutationText);
				if (id == null) {
					try {
						id = Integer.parseInt(permutationText);
					} catch (NumberFormatException e) {
						logger.error("Permutation not found", e);
					}
				}
			}
			// Without a usable text, the number follows the previous course: the second-to-last
			// course in the evaluation's list, plus one. If none is found, the number is 0.
			if (id == null) {
				// test number in last course
				final List list;
				list = Course2.findAll(AppContext.getCurrentEvaluation());
				final int n;
				if ((n = list.size()) > 1) {
					final Course2 olderCourse;
					olderCourse = (Course2) list.get(n - 2);
					final String olderId = olderCourse.getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
					if (!Stuff.isBlank(olderId)) {
						try {
							id = Integer.parseInt(olderId);
							id++;
						} catch (NumberFormatException e) {
							logger.error("Could not parse permno", e);
						}
					}
				}
			}
			if (id == null) {
					id = 0;
			} else {
				// The modulo wraps the number onto the defined positions. Example: with three
				// positions, a previous number of 2 gives 3 % 3 = 0, and a parsed 7 gives 1.
				id = id % positions.size();
			}
			result.setAttribute(AttributeKey.KLAUS_PERMUTATION_NUM, id + "");
		}
		result.setAttribute(AttributeKey.AA_CLAUSE_REFEREE, String.valueOf(referee));
		if (referee) {
			// A referee participant marks the grading rules' clause as invalid, but only when
			// grading rules exist.
			if (GradingSchema.getRules() != null) {
				GradingSchema.getRules().setAaClauseValid(false);
			}
		}
		result.writeChanges();
		return result;
	}

	public static boolean isExamValid(QuestionCatalog2 kurs) {
		final PermutationStore configStore;
		configStore = new PermutationStore(kurs);
		final int perms = kurs.permutations.getPermutationCount();
		for (int n = 0; n < perms; n++) {
			final String activePattern = configStore.getPermutationPattern(n);
			// The exam counts as valid only if every permutation pattern, read back through a
			// fresh PermutationStore, compares equal to "" under collation. The first mismatch
			// returns false.
			if (!Messages.equalsCollated("", activePattern)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final String getAppKey() {
		return AppPaths.getDataFile(".klaus.properties");
	}

	@Override
	public final String getShortName() {
		String suffix = null;
		try {
			final Properties props;
			props = Initializer.loadApplicationProperties();
			// "download.update.append" wins. Otherwise the licence type property is used with a
			// "devel-" prefix. Example: only klaus.licencetype=klaus-m gives
			// "klaus/devel-klaus-m", and neither property, or a read error, gives "klaus/unknown".
			suffix = (String) props.get("download.update.append");
			if (suffix == null) {
				suffix = (String) props.get("klaus.licencetype");
				if (suffix != null) {
					suffix = "devel-" + suffix;
				}
			}
		} catch (IOException e) {
			logger.error(e);
		}
		if (suffix == null) {
			suffix = "unknown";
		}
		return "klaus/" + suffix;
	}

	@Override
	protected final SelectionDialog createStartupDialog() {
		// IMS licences get the expert or normal IMS page depending on expert mode. The remaining
		// tiers are tested from professional down to basic.
		if (isImsLicence()) {
			if (expertMode) {
				return new ImsExpertStartPage();
			} else {
				return new ImsStartPage();
			}
		}
		if (isProfessionalLicence()) {
			return new ImpStartPage();
		} else {
			if (isAdvancedLicence()) {
				return new ProfiStartPage();
			} else {
				return new StartupFrame();
			}
		}
	}

	@Override
	protected final String getDatabaseFileName() {
		return "klausdb";
	}

	@Override
	public final String getVersionLabel() {
		String updateUrl;
		updateUrl = AppPreferences.getProperty("download.url");
		if (Stuff.isBlank(updateUrl)) {
			updateUrl = "http://vendor-info.example/manuellesupdate";
		}
		return updateUrl;
	}
	@Override
	public final int getStorageId() {
		return 4;
	}

	public static String getLicenceType() {
		final String licenceType;
		// Precedence: the override, then the installed licence's product, then the "klaus.licencetype"
		// property.
		if (licenceTypeOverride != null) {
			licenceType = licenceTypeOverride;
		} else {
			if (Initializer.isLicensed() && Initializer.getLicence() != null) {
				final ClientInfo clientInfo = Initializer.getLicence();
				licenceType = clientInfo.product;
			} else {
				licenceType = AppPreferences.getProperty("klaus.licencetype");
			}
		}
		return licenceType;
	}

	public static void setLicenceTypeOverride(String licenceType) {
		licenceTypeOverride = licenceType;
	}

	public static boolean isAdvancedLicence() {
		boolean result;
		final String licenceType;
		licenceType = getLicenceType();
		result = licenceType != null && (licenceType.equals("klaus-i") || licenceType.equals("klaus-m") ||
			licenceType.equals("klaus-p"));
		return result;
	}

	public static boolean isImsLicence() {
		boolean result;
		// The licence type is consulted only on Linux. On every system, the
		// "release.product.identifier" property equal to "klaus-m" also selects this tier, because
		// && binds tighter than ||.
		if (AppPaths.isLinux() && getLicenceType().equals("klaus-m")
				|| Messages.equalsCollated(AppPreferences.getProperty("release.product.identifier"), "klaus-m")) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static boolean isProfessionalLicence() {
		boolean result;
		// Same rule as isImsLicence, for the value "klaus-p".
		if (AppPaths.isLinux() && getLicenceType().equals("klaus-p")
				|| Messages.equalsCollated(AppPreferences.getProperty("release.product.identifier"), "klaus-p")) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static boolean isImsOrProfessional() {
		boolean result;
		if (isImsLicence() || isProfessionalLicence()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static int getParticipantLimit() {
		final ClientInfo clientInfo;
		clientInfo = Initializer.getLicence();
		int limit;
		// Demo mode and a missing licence both give -1, meaning no limit. Otherwise the limit is
		// the licence's "PT" option.
		if (Initializer.isDemoMode()) {
			limit = -1; 
		} else {
			if (clientInfo != null) {
				limit = clientInfo.getOptionInt("PT");
			} else {
				limit = -1;
			}
		}
		return limit;
	}

	public static boolean hasRoomForSequence(int requestedCount) {
		boolean hasRoom;
		int limit;
		// The professional tier allows up to 131071, and other tiers 8191 minus one, 8190. The
		// test is strict. Example: with the sequence at 8000, a request for 189 gives 8189 and
		// fits, while 190 gives 8190 and does not.
		if (isProfessionalLicence()) {
			limit = 131071;
		} else {
			limit = 8191;
			limit--;
		}
		if (requestedCount + Initializer.getDbmsSettings().currentSequenceValue("questionnareseq") < limit) {
			hasRoom = true;
		} else {
			hasRoom = false;
		}
		return hasRoom;
	}


	// ----- edition checks as the views ask them; each is one of the licence tiers above

	/** Profi tier and up: extended editing, free participant fields, checklists, layout tuning. */

	/** The basic tier offers no permutations. */


	/** Exam barcodes (code 128) come with the professional tier. */


	/** The IMS tier grades in hundredths of points. */

	/** IMS licences are managed by the institution; the printed sheets show no expiry. */

	/** An exam id is printed when the professional tier or the setting "klaus.generate.exam.id" asks for it. */
	public static boolean usesExamId() {
		// Same condition that onSchemaCreated applies before generating an exam name, though
		// onSchemaCreated also requires an advanced non-IMS tier.
		return isProfessionalLicence() || AppPreferences.getBoolean("klaus.generate.exam.id");
	}


	public static boolean isExpertMode() { return AppContext.isExpertMode(); }

	/** Simulated sheets are only filled on a test device. */

	public static boolean isActive() { return getInstance() instanceof KlausMain; }
	/**
	 * True only when the running application instance is this class and the application context
	 * has finished initializing.
	 */
	public static boolean isInitialized() { return isActive() && AppContext.isInitialized(); }

}
