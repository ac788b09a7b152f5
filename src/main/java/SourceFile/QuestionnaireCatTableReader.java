/*
 * Receives the parse callbacks for one category questionnaire table and turns them into a setting.
 * Each section callback records its attributes and points currentTexts at that section's
 * Language-keyed map. readIntlVal then picks the language, addText fills textBuffer, endIntlVal
 * files the text, and the matching end callback clears currentTexts again. Logo bytes go through
 * base64Out into a temp file per language, opened by readLogoData and closed by endLogoData. After
 * parsing, createQuestionnaire copies every collected value into a new ListItem2 and validate
 * compares the same values with an existing one, so both rely on the whole table having been read.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

/**
 * Collects one category questionnaire table into Language-keyed maps and fields, then builds or
 * checks a ListItem2. Its handling matches the plain table reader except for the
 * CATHEADING font size.
 */
public class QuestionnaireCatTableReader extends PqsImportHandler {

	private static final Logger LOGGER = Logger
			.getLogger(QuestionnaireCatTableReader.class);

	//root
	private List languages;
	/**
	 * When false, only the default language's logo is attached or compared. When true, one logo is
	 * handled for each entry of languages.
	 */
	private boolean logoPerLanguage;
	//logo
	private HashMap logoFiles = new HashMap();
	private HashMap logoMimeTypes = new HashMap();
	private HashMap logoSizes = new HashMap();
	//intro
	private HashMap titles = new HashMap();
	private int titleFontSize;
	//heading
	private HashMap subtitles = new HashMap();
	private int subtitleFontSize;
	private TextAlignment subtitleAlignment;
	//header/footer
	private HashMap headings = new HashMap();
	private HashMap subHeadings = new HashMap();
	private boolean printBorders;
	private TextAlignment questionAlignment;
	private int columnDividerPosition;
	//font sizes
	private int headerFooterSize;
	private int catHeadingSize;
	private int subHeadingSize;
	private int scaleHeadSize;
	private int explanationSize;
	private int normalSize;
	private int numberPatternSize;
	//texts
	private HashMap multipleSelectPossibleTexts = new HashMap();
	private HashMap numberQuestionTexts = new HashMap();
	private HashMap numberQuestionRowLabels = new HashMap();
	private HashMap numberRecoTextWOFormats = new HashMap();
	private HashMap numberRecoTextWFormats = new HashMap();
	private HashMap freeTextAnswersPublicTexts = new HashMap();
	private HashMap pageCountTexts = new HashMap();
	private HashMap chooseLecturerTexts = new HashMap();
	private HashMap chooseTutorTexts = new HashMap();
	private HashMap tutorTexts = new HashMap();
	private HashMap freeTextMarksInstructionTexts = new HashMap();
	//outro
	private HashMap noteTexts = new HashMap();
	private int noteFontSize;

	//current language
	private Language currentLanguage;

	//current section
	private HashMap currentTexts;

	//current text
	private StringBuilder textBuffer = new StringBuilder();

	public QuestionnaireCatTableReader(PqsImportTask task) {
		super(task);
	}

	@Override
	protected final void readRoot(Attributes attributes) {
		// title and currentItem are not declared here. They are filled so that validate can
		// compare them with the stored name and setting type.
		title = attributes.getValue("NAME");
		currentItem = QuestionnaireKind2.fromDbId(attributes.getValue("TYPE"));
		// The order of this list is kept, and validate compares it with List.equals, which is
		// order-sensitive.
		languages = Language.createLanguageList(attributes.getValue("LANGUAGES"));
		printBorders = getBooleanAttribute(attributes, "PRINTBORDERS");
		questionAlignment = TextAlignment.fromDbId(attributes
				.getValue("QUESTIONALIGNMENT"));
		columnDividerPosition = getIntAttribute(attributes,
				"COLUMNDIVIDERPOSITION");
	}

	@Override
	protected final void readIntlVal(Attributes attributes) {
		currentLanguage = Language.getLanguage(attributes.getValue("LANG"));
		// Clearing here throws away any text addText appended outside a value, such as whitespace
		// between elements, so the buffer holds only this value's text.
		textBuffer.setLength(0);
	}

	@Override
	protected final void readLogo(Attributes attributes) {
		logoPerLanguage = getBooleanAttribute(attributes, "LOGOPERLANGUAGE");
	}

