/*
 * Keeps configuration strings in the properties table, one row per name and subject id, behind
 * cached DefaultProperty objects. Static helpers resolve a name to an entry through getOrCreate,
 * which first inserts a row when a default is given and the subject lacks the name. The factory
 * creates entries dirty, and each accessor calls reload, which reads the row or, if it is absent,
 * inserts the value from DEFAULTS. Instance setters change memory only until writeChanges issues
 * an UPDATE; insert, delete and deleteByPrefix write at once and then call clearProperties on the
 * subject. dispose and delete set dirty again, so the next access rereads the row.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * One cached entry per (key, subject) pair. Values load lazily on first access. setValue changes
 * only memory; writeChanges writes the value to the properties table.
 */
public class DefaultProperty implements Loadable {
	private static final Logger LOG = Logger.getLogger(DefaultProperty.class);
	/**
	 * Obtained once at class initialization and shared by every instance and static helper for
	 * pooled statements and transaction connections.
	 */
	private static Database db = Initializer.getDbmsHolder();
	/**
	 * Built-in default per property name, filled by the static block; in this class only reload
	 * reads it, and only when no row exists for the name and subject.
	 */
	private static HashMap DEFAULTS = new HashMap();
	/**
	 * Stays empty until the first successful reload sets it; writeChanges sends this field as it
	 * is.
	 */
	private String value = "";
	/**
	 * Set by DefaultPropertyFactory; reload sets it to null when neither a row nor a default
	 * exists.
	 */
	DefaultPropertyKey key;
	/**
	 * True means the value must be loaded before use: set at creation, by dispose and by delete,
	 * and cleared only by a successful reload.
	 */
	boolean dirty;
	/**
	 * Entries are requested by DefaultPropertyKey, whose equals and hashCode compare name and
	 * subject, and are built by DefaultPropertyFactory.
	 */
	private static LoadableFactory cache = CacheFactory.create(new DefaultPropertyFactory());

	private DefaultProperty() {}

	/**
	 * A name with neither a row nor a DEFAULTS entry yields the empty initial value, because
	 * reload returns without setting it.
	 */
	public static String getValue(String name) {
		return getOrCreate(name, Subject.getRoot(), null).getValue();
	}

	/**
	 * def is inserted only when the root lacks the property; an existing stored value wins over def.
	 */
	public static String getValueOrCreate(String name, String def) {
		// For example, with no stored row, getValueOrCreate("a", "5") inserts "5" and returns "5";
		// with a stored "7" it returns "7".
		return getOrCreate(name, Subject.getRoot(), def).getValue();
	}

	public static void setBoolean(String key, boolean flag) {
		// Stores "true" or "false", the form isTrue compares against.
		setValue(key, String.valueOf(flag));
	}

	/**
	 * Existing rows are updated in place and written at once through writeChanges; absent ones are
	 * inserted with newValue.
	 */
	public static void setValue(String name, String newValue) {
		// hasProperty chooses between UPDATE and INSERT; on the UPDATE path dp.setValue reloads a
		// dirty entry before overwriting it.
		if (Subject.getRoot().hasProperty(name)) {
			DefaultProperty dp = getOrCreate(name, Subject.getRoot(), null);
			dp.setValue(newValue);
			dp.writeChanges();
			return;
		} else {
			insert(name, Subject.getRoot(), newValue);
			return;
		}
	}

	@Override
	public final void dispose() {
		// Frees nothing; it only marks the entry so the next accessor rereads the row.
		dirty = true;
	}

	public static DefaultProperty get(String name, Subject fach) {
		// Never inserts from a caller's value; only DEFAULTS can create a missing row, during the
		// first access.
		return getOrCreate(name, fach, null);
	}

	public static DefaultProperty getOrCreate(String name, Subject subject, String def) {
		// Both checks are needed: with def null the entry is returned even if no row exists, and
		// with a row present def is ignored.
		if (def != null && !subject.hasProperty(name)) {
			// insert ends by calling this method again with def null, so that second pass goes
			// straight to the cache and cannot loop.
			return insert(name, subject, def);
		}
		return (DefaultProperty) cache.create(new DefaultPropertyKey(name, subject));
	}

