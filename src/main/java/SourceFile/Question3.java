/*
 * Models one questionnaire question stored as a row of the frage table, with fields loaded on
 * demand, rules that depend on the question type, and texts, answers, images and attributes kept
 * per language. Static factories build a QuestionData, insert it through idMapper and fetch the
 * result through cache via findById. readRow fills data from a row, and createSaveStatement writes
 * the same columns back. The type in data decides which columns are read and written and which
 * setters are allowed; checkType, checkNotType, checkValueType and checkAnswerable guard this.
 * Most display and layout settings live in the attribute store, usually as "t" or absent, and
 * language lookups pass through toCanonicalLanguage so the catalog's own language reads the
 * canonical fields.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.model.BarcodeType;
import de.talvano.zensus.model.RecoDigitClass;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class Question3 extends AbstractReloadable implements Deletable, Comparable
{
    /**
     * Shared database access, set from Initializer in the static block. exists, exchangeAnswer and
     * findByExternalId borrow statements or connections from it and hand them back in finally;
     * createSaveStatement returns its statement to the caller instead.
     */
    static Database database;
    private static final Logger log2;
    public static final Integer defaultWeight;
    /**
     * Answer code given to every answer that createDefaultAnswers builds.
     */
    public static final AnswerCode defaultKind;
    /**
     * Column count that createFreeTextDefault gives a new free-text question.
     */
    private static final Integer defaultLength = 5;
    /**
     * Field names differ from the columns readRow maps into them: number holds gewicht (the
     * weight), points holds reihenfolge (the order), mandatory holds tutor, visible holds zwang,
     * sortOrder holds minval, columns holds maxval, required holds publicrep, hint holds
     * notelabel, label holds note, answerScale holds the question block and category the answer
     * range.
     */
    public QuestionData data;
    /**
     * Answers with their weights, codes and translations; the refuse and enter-other answers live
     * here too, kept apart by their AnswerCode.
     */
    public AnswerListStore answers;
    /**
     * Image files per language, read and written only after checkType(IMAGE).
     */
    private QuestionImageStore images;
    /**
     * Key-value attributes kept in the frageatt table, the same table findByExternalId searches;
     * most optional settings below are stored here under a QuestionMetaKey.
     */
    public AttributeStore attributes;
    /**
     * Translated question texts and notes for languages other than the canonical one; the
     * canonical text, note and note label stay in data.
     */
    private QuestionTextStore texts;
    public static TextDescriber factory;
    /**
     * The four child stores in a fixed order, handed to the base class through getChildren.
     */
    private List components;
    /**
     * Inserts new rows for the factories; the cache in the static block is built from it.
     */
    private static DbEntityStore idMapper;
    /**
     * Resolves ids to question objects; findById and findByExternalId both go through it, so
     * callers get whatever instance it holds for an id.
     */
    private static LoadableFactory cache;
    /**
     * Runs deletion for this question and reports whether it may be deleted; isAvailableFor asks
     * it before the catalog's edit rules.
     */
    private DeletionHandler persister;
    
    /**
     * Builds empty child stores bound to this question; data stays empty until readRow fills it.
     */
    private Question3() {
        this.data = new QuestionData();
        this.answers = new AnswerListStore(this);
        this.images = new QuestionImageStore(this);
        this.attributes = new AttributeStore(this, "frageatt");
        this.texts = new QuestionTextStore(this);
        // Arrays.asList gives a fixed-size list, so the set of children cannot grow after
        // construction.
        this.components = Arrays.asList(this.answers, this.images, this.attributes, this.texts);
        this.persister = new DeletionHandler(new QuestionDeleter(this));
    }
    
    /**
     * Builds the document key for a question's field image; for example id 7 gives "fiq_7".
     * getFieldImage looks up the stored document under this key.
     */
    public static String loadFromDB2(final Integer id) {
        return "fiq_" + id;
    }
    
    /**
     * Points are kept in thousandths and shown with only as many decimals as needed: 2000 gives 0
     * decimals, 1500 gives 1 (1.5), 1250 gives 2 (1.25) and 1234 gives 3 (1.234).
     * Stuff.formatDecimal produces the text.
     */
    public static String formatPoints(final int points) {
        return Stuff.formatDecimal(points / 1000.0, (points % 1000 == 0) ? 0 : ((points % 100 == 0) ? 1 : ((points % 10 == 0) ? 2 : 3)));
    }
    
    /**
     * The cast drops any fraction of a thousandth toward zero, so 1.2345 becomes 1234 and -0.0005
     * becomes 0.
     */
    public static int toMilli(final double value) {
        return (int)(value * 1000.0);
    }
    
    /**
     * Inverse of toMilli for whole thousandths; for example 1250 gives 1.25.
     */
    public static double fromMilli(final int milli) {
        return milli / 1000.0;
    }
    
    /**
     * readRow sets the type for every stored row, so a null type means no row has been read into
     * data yet. In that case the object is disposed before delegating to the base class's
     * ensureLoaded.
     */
    @Override
    public final boolean ensureLoaded() {
        if (this.data.type == null) {
            this.dispose();
        }
        return super.ensureLoaded();
    }
    
    /**
     * Takes the object for an id from cache.create; the cast relies on the cache being built for
     * questions, as the static block does.
     */
    public static Question3 findById(final Integer id) {
        return (Question3)Question3.cache.create(id);
    }
    
    /**
     * Gives the base class the answer, image, attribute and text stores, in that order.
     */
    @Override
    final List getChildren() {
        return this.components;
    }
    
    /**
     * Creates a new question of the same type from a data record. Each type goes to its own
     * factory, which inserts a new row, so the result gets a fresh id; the vector is used only as
     * the answer list of a multiple-choice question.
     */
    public static Question3 createFromData(final QuestionData data, final Vector vector) {
        Question3 question2;
        // Multiple selection is read back from sortOrder, the min-value slot where
        // createMultipleChoiceLocalized stores it as 1 or 0; a null slot counts as single
        // selection.
        if (data.type == QuestionType3.MCHOICE) {
            question2 = createMultipleChoice(data.text, data.number, data.answerScale, data.points, data.mandatory, data.visible, data.sortOrder != null && data.sortOrder == 1, vector, null, null, null);
        }
        else if (data.type == QuestionType3.FREETEXT) {
            question2 = createFreeText(data.text, data.number, data.answerScale, data.points, data.mandatory, data.visible, data.required, data.columns);
        }
        else if (data.type == QuestionType3.SCALED) {
            // The slider flag is always passed as false here, so the new scaled question gets the
            // slider attribute "f".
            question2 = createScaled(data.text, data.category, data.answerScale, data.points, data.mandatory, data.visible, Boolean.FALSE, data.number);
        }
        else if (data.type == QuestionType3.NUMBER) {
            question2 = createNumber(data.text, data.number, data.answerScale, data.points, data.mandatory, data.visible, data.sortOrder, data.columns);
        }
        else if (data.type == QuestionType3.SUB_HEADING) {
            question2 = createSubHeading(data.text, data.answerScale, data.points, data.mandatory);
        }
        else if (data.type == QuestionType3.EXPLANATION) {
            question2 = createExplanation(data.text, data.answerScale, data.points, data.mandatory);
        }
        else {
            // Any type other than the seven handled above ends here with an exception.
            if (data.type != QuestionType3.IMAGE) {
                throw new IllegalArgumentException("unknown question type");
            }
            // An image question built from data alone gets only a canonical entry with no file;
            // createImageFromData is the variant that takes a file.
            final HashMap<Language, File> map = new HashMap<Language, File>(4);
            map.put(Language.CANONICAL_LANGUAGE, null);
            question2 = createImage(data.text, data.answerScale, data.points, map, data.sortOrder, data.columns);
        }
        // label holds the note and hint holds the note label, the same way readRow fills them from
        // the note and notelabel columns.
        question2.setNote(data.label);
        question2.setNoteLabel(data.hint);
        return question2;
    }
    
    /**
     * Accepts only image data; every other type throws.
     */
    public static Question3 createImageFromData(final File file, final QuestionData questionData) {
        if (questionData.type == QuestionType3.IMAGE) {
            final HashMap<Language, File> map = new HashMap<Language, File>(4);
            map.put(Language.CANONICAL_LANGUAGE, file);
            return createImage(questionData.text, questionData.answerScale, questionData.points, map, questionData.sortOrder, questionData.columns);
        }
        throw new IllegalArgumentException("unknown question type");
    }
    
    /**
     * insertRecord writes the data as a new row and returns its id, which findById turns into a
     * question object.
     */
    private static Question3 loadFromData(final QuestionData data) {
        final Question3 question = findById(Integer.valueOf(Question3.idMapper.insertRecord(data)));
        // The block's item list is reset after the insert so it is not kept from before the new
        // question existed; setQuestionBlock does the same when a question moves.
        question.getQuestionBlock().items.reset();
        return question;
    }
    
    /**
     * Wraps single-language arguments into maps keyed by the canonical language; a null answer
     * list becomes empty.
     */
    public static Question3 createMultipleChoice(final String text, final Integer n, final QuestionBlock questionBlock, final Integer n2, final Boolean b, final Boolean b2, final boolean multipleSelection, List answers, final List answerWeights, final String refuseText, final String enterOtherText) {
        // A null answer list becomes an empty Vector, so the canonical answers entry is never null
        // and the localized factory's check does not fire.
        if (answers == null) {
            answers = new Vector();
        }
        // The refuse and enter-other maps are passed even when empty, so the localized factory
        // still calls setRefuseMap and setEnterOtherMap, which clear those answer types.
        final Map textMap = new HashMap(2);
        final Map refuseMap = new HashMap(2);
        final Map enterOtherMap = new HashMap(2);
        final Map answerMap = new HashMap(2);
        // Only the text is set; the note and note label of this QuestionText are null, so the
        // localized factory skips them.
        textMap.put(Language.CANONICAL_LANGUAGE, new QuestionText(text, null, null));
        if (refuseText != null) {
            refuseMap.put(Language.CANONICAL_LANGUAGE, refuseText);
        }
        if (enterOtherText != null) {
            enterOtherMap.put(Language.CANONICAL_LANGUAGE, enterOtherText);
        }
        answerMap.put(Language.CANONICAL_LANGUAGE, answers);
        return createMultipleChoiceLocalized(textMap, n, questionBlock, n2, b, b2, multipleSelection, answerMap, answerWeights, refuseMap, enterOtherMap);
    }
    
    /**
     * Needs a canonical entry in both texts and answerMaps; every other entry becomes a
     * translation. Steps: insert the row, apply the note and note label, store translations and
     * answers, set the refuse and enter-other answers, then call writeChanges once.
     */
    public static Question3 createMultipleChoiceLocalized(final Map texts, final Integer n, final QuestionBlock questionBlock, final Integer n2, final Boolean b, final Boolean b2, final boolean multipleSelection, final Map answerMaps, List answerWeights, final Map refuseMap, final Map enterOtherMap) {
        final QuestionText questionText;
        if ((questionText = (QuestionText)texts.get(Language.CANONICAL_LANGUAGE)) == null) {
            throw new IllegalArgumentException("no canonical text found");
        }
        final List answers;
        if ((answers = (List)answerMaps.get(Language.CANONICAL_LANGUAGE)) == null) {
            throw new IllegalArgumentException("no canonical answers found");
        }
        if (answerWeights == null) {
            // default weight 0 for every answer
            answerWeights = new ArrayList(answers.size());
            for (final Object answer : answers) {
                answerWeights.add(Integer.valueOf(0));
            }
        }
        // Weights pair with answers by position. Three answers with a two-element weight list
        // throw "answerWeights have size 2, should be same as answers 3".
        if (answerWeights.size() != answers.size()) {
            throw new IllegalArgumentException("answerWeights have size " + answerWeights.size() + ", should be same as answers " + answers.size());
        }
        // The boolean flag goes into the min value slot as 1 or 0, which isMultipleSelection reads
        // later.
        final Question3 question3 = loadFromData(new QuestionData(n, null, questionText.textRep, QuestionType3.MCHOICE, questionBlock, n2, b, b2, booleanToInteger(multipleSelection), null, null, null, null));
        // Note and note label come from the canonical QuestionText; null values leave the new
        // row's values untouched.
        if (questionText.note != null) {
            question3.setNote(questionText.note);
        }
        if (questionText.noteLabel != null) {
            question3.setNoteLabel(questionText.noteLabel);
        }
        // The copies drop the canonical entry: the canonical text is already in data.text, and the
        // canonical answers go to setAnswers as the first argument. The caller's maps stay
        // unchanged.
        final HashMap hashMap = new HashMap(texts.size());
        hashMap.putAll(texts);
        hashMap.remove(Language.CANONICAL_LANGUAGE);
        question3.setTexts(hashMap);
        final HashMap hashMap2 = new HashMap();
        hashMap2.putAll(answerMaps);
        hashMap2.remove(Language.CANONICAL_LANGUAGE);
        question3.setAnswers(answers, hashMap2, answerWeights);
        // Null maps skip the special answers; the single-language factory always passes maps.
        if (refuseMap != null) {
            question3.setRefuseMap(refuseMap);
        }
        if (enterOtherMap != null) {
            question3.setEnterOtherMap(enterOtherMap);
        }
        // writeChanges runs once, after all setters, storing the changes they made.
        question3.writeChanges();
        return question3;
    }
    
    /**
     * Single-selection multiple choice with default zero weights and no refuse or enter-other
     * answer.
     */
    public static Question3 createMultipleChoiceSimple(final String s, final Integer n, final QuestionBlock questionBlock, final Integer n2, final Boolean b, final Boolean b2, final Vector vector) {
        return createMultipleChoice(s, n, questionBlock, n2, b, b2, false, vector, null, null, null);
    }
    
    /**
     * b2 takes the value that createFromData reads from required, and n3 the value it reads from
     * columns.
     */
    public static Question3 createFreeText(final String latextRep1, final Integer n, final QuestionBlock questionBlock, final Integer n2, final Boolean notelabel, final Boolean b, final Boolean b2, final Integer n3) {
        return loadFromData(new QuestionData(n, null, latextRep1, QuestionType3.FREETEXT, questionBlock, n2, notelabel, b, null, n3, b2, null, null));
    }
    
    /**
     * The weight argument is null, so the question starts without a weight, and defaultLength
     * supplies the column count.
     */
    public static Question3 createFreeTextDefault(final String s, final QuestionBlock questionBlock, final Integer n, final Boolean b, final Boolean b2, final Boolean b3) {
        return createFreeText(s, null, questionBlock, n, b, b2, b3, Question3.defaultLength);
    }
    
    /**
     * A null weight is stored as 0. n3 and n4 fill the min and max slots, which getAnswerList
     * turns into the answer range.
     */
    public static Question3 createNumber(final String latextRep1, final Integer n, final QuestionBlock questionBlock, final Integer n2, final Boolean notelabel, final Boolean b, final Integer n3, final Integer n4) {
        return loadFromData(new QuestionData(Integer.valueOf(n == null ? 0 : n.intValue()), null, latextRep1, QuestionType3.NUMBER, questionBlock, n2, notelabel, b, n3, n4, null, null, null));
    }
    
    /**
     * The last argument fills the mandatory slot, and the visible slot is fixed to false.
     */
    public static Question3 createSubHeading(final String latextRep, final QuestionBlock questionBlock, final Integer n, final Boolean notelabel) {
        return loadFromData(new QuestionData(null, null, latextRep, QuestionType3.SUB_HEADING, questionBlock, n, notelabel, Boolean.FALSE, null, null, null, null, null));
    }
    
    /**
     * Built the same way as createSubHeading, with the explanation type.
     */
    public static Question3 createExplanation(final String latextRep, final QuestionBlock questionBlock, final Integer n, final Boolean notelabel) {
        return loadFromData(new QuestionData(null, null, latextRep, QuestionType3.EXPLANATION, questionBlock, n, notelabel, Boolean.FALSE, null, null, null, null, null));
    }
    
    /**
     * Both boolean slots start false. Each map entry becomes an image file, null files included,
     * and the result is written once at the end.
     */
    public static Question3 createImage(final String s, final QuestionBlock questionBlock, final Integer n, final Map map, final Integer sortOrder, final Integer columns) {
        final QuestionType3 type = QuestionType3.IMAGE;
        final Boolean b = Boolean.FALSE;
        final Question3 question3 = loadFromData(new QuestionData(null, null, s, type, questionBlock, n, b, b, sortOrder, columns, null, null, null));
        for (final Language language : (Set<Language>)map.keySet()) {
            question3.setImageFile(language, (File)map.get(language));
        }
        question3.writeChanges();
        return question3;
    }
    
    /**
     * A null weight becomes 0. Default answers are built from the category's steps before the
     * slider flag is set, and b must not be null because it is unboxed.
     */
    public static Question3 createScaled(final String latextRep, final AnswerRange2 category, final QuestionBlock questionBlock, final Integer n, final Boolean mandatory, final Boolean visible, final Boolean b, final Integer n2) {
        final Question3 question = loadFromData(new QuestionData(Integer.valueOf(n2 == null ? 0 : n2.intValue()), category, latextRep, QuestionType3.SCALED, questionBlock, n, mandatory, visible, null, null, null, null, null));
        question.createDefaultAnswers();
        question.setAttribute(QuestionMetaKey.USE_SLIDER, b ? "t" : "f");
        question.writeChanges();
        return question;
    }
    
    /**
     * Table named for the base class; readRow and createSaveStatement use its columns.
     */
    @Override
    final String getTableName() {
        return "frage";
    }
    
    /**
     * Clears only the id; the other fields of data keep their values.
     */
    @Override
    final void clearId() {
        this.data.id = null;
    }
    
    /**
     * Fills data from one row. Fields that do not apply to the row's type are set to null, so no
     * value from an earlier type survives a reload.
     */
    @Override
    final void readRow(final ResultSetWrapper resultSetWrapper) {
        this.data.type = QuestionType3.fromCode(resultSetWrapper.getIntByName("typ"));
        // The weight is kept for scaled, multiple-choice and number questions, and for free text
        // only in the Klaus distribution.
        if (this.data.type == QuestionType3.SCALED || this.data.type == QuestionType3.MCHOICE || this.data.type == QuestionType3.NUMBER || (Initializer.isKlausDistribution() && this.data.type == QuestionType3.FREETEXT)) {
            this.data.number = resultSetWrapper.getIntByName("gewicht");
        }
        else {
            this.data.number = null;
        }
        this.data.text = resultSetWrapper.getStringByName("textrep");
        this.data.answerScale = QuestionBlock.findById(resultSetWrapper.getIntByName("questionblockid"));
        this.data.points = resultSetWrapper.getIntByName("reihenfolge");
        // Flags are stored as integers; only 1 reads as true, any other value as false.
        this.data.mandatory = (resultSetWrapper.getIntByName("tutor") == 1);
        this.data.visible = (resultSetWrapper.getIntByName("zwang") == 1);
        if (this.data.type == QuestionType3.SCALED) {
            this.data.category = AnswerRange2.getById(resultSetWrapper.getIntByName("antwortrangeid"));
        }
        else {
            this.data.category = null;
        }
        // minval and maxval mean different things by type: number, image and free-text questions
        // keep both, while multiple choice keeps only minval, where its multiple-selection flag
        // lives.
        if (this.data.type.equals(QuestionType3.NUMBER) || this.data.type.equals(QuestionType3.IMAGE) || this.data.type.equals(QuestionType3.FREETEXT)) {
            this.data.sortOrder = resultSetWrapper.getIntByName("minval");
            this.data.columns = resultSetWrapper.getIntByName("maxval");
        }
        else if (this.data.type.equals(QuestionType3.MCHOICE)) {
            this.data.sortOrder = resultSetWrapper.getIntByName("minval");
            this.data.columns = null;
        }
        else {
            this.data.sortOrder = null;
            this.data.columns = null;
        }
        if (this.data.type.equals(QuestionType3.FREETEXT)) {
            // publicrep 1 means public; createSaveStatement writes 2 for not public, which reads
            // back as false here.
            this.data.required = ((resultSetWrapper.getIntByName("publicrep") == 1) ? Boolean.TRUE : Boolean.FALSE);
        }
        else {
            this.data.required = null;
        }
        // The canonical note label and note come from their own columns; translations are in the
        // text store.
        this.data.hint = resultSetWrapper.getStringByName("notelabel");
        this.data.label = resultSetWrapper.getStringByName("note");
    }
    
    /**
     * True when a row with this id exists in frage; the question is not loaded.
     */
    public static boolean exists(final int n) {
        PreparedStatementWrapper preparedStatement = null;
        try {
            preparedStatement = Question3.database.getPreparedStatement("SELECT id FROM frage WHERE id=?");
            preparedStatement.setInt(1, n);
            final ResultSetWrapper executeQuery = preparedStatement.executeQuery();
            return executeQuery.next();
        }
        finally {
            Question3.database.returnPreparedStatement(preparedStatement);
        }
    }
    
    /**
     * equals and hashCode both look only at data, so two objects whose data compare equal are
     * equal; what that comparison covers is decided by QuestionData.equals.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Question3)) {
            return false;
        }
        final Question3 question3 = (Question3)o;
        if (this.data != null) {
            if (!this.data.equals(question3.data)) {
                return false;
            }
        }
        else if (question3.data != null) {
            return false;
        }
        return true;
    }
    
    // The catalog's own language is stored as the canonical text.
    private Language toCanonicalLanguage(final Language language) {
        Language canonical_LANGUAGE2 = language;
        if (!language.equals(Language.CANONICAL_LANGUAGE)) {
            final QuestionCatalog2 blockSettings;
            final Language language3;
            // For example, if the catalog's language is German, asking for German returns
            // CANONICAL_LANGUAGE and any other language comes back unchanged; with no catalog, or
            // a catalog without a language, nothing is mapped.
            if ((blockSettings = this.getBlockSettings()) != null && (language3 = blockSettings.getLanguage()) != null && language3.equals(language)) {
                canonical_LANGUAGE2 = Language.CANONICAL_LANGUAGE;
            }
        }
        return canonical_LANGUAGE2;
    }
    
    /**
     * Reads the text store directly, without mapping the catalog language; getQuestionText is the
     * variant that maps the language and falls back.
     */
    public final QuestionText getText(final Language language) {
        return this.texts.getText(language);
    }
    
    public final void setText(final Language language, final QuestionText text) {
        this.texts.setText(language, text);
    }
    
    /**
     * Replaces every translation: each stored language is first set to null, then each map entry
     * is written, so languages missing from the map lose their text.
     */
    public final void setTexts(final Map map) {
        final Iterator iterator = this.texts.languages().iterator();
        while (iterator.hasNext()) {
            final Language language = (Language)iterator.next();
            this.texts.setText(language, null);
        }
        final Iterator iterator2 = map.keySet().iterator();
        while (iterator2.hasNext()) {
            final Language language2 = (Language)iterator2.next();
            this.texts.setText(language2, (QuestionText)map.get(language2));
        }
    }
    
    /**
     * Every language that has a stored translation, plus the canonical one; the per-language map
     * getters iterate over this set.
     */
    private Set languageSet() {
        final Set<Language> set = new HashSet<Language>(this.texts.languages());
        set.add(Language.CANONICAL_LANGUAGE);
        return set;
    }
    
    /**
     * Order matters only for free text, where a person-code question is named as a person code
     * rather than as free text.
     */
    public final String getTypeName() {
        if (this.isMultipleChoice()) {
            return Messages.getDefaultMessage("questiontype.mcquestion", new Object[0]);
        }
        if (this.isScaled()) {
            return Messages.getDefaultMessage("questiontype.scaled", new Object[0]);
        }
        if (this.isFreeText()) {
            if (this.isPersonCode()) {
                return Messages.getDefaultMessage("questiontype.personcode", new Object[0]);
            }
            return Messages.getDefaultMessage("questiontype.freetext", new Object[0]);
        }
        else if (this.isNumber()) {
            return Messages.getDefaultMessage("questiontype.number", new Object[0]);
        }
        else if (this.isSubHeading()) {
            return Messages.getDefaultMessage("questiontype.subheading", new Object[0]);
        }
        else if (this.isExplanation()) {
            return Messages.getDefaultMessage("questiontype.explanation", new Object[0]);
        }
        else {
            if (this.isImage()) {
                return Messages.getDefaultMessage("questiontype.image", new Object[0]);
            }
            throw new IllegalStateException("unknown question type");
        }
    }
    
    /**
     * Consistent with equals, which also compares only data.
     */
    @Override
    public int hashCode() {
        if (this.data != null) {
            return this.data.hashCode();
        }
        return 0;
    }
    
    /**
     * Null for sub-headings, explanations and images, and for free text outside the Klaus
     * distribution, because readRow leaves the weight null there.
     */
    public final Integer getWeight() {
        this.ensureLoaded();
        return this.data.number;
    }
    
    /**
     * Returns the answer's external id as the answer store keeps it; setAnswerText writes it.
     */
    public final String getAnswerLabel(final String s) {
        return this.answers.getExternalId(s);
    }
    
    /**
     * For number questions the answer text is itself the value: "42" gives 42, and a non-numeric
     * text throws NumberFormatException. Other types look up the stored answer weight.
     */
    public final Integer getAnswerValue(final String s) {
        if (this.isNumber()) {
            return Integer.parseInt(s);
        }
        return this.answers.getWeight(s);
    }
    
    public final Integer getId() {
        this.ensureLoaded();
        return this.data.id;
    }
    
    /**
     * A missing or blank translation falls back to the canonical text, passed through
     * Messages.toUpperCaseLocalized and wrapped in angle brackets.
     */
    public final String getQuestionText(final Language language) {
        this.ensureLoaded();
        if (Language.CANONICAL_LANGUAGE.equals(this.toCanonicalLanguage(language))) {
            return this.data.text;
        }
        final QuestionText text;
        if ((text = this.getText(language)) != null && !Stuff.isBlank(text.textRep)) {
            return text.textRep;
        }
        return "<" + Messages.toUpperCaseLocalized(this.data.text) + ">";
    }
    
    /**
     * Maps each language of languageSet to getQuestionText, so untranslated languages hold the
     * bracketed fallback.
     */
    public final Map getTexts() {
        final HashMap hashMap = new HashMap();
        final Iterator<Language> iterator = this.languageSet().iterator();
        while (iterator.hasNext()) {
            final Language language = iterator.next();
            hashMap.put(language, this.getQuestionText(language));
        }
        return hashMap;
    }
    
    /**
     * Position of the question, read from the reihenfolge column.
     */
    public final Integer getOrder() {
        this.ensureLoaded();
        return this.data.points;
    }
    
    public final QuestionType3 getType() {
        this.ensureLoaded();
        return this.data.type;
    }
    
    public final AnswerRange2 getScale() {
        this.ensureLoaded();
        return this.data.category;
    }
    
    /**
     * Shared slot: the lower bound for number questions and the multiple-selection flag for
     * multiple choice; readRow also keeps it for image and free-text questions.
     */
    public final Integer getMinValue() {
        this.ensureLoaded();
        return this.data.sortOrder;
    }
    
    /**
     * Only the value 1 means multiple selection, so 0 gives single selection; the comparison
     * unboxes the min value.
     */
    public final boolean isMultipleSelection() {
        if (this.isMultipleChoice() && this.getMinValue() == 1) {
            return true;
        }
        return false;
    }
    
    /** Multiple selection is stored as min value 1, as the designer and setAllowsNoValue store it (see isMultipleSelection). */
    public final void setMultiSelect(final boolean multi) {
        this.setAllowsNoValue(multi);
    }
    
    /**
     * The upper bound for number questions; for free text, the column count that createFreeText
     * set. getRefuseOrBlockValue returns this same value.
     */
    public final Integer getMaxValue() {
        this.ensureLoaded();
        return this.data.columns;
    }
    
    /**
     * Null counts as public, and readRow sets null for every type except free text, so only a
     * free-text question can be not public.
     */
    public final boolean isPublic() {
        this.ensureLoaded();
        return this.data.required == null || this.data.required;
    }
    
    /** A question that is not public is hidden from exports and simulated answer sheets. */
    public final boolean isHidden() {
        return !this.isPublic();
    }
    
    /** Person-code answers identify participants, so their per-answer percentages are not shown. */
    public final boolean hidesPercentages() {
        return this.isMultipleChoice() && this.isPersonCode();
    }
    
    /** A scaled question with a stored range, whose values may need normalizing to its optimum. */
    public final boolean isRankScale() {
        return this.isScaled() && this.getScale() != null;
    }
    
    /** A coded range that is one half of a dual scale shows its range on the marked partner only. */
    public final boolean isRangeHidden() {
        return this.isRangeDefined() && this.getAnswerRangeMarker() != null;
    }
    
    public final boolean isMultipleChoice() {
        if (this.getType() == QuestionType3.MCHOICE) {
            return true;
        }
        return false;
    }
    
    public final boolean isFreeText() {
        if (this.getType() == QuestionType3.FREETEXT) {
            return true;
        }
        return false;
    }
    
    public final boolean isNumber() {
        if (this.getType() == QuestionType3.NUMBER) {
            return true;
        }
        return false;
    }
    
    public final boolean isScaled() {
        if (this.getType() == QuestionType3.SCALED) {
            return true;
        }
        return false;
    }
    
    public final boolean isSubHeading() {
        if (this.getType() == QuestionType3.SUB_HEADING) {
            return true;
        }
        return false;
    }
    
    public final boolean isExplanation() {
        if (this.getType() == QuestionType3.EXPLANATION) {
            return true;
        }
        return false;
    }
    
    public final boolean isImage() {
        if (this.getType() == QuestionType3.IMAGE) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the mandatory field, which readRow fills from the tutor column.
     */
    public final boolean isTutor() {
        this.ensureLoaded();
        return this.data.mandatory;
    }
    
    /**
     * Returns the visible field, which readRow fills from the zwang column.
     */
    public final boolean isForced() {
        this.ensureLoaded();
        return this.data.visible;
    }
    
    /**
     * Only marks the object modified; the row is written later through the save statement.
     */
    public final void setTutor(final boolean b) {
        this.ensureLoaded();
        this.data.mandatory = (b ? Boolean.TRUE : Boolean.FALSE);
        this.setModified2();
    }
    
    /**
     * Writes every column that readRow reads. maxval is bound before minval, which JDBC allows
     * because each parameter has its own index.
     */
    @Override
    final PreparedStatementWrapper createSaveStatement() {
        final PreparedStatementWrapper preparedStatement = Question3.database.getPreparedStatement("UPDATE frage SET textrep=?, gewicht=?, antwortrangeid=?, minval=?, maxval=?, publicrep=?, tutor=?, zwang=?, reihenfolge=?, notelabel=?, note=?, questionblockid=? WHERE id=?");
        // The canonical language maps straight to data.text, so this writes the untranslated text.
        preparedStatement.setString(1, this.getQuestionText(Language.CANONICAL_LANGUAGE));
        preparedStatement.setIntObject(2, this.getWeight());
        if (this.getScale() != null) {
            preparedStatement.setInt(3, this.getScale().data.key.intValue());
        }
        else {
            // antwortrangeid is written as an integer
            // NULL for every question without a scale.
            preparedStatement.setNull(3, Types.INTEGER);
        }
        preparedStatement.setIntObject(5, this.getMaxValue());
        preparedStatement.setIntObject(4, this.getMinValue());
        // Writes 1 for public and 2 for not public; readRow treats any value other than 1 as not
        // public.
        if (this.isFreeText()) {
            preparedStatement.setInt(6, this.isPublic() ? 1 : 2);
        }
        else {
            // Only free-text questions keep a publicrep
            // value, every other type writes NULL.
            preparedStatement.setNull(6, Types.SMALLINT);
        }
        // Flags are written back as 1 or 0.
        preparedStatement.setInt(7, this.isTutor() ? 1 : 0);
        preparedStatement.setInt(8, this.isForced() ? 1 : 0);
        preparedStatement.setInt(9, this.getOrder());
        preparedStatement.setStringOrNull(10, this.getNoteLabel(Language.CANONICAL_LANGUAGE), true);
        preparedStatement.setStringOrNull(11, this.getNote(Language.CANONICAL_LANGUAGE), true);
        // The block id and the question id must be set; both are unboxed.
        preparedStatement.setInt(12, this.getQuestionBlock().data.id.intValue());
        preparedStatement.setInt(13, this.getId());
        return preparedStatement;
    }
    
    /**
     * Setting the same weight, null included, changes nothing and does not mark the object
     * modified.
     */
    public final void setWeight(final Integer n) {
        this.ensureLoaded();
        if (Objects.equals(n, this.data.number)) {
            return;
        }
        // Lowering a free-text weight first caps the stored answers to the new weight: going from
        // 10 to 6 calls capAnswers with 6. Raising the weight, or changing it to or from null,
        // skips this step.
        if (n != null && this.data.number != null && n < this.data.number && this.isFreeText()) {
            ResultCalculator.capAnswers(this, n);
        }
        this.data.number = n;
        this.setModified2();
    }
    
    /**
     * A scale may be set only on a scaled question, and setting one replaces all answers with one
     * per step. Clearing the scale is refused for scaled questions and when the type is null.
     */
    public final void setScale(final AnswerRange2 category) {
        this.ensureLoaded();
        if (category != null) {
            this.checkType(QuestionType3.SCALED);
            this.data.category = category;
            this.createDefaultAnswers();
        }
        else {
            this.checkNotType(QuestionType3.SCALED);
        }
        this.setModified2();
    }
    
    /**
     * Null is stored as an empty string, so this setter never writes null into the text column.
     */
    public final void setQuestionText(final String text) {
        this.ensureLoaded();
        if (text == null) {
            this.data.text = "";
        }
        else {
            this.data.text = text;
        }
        this.setModified2();
    }
    
    /**
     * Sets the position stored in the reihenfolge column.
     */
    public final void setOrder(final Integer points2) {
        this.ensureLoaded();
        this.data.points = points2;
        this.setModified2();
    }
    
    /**
     * Encodes a flag for the min-value slot: true gives 1, false gives 0.
     */
    private static Integer booleanToInteger(final boolean b) {
        return b ? 1 : 0;
    }
    
    /**
     * Non-null values are allowed only for number, free-text, multiple-choice and image questions.
     * Clearing is refused for number questions and when the type is null.
     */
    public final void setMinValue(final Integer sortOrder) {
        this.ensureLoaded();
        if (sortOrder != null) {
            this.checkValueType();
            this.data.sortOrder = sortOrder;
        }
        else {
            this.checkNotType(QuestionType3.NUMBER);
        }
        this.setModified2();
    }
    
    /**
     * A null bound is ignored without error and does not mark the object modified.
     */
    public final void setMaxValue(final Integer columns) {
        this.ensureLoaded();
        if (columns != null) {
            this.checkValueType();
            this.data.columns = columns;
            this.setModified2();
        }
    }
    
    /**
     * The public flag exists only for free text: a non-null value needs that type, and null is
     * refused for it.
     */
    public final void setPublic(final Boolean required) {
        this.ensureLoaded();
        if (required != null) {
            this.checkType(QuestionType3.FREETEXT);
            this.data.required = required;
        }
        else {
            this.checkNotType(QuestionType3.FREETEXT);
        }
        this.setModified2();
    }
    
    /**
     * Throws unless the loaded type equals the given one; a null type gets its own message.
     */
    public void checkType(final QuestionType3 questionType3) {
        final QuestionType3 type;
        if ((type = this.getType()) == null) {
            throw new IllegalStateException("This method may only be called for questions of type " + questionType3 + ", but type is null.");
        }
        if (!type.equals(questionType3)) {
            throw new IllegalStateException("This method may only be called for questions of type " + questionType3);
        }
    }
    
    /**
     * Passes for the four types that use the min and max slots; throws for the others and for a
     * null type.
     */
    private void checkValueType() {
        final QuestionType3 type;
        if ((type = this.getType()) != null && (type.equals(QuestionType3.NUMBER) || type.equals(QuestionType3.FREETEXT) || type.equals(QuestionType3.MCHOICE) || type.equals(QuestionType3.IMAGE))) {
            return;
        }
        throw new IllegalStateException("This method may not be called for questions of type " + this.getType());
    }
    
    /**
     * Passes only when the type is known and differs from the given one, so a null type also
     * throws.
     */
    private void checkNotType(final QuestionType3 questionType3) {
        final QuestionType3 type = this.getType();
        if (type != null && !type.equals(questionType3)) {
            return;
        }
        throw new IllegalStateException("This method may not be called for questions of type " + questionType3);
    }
    
    /**
     * The format is added only for number questions, because getFormat throws for any other type;
     * the parts are joined with "; ".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.getType()).append("; ");
        sb.append(this.getQuestionText(Language.CANONICAL_LANGUAGE));
        if (this.getWeight() != null) {
            sb.append("; ").append(Messages.getDefaultMessage("frage.weight", new Object[0])).append(this.getWeight());
        }
        if (this.isNumber() && this.getFormat(Language.CANONICAL_LANGUAGE) != null) {
            sb.append("; Format: ").append(this.getFormat(Language.CANONICAL_LANGUAGE));
        }
        sb.append("; Id: ").append(this.getId());
        sb.append("; ExtId: ").append(this.getAttribute(QuestionMetaKey.EXTERNAL_ID));
        return sb.toString();
    }
    
    /**
     * The deletion rules depend on the evaluation that AppContext holds at the time of the call.
     */
    @Override
    public final boolean canDelete() {
        return this.isAvailableFor(AppContext.getCurrentEvaluation());
    }
    
    /**
     * False when the deletion handler refuses. Otherwise the root catalog decides, and any edit
     * error for the evaluation blocks deletion; a question without a catalog is available.
     */
    public final boolean isAvailableFor(final Evaluation evaluation) {
        if (!this.persister.isDeletable()) {
            return false;
        }
        final QuestionCatalog2 blockSettings;
        if ((blockSettings = this.getBlockSettings()) != null) {
            return blockSettings.getEditError(evaluation) == null;
        }
        return true;
    }
    
    @Override
    public final void delete() {
        this.persister.delete();
    }
    
    /**
     * Runs the deletion through the handler on the caller's connection and returns what the
     * handler produces.
     */
    public final PostDeletable load(final Connection connection) throws SQLException {
        return this.persister.executeDelete(connection);
    }
    
    /**
     * Guards every answer operation: free text passes only in the Klaus distribution, and any
     * other type must report isChoiceBased.
     */
    private void checkAnswerable() {
        this.ensureLoaded();
        final QuestionType3 type;
        if ((type = this.getType()) == null) {
            throw new IllegalStateException("May only be applied to questions with answers. Questiontype is null.");
        }
        if (this.isFreeText()) {
            if (!Initializer.isKlausDistribution()) {
                throw new IllegalStateException("May only be applied to questions with answers. isFreeText and Klaus.");
            }
        }
        else if (!type.isChoiceBased()) {
            throw new IllegalStateException("May only be applied to questions with answers. Questiontype " + type + "  may not have answers.");
        }
    }
    
    /**
     * Requires a scale, so callers set the category first. All existing answers are removed, then
     * one is added per step with its number as text and weight: 5 steps give "1" to "5" weighted 1
     * to 5, each with defaultKind.
     */
    private void createDefaultAnswers() {
        this.checkAnswerable();
        this.answers.clearAllAnswers();
        for (int steps = this.getScale().getSteps(), i = 1; i <= steps; ++i) {
            final HashMap<Language, String> hashMap = new HashMap<Language, String>(2);
            hashMap.put(Language.CANONICAL_LANGUAGE, String.valueOf(i));
            this.addAnswers(hashMap, i, Question3.defaultKind);
        }
    }
    
    /**
     * The OLD_FREETEXTPOINTS attribute must be set. It is split on ";" and each part is parsed as
     * an integer keyed by its position, so "0;2;5" gives {0=0, 1=2, 2=5}.
     */
    public final Map getNotesLabelMapPlaceholder() {
        if (!Initializer.isKlausDistribution()) {
            throw new IllegalStateException("Only possible in Klaus");
        }
        this.checkType(QuestionType3.FREETEXT);
        final HashMap hashMap = new HashMap();
        int n = 0;
        final String[] split = this.getAttribute(QuestionMetaKey.OLD_FREETEXTPOINTS).split(";");
        for (int i = 0; i < split.length; ++i) {
            hashMap.put(n++, Integer.parseInt(split[i]));
        }
        return hashMap;
    }
    
    /**
     * Single-language form of addAnswers.
     */
    @Deprecated
    public final void addAnswer(final String s, final int n, final AnswerCode answerCode) {
        final HashMap<Language, String> hashMap = new HashMap<Language, String>(2);
        hashMap.put(Language.CANONICAL_LANGUAGE, s);
        this.addAnswers(hashMap, n, answerCode);
    }
    
    /**
     * map holds the answer text per language, n the weight and answerCode the kind, as
     * createDefaultAnswers passes them.
     */
    public final void addAnswers(final Map map, final int n, final AnswerCode answerCode) {
        this.checkAnswerable();
        this.answers.addAnswer(map, n, answerCode);
    }
    
    /**
     * list is the canonical answers, map the answer lists of the other languages and list2 the
     * weights by position, as createMultipleChoiceLocalized passes them.
     */
    public final void setAnswers(final List list, final Map map, final List list2) {
        this.checkAnswerable();
        this.answers.setAnswers(list, map, list2);
    }
    
    public final void setLocalizedAnswers(final Language language, final List list, final Collection collection) {
        this.checkAnswerable();
        this.answers.setAnswersFor(language, list, collection);
    }
    
    /**
     * Number and scaled questions build their answers from bounds rather than from the store;
     * every other type reads the stored list for the mapped language.
     */
    public final List getAnswerList(final Language language) {
        this.checkAnswerable();
        if (this.getType() == QuestionType3.NUMBER) {
            // The Klaus distribution lists 1 to max and ignores the min value, so max 4 gives "1"
            // to "4".
            if (Initializer.isKlausDistribution()) {
                final ArrayList options = new ArrayList(this.getMaxValue());
                for (int i = 1; i <= this.getMaxValue(); ++i) {
                    options.add(String.valueOf(i));
                }
                return options;
            }
            // Otherwise every integer from min to max inclusive is listed, so min 0 and max 3 give
            // "0", "1", "2" and "3".
            final List options = new ArrayList(this.getMaxValue() - this.getMinValue() + 1);
            for (int n = this.getMinValue(); n <= this.getMaxValue(); ++n) {
                options.add(String.valueOf(n));
            }
            return options;
        }
        else {
            // A scaled question lists 1 to the scale's step count, matching the answers that
            // createDefaultAnswers builds.
            if (this.getType() == QuestionType3.SCALED) {
                final List options = new ArrayList(this.getScale().getSteps());
                for (int j = 1; j <= this.getScale().getSteps(); ++j) {
                    options.add(String.valueOf(j));
                }
                return options;
            }
            return this.answers.getAnswers(this.toCanonicalLanguage(language));
        }
    }
    
    /**
     * Maps each language of languageSet to its answer list.
     */
    public final Map getAnswerListsMap() {
        final HashMap hashMap = new HashMap();
        final Iterator<Language> iterator = this.languageSet().iterator();
        while (iterator.hasNext()) {
            final Language language = iterator.next();
            hashMap.put(language, this.getAnswerList(language));
        }
        return hashMap;
    }
    
    @Deprecated
    public final List getAnswersCanonical() {
        this.checkAnswerable();
        return this.answers.getAnswers(Language.CANONICAL_LANGUAGE);
    }
    
    /**
     * Canonical answers with their weights; isReorderable passes them to FormatHelper.
     */
    public final List getAnswerObjects() {
        this.checkAnswerable();
        return this.answers.getCanonicalWeights();
    }
    
    public final QuestionBlock getQuestionBlock() {
        this.ensureLoaded();
        return this.data.answerScale;
    }
    
    /**
     * Returns the live data object after loading, not a copy.
     */
    public final QuestionData getData5() {
        this.ensureLoaded();
        return this.data;
    }
    
    /**
     * Counts the canonical list as getAnswerList builds it, so for number and scaled questions
     * this is the size of the range.
     */
    public final int getAnswerCount() {
        this.checkAnswerable();
        return this.getAnswerList(Language.CANONICAL_LANGUAGE).size();
    }
    
    /**
     * Root of the block tree above this question; several getters fall back to its settings.
     */
    public final QuestionCatalog2 getBlockSettings() {
        return this.getQuestionBlock().getRootBlock();
    }
    
    /**
     * Scaled and number questions can always be reordered and other non-choice types never can. A
     * multiple-choice question can be reordered only with single selection and answer weights that
     * FormatHelper finds monotonic.
     */
    public final boolean isReorderable() {
        if (this.getType() != QuestionType3.MCHOICE) {
            if (this.getType() != QuestionType3.SCALED && this.getType() != QuestionType3.NUMBER) {
                return false;
            }
            return true;
        }
        if (this.isMultipleSelection()) {
            return false;
        }
        return FormatHelper.isMonotonicTrend(this.getAnswerObjects());
    }
    
    /**
     * Without the per-language attribute, every language shares the canonical image.
     */
    public final File getImageFile(final Language language) {
        this.checkType(QuestionType3.IMAGE);
        if (this.isImagePerLanguage()) {
            return this.images.getFile(this.toCanonicalLanguage(language));
        }
        return this.images.getFile(Language.CANONICAL_LANGUAGE);
    }
    
    /**
     * Null when there is no canonical image; per-language images are added only when that
     * attribute is on.
     */
    public final Map getImageFiles() {
        if (this.getImageFile(Language.CANONICAL_LANGUAGE) == null) {
            return null;
        }
        this.ensureLoaded();
        final HashMap map = new HashMap();
        map.put(Language.CANONICAL_LANGUAGE, this.images.getFile(Language.CANONICAL_LANGUAGE));
        if (this.isImagePerLanguage()) {
            for (final Language language : (Set<Language>)this.images.languages()) {
                map.put(language, this.images.getFile(language));
            }
        }
        return map;
    }
    
    /**
     * Reads the encoded content for the language exactly as given, without mapping the catalog
     * language.
     */
    private String getImageName(final Language language) {
        this.checkType(QuestionType3.IMAGE);
        return this.images.getEncodedContent(language);
    }
    
    /**
     * Built the same way as getImageFiles, with encoded contents in place of files.
     */
    public final Map getImageNames() {
        if (this.getImageName(Language.CANONICAL_LANGUAGE) == null) {
            return null;
        }
        this.ensureLoaded();
        final HashMap map = new HashMap();
        map.put(Language.CANONICAL_LANGUAGE, this.getImageName(Language.CANONICAL_LANGUAGE));
        if (this.isImagePerLanguage()) {
            for (final Language language : (Set<Language>)this.images.languages()) {
                map.put(language, this.images.getEncodedContent(language));
            }
        }
        return map;
    }
    
    /**
     * Image questions only; the file stays in the image store until the next write.
     */
    public final void setImageFile(final Language language, final File file) {
        this.checkType(QuestionType3.IMAGE);
        this.images.setFile(language, file);
    }
    
    public final void setAnswerValue(final String s, final Integer n) {
        this.answers.setWeight(s, n);
    }
    
    /**
     * Both the old and the new block reset their item lists, so each reflects the move; the new
     * block must not be null.
     */
    public final void setQuestionBlock(@NotNull final QuestionBlock answerScale2) {
        this.ensureLoaded();
        if (this.data.answerScale != null) {
            this.data.answerScale.items.reset();
        }
        this.data.answerScale = answerScale2;
        this.data.answerScale.items.reset();
        this.setModified2();
    }
    
    public final void setAnswerText(final String answer, final String externalId) {
        this.answers.setExternalId(answer, externalId);
    }
    
    /**
     * Same value as getMaxValue.
     */
    public final Integer getRefuseOrBlockValue() {
        return this.getMaxValue();
    }
    
    /**
     * Renames one answer text in a single transaction, both in the answer options and in the
     * stored data. Returns true when there is nothing to do or the update committed, and false
     * after an SQL error.
     */
    public final boolean exchangeAnswer(final Language language, final String oldText, final String newText) {
        if (this.isNumber()) {
            throw new IllegalStateException("Not possible for number questions.");
        }
        // An empty old or new text, or two texts equal under Messages.equalsCollated, is a no-op
        // reported as success.
        if (Stuff.isEmpty(oldText, true) || Stuff.isEmpty(newText, true)) {
            return true;
        }
        if (Messages.equalsCollated(oldText, newText)) {
            return true;
        }
        final Language canonicalLanguage = this.toCanonicalLanguage(language);
        this.ensureLoaded();
        // Pending in-memory changes are written first, because the updates below go straight to
        // the tables.
        this.writeChanges();
        Connection connection = null;
        SQLException error = null;
        try {
            connection = Question3.database.getTransactionConnection2(this.getClass());
            final Integer questionId = this.data.id;
            // The option rows are matched by the language's two-letter code.
            try (final PreparedStatement statement = connection.prepareStatement("UPDATE istmoeglich SET antwort=? WHERE frageid=? AND antwort=? AND lang=?")) {
                statement.setString(1, newText);
                statement.setInt(2, questionId);
                statement.setString(3, oldText);
                statement.setString(4, canonicalLanguage.getTwoLetterCode());
                statement.executeUpdate();
            }
            // collected data only refers to the canonical answer texts
            if (canonicalLanguage.equals(Language.CANONICAL_LANGUAGE)) {
                try (final PreparedStatement statement1 = connection.prepareStatement("UPDATE bewertung SET antwort=? WHERE klickfrageid=? AND antwort=?")) {
                    statement1.setString(1, newText);
                    statement1.setInt(2, questionId);
                    statement1.setString(3, oldText);
                    statement1.executeUpdate();
                }
                try (final PreparedStatement statement2 = connection.prepareStatement("UPDATE rawdata SET antwort=? WHERE frageid=? AND antwort=?")) {
                    statement2.setString(1, newText);
                    statement2.setInt(2, questionId);
                    statement2.setString(3, oldText);
                    statement2.executeUpdate();
                }
                try (final PreparedStatement statement3 = connection.prepareStatement("UPDATE pendingdata SET antwort=? WHERE frageid=? AND antwort=?")) {
                    // The question id is bound as a string for this table, unlike the other three
                    // updates.
                    statement3.setString(1, newText);
                    statement3.setString(2, String.valueOf(questionId));
                    statement3.setString(3, oldText);
                    statement3.executeUpdate();
                }
            }
            // The object is disposed after the commit because its loaded answers still hold the
            // old text.
            connection.commit();
            this.dispose();
        }
        catch (SQLException e) {
            Question3.log2.error("while exchanging answers", e);
            ErrorDispatcher.notifySqlError(e);
            error = e;
        }
        finally {
            // The error, if any, is passed along when the connection is returned; null marks the
            // success path.
            Question3.database.returnTransactionConnection2(connection, error);
        }
        return error == null;
    }
    
    /**
     * The flag shares the min value; for a multiple-choice question true stores 1, which also
     * makes isMultipleSelection return true.
     */
    public final void setAllowsNoValue(final boolean b) {
        this.setMinValue(booleanToInteger(b));
    }
    
    /**
     * Scaled questions take the class from their scale; other types ask the answer store with the
     * mapped language.
     */
    public final AnswerLengthClass getAnswerType(final Language language) {
        if (this.getType() == QuestionType3.SCALED) {
            return this.getScale().getHistogramType(language);
        }
        return this.answers.getComplexity(this.toCanonicalLanguage(language));
    }
    
    /**
     * Reads a localized attribute; the cast relies on the attribute store being a
     * LocalizedTextStore.
     */
    private String getAttributeFor(final QuestionMetaKey questionMetaKey, final Language language) {
        return ((LocalizedTextStore)this.attributes).getLocalized(questionMetaKey.attributeId, this.toCanonicalLanguage(language));
    }
    
    /**
     * Looks up a single-value attribute; null when it is unset.
     */
    public String getAttribute(final QuestionMetaKey questionMetaKey) {
        return this.attributes.getValue(questionMetaKey.attributeId);
    }
    
    /**
     * Free text only. The attribute must hold exactly two comma-separated integers such as
     * "120,40". Any other token count is logged and yields null, and a blank attribute yields null
     * without logging.
     */
    public final FieldImage getFieldImage() {
        this.checkType(QuestionType3.FREETEXT);
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.FREETEXT_FIELD_IMAGE)) != null && !attribute.trim().isEmpty()) {
            final StringTokenizer tokenizer;
            if ((tokenizer = new StringTokenizer(attribute, ",")).countTokens() != 2) {
                Question3.log2.error("Field image attribute must have 2 attributes, but has: " + tokenizer.countTokens());
                return null;
            }
            final String[] parts = new String[2];
            parts[0] = tokenizer.nextToken();
            parts[1] = tokenizer.nextToken();
            final String fileKey = loadFromDB2(this.getId());
            File file = null;
            String name = null;
            // The stored document is looked up under the key from loadFromDB2 for the root block's
            // owner. When it is absent, the FieldImage gets a null file and name but still carries
            // the two numbers.
            if (Document2.exists(fileKey, this.getQuestionBlock().getRootBlock().getOwner())) {
                final Document2 storedFile = Document2.getInstance(fileKey, this.getQuestionBlock().getRootBlock().getOwner());
                file = storedFile.getFile();
                name = storedFile.getName();
            }
            return new FieldImage(file, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), name);
        }
        return null;
    }
    
    private void setAttributeFor(final QuestionMetaKey questionMetaKey, final Language language, final String s) {
        ((LocalizedTextStore)this.attributes).setLocalizedValue(questionMetaKey.attributeId, this.toCanonicalLanguage(language), s);
    }
    
    public final void setAttribute(final QuestionMetaKey questionMetaKey, final String s) {
        this.attributes.setText(questionMetaKey.attributeId, s);
    }
    
    public final void setAttributeMap(final QuestionMetaKey questionMetaKey, final Map map) {
        this.attributes.setValues(questionMetaKey.attributeId, map);
    }
    
    /**
     * Null when the marker attribute is unset; otherwise NumberedLabel.fromLabel parses the label.
     */
    public final NumberedLabel getAnswerRangeMarker() {
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.DUAL_ANSWERRANGE_MARKER)) == null) {
            return null;
        }
        return NumberedLabel.fromLabel(attribute);
    }
    
    /**
     * Null removes the marker.
     */
    public final void setAnswerRangeMarker(final NumberedLabel numberedLabel) {
        this.setAttribute(QuestionMetaKey.DUAL_ANSWERRANGE_MARKER, (numberedLabel == null) ? null : numberedLabel.label);
    }
    
    /**
     * An unset or non-positive value gives the neutral factor 1.0: "0" and "-3" both give 1.0,
     * while "4" gives 4.0.
     */
    public final double getMcWeightMult() {
        this.checkType(QuestionType3.MCHOICE);
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.MC_WEIGHT_MULT)) == null) {
            return 1.0;
        }
        final int int1;
        if ((int1 = Integer.parseInt(attribute)) <= 0) {
            return 1.0;
        }
        return int1;
    }
    
    /**
     * An unset value or one that is not an integer gives 1. Zero and negative values are returned
     * as stored, and hasOptimum reads them as having no optimum.
     */
    public final int getMcWeightOptimum() {
        this.checkType(QuestionType3.MCHOICE);
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.MC_WEIGHT_OPTIMUM)) == null) {
            return 1;
        }
        int int1;
        try {
            int1 = Integer.parseInt(attribute);
        }
        catch (NumberFormatException ex) {
            int1 = 1;
        }
        return int1;
    }
    
    /**
     * A single-choice question with coded answers defines a range: its answer values run from the
     * first to the last answer like the steps of a scale.
     */
    public final boolean isRangeDefined() {
        return this.isMultipleChoice() && !this.isMultipleSelection() && this.isCodedAnswers();
    }
    
    /** The range has an optimum unless the optimum attribute is zero or negative. */
    public final boolean hasOptimum() {
        return this.isMultipleChoice() && this.getMcWeightOptimum() > 0;
    }
    
    /** Stored answer values of a multiple-choice question carry a weight multiplier other than 1. */
    public final boolean hasPartWeight() {
        return this.isMultipleChoice() && this.getMcWeightMult() != 1.0;
    }
    
    /** Slider answers are stored as decimals ("1.00" to the scale maximum in steps of 0.05). */
    public final boolean isDecimalScale() {
        return this.isScaled() && this.usesSlider();
    }
    
    /**
     * A factor of 1 removes the attribute, which getMcWeightMult reads back as 1.0, so
     * hasPartWeight stays false.
     */
    public final void setMcWeightMult(final int n) {
        this.checkType(QuestionType3.MCHOICE);
        String value;
        if (n == 1) {
            value = null;
        }
        else {
            value = String.valueOf(n);
        }
        this.setAttribute(QuestionMetaKey.MC_WEIGHT_MULT, value);
    }
    
    /**
     * Stored even when zero or negative, which turns hasOptimum off.
     */
    public final void setMcWeightOptimum(final int n) {
        this.checkType(QuestionType3.MCHOICE);
        this.setAttribute(QuestionMetaKey.MC_WEIGHT_OPTIMUM, String.valueOf(n));
    }
    
    /**
     * Needs the SLIDER feature as well as the attribute "t"; "f" and an unset attribute both read
     * as false.
     */
    public final boolean usesSlider() {
        if (!Initializer.isFeatureEnabled(Feature.SLIDER)) {
            return false;
        }
        final String s;
        if (!Stuff.isEmpty(s = this.getAttribute(QuestionMetaKey.USE_SLIDER), true) && s.equals("t")) {
            return true;
        }
        return false;
    }
    
    /**
     * One value per 0.05 step from 1 up to the step count, formatted by Stuff.formatNumber; 5
     * steps give 81 values, for 1.00 up to 5.00.
     */
    public final List getSliderValues() {
        final ArrayList list = new ArrayList();
        for (int steps = this.getScale().getSteps(), i = 100 * steps, j = 100; j <= i; j += 5) {
            list.add(Stuff.formatNumber(j / 100.0));
        }
        return list;
    }
    
    /**
     * Same range as getSliderValues, in hundredths: 5 steps give 100, 105 and so on up to 500.
     */
    public final Vector getSliderValuesInt() {
        final Vector vector = new Vector();
        for (int steps = this.getScale().getSteps(), i = 100 * steps, j = 100; j <= i; j += 5) {
            vector.add(Integer.valueOf(j));
        }
        return vector;
    }
    
    /**
     * Needs the PERSON_CODE feature; then only the attribute "t" counts.
     */
    public final boolean isPersonCode() {
        if (!Initializer.isFeatureEnabled(Feature.PERSON_CODE)) {
            return false;
        }
        final String s;
        if (!Stuff.isEmpty(s = this.getAttribute(QuestionMetaKey.IS_PERSONCODE), true)) {
            return s.equals("t");
        }
        return false;
    }
    
    /**
     * True is stored as "true", and false removes the attribute.
     */
    public final void setAskedSingleSelMulti(final boolean b) {
        this.setAttribute(QuestionMetaKey.ASKED_SINGLESEL_MULTI_TRUE, b ? String.valueOf(b) : null);
    }
    
    /**
     * Writes "t" or "f" through the attribute store, the same as setAttribute with USE_SLIDER.
     */
    public final void setUseSlider(final boolean b) {
        this.attributes.setText(QuestionMetaKey.USE_SLIDER.attributeId, b ? "t" : "f");
    }
    
    /**
     * Only the first ENTER_OTHER answer counts, and an empty result means there is none;
     * checkAnswerable applies first.
     */
    public final String getEnterOther(final Language language) {
        this.checkAnswerable();
        final List answersOfType2;
        final String s;
        if ((answersOfType2 = this.answers.getAnswersOfType(AnswerCode.ENTER_OTHER, this.toCanonicalLanguage(language))) != null && !answersOfType2.isEmpty() && !Stuff.isEmpty(s = (String)answersOfType2.get(0), true)) {
            return s;
        }
        return "";
    }
    
    /**
     * Null when the canonical language has no enter-other answer; otherwise one text per language,
     * with "" for languages that lack one.
     */
    public final Map getEnterOtherMap() {
        if (!this.hasEnterOther()) {
            return null;
        }
        final HashMap hashMap = new HashMap();
        final Iterator<Language> iterator = this.languageSet().iterator();
        while (iterator.hasNext()) {
            final Language language = iterator.next();
            hashMap.put(language, this.getEnterOther(language));
        }
        return hashMap;
    }
    
    public final boolean hasEnterOther() {
        if (!this.getEnterOther(Language.CANONICAL_LANGUAGE).isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * Same lookup as getEnterOther, for REFUSE answers.
     */
    public final String getRefuse(final Language language) {
        this.checkAnswerable();
        final List answersOfType;
        final String s;
        if ((answersOfType = this.answers.getAnswersOfType(AnswerCode.REFUSE, this.toCanonicalLanguage(language))) != null && !answersOfType.isEmpty() && !Stuff.isEmpty(s = (String)answersOfType.get(0), true)) {
            return s;
        }
        return "";
    }
    
    public final Map getRefuseMap() {
        if (!this.hasRefuse()) {
            return null;
        }
        final HashMap hashMap = new HashMap();
        final Iterator<Language> iterator = this.languageSet().iterator();
        while (iterator.hasNext()) {
            final Language language = iterator.next();
            hashMap.put(language, this.getRefuse(language));
        }
        return hashMap;
    }
    
    public final boolean hasRefuse() {
        // A free text has no answers (outside the exam program), so no refuse answer either.
        if (this.isFreeText() && !Initializer.isKlausDistribution()) {
            return false;
        }
        if (!this.getRefuse(Language.CANONICAL_LANGUAGE).isEmpty()) {
            return true;
        }
        return false;
    }
    
    /**
     * Single-language form of setEnterOtherMap.
     */
    @Deprecated
    public final void setEnterOther(final String s) {
        final HashMap<Language, String> hashMap = new HashMap<Language, String>(2);
        hashMap.put(Language.CANONICAL_LANGUAGE, s);
        this.setEnterOtherMap(hashMap);
    }
    
    /**
     * Sets the ENTER_OTHER answer for one language through the answer store.
     */
    public final void setEnterOtherAnswers(final Language language, final String s, final Collection collection) {
        this.answers.setAnswer(AnswerCode.ENTER_OTHER, language, s, collection);
    }
    
    /**
     * All ENTER_OTHER answers are removed first. A new one with weight 0 is added only when the
     * canonical text is not empty, so a blank canonical text deletes the answer in every language.
     */
    public final void setEnterOtherMap(final Map map) {
        this.answers.clearType(AnswerCode.ENTER_OTHER);
        if (!Stuff.isEmpty((String)map.get(Language.CANONICAL_LANGUAGE), true)) {
            this.answers.addAnswer(map, 0, AnswerCode.ENTER_OTHER);
        }
    }
    
    public final void setRefuseAnswers(final Language language, final String s, final Collection collection) {
        this.answers.setAnswer(AnswerCode.REFUSE, language, s, collection);
    }
    
    /**
     * Same rules as setEnterOtherMap, for the REFUSE code.
     */
    public final void setRefuseMap(final Map map) {
        this.answers.clearType(AnswerCode.REFUSE);
        if (!Stuff.isEmpty((String)map.get(Language.CANONICAL_LANGUAGE), true)) {
            this.answers.addAnswer(map, 0, AnswerCode.REFUSE);
        }
    }
    
    @Deprecated
    public final void setRefuse(final String s) {
        final HashMap<Language, String> hashMap = new HashMap<Language, String>(2);
        hashMap.put(Language.CANONICAL_LANGUAGE, s);
        this.setRefuseMap(hashMap);
    }
    
    public final void setExternalId(final String s) {
        this.setAttribute(QuestionMetaKey.EXTERNAL_ID, s);
    }
    
    public final void setCodeplanValue(final String s) {
        this.setAttribute(QuestionMetaKey.CODEPLAN_VALUE, s);
    }
    
    public final void setCodeplanColOtherAnswer(final String s) {
        this.setAttribute(QuestionMetaKey.CODEPLAN_COL_OTHER_ANSWER, s);
    }
    
    /**
     * Null removes the layout attribute; the debug text is built only when debug logging is on.
     */
    public final void setPaperLayout(final McQuestionLayout mcQuestionLayout) {
        if (Question3.log2.isDebugEnabled()) {
            Question3.log2.debug("Setting layout strategy " + ((mcQuestionLayout == null) ? "null" : mcQuestionLayout.key));
        }
        this.setAttribute(QuestionMetaKey.MC_PAPER_LAYOUT, (mcQuestionLayout == null) ? null : mcQuestionLayout.key);
    }
    
    /**
     * Multiple choice only; the key is resolved together with the K-prim state.
     */
    public final McQuestionLayout getPaperLayout() {
        if (!this.isMultipleChoice()) {
            return null;
        }
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.MC_PAPER_LAYOUT)) == null) {
            return null;
        }
        return McQuestionLayout.fromKey(attribute, this.isKPrim());
    }
    
    /** Columns of the explicit paper layout; 0 when the question has none. */
    public final Integer getLayoutColumns() {
        final McQuestionLayout layout = this.getPaperLayout();
        return Integer.valueOf(layout == null ? 0 : layout.columns);
    }
    
    /** Points of one answer, from its weight; an answer without weight earns 0. */
    public final int getPoints(final String answer) {
        final Integer weight = this.getAnswerValue(answer);
        return weight == null ? 0 : weight.intValue();
    }
    
    /**
     * State of one answer in an exam: 1 when it earns points (correct), 0 when it has a weight of
     * zero or less (wrong), -1 when no weight is set.
     */
    public final Integer getAnswerState(final String answer) {
        final Integer weight = this.answers.getWeight(answer);
        if (weight == null) {
            return Integer.valueOf(-1);
        }
        return Integer.valueOf(weight.intValue() > 0 ? 1 : 0);
    }
    
    /**
     * Null removes the attribute.
     */
    public final void setPaperTranspose(final ColumnOrder columnOrder) {
        this.setAttribute(QuestionMetaKey.MC_PAPER_TRANSPOSE, (columnOrder == null) ? null : columnOrder.code);
    }
    
    /**
     * Multiple choice only; null when the question has no order of its own, which
     * getPaperTransposeOrDefault then fills in.
     */
    public final ColumnOrder getPaperTranspose() {
        if (!this.isMultipleChoice()) {
            return null;
        }
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.MC_PAPER_TRANSPOSE)) == null) {
            return null;
        }
        return ColumnOrder.fromCode(attribute);
    }
    
    /**
     * The question's own order first, otherwise the root catalog's default.
     */
    public final ColumnOrder getPaperTransposeOrDefault() {
        final ColumnOrder columnOrder;
        if ((columnOrder = this.getPaperTranspose()) != null) {
            return columnOrder;
        }
        return this.getBlockSettings().getMcTransposeOrDefault();
    }
    
    /**
     * Returns 0.25 for questions that are not multiple choice, when the attribute is unset, and
     * when the stored text is not a double, which is logged.
     */
    public final double getMarkingSize() {
        if (!this.isMultipleChoice()) {
            return 0.25;
        }
        final String s;
        if ((s = this.getAttribute(QuestionMetaKey.MARKING_SIZE)) == null) {
            return 0.25;
        }
        try {
            return Double.parseDouble(s);
        }
        catch (NumberFormatException ex) {
            Question3.log2.error("O enlarge factor must be a valid double:" + s);
            return 0.25;
        }
    }
    
    /**
     * Values are clamped to the range 0.25 to 2.0, so 0.1 is stored as "0.25" and 3.0 as "2.0".
     */
    public final void setMarkingSize(double n) {
        if (n < 0.25) {
            n = 0.25;
        }
        if (n > 2.0) {
            n = 2.0;
        }
        this.setAttribute(QuestionMetaKey.MARKING_SIZE, String.valueOf(n));
    }
    
    public final void setNumberLayout(final NumberLayout numberLayout) {
        if (Question3.log2.isDebugEnabled()) {
            Question3.log2.debug("Setting layout strategy " + ((numberLayout == null) ? "null" : numberLayout.code));
        }
        this.setAttribute(QuestionMetaKey.NUMBER_QUESTION_LAYOUT, (numberLayout == null) ? null : numberLayout.code);
    }
    
    /**
     * Ignored with a warning for questions that are not number questions; null removes the
     * attribute.
     */
    public final void setRawDataStrategy(final ContentMode contentMode) {
        if (!this.isNumber()) {
            Question3.log2.warn("not supported for non-numqs, returning");
            return;
        }
        this.setAttribute(QuestionMetaKey.NUMQ_RAWDATA_STRATEGY, (contentMode == null) ? null : contentMode.code);
    }
    
    /**
     * Number questions only; null when the question has no layout of its own.
     */
    public final NumberLayout getNumberLayout() {
        if (!this.isNumber()) {
            return null;
        }
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.NUMBER_QUESTION_LAYOUT)) == null) {
            return null;
        }
        return NumberLayout.fromCode(attribute);
    }
    
    public final ContentMode getRawDataStrategy() {
        if (!this.isNumber()) {
            return null;
        }
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.NUMQ_RAWDATA_STRATEGY)) == null) {
            return null;
        }
        return ContentMode.fromCode(attribute);
    }
    
    /**
     * Uses the question's own layout, then the catalog's, then one chosen by whether a format
     * string is set; that last step calls getFormat, which needs a number question.
     */
    public final NumberLayout getNumberLayoutOrDefault() {
        NumberLayout numberLayout;
        if ((numberLayout = this.getNumberLayout()) == null && (numberLayout = this.getBlockSettings().getNumberLayout()) == null) {
            numberLayout = NumberLayout.forSetting(this.getFormat(Language.CANONICAL_LANGUAGE) != null);
        }
        return numberLayout;
    }
    
    public final void setMarkingPlacement(final LayoutMode layoutMode) {
        this.setAttribute(QuestionMetaKey.FREETEXT_MARKING_PLACEMENT, (layoutMode == null) ? null : layoutMode.value);
    }
    
    /**
     * Free text only; null when unset.
     */
    public final LayoutMode getMarkingPlacement() {
        if (!this.isFreeText()) {
            return null;
        }
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.FREETEXT_MARKING_PLACEMENT)) == null) {
            return null;
        }
        return LayoutMode.fromValue(attribute);
    }
    
    /**
     * Needs all of these: multiple choice, the Klaus distribution, the advanced licence and the
     * attribute "t".
     */
    public final boolean isKPrim() {
        if (this.isMultipleChoice() && Initializer.isKlausDistribution() && KlausMain.isAdvancedLicence()) {
            final String attribute;
            if ((attribute = this.getAttribute(QuestionMetaKey.KPRIM)) != null && attribute.equals("t")) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * False removes the attribute rather than storing a value.
     */
    public final void setKPrim(final boolean b) {
        this.setAttribute(QuestionMetaKey.KPRIM, b ? "t" : null);
    }
    
    public final boolean isCodedAnswers() {
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.MC_ANSWERS_CODED)) != null && attribute.equals("t")) {
            return true;
        }
        return false;
    }
    
    /**
     * The share of the row width, in percent, that the question text takes: the column divider of
     * the question's block or of a block above it, else the given default width.
     */
    public final int getQuestionPercentage(final int width) {
        final QuestionBlock block = this.getQuestionBlock();
        if (block == null) {
            return width;
        }
        final Integer position = block.getColumnDividerFor(width);
        return position == null ? width : position.intValue();
    }
    
    /**
     * Parses the FREETEXT_POINTS_RESTRICTION attribute; getOptionValueMap treats an empty result
     * as no restriction.
     */
    public final List getPointsRestriction() {
        return IntListParser.parseIntList(this.getAttribute(QuestionMetaKey.FREETEXT_POINTS_RESTRICTION));
    }
    
    /**
     * Stored joined with ";", so [0, 2, 5] becomes "0;2;5".
     */
    public final void setPointsRestriction(final List list) {
        this.setAttribute(QuestionMetaKey.FREETEXT_POINTS_RESTRICTION, Stuff.join((Collection)list, ";"));
    }
    
    /**
     * True when any of these holds: the coded-answers flag, K-prim, an enter-other text or answer
     * text that PdfFormatter says needs formatting, or an answer type of CODED or CODED_MANY.
     */
    public final boolean isCodedFor(final Language language) {
        if (!this.isCodedAnswers() && !this.isKPrim() && !PdfFormatter.needsFormatting(this.getEnterOther(language)) && !PdfFormatter.anyNeedsFormatting(this.getAnswerList(language))) {
            final AnswerLengthClass answerType;
            if ((answerType = this.getAnswerType(language)) != AnswerLengthClass.CODED && answerType != AnswerLengthClass.CODED_MANY) {
                return false;
            }
            return true;
        }
        return true;
    }
    
    public final void setCodedAnswers(final boolean b) {
        this.setAttribute(QuestionMetaKey.MC_ANSWERS_CODED, b ? "t" : null);
    }
    
    /**
     * Number questions only, and only with the attribute "t".
     */
    public final boolean isStartsWithOne() {
        if (!this.isNumber()) {
            return false;
        }
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.NUMQ_STARTS_WITH_1)) != null && attribute.equals("t")) {
            return true;
        }
        return false;
    }
    
    public final void setStartsWithOne(final boolean b) {
        this.setAttribute(QuestionMetaKey.NUMQ_STARTS_WITH_1, b ? "t" : null);
    }
    
    public final void setPaperAlignment(final TextAlignment textAlignment) {
        if (Question3.log2.isDebugEnabled()) {
            Question3.log2.debug("Setting paper alignment strategy " + ((textAlignment == null) ? "null" : textAlignment.getDbId()));
        }
        this.setAttribute(QuestionMetaKey.PAPER_ALIGNMENT, (textAlignment == null) ? null : textAlignment.getDbId());
    }
    
    public final TextAlignment getPaperAlignment() {
        final String attribute;
        if ((attribute = this.getAttribute(QuestionMetaKey.PAPER_ALIGNMENT)) == null) {
            return null;
        }
        return TextAlignment.fromDbId(attribute);
    }
    
    /**
     * The question's own alignment first, otherwise getDefaultAlignment.
     */
    public final TextAlignment getPaperAlignmentOrDefault(final ListItem2 paperQuestionnaireSetting) {
        TextAlignment textAlignment;
        if ((textAlignment = this.getPaperAlignment()) == null) {
            textAlignment = this.getDefaultAlignment(paperQuestionnaireSetting);
        }
        return textAlignment;
    }
    
    /**
     * Free text placed beside the question is right-aligned; everything else follows the catalog's
     * default for the given setting.
     */
    public final TextAlignment getDefaultAlignment(final ListItem2 paperQuestionnaireSetting) {
        if (this.isFreeText() && this.getPlacement() == FreeTextPaperQuestPlacement.BESIDE) {
            return TextAlignment.RIGHT;
        }
        return this.getBlockSettings().getAlignmentOrDefault(paperQuestionnaireSetting);
    }
    
    /**
     * Free text only; null when unset.
     */
    public final String getSampleSolution() {
        this.checkType(QuestionType3.FREETEXT);
        return this.getAttribute(QuestionMetaKey.FREETEXT_SAMPLE_SOLUTION);
    }
    
    public final void setSampleSolution(final String s) {
        this.checkType(QuestionType3.FREETEXT);
        this.setAttribute(QuestionMetaKey.FREETEXT_SAMPLE_SOLUTION, s);
    }
    
    /**
     * Coded answers are shown by their codes from getKPrimItems, other answers by their labels.
     */
    public final List getAnswerDisplay(final Language language) {
        if (this.isCodedAnswers()) {
            return this.getKPrimItems(language);
        }
        return this.getAnswerLabels(language);
    }
    
    /**
     * For K-prim each answer starts with a sign: "-X" becomes X followed by the localized no text
     * in brackets, and "+X" becomes X with the yes text. A text with neither sign stays unchanged.
     */
    public final List getAnswerLabels(final Language language) {
        List answerList;
        if (this.isKPrim()) {
            final ArrayList list = new ArrayList();
            for (final String s : (List<String>)this.getAnswerList(this.toCanonicalLanguage(language))) {
                if (s.startsWith("-")) {
                    list.add(s.replaceFirst("^-(.*)", "$1 (" + Messages.getDefaultMessage("kprim.no", new Object[0]) + ")"));
                }
                else {
                    list.add(s.replaceFirst("^\\+(.*)", "$1 (" + Messages.getDefaultMessage("kprim.yes", new Object[0]) + ")"));
                }
            }
            answerList = list;
        }
        else {
            answerList = this.getAnswerList(this.toCanonicalLanguage(language));
        }
        return answerList;
    }
    
    /**
     * The code count is half the answer count, rounded down, so 4 and 5 answers both give 2 codes
     * and therefore 4 items; without K-prim there is one code per answer.
     */
    public final List getKPrimItems(final Language language) {
        final int size = this.getAnswerList(this.toCanonicalLanguage(language)).size();
        List list;
        if (this.isKPrim()) {
            // every statement gets a "+" and a "-" code
            list = new ArrayList(size);
            for (final String code : (List<String>)Stuff.createCodes(size / 2)) {
                list.add("+" + code);
                list.add("-" + code);
            }
        }
        else {
            list = Stuff.createCodes(size);
        }
        return list;
    }
    
    /**
     * The canonical note label comes from data.hint. With no translation, the canonical label is
     * returned upper-cased in angle brackets ("Hint" as "<HINT>"), or null if there is none. With
     * a translation, its own note label is returned, even when null.
     */
    public final String getNoteLabel(final Language language) {
        this.ensureLoaded();
        if (Language.CANONICAL_LANGUAGE.equals(this.toCanonicalLanguage(language))) {
            return this.data.hint;
        }
        final QuestionText text;
        if ((text = this.getText(language)) == null) {
            if (this.data.hint != null) {
                return "<" + this.data.hint.toUpperCase() + ">";
            }
            return null;
        }
        return text.noteLabel;
    }
    
    /**
     * Null when the canonical note label is null; otherwise one entry per language of languageSet.
     */
    public final Map getNotesLabelMap() {
        if (this.getNoteLabel(Language.CANONICAL_LANGUAGE) == null) {
            return null;
        }
        final HashMap hashMap = new HashMap();
        final Iterator<Language> iterator = this.languageSet().iterator();
        while (iterator.hasNext()) {
            final Language language = iterator.next();
            hashMap.put(language, this.getNoteLabel(language));
        }
        return hashMap;
    }
    
    /**
     * Works like getNoteLabel but for the note, with the upper-casing done by
     * Messages.toUpperCaseLocalized.
     */
    public final String getNote(final Language language) {
        this.ensureLoaded();
        if (Language.CANONICAL_LANGUAGE.equals(this.toCanonicalLanguage(language))) {
            return this.data.label;
        }
        final QuestionText text;
        if ((text = this.getText(language)) == null) {
            return "<" + Messages.toUpperCaseLocalized(this.data.label) + ">";
        }
        return text.note;
    }
    
    /**
     * Null when the canonical note is null; otherwise one entry per language of languageSet.
     */
    public final Map getNotesMap() {
        if (this.getNote(Language.CANONICAL_LANGUAGE) == null) {
            return null;
        }
        final HashMap hashMap = new HashMap();
        final Iterator<Language> iterator = this.languageSet().iterator();
        while (iterator.hasNext()) {
            final Language language = iterator.next();
            hashMap.put(language, this.getNote(language));
        }
        return hashMap;
    }
    
    /**
     * Sets the canonical note label, which createSaveStatement writes to the notelabel column.
     */
    public final void setNoteLabel(final String s) {
        this.ensureLoaded();
        this.data.hint = s;
        this.setModified2();
    }
    
    /**
     * Sets the canonical note, which is written to the note column.
     */
    public final void setNote(final String s) {
        this.ensureLoaded();
        this.data.label = s;
        this.setModified2();
    }
    
    /**
     * Number questions only; null removes the attribute.
     */
    public final void setTrainingQuestion(final RecoDigitClass rdc) {
        this.checkType(QuestionType3.NUMBER);
        this.setAttribute(QuestionMetaKey.TRAINING_QUESTION, (rdc == null) ? null : rdc.getDbValue());
    }
    
    /**
     * Number questions only; returns null whenever the NUMBER_RECOGNITION feature is off, whatever
     * is stored.
     */
    public final String getFormat(final Language language) {
        this.checkType(QuestionType3.NUMBER);
        if (!Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION)) {
            return null;
        }
        return this.getAttributeFor(QuestionMetaKey.FORMAT_STRING, language);
    }
    
    /**
     * Stores the format even when the feature is off; getFormat still returns null in that case.
     */
    public final void setFormat(final Language language, final String s) {
        this.checkType(QuestionType3.NUMBER);
        this.setAttributeFor(QuestionMetaKey.FORMAT_STRING, language, s);
    }
    
    /**
     * A blank format means plain integer input within min and max inclusive: with 1 and 10, "7"
     * passes while "11" and "x" fail. Otherwise Stuff.matchesFormat decides.
     */
    public final boolean isValidNumberInput(final Language language, final String s) {
        this.checkType(QuestionType3.NUMBER);
        final String format;
        if (Stuff.isBlank(format = this.getFormat(language))) {
            // without a format the value must lie within min and max
            try {
                final int value;
                if ((value = Integer.parseInt(s)) >= this.getMinValue() && value <= this.getMaxValue()) {
                    return true;
                }
                return false;
            }
            catch (NumberFormatException e) {
                return false;
            }
        }
        return Stuff.matchesFormat(s, format);
    }
    
    /**
     * Invalid input yields 0 rather than an exception. Only a null format takes the plain integer
     * path here, while isValidNumberInput also treats a blank format that way.
     */
    public final int parseNumberInput(final Language language, final String s) {
        this.checkType(QuestionType3.NUMBER);
        final String format;
        if ((format = this.getFormat(language)) == null) {
            try {
                return Integer.parseInt(s);
            }
            catch (NumberFormatException e) {
                return 0;
            }
        }
        final Integer value;
        if ((value = Stuff.parseFormatted(s, format)) == null) {
            return 0;
        }
        return value;
    }
    
    /**
     * Stored as a plain attribute, not a localized one.
     */
    public final void setQuestionNumberPaper(final String s) {
        this.setAttribute(QuestionMetaKey.QUESTION_NUMBER_PAPER, s);
    }
    
    /**
     * Localized attribute, so the catalog's language maps to the canonical entry.
     */
    public final void setQuestionNotePaper(final Language language, final String s) {
        this.setAttributeFor(QuestionMetaKey.QUESTION_NOTE_PAPER, language, s);
    }
    
    public final String getQuestionNotePaper(final Language language) {
        return this.getAttributeFor(QuestionMetaKey.QUESTION_NOTE_PAPER, language);
    }
    
    public final void setWebLayout(final AnswerDisplayMode choiceLayout) {
        if (Question3.log2.isDebugEnabled()) {
            Question3.log2.debug("Setting web layout strategy " + ((choiceLayout == null) ? "null" : choiceLayout.code));
        }
        this.setAttribute(QuestionMetaKey.MC_WEB_LAYOUT, (choiceLayout == null) ? null : choiceLayout.code);
    }
    
    /**
     * Whatever getColumnDividerFor returns for n on the question's block; null when there is no
     * block.
     */
    public final Integer getBlockValue(final int n) {
        if (this.getQuestionBlock() == null) {
            return null;
        }
        return this.getQuestionBlock().getColumnDividerFor(n);
    }
    
    public final String getNoDdVariableText(final Language language) {
        return this.getAttributeFor(QuestionMetaKey.NO_DDVARIABLE_TEXT, language);
    }
    
    /**
     * Blank input is stored as null.
     */
    public final void setNoDdVariableText(final Language language, final String s) {
        this.setAttributeFor(QuestionMetaKey.NO_DDVARIABLE_TEXT, language, Stuff.isBlank(s) ? null : s);
    }
    
    /**
     * Walks from the question's block up through its parents and stops at the first block whose
     * target layer is DOZENT.
     */
    public final boolean isInDozentBlock() {
        for (QuestionBlock questionBlock = this.getQuestionBlock(); questionBlock != null; questionBlock = questionBlock.getParent()) {
            if (questionBlock.getTargetLayer() == RepeatMode.DOZENT) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only the nearest DOZENT block counts, and its isIterateByQuestion is the result; false when
     * there is no such block.
     */
    public final boolean isDozentBlockOption() {
        for (QuestionBlock questionBlock = this.getQuestionBlock(); questionBlock != null; questionBlock = questionBlock.getParent()) {
            if (questionBlock.getTargetLayer() == RepeatMode.DOZENT) {
                return questionBlock.isIterateByQuestion();
            }
        }
        return false;
    }
    
    /**
     * Boolean.valueOf is true only for "true", ignoring case, so an unset attribute or "t" reads
     * as false.
     */
    public final boolean isImagePerLanguage() {
        return Boolean.valueOf(this.getAttribute(QuestionMetaKey.IMAGE_PER_LANGUAGE));
    }
    
    /**
     * The question's own placement first, otherwise the catalog's default.
     */
    public final FreeTextPaperQuestPlacement getPlacement() {
        final FreeTextPaperQuestPlacement placement;
        if ((placement = this.getPlacementOwn()) == null) {
            return this.getBlockSettings().getFreetextPlacementOrDefault();
        }
        return placement;
    }
    
    /**
     * A null attribute is passed on to fromValue as is.
     */
    public final FreeTextPaperQuestPlacement getPlacementOwn() {
        return FreeTextPaperQuestPlacement.fromValue(this.getAttribute(QuestionMetaKey.FREETEXT_PAPERQUEST_PLACEMENT));
    }
    
    public final void setPlacement(final FreeTextPaperQuestPlacement freeTextPaperQuestPlacement) {
        this.setAttribute(QuestionMetaKey.FREETEXT_PAPERQUEST_PLACEMENT, (freeTextPaperQuestPlacement == null) ? null : freeTextPaperQuestPlacement.value);
    }
    
    /**
     * Barcode mode is on exactly when a barcode type is stored.
     */
    public final boolean isBarcode() {
        if (this.getBarcodeType() != null) {
            return true;
        }
        return false;
    }
    
    /**
     * n is the block's column divider, and the result is 18 times the remaining share minus 0.2: n
     * 30 gives 18 * 0.7 - 0.2 = 12.4, and n 100 gives -0.2.
     */
    public static double computeMaxBarcodeWidth(final int n) {
        return 18.0 * (100.0 - n) / 100.0 - 0.2;
    }
    
    /**
     * The result lies between 2.0 and the smaller of the stored width and the maximum; an unset
     * width uses 7.0. With a maximum of 12.4, no stored value gives 7.0 and a stored 20 gives
     * 12.4; when the maximum is below 2, the lower bound wins.
     */
    public final double getBarcodeWidth(final int n) {
        final double maxWidth = computeMaxBarcodeWidth(this.getBlockValue(n));
        if (this.getAttribute(QuestionMetaKey.BARCODE_WIDTH) == null) {
            return Math.max(Math.min(7.0, maxWidth), 2.0);
        }
        return Math.max(Math.min(Double.parseDouble(this.getAttribute(QuestionMetaKey.BARCODE_WIDTH)), maxWidth), 2.0);
    }
    
    public final void setBarcodeWidth(final double n) {
        this.setAttribute(QuestionMetaKey.BARCODE_WIDTH, String.valueOf(n));
    }
    
    /**
     * Height uses the same maximum with a default of 3.7 and a floor of 1.0, so a maximum of 12.4
     * and no stored value give 3.7.
     */
    public final double getBarcodeHeight(final int n) {
        final double maxWidth = computeMaxBarcodeWidth(this.getBlockValue(n));
        if (this.getAttribute(QuestionMetaKey.BARCODE_HEIGHT) == null) {
            return Math.max(Math.min(3.7, maxWidth), 1.0);
        }
        return Math.max(Math.min(Double.parseDouble(this.getAttribute(QuestionMetaKey.BARCODE_HEIGHT)), maxWidth), 1.0);
    }
    
    public final void setBarcodeHeight(final double n) {
        this.setAttribute(QuestionMetaKey.BARCODE_HEIGHT, String.valueOf(n));
    }
    
    /**
     * Null when unset; otherwise the type is looked up by its stored id.
     */
    public final BarcodeType getBarcodeType() {
        if (this.getAttribute(QuestionMetaKey.BARCODE_TYPE) == null) {
            return null;
        }
        return BarcodeType.findByDbId(this.getAttribute(QuestionMetaKey.BARCODE_TYPE));
    }
    
    public final void setBarcodeType(final BarcodeType barcodeType) {
        this.setAttribute(QuestionMetaKey.BARCODE_TYPE, (barcodeType == null) ? null : barcodeType.getDbId());
    }
    
    /**
     * An unset attribute reads as an empty string.
     */
    public final String getBarcodeValidation() {
        if (this.getAttribute(QuestionMetaKey.BARCODE_VALIDATION) == null) {
            return "";
        }
        return this.getAttribute(QuestionMetaKey.BARCODE_VALIDATION);
    }
    
    public final void setBarcodeValidation(final String s) {
        this.setAttribute(QuestionMetaKey.BARCODE_VALIDATION, s);
    }
    
    /**
     * An unset attribute reads as an empty string through nullToEmpty.
     */
    public final String getBarcodeFieldText() {
        return Stuff.nullToEmpty(this.getAttribute(QuestionMetaKey.BARCODE_FIELD_TEXT));
    }
    
    public final void setBarcodeFieldText(final String s) {
        this.setAttribute(QuestionMetaKey.BARCODE_FIELD_TEXT, s);
    }
    
    /**
     * The points each marking box of a free-text question stands for, by box index: the allowed
     * values in order, else 0 to the weight in steps of the points interval.
     */
    public final Map getOptionValueMap() {
        // With no restriction, a weight of 4 and a step of 2 give {0=0, 1=2, 2=4}, and a null
        // weight gives only {0=0}. A restriction of [0, 2, 5] gives {0=0, 1=2, 2=5}.
        List values = this.getPointsRestriction();
        if (values.isEmpty()) {
            values = new ArrayList();
            final int step = this.getPointsInterval().durationMs;
            final int max = this.getWeight() == null ? 0 : this.getWeight().intValue();
            for (int v = 0; v <= max; v += step) {
                values.add(Integer.valueOf(v));
            }
        }
        final Map result = new HashMap();
        for (int i = 0; i < values.size(); i++) {
            result.put(Integer.valueOf(i), values.get(i));
        }
        return result;
    }
    
    /**
     * An unset attribute gives PointsInterval.ONE; a set value is resolved by name.
     */
    public final PointsInterval getPointsInterval() {
        String attribute = null;
        try {
            attribute = this.getAttribute(QuestionMetaKey.POINTS_INTERVAL);
            if (attribute != null) {
                return PointsInterval.valueOf(attribute);
            }
        }
        catch (NoSuchElementException e) {
            Question3.log2.debug("there is no PointsInterval with such a name: " + attribute, e);
        }
        return PointsInterval.ONE;
    }
    
    /**
     * Multiple choice is split by K-prim, then by selection mode; free text by barcode; number
     * questions by distribution, then by number recognition; scaled questions count as single
     * selection. Sub-headings, explanations and images give null.
     */
    public final QuestionType getQuestionType() {
        if (this.isMultipleChoice()) {
            if (this.isKPrim()) {
                return QuestionType.K_PRIM;
            }
            if (this.isMultipleSelection()) {
                return QuestionType.MULTI_SEL_QUESTION;
            }
            return QuestionType.SINGLE_SEL_QUESTION;
        }
        else if (this.isFreeText()) {
            if (this.isBarcode()) {
                return QuestionType.BARCODE_QUESTION;
            }
            return QuestionType.FREETEXT_QUESTION;
        }
        else if (this.isNumber()) {
            if (Initializer.isKlausDistribution()) {
                return QuestionType.MATRIKEL;
            }
            if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION)) {
                return QuestionType.NUM_RECO_QUESTION;
            }
            return QuestionType.NUM_MATRIX_QUESTION;
        }
        else {
            if (this.isScaled()) {
                return QuestionType.SINGLE_SEL_QUESTION;
            }
            return null;
        }
    }
    
    /**
     * Multiple choice only. K-prim always uses circles; other questions take the catalog's symbol
     * for multiple or single selection.
     */
    public final PdfUtils.OType getOutputType() {
        if (!this.isMultipleChoice()) {
            throw new IllegalStateException("Only for mc");
        }
        if (this.isKPrim()) {
            return PdfUtils.OType.CIRCLE;
        }
        if (this.isMultipleSelection()) {
            return this.getBlockSettings().getMultiOType();
        }
        return this.getBlockSettings().getSingleOType();
    }
    
    /**
     * Klaus distribution only: returns the nearest block that is an exam part, starting from the
     * question's own block and moving up, or null.
     */
    public final QuestionBlock getBlockWithFlag() {
        if (!Initializer.isKlausDistribution()) {
            return null;
        }
        for (QuestionBlock questionBlock = this.getQuestionBlock(); questionBlock != null; questionBlock = questionBlock.getParent()) {
            if (questionBlock.isExamPart()) {
                return questionBlock;
            }
        }
        return null;
    }
    
    /**
     * Both wrappers skip MathML replacement.
     */
    public static String formatAnswerFor(final Question3 question3, final String answer) {
        return formatAnswerOptions(question3.isKPrim(), answer, false);
    }
    
    public static String formatAnswer(final boolean kPrim, final String answer) {
        return formatAnswerOptions(kPrim, answer, false);
    }
    
    /**
     * With kPrim false the text is returned as is, after MathML replacement when withMathML is set.
     */
    public static String formatAnswerOptions(final boolean kPrim, final String answer, final boolean withMathML) {
        if (!kPrim) {
            return withMathML ? MathMLQuestionEditor.replaceMathML(answer, false) : answer;
        }
        // first character is the K-prim sign, the rest the statement
        final String sign = answer.replaceFirst("^(.).*", "$1");
        String replaceFirst = answer.replaceFirst("^.(.*)", "$1");
        if (withMathML) {
            replaceFirst = MathMLQuestionEditor.replaceMathML(replaceFirst, false);
        }
        if (sign.equals("+")) {
            return replaceFirst + " (" + Messages.getDefaultMessage("kprim.yes", new Object[0]) + ")";
        }
        return replaceFirst + " (" + Messages.getDefaultMessage("kprim.no", new Object[0]) + ")";
    }
    
    /**
     * Every question whose EXTERNAL_ID attribute equals s, loaded through findById; several
     * questions may share an id, and no match gives an empty list.
     */
    public static List findByExternalId(final String s) {
        PreparedStatementWrapper preparedStatement = null;
        try {
            preparedStatement = Question3.database.getPreparedStatement("SELECT id FROM frageatt WHERE attid=? AND att=?");
            preparedStatement.setString(1, QuestionMetaKey.EXTERNAL_ID.attributeId);
            preparedStatement.setString(2, s);
            final ResultSetWrapper executeQuery = preparedStatement.executeQuery();
            final ArrayList list = new ArrayList();
            while (executeQuery.next()) {
                list.add(findById(Integer.valueOf(executeQuery.getInt(1))));
            }
            return list;
        }
        finally {
            Question3.database.returnPreparedStatement(preparedStatement);
        }
    }
    
    /**
     * True only in the Klaus distribution, when the nearest exam-part block reports
     * isMetaQuestions.
     */
    public final boolean isBlockFlagged() {
        final QuestionBlock blockWithFlag = this.getBlockWithFlag();
        return blockWithFlag != null && blockWithFlag.isMetaQuestions();
    }
    
    /**
     * Returns the id, not the QuestionData object.
     */
    @Override
    public final Object getData() {
        return this.data.id;
    }
    
    /**
     * Orders by canonical text ignoring case, then by id, so "age" comes before "Name" and two
     * "Age" questions sort by ascending id.
     */
    @Override
    public int compareTo(@NotNull final Object o) {
        final Question3 other = (Question3)o;
        final int compareToIgnoreCase;
        if ((compareToIgnoreCase = this.getQuestionText(Language.CANONICAL_LANGUAGE).compareToIgnoreCase(other.getQuestionText(Language.CANONICAL_LANGUAGE))) != 0) {
            return compareToIgnoreCase;
        }
        return this.getId().intValue() - other.getId().intValue();
    }
    
    /**
     * Package-level way to reach the private constructor; the byte is ignored.
     */
    Question3(final byte b) {
        this();
    }
    
    static {
        // idMapper must exist before the cache, which is built from it; database is set first
        // because the statement helpers use it.
        Question3.database = Initializer.getDbmsHolder();
        log2 = Logger.getLogger(Question3.class);
        defaultWeight = 0;
        defaultKind = AnswerCode.NORMAL;
        Question3.factory = new NameConverter();
        Question3.idMapper = new QuestionStore();
        Question3.cache = CacheFactory.create(Question3.idMapper);
    }

    /** Saves the question and its children; same as writeChanges. */
    public boolean save() {
        return writeChanges();
    }
}
