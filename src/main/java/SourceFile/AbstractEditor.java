package SourceFile;

import de.talvano.common.Language;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.HashSet;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Base class of the element editors, based on a JPanel with a mig-layout.
 * <p/>
 * Additionally, it acts as a refreshable which forwards every refresh to its registered actions.
 */
public abstract class AbstractEditor implements Refreshable
{
    private static final Logger LOG = Logger.getLogger(AbstractEditor.class);
    /**
     * Looked up once, when the class is loaded.
     */
    protected static final String FORMATTING_HELP = Messages.getDefaultMessage("abstracteditor.ti.formattinghelp");
    
    /**
     * Root panel holding the components of the editor.
     */
    public ScrollableMigPanel panel;

    /* default components */
    /**
     * Shows the debug id of the current item; only added in debug mode.
     */
    private JLabel idLabel;

    /**
     * Refreshable passed to the sub editors; this editor itself or null.
     */
    protected Refreshable parent;

    /**
     * Preferred language for translations
     */
    protected Language language = Language.getDefaultLanguage();
    /**
     * Flag to avoid triggering data changes while the data are reloaded.
     */
    protected boolean enabled = true;

    /**
     * Components may be edited or not
     */
    protected boolean editable = true;

    /**
     * Items which are notified on every refresh.
     */
    public HashSet actions = new HashSet();
    /**
     * The current item for the editor. Mainly used to transfer data between the
     * editor and the models
     */
    public Block item;

    /**
     * Whether this editor is used to create new elements.
     */
    protected boolean createMode = true;
    /**
     * Modified state applied in setItem to items which are not editable.
     */
    boolean lazy;

    /**
     * is used as information item, which disappears when the current editor does not edit an existing item.
     */
    private JLabel typeLabel;

    /**
     * Modified state of the editor, set through setModified.
     */
    protected boolean modified;

    /**
     * Constraints for grow and resize the main panel in order to take full width
     */
    protected static final CC GROW_X = new CC().growX();
    /**
     * use for main editor fields
     */
    protected static final CC GROW_PUSH = new CC().grow().push();
    /**
     * Grows horizontally and spans all columns, so the id and type labels take a full row.
     */
    private static CC GROW_SPAN = new CC().growX().spanX();
    /**
     * Caps the component at its minimum width.
     */
    static protected final CC MIN_WIDTH = new CC().maxWidth("min");

