package SourceFile;

import java.util.regex.Pattern;

import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Question editor, which additionally provides support for modifying the text and a text formatting help button
 *
 */
public abstract class MathMLQuestionEditor extends TextQuestionEditorBase implements SettingsListener
{
    static final Logger LOG2 = Logger.getLogger(MathMLQuestionEditor.class);
    /**
     * Pattern used to identify XML formulas
     */
    @NonNls
    static final Pattern MATHML_PATTERN = Pattern.compile("(?:<xml[^>]*>)?.*(<(?:\\w+:)?math[^>]*>.*</(?:\\w+:)?math>).*(?:</xml>)?", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Plain text replacement for formulas
     */
    private static final String PLAIN_FORMULA_MARK = " (" + Messages.getDefaultMessage("generic.formula") + ") ";
    @NonNls
    private static final String BBCODE_FORMULA_MARK = " [i](" + Messages.getDefaultMessage("generic.formula") + ")[/i] ";
    static final int COLUMN_COUNT = 7 + 1;
    /**
     * Assigned in createLabels during the base constructor. An initializer on this field would
     * reset it to null afterwards.
     */
    private DefaultValueComboBox alignmentBox;


    protected MathMLQuestionEditor(boolean parent, boolean create, boolean udTools, boolean doubeLength)
    {
        super(parent, create, udTools, doubeLength);
    }

    /**
     * Replace a number of mathml texts with a single occurrence of the replacement text
     *
     * @param text Value to perform the replacement on
     * @param bbCode whether the replacement should use the bbcode version instead of plain text
     * @return the replaced result
     */
    public static String replaceMathML(String text, boolean bbCode)
    {
        String replacement;
        if (bbCode)
        {
            replacement = BBCODE_FORMULA_MARK;
        }
        else
        {
            replacement = PLAIN_FORMULA_MARK;

        }

        // The inline flags make the dot match newlines and ignore case, and quote keeps the
        // brackets literal. The reluctant .*? replaces each block on its own, so "a
        // [mathml]x[/mathml] b [mathml]y[/mathml]" keeps " b " between two marks.
        String localPattern = "(?si:" + Pattern.quote("[mathml") + ".*?" + Pattern.quote(
                "[/mathml]") + ")";

        // The mark is used as a replaceAll replacement, so the translated formula text must hold
        // no $ or backslash. text must not be null.
        return text.replaceAll(localPattern, replacement);
    }

    /**
     * Return the toolbar button for the formatting help window.
     *
     * @return the updated formatting help button.
     */
    @Override
    protected final ToolbarButton createToolbar()
    {
        //use a simple button parsing the given string into a label
        return UiFactory.createFormattingButton(Messages.getDefaultMessage("exameditor.he.questiontext.title"),
                "<html><h2>" + Messages.getDefaultMessage("exameditor.he.questiontext.intro") + "</h2>" + PdfFormatter.fullFormatting +
                "<br/><br/>" + PdfFormatter.mathmlFormatting + "</html>");
    }


    @Override
    public void createLabels()
    {
        super.createLabels();
        // Created here so that addFields, called later by the base constructor, can add it.
        alignmentBox = UiFactory.createEnumComboBox(parent);
    }

    /**
     * Copy the edited values into the given question
     *
     * @param mcQuestion question whose values are updated with the panel data
     */
    @Override
    public void saveToQuestion(Question2 mcQuestion)
    {
        super.saveToQuestion(mcQuestion);

        // The selected value must be a TextAlignment.
        mcQuestion.setAnswerScale((TextAlignment) alignmentBox.getRealSelection());
    }

    /**
     * Create the question text editor, whose document filters mathml input.
     *
     * @return the question text editor
     */
    @Override
    protected final TextAreaRow createTextEditor()
    {
        EditorPane editor = new EditorPane(30000, parent, this,
                true, Messages.getDefaultMessage("questioneditor.questiontext"), createToolbar(), createToolbar(), createExtraButtons());
        // Replaces the editor's default document, so mathml input goes through the filter and
        // change listener.
        editor.setDocument(createMathDocument(this, true));
        return editor;

    }

    /**
     *
     * Add a mathml test button
     * @return the additional buttons for the create mode, otherwise null
     */
    @Override
    protected final FormItem[] createExtraButtons()
    {
        if (createMode)
        {
            // The preview and character map buttons are only offered in create mode. Otherwise
            // null is returned.
            return new FormItem[]
                    {FormItem.SMALL_GAP, KlausurView.createMathMlPreviewButton(),
                            CharacterMapDialog.createCharacterMapWindow()};
        }
        return null;
    }

    /**
     * Add a warning message as the heading, when a mathml rule is not fulfilled
     *
     * @return the warning message or null
     */
    @Override
    public String getHeading()
    {
        // The warning only appears in create mode, or when the editor is both editable and
        // modified.
        if (isMathMlValid())
        {
            String[] names = KlausurView.getExcludedNames();
            if (names != null)
            {
                if (names.length == 1)
                {
                    return FormatHelper.wrapHtml(names[0]);
                }
                // Reads indices 0 to 3, so any array longer than one needs at least four names.
                return Messages.getDefaultMessage("exammceditor.er.mathml.question.incorrect", names[0], names[1],
                        names[2], names[3]);
            }
        }
        return null;

    }

    protected final boolean isMathMlValid()
    {
        // Create mode alone is enough, whatever the editable state.
        return createMode || (isEditable() && isModified());
    }

    @Override
    protected void addFields(ScrollableMigPanel group)
    {
        super.addFields(group);

        UiFactory.addSection(group, Messages.getDefaultMessage("exameditor.choosealignment"));
        group.add(alignmentBox, GROW_X);
    }

    @Override
    public void loadQuestion(Question2 mcQuestion)
    {
        super.loadQuestion(mcQuestion);

        //ensure that no events are recognised
        disable();

        alignmentBox.setDefaultValue(mcQuestion.getSectionAnswerScale(), mcQuestion.answerScale);

        // The alignment box depends only on the lock state, not on editability.
        updateEnabled();

        KlausurView.applyFilterText(getEditorText());
        enable();
    }
    
    /**
     * Pass the changes to the panels and the align components
     *
     * @param modified if the name is editable
     */
    @Override
    public void setModified(boolean modified)
    {
        super.setModified(modified);

        // Re-applies the lock check after the base changes the editable state.
        updateEnabled();
    }

    @Override
    public void refresh2()
    {
        super.refresh2();
        // The base method has already turned notifications back on, so they are turned off again
        // for the alignment default.
        disable();
        //update the default alignment in create mode
        if (createMode)
        {
            TextAlignment defaultAlignment;
            QuestionCatalog catalog = SingleCatalogDesigner.getCurrentCatalog();
            if(catalog != null)
            {
                 // The open catalog's page format serves as the default alignment. Without an open
                 // catalog, the global default is used.
                 defaultAlignment = catalog.getPageFormat();
            }
            else
            {
                defaultAlignment = QuestionCatalog.defaultPageFormat();
            }
             alignmentBox.setDefaultValue(defaultAlignment, null);
        }
        
        enable();
    }

    protected final void saveAlignment(Question2 mcQuestion)
    {
        mcQuestion.setAnswerScale((TextAlignment) alignmentBox.getRealSelection());
    }

    /**
     * Disable the alignment selection when the exam definition is locked
     */
    private void updateEnabled()
    {
        QuestionCatalog2 examDefinition = Application.getExamDefinition();
        alignmentBox.setEnabled(!examDefinition.isLocked());
    }

    @Override
    public void saveToItem(Block element)
    {
        // Writes the editor's values into the element, which must be a Question.
        saveToQuestion((Question2) element);
    }

    @Override
    public void setItem(Block element)
    {
        // Reads the element, which must be a Question, into the editor.
        loadQuestion((Question2) element);
    }

    @Override
    public final void applyChanges(Block target, AbstractQuestionBlock block, boolean updateID)
    {
        super.applyChanges(target, block, updateID);

        // Views are refreshed even when the base call skipped the update because notifications are
        // off.
        AppContext.refreshCurrent();
    }

    protected static PlainDocument createMathDocument(AbstractEditor parent, boolean udTools)
    {
        // Every call yields a new document whose filter refers to the given editor.
        PlainDocument doc = new PlainDocument();
        doc.setDocumentFilter(new MathmlDocumentFilter(parent));
        doc.addDocumentListener(new MathMlDocumentListener(udTools));
        return doc;
    }
}