	/**
	 * Does not test for an existing row; getOrCreate and insertIfAbsent check hasProperty first.
	 * The pooled statement is handed back in finally even when the insert throws.
	 */
	public static DefaultProperty insert(String name, Subject subject, String def) {
		PreparedStatementWrapper ps = null;
		try {
			ps = db.getPreparedStatement("INSERT INTO properties (fachid,keyrep,value) VALUES (?,?,?)");
			ps.setInt(1, subject.getId().intValue());
			ps.setString(2, name);
			ps.setString(3, def);
			ps.executeUpdate();
			// Runs only after executeUpdate has succeeded, so a failed insert leaves the subject
			// untouched.
			subject.clearProperties();
			return getOrCreate(name, subject, null);
		} finally {
			db.returnPreparedStatement(ps);
		}
	}

	/**
	 * Writes the in-memory value without reloading first, for the row matching name and subject
	 * id, and never inserts a row.
	 */
	@Override
	public final boolean writeChanges() {
		PreparedStatementWrapper ps = null;
		try {
			ps = db.getPreparedStatement("UPDATE properties SET value=? WHERE keyrep=? AND fachid=?");
			ps.setString(1, value);
			ps.setString(2, key.key);
			ps.setInt(3, key.subject.getId().intValue());
			// executeUpdate returns the affected row count, so a missing row gives 0 and the
			// method returns false.
			return ps.executeUpdate() > 0;
		} finally {
			db.returnPreparedStatement(ps);
		}
	}

	/**
	 * Looks the subject up by numeric id first; existsFor("x", 3) is the same check as exists("x",
	 * Subject.getById(3)).
	 */
	public static boolean existsFor(String name, int fachid) {
		final boolean exists = Subject.getById(fachid).hasProperty(name);
		return exists;
	}

	public static boolean exists(String name, Subject fach) {
		return fach.hasProperty(name);
	}

	// Loads the value from the database; a missing row is created from DEFAULTS if a default exists.
	public synchronized void reload() {
		// Clean entries return at once; this also turns the nested setValue call at the end into a
		// no-op reload, since dirty is cleared just before it.
		if (!dirty) {
			return;
		}
		// Catches an entry whose key was cleared below; it stays dirty, so each later access logs
		// again, with a Throwable to record the stack.
		if (key == null || key.subject == null || key.subject.getId() == null) {
			LOG.error("attempt to reload null", new Throwable());
			return;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(key.key + "," + key.subject + "/" + super.toString() + ": (re)loading");
		}
		Connection c = null;
		SQLException error = null;
		PreparedStatement ps = null;
		ResultSet rs;
		try {
			// A transaction connection requested for this class; error is passed back on return so
			// the holder sees whether an SQLException occurred.
			c = db.getTransactionConnection2(getClass());
			ps = c.prepareStatement("SELECT value FROM properties WHERE keyrep=? AND fachid=?");
			ps.setString(1, key.key);
			ps.setInt(2, key.subject.dbKey.id);
			String s;
			// Only the first matching row is read.
			if ((rs = ps.executeQuery()).next()) {
				s = rs.getString("value");
			} else {
				if (!DEFAULTS.containsKey(key.key)) {
					LOG.info("not in db: " + key.key);
					// With key null and dirty still true, the next reload stops at the null check
					// above, and getValue keeps returning the empty initial value.
					key = null;
					return;
				}
				// The default row is inserted on the same connection, so the row and the commit
				// go together. It is committed before clearProperties, which waits for a loader of
				// the subject whose read of properties would wait for the uncommitted row.
				rs.close();
				ps.close();
				ps = c.prepareStatement("INSERT INTO properties (fachid,keyrep,value) VALUES (?,?,?)");
				ps.setInt(1, key.subject.dbKey.id);
				ps.setString(2, key.key);
				ps.setString(3, (String) DEFAULTS.get(key.key));
				ps.executeUpdate();
				c.commit();
				// The inserted default also becomes the in-memory value, so memory and row agree.
				s = (String) DEFAULTS.get(key.key);
				key.subject.clearProperties();
			}
			// Commits the read; on the default path it follows the commit made before
			// clearProperties.
			c.commit();
			// Must be cleared before setValue(s), because setValue calls reload, and with dirty
			// still true that call would start another load.
			dirty = false;
			setValue(s);
		} catch (SQLException e) {
			LOG.error("while reloading DefaultProperty", e);
			error = e;
		} finally {
			Database.closeStatements(ps);
			db.returnTransactionConnection2(c, error);
		}
	}