    /**
     * Builds the editor panel. Editors for existing elements embed their fields into a scroll pane.
     *
     * @param buildPanel whether this editor acts as its own refresh parent
     * @param create     whether this editor instance is used to create new elements.
     * @param udTools    modified state for items which are not editable
     * @param compact    whether to use a more compact design
     */
    protected AbstractEditor(boolean buildPanel, boolean create, boolean udTools, boolean compact)
    {
        // The sub editors only receive a refresh target when this editor is built as its own
        // parent.
        if (buildPanel)
        {
            this.parent = this;
        }
        else
        {
            this.parent = null;
        }
        createMode = create;
        lazy = udTools;

        // In create mode the fields go straight into panel. Otherwise panel holds a scroll pane,
        // which holds a second field panel.
        if (create)
        {
            panel = new ScrollableMigPanel(buildLayout(compact, false), buildColumns(compact));
            // Must run before addFields, which adds the labels created here. Subclass overrides of
            // both methods run inside this constructor, before subclass field initializers. A
            // field they assign must therefore have no initializer, or it would be reset
            // afterwards.
            createLabels();
            addFields(panel);
        }
        else
        {
            //extend the layout to properly fill the scroll pane
            LC layout = new LC().insetsAll("0").fill().maxHeight("parent.height");

            panel = new ScrollableMigPanel(layout);
            ScrollableMigPanel panel2= new ScrollableMigPanel(buildLayout(compact, true), buildColumns(compact));
            createLabels();
            addFields(panel2);

            // Lays out the field panel before its minimum width is read below.
            panel2.validate();
            
            JScrollPane sp = UiFactory.createScrollPane(panel2, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            sp.setBorder(null);
            // The small minimum lets the scroll pane shrink below the fields' size, so the
            // vertical scrollbar takes over.
            panel.add(sp, new CC().grow().push().minHeight("10").minWidth("10"));

            // Without a horizontal scrollbar, the outer panel must never get narrower than the
            // fields. If the fields need 460 px, the constraint reads 460:460:parent.width.
            int minWidth = panel2.getMinimumSize().width;
            layout.width(minWidth + ":" + minWidth + ":parent.width");
            // The height of 100 is only a starting size; the scroll pane absorbs the rest.
            panel.setMinimumSize(new Dimension(minWidth, 100));
            panel.setPreferredSize(new Dimension(minWidth, 100));
        }
    }

  /**
     * Sets the column layout basing on the compact setting.
     * @param compact whether the compact settings should be used
     * @return a MigLayout component to be used to set the column layout
     */
    protected AC buildColumns(boolean compact)
    {
        // Bounds are written as min:preferred. In compact mode the second column may shrink to 270
        // px; otherwise it keeps at least 300 px.
        String size2;
        if (compact)
        {
            size2 = "270:300";
        }
        else
        {
            size2 = "300:300";
        }

        // The first column is fixed at exactly 145 px. That is the same width addWrappedText uses
        // as its wrap limit.
        return new AC().size("145:145:145").gap().size(size2);
    }

    /**
     * Builds the layout constraints of a field panel.
     *
     * @param compact whether the compact settings should be used
     * @param single  whether the panel is embedded into a scroll pane
     * @return the layout constraints
     */
    protected LC buildLayout(boolean compact, boolean single)
    {
        // wrapAfter(2) matches the two columns from buildColumns: each row holds a caption and its
        // field.
        LC layout = new LC().wrapAfter(2);
        if (compact)
        {
            // Compact mode returns here, so the single flag has no effect on it.
            return layout.pack(null, "pref");
        }

        if (single)
        {
             // The panel's preferred height is the parent's height. It may still grow taller, and
             // the scroll pane then scrolls it.
             return layout.height(":parent.height:");
        }
        else
        {
            return layout.maxHeight("parent.height").maxWidth("parent.width");
        }
    }

    /**
     * Turn on the notifications
     */
    public void enable()
    {
        enabled = true;
    }

    /**
     * Turn of notifications to allow a story of values without sending out messages
     */
    public void disable()
    {
        enabled = false;
    }

    /**
     * The Refreshable notification: same as refresh.
     */
    @Override
    public final void refresh7()
    {
        refresh();
    }

    /**
     * Notifies all registered actions, unless notifications are turned off.
     */
    @Override
    public final void refresh()
    {
        // While disabled, for example during setItem, no action is updated.
        if (enabled)
        {
            // Every entry in actions must be an Updatable; any other object causes a
            // ClassCastException here.
            for (Updatable action : (HashSet<Updatable>) actions)
            {
                action.update();
            }
        }
    }

    /**
     * Add the default fields.
     *
     * @param group Container into which to embed the different elements.
     */
    protected void addFields(ScrollableMigPanel group)
    {
        //show the ids in debug mode
        if (AppContext.isDebugMode())
        {
            // The id label is only placed in debug mode, although createLabels always creates it.
            UiFactory.addSection(group, "ids");
            group.add(idLabel, GROW_SPAN);
        }
        // The type label is only shown for editors of existing elements.
        if (!createMode)
        {
            UiFactory.addSection(group, Messages.getDefaultMessage("abstracteditor.type"));
            group.add(typeLabel, GROW_SPAN);
        }
    }

    /**
     * Add a text information which requires wrapping. The text is shown in a label.
     *
     * @param group  Container to which the label is added
     * @param value  Text information which should be displayed to the user.
     */
    protected static void addWrappedText(JPanel group, String value)
    {
        JLabel editor;

        editor = UiFactory.createLabel("", null, UiConstants.DEFAULT_FONT, SwingConstants.LEFT);

        // U+00AD is the soft hyphen. Text without one skips the manual wrapping. value must not be
        // null.
        if (value.contains("\u00AD"))
        {
            //manually apply word wrapping in this case to properly handle soft hyphens
            FontMetrics metrics = editor.getFontMetrics(UiConstants.DEFAULT_FONT);
            StringBuilder buffer = new StringBuilder();

            // Words are split at single spaces. Runs of spaces survive as empty words, but
            // trailing spaces are dropped by split.
            String[] items = value.split(" ");
            for (String s : items)
            {
                if (s.contains("\u00AD"))
                {
                    String withoutHyphens = s.replaceAll("\u00AD", "");
                    if (metrics.stringWidth(withoutHyphens) > 145)
                    {
                        String withNewline = s.replaceAll("\u00AD", "-\n");
                        buffer.append(withNewline);
                    }
                    else
                    {
                        buffer.append(withoutHyphens);
                    }
                }
                else
                {
                    buffer.append(s);
                }
                buffer.append(" ");
            }
            // Removes the single trailing space. The buffer always holds at least one word plus a
            // space, so the length is never zero here.
            value = buffer.substring(0, buffer.length() - 1);
        }

        editor.setText(FormatHelper.wrapHtml(value));
        
        UiFactory.addRow(group, editor, null);
    }

    /**
     * The indicator labels have to be set up during every item change.
     * Therefore, the generation is moved to an own action.
     */
    public void createLabels()
    {
        // Replaces both labels, so a component added earlier no longer receives updates. The type
        // label shows the icon and type name of the concrete editor.
        idLabel = UiFactory.createPlainLabel("");
        typeLabel = UiFactory.createPlainLabel("");

        ImageIcon icon = getIcon();
        typeLabel.setIcon(icon);
        typeLabel.setText(getTypeName());
    }

    /**
     * The name to use as a window title or title for an overview editor.
     *
     * @return String containing the type of the currently edited element and an
     *         addition indicating whether this editor instance is used for creation or editing
     *         of elements
     */
    public String getTitle()
    {
        if (createMode)
        {
            return Messages.getDefaultMessage("abstracteditor.ti.create", getTypeName());
        }
        return Messages.getDefaultMessage("abstracteditor.ti.edit", getTypeName());
    }

    protected abstract ImageIcon getIcon();

    public abstract String getTypeName();

    //<editor-fold defaultstate="collapsed" desc="=== Helpers for creating the correct editors ===">

    /**
     * Validate that the value of the given text field is neither null nor
     * empty after trimming.
     *
     * @param text Non-formatted text value
     * @param name name of the field used in the message
     * @return null if everything is ok, otherwise a message
     */
    public static String validateNotEmpty(String text, String name)
    {
        if (text != null && text.trim().length() > 0)
        {
            return null; //ok
        }
        return Messages.getDefaultMessage("generic.er.fieldmaynotbeempty", name);
    }

    /**
     * Create the correct editor for the given class
     *
     * @param element the class of the element-type to create an editor for
     * @param parent  whether the editor acts as its own refresh parent
     * @return null if no editor could be found, a real editor instance otherwise
     */
    public static AbstractEditor createEditor(Class element, boolean parent, boolean ud)
    {
        return createEditorWithFlags(element, parent, ud, false);
    }

    /**
     * Classes are compared with equals, so only the exact class matches and a subclass returns
     * null. Every editor built here is created with create set to false.
     */
    public static AbstractEditor createEditorWithFlags(Class element, boolean parent, boolean ud, boolean doubelFlag)
    {
        if (element.equals(MultipleChoiceQuestion.class))
        {
            return new McQuestionEditor(parent, false, ud, doubelFlag);
        }
        else if (element.equals(ScaledQuestion2.class))
        {
            return new ScaledAnswerRangeEditor(parent, false, ud, doubelFlag);
        }
        else if (element.equals(FreeTextQuestion.class))
        {
            return new AnswerLinesQuestionEditor(parent, false, ud, doubelFlag);
        }
        else if (element.equals(PersonCodeQuestion.class))
        {
            return new PersonCodeDetailEditor(parent, false, ud, doubelFlag);
        }
        else if (element.equals(NumberQuestion.class))
        {
            return new NumberQuestionEditor(parent, false, ud, doubelFlag);
        }
        else if (element.equals(ImageItem2.class))
        {
            return new ImageEditor(parent, false, doubelFlag);
        }
        else if (element.equals(SubHeading.class))
        {
            return new AbstractTextQuestionEditor(parent, false, ud, doubelFlag);
        }
        else if (element.equals(Explanation.class))
        {
            return new TutorialExplanationEditor(parent, false, ud, doubelFlag);
        }
        else if (element.equals(QuestionCatalog.class))
        {
            return new CatalogEditorPanel2(parent, false, ud, doubelFlag);
        }
        else if (element.equals(FilteredQuestionBlock.class))
        {
            return new IteratingBlockEditor(parent, false, ud, doubelFlag);
        }
        else if (element.equals(QuestionIndicator.class))
        {
            return new IndicatorEditor(parent, false, doubelFlag);
        }
        else if (element.equals(PaperDistance.class))
        {
            return new PaperDistanceEditor(parent, false, doubelFlag);
        }
        else if (element.equals(Vignette.class))
        {
            return new ImageQuestionEditor(parent, false, ud, doubelFlag);
        }
        else if (element.equals(ExamPart.class))
        {
            return new ExamPartEditor(parent, false, ud, doubelFlag);
        }
        //some other class not handled
        LOG.error("Could not find editor for class " + element);

        // Unknown classes are logged and yield null, so callers must check the result.
        return null;
    }

    public static AbstractEditor createDefaultEditor(Class element, boolean parent)
    {
        // The double width flag is always false here. QuestionIndicator has no entry, so it yields
        // null.
        boolean useDoubleWidth = false;
        if (element.equals(MultipleChoiceQuestion.class))
        {
            return new McQuestionEditor2(parent, false);
        }
        else if (element.equals(ScaledQuestion2.class))
        {
            return new RangeQuestionEditor(parent, false);
        }
        else if (element.equals(FreeTextQuestion.class))
        {
            return new BarcodeQuestionEditor(parent, false);
        }
        else if (element.equals(PersonCodeQuestion.class))
        {
            return new PersonCodeLayoutEditor(parent, false);
        }
        else if (element.equals(NumberQuestion.class))
        {
            return new NumberLayoutEditor(parent, false);
        }
        else if (element.equals(ImageItem2.class))
        {
            return new SimpleImageEditor(parent, false);
        }
        else if (element.equals(SubHeading.class))
        {
            //subheadings to simple
            AbstractTextQuestionEditor editor = new AbstractTextQuestionEditor(parent, false, false, useDoubleWidth);
            editor.setEditable(false);
            return editor;
        }
        else if (element.equals(Explanation.class))
        {
            return new QuestionNumberExplanationEditor(parent, false);
        }
        else if (element.equals(QuestionCatalog.class))
        {
            return new PaperSettingsPanel2(parent, false, useDoubleWidth);
        }
        else if (element.equals(FilteredQuestionBlock.class))
        {
            //use the heading block with default values
            return new HeadingTextBlockEditor(parent, false, useDoubleWidth);
        }
        else if (element.equals(PaperDistance.class))
        {
            return new PaperDistanceEditor(parent, false, useDoubleWidth);
        }
        else if (element.equals(Vignette.class))
        {
            return new ImageQuestionEditor(parent, false, useDoubleWidth, useDoubleWidth);
        }
        else if (element.equals(ExamPart.class))
        {
            return new ExamPartEditor(parent, false, useDoubleWidth, useDoubleWidth);
        }
        //some other class not handled
        LOG.error("Could not find editor for class " + element);

        return null;
    }

    /**
     * PaperDistance and QuestionIndicator have no entry here and yield null.
     */
    public static AbstractEditor createReadOnlyEditor(Class element, boolean parent)
    {
        boolean useDoubleWidth = false;
        if (element.equals(MultipleChoiceQuestion.class))
        {
            return new MCChoiceEditor(false, useDoubleWidth);
        }
        else if (element.equals(ScaledQuestion2.class))
        {
            return new SliderQuestionEditor(false, useDoubleWidth);
        }
        else if (element.equals(FreeTextQuestion.class))
        {
            return new ExamFreeTextEditor(false, useDoubleWidth, false);
        }
        else if (element.equals(PersonCodeQuestion.class))
        {
            return new PersonCodeEditor(false, useDoubleWidth, false);
        }
        else if (element.equals(NumberQuestion.class))
        {
            return new NumberQuestionDescriber(false, useDoubleWidth, false);
        }
        else if (element.equals(ImageItem2.class))
        {
            ImageEditor editor = new ImageEditor(false, useDoubleWidth, false, false);
            editor.setEditable(false);
            return editor;
        }
        else if (element.equals(SubHeading.class))
        {
            //subheadings to simple
            AbstractTextQuestionEditor editor = new AbstractTextQuestionEditor(false, useDoubleWidth, false, false);
            editor.setEditable(false);
            return editor;
        }
        else if (element.equals(Explanation.class))
        {
            return new ExplanationEditor(false, useDoubleWidth, false);
        }
        else if (element.equals(QuestionCatalog.class))
        {
            return new ReadOnlyCatalogEditor(false, useDoubleWidth, false, false);
        }
        else if (element.equals(FilteredQuestionBlock.class))
        {
            return new IteratingBlockEditor(false, useDoubleWidth, false, false);
        }
        else if (element.equals(Vignette.class))
        {
            return new ImageQuestionEditor(parent, false, useDoubleWidth, useDoubleWidth);
        }
        else if (element.equals(ExamPart.class))
        {
            return new ExamPartEditor(parent, false, useDoubleWidth, useDoubleWidth);
        }
        //some other class not handled
        LOG.error("Could not find editor for class " + element);

        return null;
    }

    /**
     * Create a simplified editor used to display less moving bits
     *
     * @param element Class of the element to be edited by the display.
     * @param parent  Whether the editor stands on its own.
     * @return A generic editor displaying the element or null.
     */
    public static AbstractEditor createSimpleEditor(Class element, boolean parent)
    {
        // PaperDistance and QuestionIndicator have no entry here and yield null.
        boolean useDoubleWidth = false;
        if (element.equals(MultipleChoiceQuestion.class))
        {
            return new McQuestionEditor(parent, false, false, useDoubleWidth);
        }
        else if (element.equals(ScaledQuestion2.class))
        {
            return new SliderQuestionEditor(parent, false);
        }
        else if (element.equals(FreeTextQuestion.class))
        {
            return new ExamFreeTextEditor(parent, false, false);
        }
        else if (element.equals(PersonCodeQuestion.class))
        {
            return new PersonCodeEditor(parent, false, false);
        }
        else if (element.equals(NumberQuestion.class))
        {
            return new NumberQuestionDescriber(parent, false, false);
        }
        else if (element.equals(ImageItem2.class))
        {
            ImageEditor item = new ImageEditor(parent, false, false);
            item.setEditable(false);
            return item;
        }
        else if (element.equals(SubHeading.class))
        {
            //subheadings to simple
            AbstractTextQuestionEditor editor = new AbstractTextQuestionEditor(parent, false, false, useDoubleWidth);
            editor.setEditable(false);
            return editor;
        }
        else if (element.equals(Explanation.class))
        {
            return new ExplanationEditor(parent, false, false);
        }
        else if (element.equals(QuestionCatalog.class))
        {
            return new ReadOnlyCatalogEditor(parent, false, false, false);
        }
        else if (element.equals(FilteredQuestionBlock.class))
        {
            return new FilterBlockEditor(parent, false);
        }
        else if (element.equals(Vignette.class))
        {
            return new ImageQuestionEditor(parent, false, false, useDoubleWidth);
        }
        else if (element.equals(ExamPart.class))
        {
            return new ExamPartEditor(parent, false, false, useDoubleWidth);
        }
        //some other class not handled
        LOG.error("Could not find editor for class " + element);

        return null;
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="=== item relations ===">

    public abstract Block getItem();

    /**
     * Clears the editor's own fields; editors override this or refresh3. An editor without own
     * fields has nothing to clear.
     */
    public void refresh2()
    {
    }

    /**
     * Clears the fields before another item is shown. Most editors override this; the default
     * calls refresh2.
     */
    public void refresh3()
    {
        refresh2();
    }
    
    /**
     * Update the current item to the given value and show it in the editor.
     *
     * @param item The item which should be set.
     */
    public void setItem(Block item)
    {
        // Notifications stay off while the item is loaded, so refresh and applyChanges ignore the
        // field updates.
        disable();
        this.item = item;
        // item must not be null.
        language = item.language;
        // Items that cannot be edited get the modified state passed to the constructor. Editable
        // ones take the editor's editable flag.
        if (!item.isEditable())
        {
            setModified(lazy);
        }
        else
        {
            setModified(editable);
        }
        // Requires createLabels to have run, which the constructor ensures.
        idLabel.setText(item.toDebugString(true));
        enable();
    }

    /**
     * Sets the modified state of the editor.
     *
     * @param modified the new modified state
     */
    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    /**
     * @return the modified state of the editor
     */
    public boolean isModified()
    {
        return modified;
    }

    /**
     * Enable or disable the complete editing of the components.
     *
     * @return true if the panel will support data editing
     */
    public boolean isEditable()
    {
        return editable;
    }

    /**
     * Enable or disable the complete editing of the components.
     *
     * @param editable true if the panel will support data editing
     */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
        // Subclass overrides of setModified pass this state on to their components.
        setModified(editable);
    }

    public abstract String getHeading();

    /**
     * Update the given paper element with the data in the current element.
     * Does nothing while notifications are turned off.
     * @param item item into which to merge the data
     * @param block block of the item
     * @param renumber renumbering flag passed on to the update
     */
    public void applyChanges(Block item, AbstractQuestionBlock block, boolean renumber)
    {
        // Changes are not written while notifications are off, for example during setItem.
        if (!enabled)
        {
            return;
        }

        AbstractDesignerView.updateElement(item, block, renumber);
    }
//</editor-fold>

    /**
     * Return the panel containing all components the editor brings with it.
     *
     * @return the panel containing all components the editor brings with it
     */
    public abstract JComponent getComponent();

    public final void setLanguage(Language language)
    {
        this.language = language;
    }

    /**
     * Transfers data between the editor and the given item.
     * @param item item to transfer the data with
     */
    public abstract void saveToItem(Block item);

    public abstract void save();

    /**
     * Force a reload of the currently set item
     */
    public final void reloadItem()
    {
        // An item must already have been set; a null item fails in setItem.
        setItem(item);
    }

    //<editor-fold defaultstate="collapsed" desc="=== Layout Editor Creation ===">

    /**
     * Create a compact editor for the given class
     *
     * @param clazz  the class of the element-type to create an editor for
     * @param single whether the editor acts as its own refresh parent
     * @return null if no editor could be found, the new editor otherwise
     */
    public static AbstractEditor createCompactEditor(Class clazz, boolean single, boolean useScroll)
    {
        // PaperDistance and QuestionIndicator have no entry here and yield null.
        if (clazz.equals(MultipleChoiceQuestion.class))
        {
            return new McLayoutEditor(single);

        }
        else if (clazz.equals(ScaledQuestion2.class))
        {
            return new ScaledQuestionViewEditor(single);

        }
        else if (clazz.equals(FreeTextQuestion.class))
        {
            return new FreeTextQuestionBase(single);
        }
        else if (clazz.equals(PersonCodeQuestion.class))
        {
            return new PersonCodeSimpleEditor(single);
        }
        else if (clazz.equals(NumberQuestion.class))
        {
            return new NumberRangeEditor(single);
        }
        else if (clazz.equals(ImageItem2.class))
        {
            ImageEditor editor = new ImageEditor(single, false, false);
            editor.setEditable(false);
            return editor;
        }
        else if (clazz.equals(SubHeading.class))
        {
            AbstractTextQuestionEditor editor = new AbstractTextQuestionEditor(single, false, false, false);
            editor.setEditable(false);
            return editor;
        }
        else if (clazz.equals(Explanation.class))
        {
            return new ExerciseGroupExplanationEditor(single, false);

        }
        else if (clazz.equals(QuestionCatalog.class))
        {
            return new ColumnWidthPanel(single, false);
        }
        else if (clazz.equals(FilteredQuestionBlock.class))
        {
            return new RandomizedBlockEditor(single, false);

        }
        else if (clazz.equals(Vignette.class))
        {
            return new ImageQuestionEditor(single, false, false, false);
        }
        else if (clazz.equals(ExamPart.class))
        {
            return new ExamPartEditor(single, false, false, false);
        }
        //some other class not handled
        LOG.error("Could not find editor for class " + clazz);

        return null;
    }

    /**
     * Create the proper style editor for the given paper element
     *
     * @param clazz      the element type to display
     * @return a generic layout editor, which supports the given type of data, or null
     */
    public static AbstractEditor createLayoutEditor(Class clazz, boolean simple, boolean max, boolean breakPages)
    {
        // This is the only factory handling AnswerRange. PaperDistance has no entry here and
        // yields null.
        if (clazz.equals(MultipleChoiceQuestion.class))
        {
            return new MultiLanguageMcQuestionEditor(simple, max, breakPages);
        }
        else if (clazz.equals(NumberQuestion.class))
        {
            return new NumberQuestionEditor2(simple, max, breakPages);
        }
        else if (clazz.equals(QuestionCatalog.class))
        {
            return new SuffixEditorPanel(simple, max, breakPages);
        }
        else if (clazz.equals(FreeTextQuestion.class))
        {
            return new TextQuestionEditor(simple, max, breakPages);
        }
        else if (clazz.equals(PersonCodeQuestion.class))
        {
            return new PersonCodeOptionsEditor(simple, max, breakPages);
        }
        else if (clazz.equals(SubHeading.class))
        {
            return new AbstractTextEditor(simple, max, breakPages);
        }
        else if (clazz.equals(Explanation.class))
        {
            return new MultiLanguageExplanationEditor(simple, max, breakPages);
        }
        else if (clazz.equals(FilteredQuestionBlock.class))
        {
            return new FilteredQuestionBlockEditor(simple, max, breakPages);
        }
        else if (clazz.equals(ScaledQuestion2.class))
        {
            return new ScaledQuestionPlainEditor(simple, max, breakPages);
        }
        else if (clazz.equals(ImageItem2.class))
        {
            return new MultiLanguageImageEditor(simple, max, breakPages);
        }
        else if (clazz.equals(AnswerRange.class))
        {
            return new AnswerRangeBlockEditor(simple, max, breakPages);
        }
        else if (clazz.equals(Vignette.class))
        {
            return new ImageQuestionEditor(simple, false, max, breakPages);
        }
        else if (clazz.equals(ExamPart.class))
        {
            return new ExamPartEditor(simple, false, max, breakPages);
        }
        else if (clazz.equals(QuestionIndicator.class))
        {
            return new LocalizedNameEditor(simple, max, breakPages);
        }
        else
        {
            //some other class not handled
            LOG.error("Could not find editor for class " + clazz);

            return null;
        }
    }

    //</editor-fold>

    /**
     * Binds the editor to the given catalog. Does nothing by default.
     * @param catalog the catalog to which to bind the values
     */
    public void bindModel(QuestionCatalog catalog)
    {
    }

    /** By default use the heading of the current element*/
    public String getDisplayName()
    {
        // May be null, since heading editors return no heading.
        return getHeading();
    }
}
