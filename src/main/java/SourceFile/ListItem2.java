/*
 * Keeps one paper-questionnaire settings row of an evaluation as a lazily loaded object, cached by
 * its ID, with typed fields and per-language text maps. The static finders (listFor, findFor,
 * findByName, loadById) turn a row into an instance through load, which hands back the cached
 * instance or registers a new, unloaded one. Every accessor first calls ensureLoaded, which reads
 * all columns of the row into the fields. Setters then change a field and mark the object
 * MODIFIED, so a later writeChanges passes everything to writeTo. create, copy and registerGeneric
 * build new rows by running one object's writeTo against another row index and then disposing the
 * target so it rereads. The static CACHE and each object's load state, guarded by synchronized
 * blocks, are the shared state.
 */
package SourceFile;

import static SourceFile.PaperSurveySettings.paperBlockHeadingFontSize;
import static SourceFile.PaperSurveySettings.paperBorder;
import static SourceFile.PaperSurveySettings.paperCatalogTitleFontSize;
import static SourceFile.PaperSurveySettings.paperClosingFontSize;
import static SourceFile.PaperSurveySettings.paperClosingText;
import static SourceFile.PaperSurveySettings.paperColumnRatio;
import static SourceFile.PaperSurveySettings.paperDashedOtherBorder;
import static SourceFile.PaperSurveySettings.paperExplanationFontSize;
import static SourceFile.PaperSurveySettings.paperFooter;
import static SourceFile.PaperSurveySettings.paperFreeTextMarksInstruction;
import static SourceFile.PaperSurveySettings.paperFreeTextPublicNote;
import static SourceFile.PaperSurveySettings.paperHandwrittenFormattedNote;
import static SourceFile.PaperSurveySettings.paperHandwrittenNumberFontSize;
import static SourceFile.PaperSurveySettings.paperHandwrittenNumberNote;
import static SourceFile.PaperSurveySettings.paperHeader;
import static SourceFile.PaperSurveySettings.paperHeaderFooterFontSize;
import static SourceFile.PaperSurveySettings.paperHeaderGeneric;
import static SourceFile.PaperSurveySettings.paperHeading;
import static SourceFile.PaperSurveySettings.paperHeadingAlign;
import static SourceFile.PaperSurveySettings.paperHeadingFontSize;
import static SourceFile.PaperSurveySettings.paperHeadingGeneric;
import static SourceFile.PaperSurveySettings.paperId;
import static SourceFile.PaperSurveySettings.paperIntro;
import static SourceFile.PaperSurveySettings.paperIntroFontSize;
import static SourceFile.PaperSurveySettings.paperLangs;
import static SourceFile.PaperSurveySettings.paperLecturerHeading;
import static SourceFile.PaperSurveySettings.paperLogo;
import static SourceFile.PaperSurveySettings.paperLogoPerLanguage;
import static SourceFile.PaperSurveySettings.paperMultipleSelectionNote;
import static SourceFile.PaperSurveySettings.paperName;
import static SourceFile.PaperSurveySettings.paperNumberQuestionNote;
import static SourceFile.PaperSurveySettings.paperNumberRowLabels;
import static SourceFile.PaperSurveySettings.paperPageNumberText;
import static SourceFile.PaperSurveySettings.paperQuestionAlign;
import static SourceFile.PaperSurveySettings.paperScaleHeadingFontSize;
import static SourceFile.PaperSurveySettings.paperSingleTutorHeading;
import static SourceFile.PaperSurveySettings.paperTextFontSize;
import static SourceFile.PaperSurveySettings.paperTutorHeading;
import static SourceFile.PaperSurveySettings.paperType;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Stellt Einstellungen für das PDF-Format für Papierfragebögen dar (auch generische PDF-Einstellungen, z.B. für Ausdruck bei Papierbögen).
 */
public class ListItem2 implements Loadable, Comparable {
	/** Logger. */
	public static final Logger LOG = Logger.getLogger(ListItem2.class);
	
	/**
	 * Dummy-Wert für Standard-Papierfragebogeneinstellung. Muss Singleton sein, da auf die Referenz für Identität getestet wird.
	 */ 
	public static final ListItem2 DEFAULT_SETTING = new EmptyValue();
	public static final TextDescriber FACTORY = new GenericValueFormatter();
	
	/** Cache für Objekte, indiziert nach ID. */
	public static final HashMap CACHE = new HashMap();

	/** Ladezustand dieses Objekts. */
	private LoadState loadState = LoadState.NOT_LOADED;
	
	/** ID des Datenbankobjekts. */
	public Integer id;
	
	/** Fragebogenart. */
	private QuestionnaireKind2 settingType;
	/** Zeile in der Datenbanktabelle. */
	private int dbId;

	/**
	 * Display name; hasDuplicateName compares it collated against the other settings' names,
	 * compareWith sorts on it lowercased, and toString returns it.
	 */
	private String name;
	/** Vorhandene Sprachen. */
	private List languages;
	
	/** Evaluation, von der diese Papierfragebogeneinstellung kommt. */
	public Evaluation owner;
	
	/** Wenn die Einstellungen verwendet werden. */
	public boolean selected;

	/** Logo: Sprachabhängigkeit, Dateien, Bezeichnungen und Beschreibungen je Sprache. */
	private boolean multiLanguage;
	/**
	 * Logo file, caption and description, keyed by Language. When multiLanguage is false only the
	 * default-language key is used. files starts empty on every load and is filled lazily by
	 * getFile, or by attachFileFor.
	 */
	private HashMap files, captions, descriptions;
	
	/** Labels und Flags zum Erstellen von Papierbögen. */
	private HashMap questionTexts;
	/**
	 * Loaded from and saved to the paperIntroFontSize column, the same column getBodyFontSpec
	 * reads straight from the row.
	 */
	private int pageCount;
	/**
	 * Per-language text taken from paperHeading for NORMAL settings and from paperHeadingGeneric
	 * for every other kind; writeTo chooses the same column by the same test.
	 */
	private HashMap instructions;
	/**
	 * Stored in the paperHeadingFontSize column, which getTitleFontSpec also reads directly.
	 */
	private int timeLimit;
	/**
	 * Parsed from paperHeadingAlign with TextAlignment.fromDbId and written back through getDbId,
	 * so it must be non-null by the time writeTo runs.
	 */
	private TextAlignment kind;
	/**
	 * notes comes from paperHeader (NORMAL) or paperHeaderGeneric (other kinds); notesLabels comes
	 * from paperFooter for every kind.
	 */
	private HashMap notes, notesLabels;
	/**
	 * weightMode is kept in paperHeaderFooterFontSize and rows in paperCatalogTitleFontSize; three
	 * font getters and one font getter read those same columns directly.
	 */
	private int weightMode, rows;
	/**
	 * Kept in paperBlockHeadingFontSize, paperScaleHeadingFontSize, paperExplanationFontSize and
	 * paperTextFontSize, in this order.
	 */
	private int minimum, maximum, optimum, steps;
	/**
	 * Kept in the paperHandwrittenNumberFontSize column.
	 */
	private int priority;
	/**
	 * Per-language texts from paperMultipleSelectionNote, paperNumberQuestionNote and
	 * paperNumberRowLabels, in this order.
	 */
	private HashMap lowLabels, highLabels, extraLabels;
	/** Unter: "handschriftl. Zahlenfrage, Hinweistext". */
	private HashMap otherTexts;
	/**
	 * Per-language text from paperHandwrittenFormattedNote.
	 */
	private HashMap hints;
	/**
	 * Per-language text from paperFreeTextPublicNote; it is separate from the logo captions in the
	 * captions map.
	 */
	private HashMap captionsByLanguage;
	/**
	 * Per-language text from paperPageNumberText.
	 */
	private HashMap tooltips;
	/**
	 * Per-language texts from paperLecturerHeading, paperTutorHeading, paperSingleTutorHeading and
	 * paperFreeTextMarksInstruction. getMissingLanguages checks these four only for NORMAL
	 * settings.
	 */
	private HashMap prefixes, suffixes, helpTexts, errorTexts;
	/**
	 * Per-language text from paperClosingText, loaded and saved in a loop of its own.
	 */
	private HashMap summaries;
	/**
	 * hidden is kept in paperBorder and locked in paperDashedOtherBorder.
	 */
	private boolean hidden, locked;
	/**
	 * Parsed from paperQuestionAlign and written back through getDbId, so like kind it must be
	 * non-null when saving.
	 */
	private TextAlignment format;
	/**
	 * Read with getValue but written with setInt on paperColumnRatio.
	 */
	private int columnRatio;
	/**
	 * Kept in paperClosingFontSize. compareWith does not use it; lists are ordered by the selected
	 * flag and then by name.
	 */
	private int sortKey;
	
	/**
	 * Instances come only from load and the byte constructor. Until ensureLoaded has run, every
	 * field except id, dbId and owner is null or zero.
	 */
	private ListItem2() {
    }
	
	/**
	 * Sucht eine Papierfragebogeneinstellung.
	 */
	public static ListItem2 findFor(Subject subject, QuestionnaireKind2 settingType) {
		// The lookup runs against the subject's published special evaluation, not against a
		// caller-given one, and no default row is created when nothing is found.
		Evaluation owner = subject.getPublishedSpecial();
		List c = listFor(owner, settingType, false);
		if (!c.isEmpty()) {
			// The list is already sorted by compareWith, so this is the first setting in that
			// order. Setting selected on the cached instance moves it behind unselected settings
			// in every later sort.
			ListItem2 paperQuestionnaireSetting = (ListItem2) c.get(0); 
			paperQuestionnaireSetting.selected = true;
			return paperQuestionnaireSetting;
		}
		// No setting of this kind exists in the evaluation.
		return null;
	}

	/**
	 * Überprüft, ob der Name bei einer anderen Einstellung schon vergeben ist.
	 */
	public static boolean hasDuplicateName(String name, Evaluation owner, QuestionnaireKind2 settingType, ListItem2 differentFrom) {
		// Each candidate is loaded to read its name. When differentFrom is null, equals returns
		// false for every item, so all names are checked; otherwise the setting with the same ID
		// is skipped, which lets a rename keep its own name.
		for (Iterator i = ListItem2.listFor(owner, settingType, false).iterator(); i.hasNext(); ) {
			final ListItem2 item = (ListItem2) i.next();
			if (!item.equals(differentFrom) && Messages.equalsCollated(name, item.getName13())) return true;
		}
		return false;
	}