	/**
	 * Every accessor reloads first, so a dirty entry is read, or created from DEFAULTS, on first
	 * use.
	 */
	public final String getKey() {
		reload();
		return key.key;
	}

	public final String getValue() {
		reload();
		return value;
	}

	/**
	 * reload runs before the assignment, so a pending load cannot overwrite the new value. The
	 * value reaches the database only through writeChanges.
	 */
	public final void setValue(String s) {
		// Because reload runs here, the nested call from reload itself returns at once after dirty
		// was cleared.
		reload();
		value = s;
	}

	/**
	 * Like setValue: setIntValue(42) stores "42" in memory, and writeChanges must follow to
	 * persist it.
	 */
	public final void setIntValue(int hits) {
		reload();
		value = String.valueOf(hits);
	}

	public final Subject getSubject() {
		reload();
		return key.subject;
	}

	/**
	 * An existing row keeps its value: insertIfAbsent("k", s, "1") over a stored "2" leaves "2".
	 */
	public static void insertIfAbsent(String key, Subject fach, String value) {
		if (!fach.hasProperty(key)) {
			insert(key, fach, value);
		}
	}

	/**
	 * Writes the current value to the database.
	 */
	public final void save() {
		writeChanges();
	}

	public final boolean getBooleanValue() {
		return isTrue();
	}

	/**
	 * Case-insensitive match on "true": "TRUE" gives true, while "1", "yes" or an empty value give
	 * false.
	 */
	public final boolean isTrue() {
		String s = getValue();
		return s.equalsIgnoreCase(String.valueOf(true));
	}

	/**
	 * Changes memory only, like setValue(String).
	 */
	public final void setBoolean(boolean flag) {
		setValue(String.valueOf(flag));
	}

	/**
	 * getSubject and getKey reload a dirty entry before the DELETE; for a missing row with a
	 * default, that first inserts the default and then deletes it.
	 */
	public final void delete() {
		PreparedStatementWrapper ps = null;
		try {
			ps = db.getPreparedStatement("DELETE FROM properties WHERE fachid=? AND keyrep=?");
			Subject s = this.getSubject();
			ps.setInt(1, s.getId().intValue());
			ps.setString(2, this.getKey());
			ps.executeUpdate();
			// With the row gone the entry is marked dirty, so the next read reloads and, for a
			// name in DEFAULTS, inserts the default again.
			dirty = true;
			s.clearProperties();
		} finally {
			db.returnPreparedStatement(ps);
		}
	}

	/**
	 * Integer.parseInt takes only an optional sign and decimal digits: "12" gives 12, while "", "
	 * 12" or "1.5" are logged and give 0.
	 */
	public final int getInt() {
		try {
			return Integer.parseInt(getValue());
		} catch (NumberFormatException ex) {
			LOG.error("Illegal value for default property key " + getKey() + " :" + getValue(), ex);
			return 0;
		}
	}

	/**
	 * Deletes every row of the subject whose name starts with key or altkey, matched by SQL LIKE;
	 * a null key throws NullPointerException at trim.
	 */
	public static void deleteByPrefix(Subject subject, String key, String altkey) {
		if (key.trim().length() == 0) {
			throw new IllegalArgumentException("Can not delete properties without prefix");
		}
		// A null or blank altkey is replaced by key, so the query then matches the same prefix
		// twice.
		if (altkey == null || altkey.trim().length() == 0) {
			LOG.warn("Ignoring second arguemnt because it is null or empty");
			altkey = key;
		}
		// For example, "export." becomes "export.%"; a % or _ already inside the prefix also acts
		// as a LIKE wildcard.
		key += "%";
		altkey += "%";
		PreparedStatementWrapper ps = null;
		try {
			ps = db.getPreparedStatement("DELETE FROM properties WHERE fachid=? AND (keyrep like ? OR keyrep like ?)");
			ps.setInt(1, subject.getId().intValue());
			ps.setString(2, key);
			ps.setString(3, altkey);
			ps.executeUpdate();
			subject.clearProperties();
		} finally {
			db.returnPreparedStatement(ps);
		}
		// Empties the whole cache rather than only the deleted names, after the statement has been
		// returned.
		cache.clear();
	}

