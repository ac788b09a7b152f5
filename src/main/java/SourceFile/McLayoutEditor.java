/*
 * Adds an answer-layout combo box to the hint editor for multiple-choice questions. Loading
 * selects the question's web layout, or the default when none is stored, and then checks it
 * against the question. An item listener repeats that check on every later selection, and saving
 * writes the selection back through setWebLayout. Loading runs between disable and enable so that
 * listeners watching the editor's enabled flag ignore the programmatic updates. Without edit
 * rights, the box stays enabled only for catalogs that have no owner or that belong to the root
 * subject.
 */
package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Editor für das Antwortlayout von Multiple-Choice-Fragen.
 */
public class McLayoutEditor extends HintEditor {
   
    private final static Logger LOG = Logger.getLogger(McLayoutEditor.class);
    
    /**
     * Created in addFields, so loading, saving and setModified depend on addFields having run
     * first.
     */
    private AutoSizeComboBox layoutBox;

    public McLayoutEditor(boolean modified) {
        super(modified);
    }

    
    @Override
    protected final void addFields(ScrollableMigPanel pnlDetail) {
        super.addFields(pnlDetail);
        layoutBox = UiFactory.createComboBox(parent);
        layoutBox.setArrayItems(AnswerDisplayMode.values());
        pnlDetail.add(UiFactory.createLabel("Layout der Antworten"));
        layoutBox.addItemListener(new McLayoutItemListener(this));
        pnlDetail.add(layoutBox);
    }

    
    /**
     * Ist das gewählte Layout für eine Frage mit Mehrfachauswahl nicht geeignet, wird der Nutzer
     * gewarnt und das Standardlayout gewählt.
     */
    final void ensureMultipleChoiceLayout() {
        MultipleChoiceQuestion question = (MultipleChoiceQuestion) item;
        boolean exclusive = question.exclusive;
        AnswerDisplayMode dm = (AnswerDisplayMode) layoutBox.getSelectedItem();
        // Only an exclusive question with a non-inline mode triggers the warning and the reset.
        // Resetting the selection fires the item listener, which runs this check once more.
        if(exclusive && !dm.inline) {
            UiFactory.showHtmlDialog("Hinweis","Das Layout \"" + dm.label + "\" ist für Mehrfachauswahl nicht geeinget. Es wird das Standardlayout gewählt.");
            layoutBox.setSelectedItem(AnswerDisplayMode.getDefault());
        }
    }

    
    @Override
    public final void createLabels() {
        super.createLabels();
    }

    
    @Override
    protected final ImageIcon getIcon() {
        return BlockType.MCHOICE.icon;
    }

    
    @Override
    public final String getTypeName() {
        return BlockType.MCHOICE.label;
    }

    
    private void loadQuestion(MultipleChoiceQuestion mcq) {
        super.loadQuestion(mcq);
        disable();
        AnswerDisplayMode dm = mcq.webLayout;
        // A question without a stored web layout is shown with the default mode.
        if(dm == null) {
            dm = AnswerDisplayMode.getDefault();
        }
        layoutBox.setSelectedItem(dm);
        // Checked here as well because setSelectedItem fires no item event when the selection is
        // already the same.
        ensureMultipleChoiceLayout();
        enable();
    }

    
    private void saveQuestion(MultipleChoiceQuestion mc) {
        super.saveToQuestion(mc);
        mc.setWebLayout((AnswerDisplayMode) layoutBox.getSelectedItem());
    }

    
    @Override
    public final void setModified(boolean modified) {
        super.setModified(modified);
        // With edit rights the box is always enabled. The catalog test below runs only without
        // them and only for an item that has a catalog.
        boolean editable = modified;
        // Ohne Bearbeitungsrecht ist das Layout nur wählbar, wenn der Katalog keinen Besitzer hat
        // oder dem Wurzel-Subjekt gehört.
        if(!modified && item != null && ((MultipleChoiceQuestion) item).getCatalog() != null) {
            QuestionCatalog catalog = ((MultipleChoiceQuestion) item).getCatalog();
            editable = catalog.owner == null || catalog.owner.equals(AppContext.getRootSubject());
        }
        layoutBox.setEnabled(editable);
    }

    
    @Override
    public final void saveToQuestion(Question2 elem) {
        saveQuestion((MultipleChoiceQuestion) elem);
    }
    
    
    @Override
    public final void loadQuestion(Question2 elem) {
        loadQuestion((MultipleChoiceQuestion) elem);
    }

    
    /**
     * saveToItem writes the editor state into elem, and setItem fills the editor from it.
     */
    @Override
    public final void saveToItem(Block elem) {
        saveQuestion((MultipleChoiceQuestion) elem);
    }

    
    @Override
    public final void setItem(Block elemet) {
        loadQuestion((MultipleChoiceQuestion) elemet);
    }
    
    
    /**
     * This editor only edits existing questions, so callers must not ask it for a new one.
     */
    @Override
    public final Block getItem() {
        throw new UnsupportedOperationException("I cannot produce a new mc question.");
    }
        
}