	/**
	 * Liefert die Anleitung zum Ausfüllen abhängig von den verfügbaren Funktionen.
	 */
	public static String getFillOutInstruction(Language language) {
		// The device feature picks one of two message keys: the first takes four arguments,
		// including the tutor variable, and the second takes only the mark and correction names.
		if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
			return Messages.getMessageIfAvailable(language, "abstractcreatepq.de.filloutinstruction", Messages.getVariableDisplayName("mark"), Messages.getVariableDisplayName("corr"), "htg", Messages.getVariableDisplayName("tutor"));
		}
		return Messages.getMessageIfAvailable(language, "abstractcreatepq.de.filloutinstruction.notut", Messages.getVariableDisplayName("mark"), Messages.getVariableDisplayName("corr"));
	}
	
	/**
	 * Only resets the load state. The next accessor rereads the row, and any unsaved setter
	 * changes are dropped because writeChanges sees no MODIFIED state.
	 */
	@Override
	public final void dispose() {
		synchronized (this) {
			this.loadState = LoadState.NOT_LOADED; 
		}
	}
	
	/** Invalidiert alle. */
	public static void invalidateAll() {
		// Every cached instance stays in CACHE, so references callers hold stay valid, but each
		// one rereads its row on next use and loses unsaved edits.
		for (final Iterator i = CACHE.values().iterator(); i.hasNext();) {
			final ListItem2 element = (ListItem2) i.next();
			element.dispose();
		}
	}
	
	/** Stellt sicher, daß die Einstellung geladen ist. */
	private void ensureLoaded() {
		synchronized (this) {
			// LOADED and MODIFIED both return here. A modified object is therefore never
			// overwritten by a reread, and its pending edits survive until writeChanges or
			// dispose.
			if (this.loadState != LoadState.NOT_LOADED) return;

			// Ohne ID gibt es nichts zu laden
			if (this.id == null) {
				// The object stays NOT_LOADED with its fields unset, so callers then see null maps
				// and zero values.
				LOG.error("attempt to reload null in " + getClass().getName());
				if (LOG.isDebugEnabled()) LOG.debug("attempt stack trace", new Exception());
				return;
			}
			// The row index is looked up anew from the ID string on every load instead of reusing
			// the stored dbId, so the object follows its row even if row positions moved.
			this.dbId = ResultParamCache.indexOf(paperId, this.owner, String.valueOf(this.id));
			
			// Lesen
			this.settingType = QuestionnaireKind2.fromDbId(paperType.getString(this.owner, this.dbId));
			this.name = paperName.getString(this.owner, this.dbId);
			// The language list comes from the stored code string; its size is the initial
			// capacity of every per-language map.
			this.languages = loadLanguages(this.owner, this.dbId);
			final int lanSize = this.languages.size(); 
			this.questionTexts = new HashMap(lanSize);
			this.pageCount = paperIntroFontSize.getInt(this.owner, this.dbId);
			this.files = new HashMap(lanSize);
			this.captions = new HashMap(lanSize);
			this.descriptions = new HashMap(lanSize);
			// Read before the first loop because that loop fills logo captions per language only
			// in the multi-language case.
			this.multiLanguage = paperLogoPerLanguage.getBoolean(this.owner, this.dbId);
			this.instructions = new HashMap(lanSize);
			for (final Iterator i = this.languages.iterator(); i.hasNext(); ) {
				final Language language = (Language) i.next();
				this.questionTexts.put(language, paperIntro.getValueAtInLanguage(owner, language, dbId));
				if (this.settingType == QuestionnaireKind2.NORMAL) {
					this.instructions.put(language, paperHeading.getValueAtInLanguage(owner, language, dbId));
				} else {
					this.instructions.put(language, paperHeadingGeneric.getValueAtInLanguage(owner, language, dbId));
				}

				// ###################################
				// Dateien 
				if (multiLanguage) {
					captions.put(language, paperLogo.getTextAt(owner, language, dbId));
					descriptions.put(language, paperLogo.getValueAtInLanguage(owner, language, dbId));
				}
			}
			// A single-language logo is kept under the default language even when that language is
			// not in the setting's list.
			if (!multiLanguage) {
				Language language = Language.getDefaultLanguage();
				captions.put(language, paperLogo.getTextAt(owner, language, dbId));
				descriptions.put(language, paperLogo.getValueAtInLanguage(owner, language, dbId));
			}
			this.timeLimit = paperHeadingFontSize.getInt(owner, dbId);
			this.kind = TextAlignment.fromDbId(paperHeadingAlign.getString(owner, dbId));
			this.notes = new HashMap(lanSize);
			this.notesLabels = new HashMap(lanSize);
			this.weightMode = paperHeaderFooterFontSize.getInt(owner, dbId);
			this.rows = paperCatalogTitleFontSize.getInt(owner, dbId);
			this.minimum = paperBlockHeadingFontSize.getInt(owner, dbId);
			this.maximum = paperScaleHeadingFontSize.getInt(owner, dbId);
			this.optimum = paperExplanationFontSize.getInt(owner, dbId);
			this.steps = paperTextFontSize.getInt(owner, dbId);
			this.priority = paperHandwrittenNumberFontSize.getInt(owner, dbId);
			this.hidden = paperBorder.getBoolean(owner, dbId);
			this.locked = paperDashedOtherBorder.getBoolean(owner, dbId);
			this.format = TextAlignment.fromDbId(paperQuestionAlign.getString(owner, dbId));
			// columnRatio is the only value read through getValue rather than getInt or getString.
			this.columnRatio = paperColumnRatio.getValue(owner, dbId);
			this.lowLabels = new HashMap(lanSize);
			this.highLabels = new HashMap(lanSize);
			this.extraLabels = new HashMap(lanSize);
			this.otherTexts = new HashMap(lanSize);
			this.hints = new HashMap(lanSize);
			this.captionsByLanguage = new HashMap(lanSize);
			this.tooltips = new HashMap(lanSize);
			this.prefixes = new HashMap(lanSize);
			this.suffixes = new HashMap(lanSize);
			this.helpTexts = new HashMap(lanSize);
			this.errorTexts = new HashMap(lanSize);
			// Second pass over the languages for the remaining texts. The header text, like the
			// heading, switches column by setting kind.
			for (final Iterator i = this.languages.iterator(); i.hasNext(); ) {
				final Language language = (Language) i.next();
				if (this.settingType == QuestionnaireKind2.NORMAL) {
					this.notes.put(language, paperHeader.getValueAtInLanguage(owner, language, dbId));
				} else {
					this.notes.put(language, paperHeaderGeneric.getValueAtInLanguage(owner, language, dbId));
				}
				this.notesLabels.put(language, paperFooter.getValueAtInLanguage(owner, language, dbId));
				this.lowLabels.put(language, paperMultipleSelectionNote.getValueAtInLanguage(owner, language, dbId));
				this.highLabels.put(language, paperNumberQuestionNote.getValueAtInLanguage(owner, language, dbId));
				this.extraLabels.put(language, paperNumberRowLabels.getValueAtInLanguage(owner, language, dbId));
				this.otherTexts.put(language, paperHandwrittenNumberNote.getValueAtInLanguage(owner, language, dbId));
				this.hints.put(language, paperHandwrittenFormattedNote.getValueAtInLanguage(owner, language, dbId));
				this.captionsByLanguage.put(language, paperFreeTextPublicNote.getValueAtInLanguage(owner, language, dbId));
				this.tooltips.put(language, paperPageNumberText.getValueAtInLanguage(owner, language, dbId));
				this.prefixes.put(language, paperLecturerHeading.getValueAtInLanguage(owner, language, dbId));
				this.suffixes.put(language, paperTutorHeading.getValueAtInLanguage(owner, language, dbId));
				this.helpTexts.put(language, paperSingleTutorHeading.getValueAtInLanguage(owner, language, dbId));				
				this.errorTexts.put(language, paperFreeTextMarksInstruction.getValueAtInLanguage(owner, language, dbId));				
			}
			// Closing texts are read in a third pass of their own.
			this.summaries = new HashMap(lanSize);
			for (final Iterator i = this.languages.iterator(); i.hasNext(); ) {
				final Language language = (Language) i.next();
				this.summaries.put(language, paperClosingText.getValueAtInLanguage(owner, language, dbId));
			}
			this.sortKey = paperClosingFontSize.getInt(owner, dbId);
			
			// The state is set last, so an exception while reading leaves NOT_LOADED and the next
			// accessor tries again.
			this.loadState = LoadState.LOADED;
		}
	}
	
	/**
	 * Liest die Sprachen für das Item mit der referenzierten ID.
	 */
	private static List loadLanguages(Evaluation owner, int dbId) {
		// Parses the stored language codes of the given row. writeTo also calls it against a
		// target row to learn which languages that row had before.
		return Language.createLanguageList(paperLangs.getString(owner, dbId));
	}
	
	/**
	 * MODIFIED both makes writeChanges write and stops ensureLoaded from reading. That is why every
	 * setter loads before it changes a field.
	 */
	private void markModified() {
		// Setting MODIFIED after a change is what makes writeChanges save; every setter loads
		// before this call, so the load cannot discard the change afterwards.
		synchronized (this) {
			// Garantie für Speichern
			this.loadState = LoadState.MODIFIED;
		}
	}
	
	/**
	 * Erzeugt ein neues Papierfragebogeneinstellungslisteneintrag.
	 */
	public static ListItem2 create(Evaluation owner, String heading, QuestionnaireKind2 settingType, List languages) {
		// createRow yields a row index, held here in id. Null means no row was made and nothing
		// else happens.
		final Integer id = PaperSurveySettings.getInstance().createRow(paperId, owner, languages);
		if (id == null) {
			return null;
		}
		// dbId here holds the new sequence value, not a row index; zero or less counts as failure.
		final int dbId = ListItem2.nextSequence();
		if (dbId <= 0) {
			return null;
		}
		// The sequence value is written into the paperId column of the new row, so loadById can
		// find the row by that ID in the next step.
		paperId.setInt(owner, id.intValue(), dbId);
		paperType.setString(owner, id.intValue(), settingType.dbId);
		final ListItem2 setting = ListItem2.loadById(owner, dbId);
		// setLanguages loads the fresh row and marks it modified, so the first writeChanges stores
		// the language list together with every loaded default value.
		setting.setLanguages(languages);
		setting.writeChanges();
		// For GENERIC settings the master's values are copied onto the row, which also writes the
		// master's name; that is why the heading is set and saved only afterwards.
		if (settingType == QuestionnaireKind2.GENERIC) {
			registerGeneric(owner, setting);
		}
		setting.setName(heading);
		setting.writeChanges();
		return setting;
	}
	
	/**
	 * Creates a setting from the template. With reuseExisting, a setting of the same name and kind
	 * is returned instead of a new one. The list is empty when the setting could not be created.
	 */
	public static List createFor(Evaluation owner, PqsTemplate template, boolean reuseExisting) {
		// Returns a list of at most one element; it is empty when create fails.
		final List result = new ArrayList(1);
		// With reuseExisting, findByName looks for a setting of the template's name and kind; when
		// none is found a new one is created anyway.
		ListItem2 setting = reuseExisting ? findByName(owner, template.getName(), template.getKind()) : null;
		if (setting == null) {
			setting = create(owner, template.getName(), template.getKind(), template.getLanguages(owner));
		}
		if (setting != null) {
			result.add(setting);
		}
		return result;
	}

	/** Lädt Item nach ID. */
	public static ListItem2 loadById(Evaluation owner, int paperId2Id) {
		// DB-itemReferenz
		final int dbId = ResultParamCache.indexOf(paperId, owner, String.valueOf(paperId2Id));
		// No row carries this ID any more, so a leftover cache entry under it is dropped.
		if (dbId == -1) {
			CACHE.remove(paperId2Id);
			return null;
		}
		// A null kind means a row without an ID would yield null rather than get a new ID.
		return load(owner, paperId2Id, dbId, null);
	}
	
	/**
	 * Lädt Item nach ID mit Typ für generische.
	 */
	private static ListItem2 load(Evaluation owner, int paperId2Id, int dbId, QuestionnaireKind2 settingType) {
		// In Cache, womöglich ungeladen
		if (CACHE.containsKey(paperId2Id)) {
			// The cached instance is returned as is, even if it is still unloaded. If it belongs
			// to another evaluation, the entry is removed and null is returned instead of building
			// a new instance.
			final ListItem2 itemInstance = (ListItem2) CACHE.get(paperId2Id);
			if (!itemInstance.owner.equals(owner)) {
				CACHE.remove(paperId2Id);
				return null;
			}
			return itemInstance;
		}
		// Dann auf jeden Fall neue Instanz erzeugen
		boolean register = false;
		// An ID of 0 marks a row that has no ID yet. Only callers passing a kind, that is listFor
		// with addDefault, get a sequence value assigned and written into the row; the others get
		// null, and listFor skips such rows.
		if (paperId2Id == 0) {
			// Neue ID vergeben und speichern, lazy loading
			if (settingType == null) {
				return null;
			}
			paperId2Id = nextSequence();
			// A sequence value of 0 is treated as failure, and the row keeps its 0 ID.
			if (paperId2Id == 0) {
				return null;
			}
			paperId.setInt(owner, dbId, paperId2Id);
			// Only a row that received its ID just now and is GENERIC gets the master's values
			// copied onto it below.
			register = settingType == QuestionnaireKind2.GENERIC;
		}
		final ListItem2 itemInstance = new ListItem2();
		itemInstance.id = Integer.valueOf(paperId2Id);
		itemInstance.dbId = dbId;
		itemInstance.owner = owner;
		// The new instance is left NOT_LOADED, so its row is read on first access.
		itemInstance.dispose();
		// Runs before the instance enters the cache; registerGeneric writes onto the row and
		// disposes the instance, so the first access reads the copied values.
		if (register) {
			registerGeneric(owner, itemInstance);
		}
		CACHE.put(itemInstance.id, itemInstance);
		return itemInstance;
	}
	
	/**
	 * Übernimmt die Werte der generischen Einstellung des aktuellen bzw. obersten Bereichs.
	 */
	private static void registerGeneric(Evaluation owner, ListItem2 setting) {
		// The master is the current subject's generic setting, or else the root subject's. When
		// the current subject is the root, the root is not searched a second time.
		ListItem2 master = findFor(AppContext.getCurrentSubject(), QuestionnaireKind2.GENERIC);
		if (master == null && !Subject.getRoot().equals(AppContext.getCurrentSubject())) {
			master = findFor(Subject.getRoot(), QuestionnaireKind2.GENERIC);
		}
		if (master != null) {
			// Logodateien laden, damit sie mitkopiert werden
			if (master.isMultiLanguage()) {
				// getFile fills the master's files map for each language. savePaperFile writes
				// only logos present in that map, so without this step the copy would lack the
				// logo files. These calls also mark the master modified.
				for (final Iterator i = master.getLanguages().iterator(); i.hasNext(); ) {
					master.getFile((Language) i.next());
				}
			} else {
				master.getFile(Language.getDefaultLanguage());
			}
			// All of the master's values are written onto the target row, including name and
			// languages; the target row's languages not in the master's list are cleared.
			// Disposing the setting makes it reread the copied values.
			master.writeTo(owner, setting.dbId);
			setting.dispose();
		}						
	}
	
	/**
	 * Liefert die Listeneintragobjekte.
	 * @param addDefault Voreinstellung anlegen, wenn kein Eintrag gelesen wurde
	 */
	public static List listFor(Evaluation owner, QuestionnaireKind2 settingType, boolean addDefault) {
		// Scans every row index from 0 up to and including getMaxIndex. Each row's stored ID goes
		// to load, along with the kind only when addDefault is set.
		final List c = new ArrayList();
		for (int i = 0; i <= paperId.getMaxIndex(owner); i++) {
			final int dbId = paperId.getInt(owner, i);
			final ListItem2 item = load(owner, dbId, i, addDefault ? settingType : null);
			if (item == null) continue;
			// Filtern nach Einstellungstyp
			if (settingType == null || item.getSettingType() == settingType) {
				c.add(item);
			}
		}
		// When nothing matches and a default is asked for, one row is created with only the
		// default language. Its name depends on whether the kind is NORMAL.
		if (addDefault && c.isEmpty()) {
			c.add(create(owner, settingType == QuestionnaireKind2.NORMAL ? "Voreinstellung" : "Voreinstellung (generisch)", settingType, Collections.singletonList(Language.getDefaultLanguage())));
		}
		// Sorts through compareTo: unselected settings first, then the default-setting singleton,
		// then selected ones, each group by lowercased name.
		Collections.sort(c);
		return c;
	}

	/**
	 * Speichert geänderte Werte.
	 */
	@Override
	public final boolean writeChanges() {
		// Nothing has changed since the last load or save, so nothing is written and the call
		// counts as success.
		if (loadState != LoadState.MODIFIED) return true;
		if (id == null) {
			LOG.error("Trying to save null");
			return false;
		}
		// Writes to the row index found at the last load, then moves back to LOADED so a second
		// call writes nothing.
		writeTo(owner, dbId);
		this.loadState = LoadState.LOADED;
		return true;
	}

	/** Datenbank-Speicherung. */
	public void writeTo(Evaluation owner, int dbIdFor) {
		// Bisher vorhandene Sprachen
		final List oldLanguages = loadLanguages(owner, dbIdFor);
		final Set overLanguages = new HashSet(oldLanguages);
		overLanguages.removeAll(this.languages);

		paperName.setString(owner, dbIdFor, this.name);
		// The language list is saved before the texts, so the row's code string matches the
		// languages written below.
		final String codes = Language.twoLetterCodesString(this.languages);
		paperLangs.setString(owner, dbIdFor, codes);
		paperIntroFontSize.setInt(owner, dbIdFor, this.pageCount);
		paperLogoPerLanguage.setBoolean(owner, dbIdFor, this.multiLanguage);
		for (final Iterator i = this.languages.iterator(); i.hasNext(); ) {
			final Language language = (Language) i.next();
			paperIntro.setText(owner, language, dbIdFor, lookupText(questionTexts, language));
			if (this.settingType == QuestionnaireKind2.NORMAL) {
				paperHeading.setText(owner, language, dbIdFor, lookupText(instructions, language));
			} else {
				paperHeadingGeneric.setText(owner, language, dbIdFor, lookupText(instructions, language));
			}
			// Multi-language logos are saved per language. In the single-language case every
			// non-default language's logo is cleared here, and the default language's logo is
			// saved after the loop.
			if (multiLanguage) {
				savePaperFile(owner, dbIdFor, language);
			} else if (!language.equals(Language.getDefaultLanguage())) {
				paperLogo.setBinaryValue2(owner, language, dbIdFor, null, null, null);
			}
		}
		if (!multiLanguage) {
			savePaperFile(owner, dbIdFor, Language.getDefaultLanguage());
		}
		// Clears intro, heading and logo for languages that were dropped.
		for (final Iterator i = overLanguages.iterator(); i.hasNext(); ) {
			final Language language = (Language) i.next();
			paperIntro.setText(owner, language, dbIdFor, null);
			if (this.settingType == QuestionnaireKind2.NORMAL) {
				paperHeading.setText(owner, language, dbIdFor, null);
			} else {
				paperHeadingGeneric.setText(owner, language, dbIdFor, null);
			}
			paperLogo.setBinaryValue2(owner, language, dbIdFor, null, null, null);
		}
		paperHeadingFontSize.setInt(owner, dbIdFor, this.timeLimit);
		paperHeadingAlign.setString(owner, dbIdFor, this.kind.getDbId());
		paperHeaderFooterFontSize.setInt(owner, dbIdFor, this.weightMode);
		paperCatalogTitleFontSize.setInt(owner, dbIdFor, this.rows);
		paperBlockHeadingFontSize.setInt(owner, dbIdFor, this.minimum);
		paperScaleHeadingFontSize.setInt(owner, dbIdFor, this.maximum);
		paperExplanationFontSize.setInt(owner, dbIdFor, this.optimum);
		paperTextFontSize.setInt(owner, dbIdFor, this.steps);
		paperHandwrittenNumberFontSize.setInt(owner, dbIdFor, this.priority);
		paperBorder.setBoolean(owner, dbIdFor, this.hidden);
		paperDashedOtherBorder.setBoolean(owner, dbIdFor, this.locked);
		paperQuestionAlign.setString(owner, dbIdFor, this.format.getDbId());
		// Written with setInt, although ensureLoaded reads it with getValue.
		paperColumnRatio.setInt(owner, dbIdFor, this.columnRatio);
		for (final Iterator i = this.languages.iterator(); i.hasNext(); ) {
			final Language language = (Language) i.next();
			if (this.settingType == QuestionnaireKind2.NORMAL) {
				paperHeader.setText(owner, language, dbIdFor, lookupText(notes, language));
			} else {
				paperHeaderGeneric.setText(owner, language, dbIdFor, lookupText(notes, language));
			}
			paperFooter.setText(owner, language, dbIdFor, lookupText(notesLabels, language));
			paperMultipleSelectionNote.setText(owner, language, dbIdFor, lookupText(lowLabels, language));
			paperNumberQuestionNote.setText(owner, language, dbIdFor, lookupText(highLabels, language));
			paperNumberRowLabels.setText(owner, language, dbIdFor, lookupText(extraLabels, language));
			paperHandwrittenNumberNote.setText(owner, language, dbIdFor, lookupText(otherTexts, language));
			paperHandwrittenFormattedNote.setText(owner, language, dbIdFor, lookupText(hints, language));
			paperFreeTextPublicNote.setText(owner, language, dbIdFor, lookupText(captionsByLanguage, language));
			paperPageNumberText.setText(owner, language, dbIdFor, lookupText(tooltips, language));
			paperLecturerHeading.setText(owner, language, dbIdFor, lookupText(prefixes, language));
			paperTutorHeading.setText(owner, language, dbIdFor, lookupText(suffixes, language));
			paperSingleTutorHeading.setText(owner, language, dbIdFor, lookupText(helpTexts, language));
			paperFreeTextMarksInstruction.setText(owner, language, dbIdFor, lookupText(errorTexts, language));
		}
		// Clears the second group of texts for dropped languages, with the header column chosen by
		// kind as above.
		for (final Iterator i = overLanguages.iterator(); i.hasNext(); ) {
			final Language language = (Language) i.next();
			if (this.settingType == QuestionnaireKind2.NORMAL) {
				paperHeader.setText(owner, language, dbIdFor, null);
			} else {
				paperHeaderGeneric.setText(owner, language, dbIdFor, null);
			}
			paperFooter.setText(owner, language, dbIdFor, null);
			paperMultipleSelectionNote.setText(owner, language, dbIdFor, null);
			paperNumberQuestionNote.setText(owner, language, dbIdFor, null);
			paperNumberRowLabels.setText(owner, language, dbIdFor, null);
			paperHandwrittenNumberNote.setText(owner, language, dbIdFor, null);
			paperHandwrittenFormattedNote.setText(owner, language, dbIdFor, null);
			paperFreeTextPublicNote.setText(owner, language, dbIdFor, null);
			paperPageNumberText.setText(owner, language, dbIdFor, null);
			paperLecturerHeading.setText(owner, language, dbIdFor, null);
			paperTutorHeading.setText(owner, language, dbIdFor, null);
			paperSingleTutorHeading.setText(owner, language, dbIdFor, null);
			paperFreeTextMarksInstruction.setText(owner, language, dbIdFor, null);
		}
		for (final Iterator i = this.languages.iterator(); i.hasNext(); ) {
			final Language language = (Language) i.next();
			paperClosingText.setText(owner, language, dbIdFor, lookupText(summaries, language));
		}
		// Clears the closing text for dropped languages; the sort key is written last.
		for (final Iterator i = overLanguages.iterator(); i.hasNext(); ) {
			final Language language = (Language) i.next();
			paperClosingText.setText(owner, language, dbIdFor, null);
		}
		paperClosingFontSize.setInt(owner, dbIdFor, this.sortKey);
	}

	/**
	 * A null caption means no logo: the maps and the row's logo for that language are cleared.
	 * With a caption but no File in the map, the row's logo is left untouched, so logos that were
	 * never fetched by getFile are kept as they are rather than rewritten.
	 */
	private void savePaperFile(Evaluation owner, int generalDataFor, Language language) {
		final String caption = (String) this.captions.get(language);
		if (caption == null) {
			this.captions.put(language, null);
			this.descriptions.put(language, null);
			this.files.put(language, null);
			paperLogo.setBinaryValue2(owner, language, generalDataFor, null, null, null);
			return;
		}
		final File file = (File) this.files.get(language);
		if (file != null) {
			paperLogo.setBinaryValue2(owner, language, generalDataFor, file, caption, (String) this.descriptions.get(language));
		}
	}
	
	/**
	 * Every text getter, writeTo's text saving and nothing else goes through this, so both what is
	 * stored and what is returned pass Stuff.normalize.
	 */
	private static String lookupText(HashMap localizedData, Language language) {
		return Stuff.normalize((String) localizedData.get(language));
	}

	/**
	 * Liefert den Grund, warum die Einstellung nicht gelöscht werden kann, oder null, wenn sie nirgends verwendet wird.
	 */
	public final String getDeleteBlocker() {
		// Runs four existence queries in order (courses, course types, question catalogues,
		// evaluations as default). The first hit returns its message, so at most one reason is
		// given.
		this.ensureLoaded();
		final Database db = Initializer.getDbmsHolder();
		PreparedStatementWrapper pst = null;
		try {
			// The dialect's limit clause is appended to each query, since only whether one row
			// exists matters.
			final String sqlSuffix = Initializer.getDbmsSettings().limitClause();
			String pstSpec = "SELECT id FROM veranstaltung WHERE pqsid=?" + sqlSuffix; 
			pst = db.getPreparedStatement(pstSpec);
			pst.setInt(1, this.id.intValue());
			ResultSetWrapper rs = pst.executeQuery();
			if (rs.next()) {
				return "Diese Papierfragebogeneinstellung ist mindestens einer Veranstaltung zugeordnet.";
			}
			db.returnPreparedStatement(pst);
			pstSpec = "SELECT id FROM vatyp WHERE pqsid=?" + sqlSuffix;
			pst = db.getPreparedStatement(pstSpec);
			pst.setInt(1, this.id.intValue());
			rs = pst.executeQuery();
			if (rs.next()) {
				return "Diese Papierfragebogeneinstellung ist Standard für mindestens einen Veranstaltungstypen.";
			}
			db.returnPreparedStatement(pst);
			pstSpec = "SELECT id FROM fragenkatalog WHERE pqsid=?" + sqlSuffix;
			pst = db.getPreparedStatement(pstSpec);
			pst.setInt(1, this.id.intValue());
			rs = pst.executeQuery();
			if (rs.next()) {
				return "Diese Papierfragebogeneinstellung ist Standard für mindestens einen Fragenkatalog.";
			}
			db.returnPreparedStatement(pst);
			pstSpec = "SELECT id FROM evaluation WHERE defaultpqsid=?" + sqlSuffix;
			pst = db.getPreparedStatement(pstSpec);
			pst.setInt(1, this.id.intValue());
			rs = pst.executeQuery();
			if (rs.next()) {
				return "Diese Papierfragebogeneinstellung ist Standard für diese Evaluation.";
			}
			// No table refers to this setting's ID, so it may be deleted.
			return null;
		} finally {
			db.returnPreparedStatement(pst);
		}
	}
	
	/** Kopiert das Item. */
	public final ListItem2 copy(Evaluation owner, String copyPatternDe) {
		this.ensureLoaded();
		// The pattern's first argument is the current name. If that result is taken, the counter
		// message is tried with the base name and 2, then 3, and so on, until a name is free in
		// this evaluation and kind.
		String name = MessageFormat.format(copyPatternDe, new Object[] {this.name});
		String copyName = name;
		int counter = 2;
		while (hasDuplicateName(copyName, owner, this.settingType, null)) {
			copyName = Messages.getDefaultMessage("generic.copy.counter", name, Integer.valueOf(counter++));
		}
		// The copy gets the same kind and languages; for a GENERIC kind, create first copies the
		// master onto it.
		final ListItem2 copy = create(owner, copyName, this.settingType, languages);
		if (copy == null) {
			return null;
		}
		// Logodateien laden, damit sie mitkopiert werden
		final Language defaultLanguage = Language.getDefaultLanguage();
		if (isMultiLanguage()) {
			for (final Iterator i = this.languages.iterator(); i.hasNext(); ) {
				final Language language = (Language) i.next();
				getFile(language);
			}
		} else {
			getFile(defaultLanguage);
		}
		// Writes all of this object's values onto the copy's row, which also overwrites the copy's
		// name with the original's. The copy is disposed to reread and then renamed and saved
		// again.
		this.writeTo(owner, copy.dbId);
		copy.dispose();
		copy.setName(copyName);
		copy.writeChanges();
		return copy;
	}
	
	/**
	 * Loads on first call; toString, compareWith and hasDuplicateName all reach the row through
	 * it.
	 */
	public final String getName13() {
		this.ensureLoaded();
		return this.name;
	}
	/**
	 * Changes only the loaded object; the row sees the new name after writeChanges.
	 */
	public final void setName(String label) {
		this.ensureLoaded();
		this.name = label;
		this.markModified();
	}
	
	/** Liefert objektbezogene Logodaten. */
	public final LogoData getFile(Language language) {
		this.ensureLoaded();
		// resolveLanguage calls setMultiLanguage, which marks the setting modified. So even this
		// read makes the next writeChanges write the whole row, and the same holds for
		// getMissingLanguages and copy, which call it.
		language = resolveLanguage(language, this.isMultiLanguage());
		final String caption = (String) this.captions.get(language);
		// Without a caption there is no logo, even if a file is stored.
		if (caption == null) return null;
		File file = (File) this.files.get(language);
		// The file is fetched from the row only once and then kept in the map. A row without a
		// file gives null.
		if (file == null) {
			file = paperLogo.getFile(owner, language, dbId);
			if (file == null) {
				return null;
			}
			this.files.put(language, file);
		}
		return new LogoData(this, file, (String) this.captions.get(language), (String) this.descriptions.get(language), language, (byte) 0);
	}
	
	/** Speicherhilfsfunktion. */
	public final LogoData attachFile(Language language, File file, String caption, String description) {
		// Keeps the current multi-language mode. Single-language logos land under the default
		// language whatever language is passed.
		return attachFileFor(language, file, caption, description, this.isMultiLanguage());
	}
		
	/** Speicherhilfsfunktion. */
	public final LogoData attachFileFor(Language language, File file, String caption, String description, boolean multiLanguage) {
		// Replaces file, caption and description for the resolved language and marks the object
		// modified; the row changes on writeChanges through savePaperFile.
		this.ensureLoaded();
		language = resolveLanguage(language, multiLanguage);
		this.files.put(language, file);
		this.captions.put(language, caption);
		this.descriptions.put(language, description);
		this.markModified();
		return new LogoData(this, file, caption, description, language, (byte) 0);
	}
	
	/** Speicherhilfsfunktion. */
	public final void detachFile(Language language, boolean multiLanguages) {
		// Setting the caption to null makes savePaperFile clear the row's logo for that language
		// on the next save.
		this.ensureLoaded();
		language = resolveLanguage(language, multiLanguages);
		this.files.put(language, null);
		this.captions.put(language, null);
		this.descriptions.put(language, null);
		this.markModified();
	}

	/** Speicherhilfsfunktion. Setzt die Sprachabhängigkeit und liefert die Sprache, unter der das Logo abgelegt wird. */
	public final Language resolveLanguage(Language language, boolean multiLanguage) {
		// The mode is stored and marked modified on every call, even when it does not change.
		// Example: called with en and false, it returns the default language, so en and the
		// default share one logo.
		this.setMultiLanguage(multiLanguage);
		if (multiLanguage) {
			return language;
		}
		return Language.getDefaultLanguage();
	}

	public final void setMultiLanguage(boolean multiLanguage) {
		// Loads before changing the flag, so a later load cannot overwrite it.
		this.ensureLoaded();
		this.multiLanguage = multiLanguage;
		this.markModified();
	}

	public final String getQuestionText(Language language) {
		this.ensureLoaded();
		// Reads the loaded map, not the row; unsaved setter values are visible here.
		return lookupText(this.questionTexts, language);
	}

	public final void setQuestionText(Language language, String questionText) {
		this.ensureLoaded();
		// writeTo saves only the languages in the language list, so text put here for any other
		// language is not stored.
		this.questionTexts.put(language, questionText);
		this.markModified();
	}

	public final int getPageCount() {
		this.ensureLoaded();
		// Returns the value loaded from paperIntroFontSize, including unsaved changes;
		// getBodyFontSpec instead reads the stored value.
		return this.pageCount;
	}
	
	public final void setPageCount(int pageCount) {
		this.ensureLoaded();
		this.pageCount = pageCount;
		this.markModified();
	}

	public final String getInstructions(Language language) {
		this.ensureLoaded();
		return lookupText(this.instructions, language);
	}
	
	/**
	 * The text is saved to the heading column that matches the setting's kind.
	 */
	public final void setInstructions(Language language, String instructionFor) {
		this.ensureLoaded();
		this.instructions.put(language, instructionFor);
		this.markModified();
	}
	
	public final String getNotes(Language language) {
		this.ensureLoaded();
		return lookupText(this.notes, language);
	}
	
	/**
	 * Saved to paperHeader or paperHeaderGeneric, depending on the kind.
	 */
	public final void setNotes(Language language, String notesTextFor) {
		this.ensureLoaded();
		this.notes.put(language, notesTextFor);
		this.markModified();
	}
	
	public final String getNotesLabel(Language language) {
		this.ensureLoaded();
		return lookupText(this.notesLabels, language);
	}
	
	public final void setNotesLabel(Language language, String notesLabelText) {
		this.ensureLoaded();
		this.notesLabels.put(language, notesLabelText);
		this.markModified();
	}

	public final int getWeightMode() {
		this.ensureLoaded();
		return this.weightMode;
	}
	
	/**
	 * Stored in paperHeaderFooterFontSize, which the header, page-number and footer font getters
	 * read after saving.
	 */
	public final void setWeightMode(int s) {
		this.ensureLoaded();
		this.weightMode = s;
		this.markModified();
	}

	public final int getRows() {
		this.ensureLoaded();
		return this.rows;
	}
	
	/**
	 * Stored in paperCatalogTitleFontSize, which getSectionFontSpec reads after saving.
	 */
	public final void setRows(int framesPerPage) {
		this.ensureLoaded();
		this.rows = framesPerPage;
		this.markModified();
	}

	public final TextAlignment getKind() {
		this.ensureLoaded();
		return this.kind;
	}
	
	/**
	 * Stored in paperHeadingFontSize, which getTitleFontSpec reads after saving.
	 */
	public final void setTimeLimit(int b) {
		this.ensureLoaded();
		this.timeLimit = b;
		this.markModified();
	}

	public final int getTimeLimit() {
		this.ensureLoaded();
		return this.timeLimit;
	}

	/**
	 * Must not be null, since writeTo calls getDbId on it.
	 */
	public final void setKind(TextAlignment kind) {
		this.ensureLoaded();
		this.kind = kind;
		this.markModified();
	}

	public final void setLowLabel(Language language, String ll) {
		this.ensureLoaded();
		this.lowLabels.put(language, ll);
		this.markModified();
	}

	public final String getLowLabel(Language language) {
		this.ensureLoaded();
		return lookupText(this.lowLabels, language);
	}
	
	/**
	 * Stored in paperBlockHeadingFontSize, which getSubtitleFontSpec reads after saving.
	 */
	public final void setMinimum(int minimumScore) {
		this.ensureLoaded();
		this.minimum = minimumScore;
		this.markModified();
	}

	public final int getMinimum() {
		this.ensureLoaded();
		return this.minimum;
	}

	public final void setHighLabel(Language language, String hl) {
		this.ensureLoaded();
		this.highLabels.put(language, hl);
		this.markModified();
	}

	public final String getHighLabel(Language language) {
		this.ensureLoaded();
		return lookupText(this.highLabels, language);
	}

	/**
	 * Stored in paperScaleHeadingFontSize, which getCaptionFontSpec reads after saving.
	 */
	public final void setMaximum(int maximumScore) {
		this.ensureLoaded();
		this.maximum = maximumScore;
		this.markModified();
	}

	public final int getMaximum() {
		this.ensureLoaded();
		return this.maximum;
	}

	public final void setExtraLabel(Language language, String el) {
		this.ensureLoaded();
		this.extraLabels.put(language, el);
		this.markModified();
	}

	public final String getExtraLabel(Language language) {
		this.ensureLoaded();
		return lookupText(this.extraLabels, language);
	}

	public final void setOptimum(int optimum) {
		this.ensureLoaded();
		this.optimum = optimum;
		this.markModified();
	}

	public final int getOptimum() {
		this.ensureLoaded();
		return this.optimum;
	}
	
	/**
	 * Stored in paperTextFontSize, which getQuestionFontSpec and getTextFontSpec both read after
	 * saving.
	 */
	public final void setSteps(int steps) {
		this.ensureLoaded();
		this.steps = steps;
		this.markModified();
	}

	public final int getSteps() {
		this.ensureLoaded();
		return this.steps;
	}
	
	public final void setOtherText(Language language, String ot) {
		this.ensureLoaded();
		this.otherTexts.put(language, ot);
		this.markModified();
	}

	public final String getOtherText(Language language) {
		this.ensureLoaded();
		return lookupText(this.otherTexts, language);
	}
	
	public final void setPriority(int ranking) {
		this.ensureLoaded();
		this.priority = ranking;
		this.markModified();
	}

	public final int getPriority() {
		this.ensureLoaded();
		return this.priority;
	}

	public final void setHint(Language language, String markerText) {
		this.ensureLoaded();
		this.hints.put(language, markerText);
		this.markModified();
	}

	public final String getHint(Language language) {
		this.ensureLoaded();
		return lookupText(this.hints, language);
	}
	
	public final void setCaption(Language language, String captionForPublicQ) {
		this.ensureLoaded();
		this.captionsByLanguage.put(language, captionForPublicQ);
		this.markModified();
	}

	public final String getCaption(Language language) {
		this.ensureLoaded();
		return lookupText(this.captionsByLanguage, language);
	}

	public final void setColumnRatio(int columnRatio) {
		this.ensureLoaded();
		this.columnRatio = columnRatio;
		this.markModified();
	}
	
	public final int getColumnRatio() {
		this.ensureLoaded();
		return this.columnRatio;
	}
	
	public final void setTooltip(Language language, String tooltip) {
		this.ensureLoaded();
		this.tooltips.put(language, tooltip);
		this.markModified();
	}

	public final String getTooltip(Language language) {
		this.ensureLoaded();
		return lookupText(this.tooltips, language);
	}

	/**
	 * Stored in paperClosingFontSize; list order is not affected.
	 */
	public final void setSortKey(int sortKey) {
		this.ensureLoaded();
		this.sortKey = sortKey;
		this.markModified();
	}

	public final void setPrefix(Language language, String assignFor) {
		this.ensureLoaded();
		this.prefixes.put(language, assignFor);
		this.markModified();
	}

	public final String getPrefix(Language language) {
		this.ensureLoaded();
		return lookupText(this.prefixes, language);
	}

	public final void setSuffix(Language language, String assignForControl) {
		this.ensureLoaded();
		this.suffixes.put(language, assignForControl);
		this.markModified();
	}

	public final String getSuffix(Language language) {
		this.ensureLoaded();
		return lookupText(this.suffixes, language);
	}

	public final void setHelpText(Language language, String instructionSingle) {
		this.ensureLoaded();
		this.helpTexts.put(language, instructionSingle);
		this.markModified();
	}

	public final String getHelpText(Language language) {
		this.ensureLoaded();
		return lookupText(this.helpTexts, language);
	}

	public final void setErrorText(Language language, String instructionFreeMarking) {
		this.ensureLoaded();
		this.errorTexts.put(language, instructionFreeMarking);
		this.markModified();
	}

	public final String getErrorText(Language language) {
		this.ensureLoaded();
		return lookupText(this.errorTexts, language);
	}

	public final void setSummary(Language language, String s) {
		this.ensureLoaded();
		this.summaries.put(language, s);
		this.markModified();
	}

	public final String getSummary(Language language) {
		this.ensureLoaded();
		return lookupText(this.summaries, language);
	}
	
	/** Reads one font size of this setting's row; the default setting (no row) yields the setting's own default. */
	private int fontSize(YesNoSetting setting) {
		ensureLoaded();
		if (this.id == null) {
			// With no ID there is no row, so the setting's built-in default string is parsed as a
			// double and truncated; a default of "10.5" would give 10.
			return (int) Double.parseDouble(setting.getBuiltinDefault());
		}
		return setting.getInt(this.owner, this.dbId);
	}

	public final int getTitleFontSpec() {
		return fontSize(paperHeadingFontSize);
	}

	/**
	 * Header, page-number and footer sizes all come from the same column, so they always agree.
	 */
	public final int getHeaderFontSpec() {
		return fontSize(paperHeaderFooterFontSize);
	}

	public final int getBodyFontSpec() {
		return fontSize(paperIntroFontSize);
	}

	public final int getPageNumberFontSpec() {
		return fontSize(paperHeaderFooterFontSize);
	}

	public final int getFooterFontSpec() {
		return fontSize(paperHeaderFooterFontSize);
	}

	public final int getSectionFontSpec() {
		return fontSize(paperCatalogTitleFontSize);
	}

	/**
	 * The question and text sizes read the same column.
	 */
	public final int getQuestionFontSpec() {
		return fontSize(paperTextFontSize);
	}

	public final int getSubtitleFontSpec() {
		return fontSize(paperBlockHeadingFontSize);
	}

	public final int getCaptionFontSpec() {
		return fontSize(paperScaleHeadingFontSize);
	}

	public final int getTextFontSpec() {
		return fontSize(paperTextFontSize);
	}

	/** Indexes of the sheet being printed; null means not restricted. */
	private Integer setIndex, startSet, endSet, paperIndex, printPaperId, copyIndex;

	public final void setSetIndex(Integer setIndex) {
		this.setIndex = setIndex;
	}

	public final void setStartSet(Integer startSet) {
		this.startSet = startSet;
	}

	public final void setEndSet(Integer endSet) {
		this.endSet = endSet;
	}

	public final void setPaperIndex(Integer paperIndex) {
		this.paperIndex = paperIndex;
	}

	/**
	 * The parameter shadows the statically imported paperId column inside this method; the value
	 * goes to printPaperId.
	 */
	public final void setPaperId(Integer paperId) {
		this.printPaperId = paperId;
	}

	public final void setCopyIndex(Integer copyIndex) {
		this.copyIndex = copyIndex;
	}

	/**
	 * Loads the setting before printing and checks the print indexes: the set range must not run
	 * backwards and no index may be negative.
	 */
	public final void prepare() {
		ensureLoaded();
		// Example: startSet 5 and endSet 3 throw. A null on either side skips the check, and these
		// two indexes are checked only for order.
		if (startSet != null && endSet != null && startSet.intValue() > endSet.intValue()) {
			throw new IllegalStateException("set range " + startSet + ".." + endSet + " runs backwards");
		}
		// Only these four are checked for negative values; null entries are skipped.
		Integer[] indexes = {setIndex, paperIndex, printPaperId, copyIndex};
		for (Integer index : indexes) {
			if (index != null && index.intValue() < 0) {
				// Concatenating this calls toString, which loads the name for the message.
				throw new IllegalStateException("negative print index " + index + " in " + this);
			}
		}
	}

	public final int getSortKey() {
		this.ensureLoaded();
		return this.sortKey;
	}

	public final TextAlignment getFormat() {
		this.ensureLoaded();
		return format;
	}

	public final void setFormat(TextAlignment format) {
		this.ensureLoaded();
		this.format = format;
		this.markModified();
	}
	
	public final boolean isHidden() {
		this.ensureLoaded();
		return hidden;
	}
	
	public final void setHidden(boolean hidden) {
		this.ensureLoaded();
		this.hidden = hidden;
		this.markModified();
	}

	public final boolean isLocked() {
		this.ensureLoaded();
		return locked;
	}
	
	public final void setLocked(boolean locked) {
		this.ensureLoaded();
		this.locked = locked;
		this.markModified();
	}

	/** Liefert die interne Liste, keine Kopie. */
	public final List getLanguages() {
		this.ensureLoaded();
		return this.languages;
	}
	
	public final void setLanguages(List languages) {
		this.ensureLoaded();
		// The list is filled in place, so lists handed out earlier by getLanguages see the new
		// contents.
		this.languages.clear();
		this.languages.addAll(languages);
		this.markModified();
	}

	public final boolean isMultiLanguage() {
		this.ensureLoaded();
		return this.multiLanguage;
	}

	/**
	 * This and the other map getters return the live maps. Changes made through them are saved
	 * only if some setter has marked the object modified.
	 */
	public final HashMap getQuestionTexts() {
		this.ensureLoaded();
		return this.questionTexts;
	}

	public final HashMap getInstructionMap() {
		this.ensureLoaded();
		return this.instructions;
	}
	
	public final HashMap getNotesMap() {
		this.ensureLoaded();
		return this.notes;
	}
	
	public final HashMap getNotesLabelMap() {
		this.ensureLoaded();
		return this.notesLabels;
	}
	
	public final HashMap getLowLabelMap() {
		this.ensureLoaded();
		return this.lowLabels;
	}

	public final HashMap getHighLabelMap() {
		this.ensureLoaded();
		return this.highLabels;
	}

	public final HashMap getExtraLabelMap() {
		this.ensureLoaded();
		return this.extraLabels;
	}

	public final HashMap getOtherTextMap() {
		this.ensureLoaded();
		return this.otherTexts;
	}

	public final HashMap getHintMap() {
		this.ensureLoaded();
		return this.hints;
	}

	public final HashMap getCaptionMap() {
		this.ensureLoaded();
		return this.captionsByLanguage;
	}

	public final HashMap getTooltipMap() {
		this.ensureLoaded();
		return this.tooltips;
	}

	public final HashMap getPrefixMap() {
		this.ensureLoaded();
		return this.prefixes;
	}

	public final HashMap getSuffixMap() {
		this.ensureLoaded();
		return this.suffixes;
	}

	public final HashMap getHelpTextMap() {
		this.ensureLoaded();
		return this.helpTexts;
	}

	public final HashMap getErrorTextMap() {
		this.ensureLoaded();
		return this.errorTexts;
	}

	public final HashMap getSummaryMap() {
		this.ensureLoaded();
		return this.summaries;
	}

	/**
	 * Liefert die Sprachen, für die Angaben fehlen.
	 */
	public final SortedSet getMissingLanguages() {
		// The result is sorted because a TreeSet is used. The getFile calls in the logo check mark
		// the object modified, as getFile's comment explains.
		this.ensureLoaded();
		final SortedSet missing = new TreeSet();
		// Logo
		if (multiLanguage) {
			final Set foundFiles = new HashSet();
			final Set missingFile = new HashSet();
			for (final Iterator i = this.languages.iterator(); i.hasNext(); ) {
				final Language language = (Language) i.next();
				if (getFile(language) == null) {
					missingFile.add(language);
				} else {
					foundFiles.add(language);
				}
			}
			if (!foundFiles.isEmpty()) {
				missing.addAll(missingFile);
			}
		}
		// Andere
		missing.addAll(findMissingIn(this.questionTexts, this.languages, this.owner, paperIntro));
		// Heading and header are checked in the column that matches the kind, the same columns
		// ensureLoaded and writeTo use.
		missing.addAll(findMissingIn(this.instructions, this.languages, this.owner, this.settingType == QuestionnaireKind2.NORMAL ? paperHeading : paperHeadingGeneric));
		missing.addAll(findMissingIn(this.notes, this.languages, this.owner, this.settingType == QuestionnaireKind2.NORMAL ? paperHeader : paperHeaderGeneric));
		missing.addAll(findMissingIn(this.notesLabels, this.languages, this.owner, paperFooter));
		missing.addAll(findMissingIn(this.lowLabels, this.languages, this.owner, paperMultipleSelectionNote));
		missing.addAll(findMissingIn(this.highLabels, this.languages, this.owner, paperNumberQuestionNote));
		missing.addAll(findMissingIn(this.extraLabels, this.languages, this.owner, paperNumberRowLabels));
		missing.addAll(findMissingIn(this.otherTexts, this.languages, this.owner, paperHandwrittenNumberNote));
		missing.addAll(findMissingIn(this.hints, this.languages, this.owner, paperHandwrittenFormattedNote));
		missing.addAll(findMissingIn(this.captionsByLanguage, this.languages, this.owner, paperFreeTextPublicNote));
		missing.addAll(findMissingIn(this.tooltips, this.languages, this.owner, paperPageNumberText));
		// The four lecturer and tutor texts count only for NORMAL settings.
		if (this.settingType == QuestionnaireKind2.NORMAL) {
			missing.addAll(findMissingIn(this.prefixes, this.languages, this.owner, paperLecturerHeading));
			missing.addAll(findMissingIn(this.suffixes, this.languages, this.owner, paperTutorHeading));
			missing.addAll(findMissingIn(this.helpTexts, this.languages, this.owner, paperSingleTutorHeading));
			missing.addAll(findMissingIn(this.errorTexts, this.languages, this.owner, paperFreeTextMarksInstruction));
		}
		missing.addAll(findMissingIn(this.summaries, this.languages, this.owner, paperClosingText));
		return missing;			 
	}
	
	/** Liefert die Sprachen ohne Text, sofern überhaupt für eine Sprache ein Text vorhanden ist. */  
	private static Set findMissingIn(HashMap data, Collection languages, Evaluation owner, Setting lv) {
		// Settings that report visible for the evaluation are not checked and give an empty set.
		if (lv.isVisible(owner)) {
			return Collections.emptySet();
		}
		final Set missing = new HashSet();
		final Set gefunden = new HashSet();
		for (final Iterator i = languages.iterator(); i.hasNext(); ) {
			final Language lang = (Language) i.next();
			final String text = (String) data.get(lang);
			// Example: de has text and en is empty or absent, which gives {en}. If no language has
			// text, nothing is reported, as there is no text to compare against.
			if (Stuff.isEmpty(text, true)) {
				missing.add(lang);
			} else {
				gefunden.add(lang);
			}
		}
		if (gefunden.isEmpty()) {
			// No information obtainable.
			return gefunden;
		}
		return missing;
	}

	@Override
	public String toString() {
		// Loads the setting, so printing an object without an ID logs the load error and yields
		// null.
		return getName13();
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality rests only on the ID; two objects without an ID are equal.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final ListItem2 orig = (ListItem2) o;
		if (id == null ? orig.id != null : !id.equals(orig.id)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: only the ID counts, and a missing ID hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
	
	public final int compareWith(ListItem2 item) {
		// Order: unselected settings come first, then the default-setting singleton, then selected
		// ones. Within the unselected and within the selected group, names compare lowercased.
		if (this == DEFAULT_SETTING && item.selected) return -1;
		if (this == DEFAULT_SETTING && !item.selected) return 1;
		if (!this.selected && (item.selected || item == DEFAULT_SETTING)) return -1;
		if (this.selected && (!item.selected || item == DEFAULT_SETTING)) return 1;
		return Messages.compareLowercased(this.getName13(), item.getName13());
	}

	/**
	 * Erstellt je Sprache einen Vorschaukatalog.
	 */
	public static HashMap createTemplates(Evaluation owner, List languages) {
		// Imports one preview catalogue per language into the evaluation, reusing a single import
		// task and replacing its XML for each language.
		final HashMap m = new HashMap(languages.size());
		KlausImportTask task = new KlausImportTask();
		task.importTarget = owner;
		for (final Iterator i = languages.iterator(); i.hasNext();) {
			final Language language = (Language) i.next();
			// Before import, the placeholder in the template's LANGUAGES attribute is replaced by
			// the language's two-letter code.
			final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE QUESTIONNAIRE [\n  <!ELEMENT QUESTIONNAIRE (META*,INTLVAL?,QUESTIONBLOCK,INDICATOR*,PERMUTATION*)>\n    <!ATTLIST QUESTIONNAIRE NAME CDATA #REQUIRED>\n    <!ATTLIST QUESTIONNAIRE DESCRIPTION CDATA #IMPLIED>\n    <!ATTLIST QUESTIONNAIRE ABOUT CDATA #IMPLIED>\n    <!ATTLIST QUESTIONNAIRE LANGUAGES CDATA #IMPLIED>\n    <!ATTLIST QUESTIONNAIRE VERSION CDATA \"14\">\n      <!ELEMENT INTLVAL (LANGENTRY+)>\n        <!ATTLIST INTLVAL KEY CDATA #REQUIRED>\n      <!ELEMENT LANGENTRY EMPTY>\n        <!ATTLIST LANGENTRY LANG CDATA #REQUIRED>\n        <!ATTLIST LANGENTRY VALUE CDATA #REQUIRED>\n      <!ELEMENT META (INTLVAL?)>\n        <!ATTLIST META KEY CDATA #REQUIRED>\n        <!ATTLIST META VALUE CDATA #REQUIRED>\n      <!ELEMENT INDICATOR (INTLVAL?)>\n        <!ATTLIST INDICATOR NAME CDATA #REQUIRED>\n        <!ATTLIST INDICATOR USERID CDATA #IMPLIED>\n        <!ATTLIST INDICATOR QUESTIONINDICES CDATA #REQUIRED>\n        <!ATTLIST INDICATOR IMPORTANCE CDATA #REQUIRED>\n        <!ATTLIST INDICATOR PLACE CDATA #REQUIRED>\n        <!ATTLIST INDICATOR TYPE CDATA #REQUIRED>\n      <!ELEMENT QUESTIONBLOCK (META*,FILTERQUESTION*,(MCQUESTION|SCALEDQUESTION|NUMBERQUESTION|FREEQUESTION|HEADING|EXPLANATION|QUESTIONBLOCK|PAGEBREAK|IMAGE)*)>\n        <!ATTLIST QUESTIONBLOCK NAME CDATA #REQUIRED>\n        <!ATTLIST QUESTIONBLOCK RANDOMIZED CDATA #REQUIRED>\n        <!ATTLIST QUESTIONBLOCK PLACE CDATA #REQUIRED>\n        <!ATTLIST QUESTIONBLOCK TARGETLAYER CDATA #REQUIRED>\n      <!ELEMENT FILTERQUESTION (FILTERANSWER*)>\n        <!ATTLIST FILTERQUESTION PLACE CDATA #REQUIRED>\n        <!ATTLIST FILTERQUESTION QUESTION CDATA #REQUIRED>\n        <!ATTLIST FILTERQUESTION FILTERTYPE CDATA #REQUIRED>\n        <!ATTLIST FILTERQUESTION RELATION2NEXT CDATA #REQUIRED>\n      <!ELEMENT FILTERANSWER EMPTY>\n        <!ATTLIST FILTERANSWER TEXT CDATA #REQUIRED>\n      <!ELEMENT EXPLANATION (META*,INTLVAL*)>\n        <!ATTLIST EXPLANATION NAME CDATA #REQUIRED>\n        <!ATTLIST EXPLANATION PLACE CDATA #REQUIRED>\n        <!ATTLIST EXPLANATION TUTOR CDATA #REQUIRED>\n      <!ELEMENT HEADING (META*,INTLVAL?)>\n        <!ATTLIST HEADING NAME CDATA #REQUIRED>\n        <!ATTLIST HEADING PLACE CDATA #REQUIRED>\n        <!ATTLIST HEADING TUTOR CDATA #REQUIRED>\n      <!ELEMENT MCQUESTION (META*,INTLVAL*,ANSWER*)>\n        <!ATTLIST MCQUESTION TEXT CDATA #REQUIRED>\n        <!ATTLIST MCQUESTION ZWANG CDATA #REQUIRED>\n        <!ATTLIST MCQUESTION TUTOR CDATA #REQUIRED>\n        <!ATTLIST MCQUESTION PLACE CDATA #REQUIRED>\n        <!ATTLIST MCQUESTION WEIGHT CDATA #IMPLIED>\n        <!ATTLIST MCQUESTION REFUSEANSWER CDATA #IMPLIED>\n        <!ATTLIST MCQUESTION OTHERANSWER CDATA #IMPLIED>\n        <!ATTLIST MCQUESTION NOTELABEL CDATA #IMPLIED>\n        <!ATTLIST MCQUESTION NOTE CDATA #IMPLIED>\n      <!ELEMENT ANSWER (META*,INTLVAL?)>\n        <!ATTLIST ANSWER TEXT CDATA #REQUIRED>\n        <!ATTLIST ANSWER PLACE CDATA #REQUIRED>\n        <!ATTLIST ANSWER WEIGHT CDATA #IMPLIED>\n      <!ELEMENT FREEQUESTION (META*,INTLVAL*,IMAGEDATA*)>\n        <!ATTLIST FREEQUESTION TEXT CDATA #REQUIRED>\n        <!ATTLIST FREEQUESTION PUBLIC CDATA #REQUIRED>\n        <!ATTLIST FREEQUESTION ZWANG CDATA #REQUIRED>\n        <!ATTLIST FREEQUESTION TUTOR CDATA #REQUIRED>\n        <!ATTLIST FREEQUESTION PLACE CDATA #REQUIRED>\n        <!ATTLIST FREEQUESTION ROWS CDATA #IMPLIED>\n        <!ATTLIST FREEQUESTION NOTELABEL CDATA #IMPLIED>\n        <!ATTLIST FREEQUESTION NOTE CDATA #IMPLIED>\n        <!ATTLIST FREEQUESTION FIELD_IMAGE_WIDTH CDATA #IMPLIED>\n        <!ATTLIST FREEQUESTION FIELD_IMAGE_HEIGHT CDATA #IMPLIED>\n      <!ELEMENT NUMBERQUESTION (META*,INTLVAL*)>\n        <!ATTLIST NUMBERQUESTION TEXT CDATA #REQUIRED>\n        <!ATTLIST NUMBERQUESTION ZWANG CDATA #REQUIRED>\n        <!ATTLIST NUMBERQUESTION TUTOR CDATA #REQUIRED>\n        <!ATTLIST NUMBERQUESTION MIN CDATA #REQUIRED>\n        <!ATTLIST NUMBERQUESTION MAX CDATA #REQUIRED>\n        <!ATTLIST NUMBERQUESTION PLACE CDATA #REQUIRED>\n        <!ATTLIST NUMBERQUESTION NOTELABEL CDATA #IMPLIED>\n        <!ATTLIST NUMBERQUESTION NOTE CDATA #IMPLIED>\n      <!ELEMENT SCALEDQUESTION (META*,INTLVAL*,ANSWER*)>\n        <!ATTLIST SCALEDQUESTION TEXT CDATA #REQUIRED>\n        <!ATTLIST SCALEDQUESTION ZWANG CDATA #REQUIRED>\n        <!ATTLIST SCALEDQUESTION TUTOR CDATA #REQUIRED>\n        <!ATTLIST SCALEDQUESTION MINTEXT CDATA #IMPLIED>\n        <!ATTLIST SCALEDQUESTION MAXTEXT CDATA #IMPLIED>\n        <!ATTLIST SCALEDQUESTION OPTIMUM CDATA #REQUIRED>\n        <!ATTLIST SCALEDQUESTION STEPS CDATA #REQUIRED>\n        <!ATTLIST SCALEDQUESTION PLACE CDATA #REQUIRED>\n        <!ATTLIST SCALEDQUESTION WEIGHT CDATA #IMPLIED>\n        <!ATTLIST SCALEDQUESTION REFUSEANSWER CDATA #IMPLIED>\n        <!ATTLIST SCALEDQUESTION NOTELABEL CDATA #IMPLIED>\n        <!ATTLIST SCALEDQUESTION NOTE CDATA #IMPLIED>\n      <!ELEMENT IMAGE (META*,IMAGEDATA+)>\n        <!ATTLIST IMAGE NAME CDATA #REQUIRED>\n        <!ATTLIST IMAGE PLACE CDATA #REQUIRED>\n        <!ATTLIST IMAGE WIDTH CDATA #REQUIRED>\n        <!ATTLIST IMAGE HEIGHT CDATA #REQUIRED>\n      <!ELEMENT IMAGEDATA (#PCDATA)>\n        <!ATTLIST IMAGEDATA MIMETYPE CDATA #REQUIRED>\n        <!ATTLIST IMAGEDATA LANG CDATA #IMPLIED>\n      <!ELEMENT PERMUTATION (EXTERNALIDREF*)>\n        <!ATTLIST PERMUTATION NAME CDATA #REQUIRED>\n      <!ELEMENT EXTERNALIDREF EMPTY>\n        <!ATTLIST EXTERNALIDREF ID CDATA #REQUIRED>\n        <!ATTLIST EXTERNALIDREF NO CDATA #REQUIRED>\n        <!ATTLIST EXTERNALIDREF ANSWERS CDATA #REQUIRED>\n]>\n\n<QUESTIONNAIRE DESCRIPTION=\"\" ABOUT=\"\" LANGUAGES=\"XXXlanguageXXX\" VERSION=\"14\" NAME=\"Vorschaukatalog\">\n<META KEY=\"METAKEY_ITERATE_BY_QUESTION_NO_DD_SUFFIX\" VALUE=\"(DozentInnenfrage)\"/>\n<META KEY=\"METAKEY_ITERATE_BY_QUESTION_SUFFIX\" VALUE=\"($$anzeigename$$)\"/>\n<META KEY=\"METAKEY_RESULT_LEVEL\" VALUE=\"doz\"/>\n<QUESTIONBLOCK PLACE=\"1\" TARGETLAYER=\"0\" RANDOMIZED=\"false\" NAME=\"\">\n<QUESTIONBLOCK PLACE=\"1\" TARGETLAYER=\"0\" RANDOMIZED=\"false\" NAME=\"\">\n<HEADING PLACE=\"1\" NAME=\"Skalierte Fragen\" TUTOR=\"false\"/>\n<SCALEDQUESTION PLACE=\"2\" MINTEXT=\"sehr gut\" ZWANG=\"false\" WEIGHT=\"1\" STEPS=\"5\" REFUSEANSWER=\"k.A.\" TUTOR=\"false\" MAXTEXT=\"sehr schlecht\" OPTIMUM=\"0\" TEXT=\"[i]Skalierte Frage (nur Pole benannt)[/i]\">\n<META KEY=\"METAKEY_USE_SLIDER\" VALUE=\"f\"/>\n<META KEY=\"FIXED_IN_PERMUTATION\" VALUE=\"f\"/>\n</SCALEDQUESTION>\n\n<SCALEDQUESTION PLACE=\"3\" STEPS=\"5\" TEXT=\"[i]Skalierte Frage (drei von f&#xfc;nf Antworten benannt)[/i]\" OPTIMUM=\"0\" ZWANG=\"false\" WEIGHT=\"1\" REFUSEANSWER=\"k.A.\" TUTOR=\"false\">\n<META KEY=\"METAKEY_USE_SLIDER\" VALUE=\"f\"/>\n<META KEY=\"FIXED_IN_PERMUTATION\" VALUE=\"f\"/>\n<ANSWER PLACE=\"1\" TEXT=\"zu gut\"/>\n<ANSWER PLACE=\"2\" TEXT=\"\"/>\n<ANSWER PLACE=\"3\" TEXT=\"genau richtig\"/>\n<ANSWER PLACE=\"4\" TEXT=\"\"/>\n<ANSWER PLACE=\"5\" TEXT=\"zu schlecht\"/>\n</SCALEDQUESTION>\n\n</QUESTIONBLOCK>\n\n<QUESTIONBLOCK PLACE=\"2\" TARGETLAYER=\"0\" RANDOMIZED=\"false\" NAME=\"\">\n<HEADING PLACE=\"1\" NAME=\"Multiple-Choice-Fragen\" TUTOR=\"false\"/>\n<MCQUESTION PLACE=\"2\" TEXT=\"[i]Multiple-Choice-Frage (Einfachauswahl)[/i]\" ZWANG=\"false\" WEIGHT=\"1\" TUTOR=\"false\">\n<META KEY=\"METAKEY_MARKING_SIZE\" VALUE=\"0.25\"/>\n<META KEY=\"METAKEY_MC_WEIGHT_OPT\" VALUE=\"1\"/>\n<META KEY=\"FIXED_IN_PERMUTATION\" VALUE=\"f\"/>\n<ANSWER PLACE=\"1\" TEXT=\"a\" WEIGHT=\"0\"/>\n<ANSWER PLACE=\"2\" TEXT=\"b\" WEIGHT=\"0\"/>\n<ANSWER PLACE=\"3\" TEXT=\"c\" WEIGHT=\"0\"/>\n<ANSWER PLACE=\"4\" TEXT=\"d\" WEIGHT=\"0\"/>\n<ANSWER PLACE=\"5\" TEXT=\"e\" WEIGHT=\"0\"/>\n</MCQUESTION>\n\n<MCQUESTION PLACE=\"3\" TEXT=\"[i]Multiple-Choice-Frage (Mehrfachauswahl)[/i]\" ZWANG=\"false\" WEIGHT=\"1\" TUTOR=\"false\">\n<META KEY=\"METAKEY_MARKING_SIZE\" VALUE=\"0.25\"/>\n<META KEY=\"METAKEY_MC_WEIGHT_OPT\" VALUE=\"1\"/>\n<META KEY=\"FIXED_IN_PERMUTATION\" VALUE=\"f\"/>\n<META KEY=\"IS_MULTISELECT\" VALUE=\"TRUE\"/>\n<ANSWER PLACE=\"1\" TEXT=\"a\" WEIGHT=\"0\"/>\n<ANSWER PLACE=\"2\" TEXT=\"b\" WEIGHT=\"0\"/>\n<ANSWER PLACE=\"3\" TEXT=\"c\" WEIGHT=\"0\"/>\n<ANSWER PLACE=\"4\" TEXT=\"d\" WEIGHT=\"0\"/>\n<ANSWER PLACE=\"5\" TEXT=\"e\" WEIGHT=\"0\"/>\n</MCQUESTION>\n\n</QUESTIONBLOCK>\n\n<QUESTIONBLOCK PLACE=\"3\" TARGETLAYER=\"0\" RANDOMIZED=\"false\" NAME=\"\">\n<HEADING PLACE=\"1\" NAME=\"Zahlenwertfragen\" TUTOR=\"false\"/>\n<NUMBERQUESTION MIN=\"1\" PLACE=\"2\" TEXT=\"[i]Zahlenwertfrage (weniger als 21 Antworten)[/i]\" ZWANG=\"false\" MAX=\"20\" TUTOR=\"false\">\n<META KEY=\"FIXED_IN_PERMUTATION\" VALUE=\"f\"/>\n</NUMBERQUESTION>\n\n<NUMBERQUESTION MIN=\"1\" PLACE=\"3\" TEXT=\"[i]Zahlenwertfrage (mehr als 21 Antworten)[/i]\" ZWANG=\"false\" MAX=\"200\" TUTOR=\"false\">\n<META KEY=\"FIXED_IN_PERMUTATION\" VALUE=\"f\"/>\n</NUMBERQUESTION>\n\n</QUESTIONBLOCK>\n\n<QUESTIONBLOCK PLACE=\"4\" TARGETLAYER=\"0\" RANDOMIZED=\"false\" NAME=\"\">\n<HEADING PLACE=\"1\" NAME=\"Freitextfragen\" TUTOR=\"false\"/>\n<FREEQUESTION ROWS=\"3\" PLACE=\"2\" TEXT=\"[i]Freitextfrage (Antworten nicht &#xf6;ffentlich)[/i]\" ZWANG=\"false\" PUBLIC=\"false\" TUTOR=\"false\">\n<META KEY=\"FIXED_IN_PERMUTATION\" VALUE=\"f\"/>\n</FREEQUESTION>\n\n<FREEQUESTION ROWS=\"3\" PLACE=\"3\" TEXT=\"[i]Freitextfrage (Antworten &#xf6;ffentlich)[/i]\" ZWANG=\"false\" PUBLIC=\"true\" TUTOR=\"false\">\n<META KEY=\"FIXED_IN_PERMUTATION\" VALUE=\"f\"/>\n</FREEQUESTION>\n\n</QUESTIONBLOCK>\n\n<HEADING PLACE=\"5\" NAME=\"Zwischen&#xfc;berschrift\" TUTOR=\"false\">\n<META KEY=\"FIXED_IN_PERMUTATION\" VALUE=\"f\"/>\n</HEADING>\n\n<EXPLANATION PLACE=\"6\" NAME=\"[i]Erl&#xe4;uterung[/i]\" TUTOR=\"false\">\n<META KEY=\"FIXED_IN_PERMUTATION\" VALUE=\"f\"/>\n</EXPLANATION>\n\n</QUESTIONBLOCK>\n\n</QUESTIONNAIRE>"
					.replaceAll("XXXlanguageXXX", language.getTwoLetterCode());
			task.xmlContent = xml;
			task.execute();
			// The catalogue is loaded by the number the task reports after execute and stored
			// under its language.
			m.put(language, QuestionCatalog2.loadById(task.getResultCount()));
		}
		return m;
	}
	
	/**
	 * Liest die nächste freie ID.
	 */
	private static int nextSequence() {
		// Draws the next value of the pqsseq sequence. load treats 0 as failure and create treats
		// anything not above 0 as failure.
		final SqlDialect dbmsHolder = Initializer.getDbmsSettings();
		return dbmsHolder.nextValue("pqsseq");
	}

	public final int getId2() {
		// Returns the row index found at the last load, not the setting's ID.
		this.ensureLoaded();
		return this.dbId;
	}

	public final QuestionnaireKind2 getSettingType() {
		this.ensureLoaded();
		return this.settingType;
	}

	public static ListItem2 findByName(Evaluation owner, String name, QuestionnaireKind2 kind2) {
		// Only the row that indexOf returns for this name is examined; if its kind differs, the
		// result is null.
		final int dbId = ResultParamCache.indexOf(paperName, owner, name);
		if (dbId == -1) {
			return null;
		}
		if (Messages.equalsCollated(paperType.getString(owner, dbId), kind2.getDbId())) {
			final int paperId2Id = paperId.getInt(owner, dbId);
			// Passing no kind means a found row without an ID gives null instead of getting one.
			return load(owner, paperId2Id, dbId, null);
		}
		return null;
	}

	@Override
	public Object getData() {
		// The ID is the object's data, matching the CACHE key.
		return this.id;
	}

	@Override
	public int compareTo(Object o) {
		// Any argument that is not a ListItem2 fails the cast.
		return compareWith((ListItem2) o);
	}

	/**
	 * Lets classes in the package create instances; the byte argument is ignored.
	 */
	ListItem2(byte b) {
		this();
	}
	
}