	/**
	 * Unlike the static setValue, this skips hasProperty: the entry is reloaded and then updated,
	 * and when no row exists the false result of writeChanges is discarded.
	 */
	public static void setValueFor(String name, Subject fach, String newValue) {
		// This never inserts newValue. A missing row is only created by reload, from DEFAULTS.
		DefaultProperty dp = getOrCreate(name, fach, null);
		dp.setValue(newValue);
		dp.writeChanges();
	}

	@Override
	public final Object getData() {
		// The key serves as this entry's data for Loadable and is returned without a reload.
		return key;
	}

	static {
		// Defaults are computed once at class initialization; values such as portal.url read
		// AppPreferences, and others read constants of other classes, at that moment.
		final String FALSE = String.valueOf(false);
		final String TRUE = String.valueOf(true);
		DEFAULTS.put("portal.url", AppPreferences.getProperty("portal.url"));
		DEFAULTS.put("portal.known.contexts", "");
		DEFAULTS.put("portal.home.redirect.url", "");
		DEFAULTS.put("qp_home_display_type", FALSE);
		DEFAULTS.put("qp_home_text", Initializer.getVersionInfo() + " erfolgreich installiert, bitte konfigurieren Sie die Installation mit Hilfe des Koordinationskontos");
		DEFAULTS.put("portal.iconurl", AppPreferences.getProperty("portal.iconurl"));
		DEFAULTS.put("portal.left.logo.alt", "Portal Logo");
		DEFAULTS.put("portal.title", AppPreferences.getProperty("portal.title"));
		DEFAULTS.put("distribution.type", SurveyProduct.UNIZENSUS.displayName);
		DEFAULTS.put("css.cache.status", "clean");
		DEFAULTS.put("token.wertikgeit.urz.hagen", "60");
		DEFAULTS.put("hagen.session.timeout", "6");
		DEFAULTS.put("reset_sesson_on_home_link", TRUE);
		DEFAULTS.put("home_link_to_logo_url", TRUE);
		DEFAULTS.put("portal.show.navigation", TRUE);
		DEFAULTS.put("portal.take.rootpath", FALSE);
		DEFAULTS.put("portal_eval_sorting", "Name");
		DEFAULTS.put("portal.custom.left.logo", FALSE);
		DEFAULTS.put("portal.custom.right.logo", FALSE);
		DEFAULTS.put("cpq.filename.pattern", "Fragebogen_$$nummer$$_$$nachname$$");
		DEFAULTS.put("cpq.filename.pattern.generic", "Generischer_Fragebogen_$$fragebogenname$$");
		DEFAULTS.put("cpq.filename.pattern.coversheet", "Deckblatt_$$nummer$$_$$nachname$$");
		DEFAULTS.put("cpq.participants.filename.pattern", ParticipantsQuestionnaireDialog.FILE_NAME_TEMPLATE);
		DEFAULTS.put("cpq.survey.filename.pattern", "Fragebogen_$$survey$$");
		DEFAULTS.put("cpq.participants.filename.pattern", SampleQuestionnaireDialog.SURVEY_FILE_PATTERN);
		DEFAULTS.put("cpq.nosurvey.filename.pattern", "Fragebogen");
		DEFAULTS.put("cpq.single.filename.pattern", "Fragebogen");
		DEFAULTS.put("cpq.header.novar", "");
		DEFAULTS.put("cpq.heading.novar", "Fragebogen");
		DEFAULTS.put("pg.2on1", QuestionnairePrintPanel.FALSE_VALUE);
		DEFAULTS.put("mdest.file", "$$nummer$$_$$nachname$$");
		DEFAULTS.put("studip.useonline", "T");
		DEFAULTS.put("studip.source", "http://demo.studip.de/");
		DEFAULTS.put("actions.source", "http://export.example:8000/wf/servlet.method/servlets.tools.Webtools.exportEvaluierung");
		DEFAULTS.put("actions.secret", "<actions-secret>");
		DEFAULTS.put("moodle.secret", "<moodle-secret>");
		DEFAULTS.put("moodle.server.url", "http://www.moodle.org");
		DEFAULTS.put("vaabo.prepend", "Liebe Studierende,\nhier die Auflistung der Kurse, die seit der letzten Benachrichtigung neue Bewertungen erhalten haben:");
		DEFAULTS.put("vaabo.append", "mit freundlichen Grüßen,\nDas Evaluationsteam");
		DEFAULTS.put("vaabo.cc", "");
		DEFAULTS.put("vaabo.subject", "Neue Evaluations-Bewertungen");
		DEFAULTS.put("vaabo.subscribemail", "Guten Tag,\nSie sind jetzt auf den Kurs $$veranstaltung$$ abonniert. In Zukunft werden Sie benachrichtigt, falls neue Bewertungen für den Kurs vorliegen.\n\nDiese Mail wurde automatisch generiert.\n\nMit freundlichen Grüßen,\n   Das Evaluationsteam");
		DEFAULTS.put("vaabo.from", "ungueltig");
		DEFAULTS.put("vaabo.fromname", "");
		DEFAULTS.put("vaabo.subj", "Kurs abonniert");
		DEFAULTS.put("onePDFperPersonPattern", "$$nachname$$_$$vorname$$");
		DEFAULTS.put("onePDFforEverythingPattern", "Auswertungen_$$evaluation$$");
		DEFAULTS.put("onePDFperCategoryPattern", "$$evaluation$$_$$kategorie$$");
		DEFAULTS.put("export.raw", FALSE);
		DEFAULTS.put("export.personcode", FALSE);
		DEFAULTS.put("export.include.alternative", FALSE);
		DEFAULTS.put("export.paperonline", FALSE);
		DEFAULTS.put("export.path.absolute", FALSE);
		DEFAULTS.put("export.include.freetexts", FALSE);
		DEFAULTS.put("klaus.look", AnswerSheetType.INTEGRATED.code + "");
		DEFAULTS.put("klaus.use.generic.quest", FALSE);
		DEFAULTS.put("quest.multiperpdf", FALSE);
		DEFAULTS.put("multi_quests_static_abs", "20");
		DEFAULTS.put("multi_quests_dynamic_perc", "0");
		DEFAULTS.put("multi_quests_dynamic_abs", "5");
		DEFAULTS.put("multi_quests_dynamic", FALSE);
		DEFAULTS.put("evalres.pdfpat", "$$evaluation$$_$$type$$_$$grouptype$$_$$group$$");
		DEFAULTS.put("groupingres.pdfpat.text", "$$bereich$$_$$type$$");
		DEFAULTS.put("groupingres.pdfpat.graph", "Grafik_$$bereich$$_$$type$$");
		DEFAULTS.put("cph.filename.pattern", "Personenhistorie_$$nachname$$_$$vorname$$_$$sekretariat$$");
		// Adds three names for each TokenTextType constant, built by its titleKey, subtitleKey and
		// footerKey methods.
		TokenTextType[] values = TokenTextType.values();
		int amount = values.length;
		for (int i = 0; i < amount; i++) {
			TokenTextType ttt = values[i];
			DEFAULTS.put(ttt.titleKey(), ttt.defaultTitle);
			DEFAULTS.put(ttt.subtitleKey(), ttt.defaultSubtitle);
			DEFAULTS.put(ttt.footerKey(), ttt.defaultFooter);
		}
		DEFAULTS.put("print.question.numbers", TRUE);
		DEFAULTS.put("print.question.points", TRUE);
		DEFAULTS.put("print.true.option.count", FALSE);
		DEFAULTS.put("print.true.option.count.text", Application.countInfoKey);
		DEFAULTS.put("quest.sheet.space", "0");
		DEFAULTS.put("print.concept.page.count", "0");
		DEFAULTS.put("print.concept.page.text", "");
		DEFAULTS.put("user.klo.dividerlocation", "50");
		DEFAULTS.put("user.klo.inkspread", "50");
		DEFAULTS.put("exam.participant.data", PrintOption.headerPretext);
		DEFAULTS.put("exam.sheet.topright.anon", PrintOption.prefix);
		DEFAULTS.put("exam.sheet.topright.generic", PrintOption.suffix);
		DEFAULTS.put(PrintOption.topRightKey, PrintOption.answerSheetHeaderPretext);
		DEFAULTS.put("exam.questionsheet.topright.anon", PrintOption.answerSheetPrefix);
		DEFAULTS.put("exam.matrix.block.rows", RowCount.TEN_ROWS.toString());
		DEFAULTS.put("exam.questionsheet.topright.generic", PrintOption.answerSheetSuffix);
		DEFAULTS.put("exam.questionsheet.topright", PrintOption.answerSheetExtra);
		DEFAULTS.put("exam.answersheet.topright.size", PrintOption.normalFontSize);
		DEFAULTS.put("exam.questionsheet.topright.size", PrintOption.normalFontSize);
		DEFAULTS.put("exam.sheet.topright.size", PrintOption.normalFontSize);
		DEFAULTS.put("exam.sheet.normal.size", PrintOption.smallFontSize);
		DEFAULTS.put("exam.sheet.heading.size", PrintOption.headingFontSize);
		DEFAULTS.put("exam.sheet.catalogtitle.size", PrintOption.titleFontSize);
		DEFAULTS.put("user.can.change.exam", TRUE);
		DEFAULTS.put("klaus.personal.result.partdata", PersonalResultPanel.headerText);
		DEFAULTS.put("klaus.generic.result.partdata", PersonalResultPanel.headerTextShort);
		DEFAULTS.put("pers.res.sam.sol", "false");
		DEFAULTS.put("pers.res.images", "true");
		DEFAULTS.put("klaus.personal.result.indiv.pdfs", "false");
		DEFAULTS.put("klaus.personal.result.filename.pattern", "Einzelergebnisse_" + Application.participantNameKey);
		DEFAULTS.put("quest.use.logo", "false");
		DEFAULTS.put("klaus.scheinliste.use.logo", TRUE);
		DEFAULTS.put("klaus.aushang.use.logo", TRUE);
		DEFAULTS.put("klaus.presult.use.logo", TRUE);
		DEFAULTS.put("answersheet.filepattern", Application.examVariableMarker);
		DEFAULTS.put("answersheet.filepattern.matrix", Application.examVariableMarker);
		DEFAULTS.put("answersheet.filepattern.integrated", Application.examVariableMarker);
		DEFAULTS.put("answersheet.filepattern.integratedform", "$$nachname$$_$$vorname$$");
		DEFAULTS.put("answersheet.filepattern.fixed", Application.examVariableMarker);
		DEFAULTS.put("answersheet.filepattern.split", Application.examVariableMarker);
		DEFAULTS.put("questsheet.filename", Application.questionnaireFileNameKey);
		DEFAULTS.put("answersheet.filename", Application.answerSheetFileNameKey);
		DEFAULTS.put("exam.print.onepdf", TRUE);
		DEFAULTS.put("user.klo.printpagenumbers", TRUE);
		DEFAULTS.put("cpq.return.sheet", "");
		DEFAULTS.put("qp.pdftoken.title", PdfTokenOptionsStep.defaultTitle);
		DEFAULTS.put("qp.pdftoken.subtitle", PdfTokenOptionsStep.defaultSubtitle);
		DEFAULTS.put("qp.pdftoken.footer", PdfTokenOptionsStep.defaultFooter);
		DEFAULTS.put("qp_token_practice", "");
		DEFAULTS.put("qp.paperq.partis", "all");
		DEFAULTS.put("qp_simple_online_settings", TRUE);
		DEFAULTS.put("qp_spot_color", "#DAEDFA");
		DEFAULTS.put("qp_page_title_color", "#FD8029");
		DEFAULTS.put("qp_welcome_message", "");
		DEFAULTS.put("qp_thankyou_message", "");
		DEFAULTS.put("qp_more_surveys", Messages.getDefaultMessage("questorpro.confirmpage.more.surveys.tt", new Object[0]));
		DEFAULTS.put("qp_offline_message", Messages.getDefaultMessage("questorpro.simplewebsettings.offline_message", new Object[0]));
		DEFAULTS.put("qp_online_title", "");
		DEFAULTS.put("resultslogin.secret", "");
		DEFAULTS.put("resultslogin.timeout.millis", "500");
		DEFAULTS.put("studip.ttl", "3p");
		DEFAULTS.put("studip.read.concurrency", "3p");
		DEFAULTS.put("campusnet.ttl", "3f");
		DEFAULTS.put("campusnet.read.concurrency", "3f");
		DEFAULTS.put("campusnet.url", "http://localhost/");
		DEFAULTS.put("campusnet.user", "zensus");
		DEFAULTS.put("campusnet.pass", "");
		DEFAULTS.put("campusnet.degree.src", ExamRegulationMode.NONE.key);
		DEFAULTS.put("campusnet.cat.type.switch", CourseGroupingMode.NONE.code);
		DEFAULTS.put("cnimp.selroles", "");
		DEFAULTS.put("eena.url", "https://intranet.example/services/service.php");
		DEFAULTS.put("studip_refresh_info", "");
		DEFAULTS.put("cover.letter.use.logo", FALSE);
		DEFAULTS.put("cover.letter.duplex", FALSE);
		DEFAULTS.put("cover.letter.text", "XXX");
		DEFAULTS.put("cover.letter.fontsize", "10");
		DEFAULTS.put("cover.letter.active", FALSE);
		DEFAULTS.put("cover.letter.margin", "15");
		DEFAULTS.put("pap_freetext_extra_border", "0");
		DEFAULTS.put("pap_entoth_extra_border", "0");
		DEFAULTS.put("userlog.expire.months", "1");
		DEFAULTS.put("multi_quests_duplex", FALSE);
		DEFAULTS.put("export.include.pending", FALSE);
		DEFAULTS.put("exam_grading_changeable", TRUE);
		DEFAULTS.put("exam_results_available", TRUE);
		DEFAULTS.put("exam.aaclause.valid", FALSE);
		DEFAULTS.put("studip.authcode", "");
		DEFAULTS.put("adjust.for.duplex", FALSE);
		DEFAULTS.put("adjust.for.a3.duplex", FALSE);
		DEFAULTS.put("exam.print.twopdf", FALSE);
		DEFAULTS.put("answer.sheet.cols", ColumnCount.TWO_COL.name());
		DEFAULTS.put("repeat.header", FALSE);
		DEFAULTS.put("vignette.intro.together", FALSE);
		DEFAULTS.put("answer.sheet.subh", FALSE);
		DEFAULTS.put("print.questionsheet.before.answersheet", FALSE);
		DEFAULTS.put("exam.sheet.pagebreaks", String.valueOf(SplitType.AVAILABLE_ON_QUESTION_SHEET.ordinal()));
		DEFAULTS.put("upload.image.mode", "0");
		DEFAULTS.put("export.decode.ids", FALSE);
		DEFAULTS.put("export.code.missings", FALSE);
		DEFAULTS.put("semiro.sem.url", "");
		DEFAULTS.put("semiro.tut.url", "");
		DEFAULTS.put("semiro.parti.url", "");
		DEFAULTS.put("semiro.pass", "");
		DEFAULTS.put("activegradingschema", "");
		DEFAULTS.put("distractorBestPercent", "27");
		DEFAULTS.put("distractorWeakestPercent", "27");
		DEFAULTS.put("distractorBestColor", Stuff.colorToString(DistractorAnalysisPanel.lightColor, false));
		DEFAULTS.put("distractorMiddleColor", Stuff.colorToString(DistractorAnalysisPanel.mediumColor, false));
		DEFAULTS.put("distractorWeakestColor", Stuff.colorToString(DistractorAnalysisPanel.darkColor, false));
		DEFAULTS.put("evalPropertyUseAnswerPermutations", FALSE);
		DEFAULTS.put(EmailComposeStep2.questionnairePatternKey, "Fragebogen_$$veranstaltung$$");
		DEFAULTS.put(EmailComposeStep2.coverSheetPatternKey, "Deckblatt_$$veranstaltung$$");
		DEFAULTS.put(EmailComposeStep2.genericPatternKey, "Fragebogen_$$fragebogenname$$");
	}

	// Package-private entry point for DefaultPropertyFactory.
	DefaultProperty(byte b) {
		this();
	}

}