	@Override
	protected final void readLogoData(Attributes attributes) {
		File targetFile = null;
		try {
			Language lang = Language.getLanguage(attributes.getValue("LANG"));
			String mimeType = attributes.getValue("MIMETYPE");
			String size = attributes.getValue("SIZE");
			// The temp file's extension is derived from the MIME type. The stream is not closed
			// here but kept in base64Out until endLogoData closes it.
			targetFile = Initializer.createTempFile("pqslogo", "."
					+ MimeTypes.getExtensionForMimeType(mimeType),true);
			FileOutputStream fos = new FileOutputStream(targetFile);
			base64Out = new Base64OutputStream(fos, 0);
			// The maps are only filled once the file and stream were opened. On an IOException the
			// language keeps no logo entry, and the error is held in exception instead of being
			// thrown. A second logo for the same language replaces the first entry.
			logoFiles.put(lang, targetFile);
			logoMimeTypes.put(lang, mimeType);
			logoSizes.put(lang, size);
		} catch (IOException e) {
			LOGGER.error("While creating tempfile", e);
			this.exception = e;
		}
	}

	@Override
	protected final void readIntro(Attributes attributes) {
		titleFontSize = getIntAttribute(attributes, "FONTSIZE");
		// Values read until endIntro go into titles; the font size is stored as a single int for
		// all languages.
		currentTexts = titles;
	}

	@Override
	protected final void readHeading(Attributes attributes) {
		subtitleFontSize = getIntAttribute(attributes, "FONTSIZE");
		subtitleAlignment = TextAlignment.fromDbId(attributes
				.getValue("ALIGNMENT"));
		currentTexts = subtitles;
	}

	@Override
	protected final void readHeader() {
		currentTexts = headings;
	}

	@Override
	protected final void readFooter() {
		currentTexts = subHeadings;
	}

	@Override
	protected final void readFontSizes(Attributes attributes) {
		headerFooterSize = getIntAttribute(attributes, "HEADERFOOTER");
		// Each size is read with getIntAttribute; the category heading size comes from the
		// CATHEADING attribute.
		catHeadingSize = getIntAttribute(attributes, "CATHEADING");
		subHeadingSize = getIntAttribute(attributes, "SUBHEADING");
		scaleHeadSize = getIntAttribute(attributes, "SCALEHEAD");
		explanationSize = getIntAttribute(attributes, "EXPLANATION");
		normalSize = getIntAttribute(attributes, "NORMAL");
		numberPatternSize = getIntAttribute(attributes, "NUMBERPATTERN");
	}

	@Override
	protected final void readQuestionnaireText(Attributes attributes) {
		String key = attributes.getValue("KEY");

		// A missing KEY makes key null, and this first equals call then throws. An unknown key is
		// only logged and leaves currentTexts as it was, normally null after the previous end
		// callback, so that text's values are not stored.
		if (key.equals("MULTIPLESELECTPOSSIBLETEXT")) {
			currentTexts = multipleSelectPossibleTexts;
		} else if (key.equals("NUMBERQUESTIONTEXT")) {
			currentTexts = numberQuestionTexts;
		} else if (key.equals("NUMBERQUESTIONROWLABELS")) {
			currentTexts = numberQuestionRowLabels;
		} else if (key.equals("NUMBERRECOQUESTIONTEXTWOFORMAT")) {
			currentTexts = numberRecoTextWOFormats;
		} else if (key.equals("NUMBERRECOQUESTIONTEXTWFORMAT")) {
			currentTexts = numberRecoTextWFormats;
		} else if (key.equals("FREETEXTANSWERSPUBLICTEXT")) {
			currentTexts = freeTextAnswersPublicTexts;
		} else if (key.equals("PAGECOUNTTEXT")) {
			currentTexts = pageCountTexts;
		} else if (key.equals("CHOOSELECTURERTEXT")) {
			currentTexts = chooseLecturerTexts;
		} else if (key.equals("CHOOSETUTORTEXT")) {
			currentTexts = chooseTutorTexts;
		} else if (key.equals("TUTORTEXT")) {
			currentTexts = tutorTexts;
		} else if (key.equals("FREETEXTMARKSINSTRUCTIONTEXT")) {
			currentTexts = freeTextMarksInstructionTexts;
		} else {
			LOGGER.error("Unknown questionnare text key: " + key);
		}
	}

	@Override
	protected final void readExtro(Attributes attributes) {
		noteFontSize = getIntAttribute(attributes, "FONTSIZE");
		// Values read until endExtro go into noteTexts.
		currentTexts = noteTexts;
	}

	/**
	 * Stores the collected text under the active section and language. The buffer is emptied when
	 * a value is stored, and readIntlVal empties it when the next value starts.
	 */
	@Override
	protected final void endIntlVal() {
		// If no section or language is active, the text stays in textBuffer until the next
		// readIntlVal clears it. A second value for the same language in one section replaces the
		// first. currentLanguage is reset in every case, so a later endIntlVal without a new
		// readIntlVal stores nothing.
		if (currentTexts != null) {
			if (currentLanguage != null) {
				currentTexts.put(currentLanguage, textBuffer.toString());
				textBuffer.setLength(0);
			}
		}
		currentLanguage = null;
	}

	@Override
	protected final void endLogoData() {
		try {
			if (base64Out != null) base64Out.close();
		} catch (IOException e) {
			this.exception = e;
		}
		// base64Out is nulled even when close fails, so the stream of this logo is not reused. A
		// close failure is held in exception, just like a failure to open.
		base64Out = null;
	}

	@Override
	protected final void endIntro() {
		// Clearing currentTexts ends the section, so values that follow outside any section are
		// not stored into this section's map.
		currentTexts = null;
	}

	@Override
	protected final void endHeading() {
		currentTexts = null;
	}

	@Override
	protected final void endHeader() {
		currentTexts = null;
	}

	@Override
	protected final void endFooter() {
		currentTexts = null;
	}

	@Override
	protected final void endQuestionnaireText() {
		currentTexts = null;
	}

	@Override
	protected final void endExtro() {
		currentTexts = null;
	}

	@Override
	protected final void addText(String text) {
		// Appends without condition; only readIntlVal and endIntlVal empty the buffer.
		textBuffer.append(text);
	}

	@Override
	public final ListItem2 createQuestionnaire(String user,Evaluation base,Evaluation relate) {
		ListItem2 result = ListItem2.create(currentItem
				.selectTarget(base, relate), user, currentItem, languages);
		result.setLanguages(languages);
		result.setMultiLanguage(logoPerLanguage);
		Collection langs;
		// With languages [de, en] and logoPerLanguage false, attachFile runs once, for the default
		// language; with true, it runs twice. A language without logo data is passed null for the
		// file, type and size.
		if (logoPerLanguage) {
			langs = this.languages;
		} else {
			langs = Collections.singletonList(Language.getDefaultLanguage());
		}
		for (Iterator iterator = langs.iterator(); iterator.hasNext();) {
			Language l = (Language) iterator.next();
			result.attachFile(l, (File) logoFiles.get(l), (String) logoMimeTypes
					.get(l), (String) logoSizes.get(l));
		}
		// Each collected field goes to one fixed ListItem2 setter, for example titleFontSize to
		// setPageCount. validate reads each field back through the getter of the same pairing, so
		// a change on one side must be made on the other too, or a freshly created item would no
		// longer validate.
		result.setPageCount(titleFontSize);
		result.setTimeLimit(subtitleFontSize);
		result.setKind(subtitleAlignment);
		for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
			Language l = (Language) iterator.next();
			// A language with no value in a map is passed as null text.
			result.setQuestionText(l, (String) titles.get(l));
			result.setInstructions(l, (String) subtitles.get(l));
		}
		result.setHidden(printBorders);
		result.setFormat(questionAlignment);
		result.setColumnRatio(columnDividerPosition);
		result.setWeightMode(headerFooterSize);
		// catHeadingSize is stored through setRows and read back by validate through getRows.
		result.setRows(catHeadingSize);
		result.setMinimum(subHeadingSize);
		result.setMaximum(scaleHeadSize);
		result.setOptimum(explanationSize);
		result.setSteps(normalSize);
		result.setPriority(numberPatternSize);
		for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
			Language l = (Language) iterator.next();
			result.setNotes(l, (String) headings.get(l));
			result.setNotesLabel(l, (String) subHeadings.get(l));
			result.setLowLabel(l, (String) multipleSelectPossibleTexts.get(l));
			result.setHighLabel(l, (String) numberQuestionTexts.get(l));
			result.setExtraLabel(l, (String) numberQuestionRowLabels.get(l));
			result.setOtherText(l, (String) numberRecoTextWOFormats.get(l));
			result.setHint(l, (String) numberRecoTextWFormats.get(l));
			result.setCaption(l, (String) freeTextAnswersPublicTexts.get(l));
			result.setTooltip(l, (String) pageCountTexts.get(l));
			result.setPrefix(l, (String) chooseLecturerTexts.get(l));
			result.setSuffix(l, (String) chooseTutorTexts.get(l));
			result.setHelpText(l, (String) tutorTexts.get(l));
			result.setErrorText(l, (String) freeTextMarksInstructionTexts.get(l));
		}
		result.setSortKey(noteFontSize);
		for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
			Language l = (Language) iterator.next();
			result.setSummary(l, (String) noteTexts.get(l));
		}
		// Called only after every value has been set on result.
		result.writeChanges();
		return result;
	}

	@Override
	public final boolean validate(ListItem2 orig) throws IOException {
		// Returns false at the first difference, checking in the same order as createQuestionnaire
		// sets the values. An IOException from the logo file comparison is passed on to the
		// caller.
		if (currentItem != orig.getSettingType())
			return false;
		if (!Messages.equalsCollated(title, orig.getName13()))
			return false;
		if (!languages.equals(orig.getLanguages()))
			return false;
		if (logoPerLanguage != orig.isMultiLanguage())
			return false;
		Collection langs;
		// Same choice of languages as in createQuestionnaire, so exactly the logos that would be
		// attached are compared.
		if (logoPerLanguage) {
			langs = this.languages;
		} else {
			langs = Collections.singletonList(Language.getDefaultLanguage());
		}
		for (Iterator iterator = langs.iterator(); iterator.hasNext();) {
			Language l = (Language) iterator.next();
			LogoData ef = orig.getFile(l);
			File done = (File) logoFiles.get(l);
			String mime = (String) logoMimeTypes.get(l);
			String ssize = (String) logoSizes.get(l);
			// When the stored item has no logo for this language, it matches only if the import
			// also brought no file, type or size for that language.
			if (ef == null) {
				if ((done != null) || (mime != null) || (ssize != null))
					return false;
				continue;
			}
			// The stored logo's title is compared with the imported MIME type and its description
			// with the size. Then FileUtils.contentEquals compares the temp file with the stored
			// file byte by byte.
			if (!Messages.equalsCollated(mime, ef.title))
				return false;
			if (!Messages.equalsCollated(ssize, ef.description))
				return false;
			if (!FileUtils.contentEquals(done, ef.getFile()))
				return false;
		}
		// The scalar checks use the same field-getter pairs as the setters in createQuestionnaire,
		// for example titleFontSize with getPageCount.
		if (titleFontSize != orig.getPageCount())
			return false;
		if (subtitleFontSize != orig.getTimeLimit())
			return false;
		if (subtitleAlignment != orig.getKind())
			return false;
		for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
			Language l = (Language) iterator.next();
			if (!Messages.equalsCollated((String) titles.get(l), orig
					.getQuestionText(l)))
				return false;
			if (!Messages.equalsCollated((String) subtitles.get(l), orig
					.getInstructions(l)))
				return false;
		}
		if (printBorders != orig.isHidden())
			return false;
		if (questionAlignment != orig.getFormat())
			return false;
		if (columnDividerPosition != orig.getColumnRatio())
			return false;
		if (headerFooterSize != orig.getWeightMode())
			return false;
		if (catHeadingSize != orig.getRows())
			return false;
		if (subHeadingSize != orig.getMinimum())
			return false;
		if (scaleHeadSize != orig.getMaximum())
			return false;
		if (explanationSize != orig.getOptimum())
			return false;
		if (normalSize != orig.getSteps())
			return false;
		if (numberPatternSize != orig.getPriority())
			return false;
		for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
			Language l = (Language) iterator.next();
			// Every text map is compared for each declared language. Entries for languages outside
			// that list are never checked.
			if (!Messages.equalsCollated((String) headings.get(l), orig
					.getNotes(l)))
				return false;
			if (!Messages.equalsCollated((String) subHeadings.get(l), orig
					.getNotesLabel(l)))
				return false;
			if (!Messages.equalsCollated((String) multipleSelectPossibleTexts
					.get(l), orig.getLowLabel(l)))
				return false;
			if (!Messages.equalsCollated((String) numberQuestionTexts.get(l),
					orig.getHighLabel(l)))
				return false;
			if (!Messages.equalsCollated(
					(String) numberQuestionRowLabels.get(l),
					orig.getExtraLabel(l)))
				return false;
			if (!Messages.equalsCollated(
					(String) numberRecoTextWOFormats.get(l),
					orig.getOtherText(l)))
				return false;
			if (!Messages.equalsCollated((String) numberRecoTextWFormats
					.get(l), orig.getHint(l)))
				return false;
			if (!Messages.equalsCollated(
					(String) freeTextAnswersPublicTexts.get(l),
					orig.getCaption(l)))
				return false;
			if (!Messages.equalsCollated((String) pageCountTexts.get(l), orig
					.getTooltip(l)))
				return false;
			if (!Messages.equalsCollated((String) chooseLecturerTexts.get(l),
					orig.getPrefix(l)))
				return false;
			if (!Messages.equalsCollated((String) chooseTutorTexts.get(l), orig
					.getSuffix(l)))
				return false;
			if (!Messages.equalsCollated((String) tutorTexts.get(l), orig
					.getHelpText(l)))
				return false;
			if (!Messages.equalsCollated((String) freeTextMarksInstructionTexts
					.get(l), orig.getErrorText(l)))
				return false;
		}
		if (noteFontSize != orig.getSortKey())
			return false;
		for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
			Language l = (Language) iterator.next();
			if (!Messages.equalsCollated((String) noteTexts.get(l), orig
					.getSummary(l)))
				return false;
		}
		// Reached only when every check above has matched.
		return true;
	}

}
