/*
 * Builds the answer editing area for a question: two AnswerTables share one AnswerTableModel2, and
 * buildPanel wraps the left table's scroll pane with insert, delete and enlarge buttons.
 * updateEditState reloads the model from a question and sets the editable flag that
 * editableChecker reports to the insert and delete buttons. buildPanel must run before
 * updateEditState, because toolbarPanel is only assigned there. stopEditing commits a pending
 * left-table edit and is called before answers are read or the large view opens.
 */
package SourceFile;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

public class AnswerListEditor {

    public AnswerTableModel2 model;
    protected JTable leftTable;
    protected JTable rightTable;
    private JScrollPane leftScrollPane;

    JScrollPane rightScrollPane;
    /**
     * Re-entrancy guard for stopEditing: false only while stopCellEditing runs, so a nested call
     * returns true without stopping the editor again.
     */
    private boolean editGuard= true;
    public boolean locked;

    AnswerPanelDialog enlargeAction;

    /**
     * Set by updateEditState from isUnlockedFor; false until then, so editableChecker reports the
     * not-editable message before the first update.
     */
    boolean editable;

    final SelectionValidator editableChecker= new AnswerEditabilityChecker(this);

    private ComponentPanel toolbarPanel;


    private static final Logger LOG= Logger.getLogger(AnswerListEditor.class);

    public AnswerListEditor(AnswerTableModel2 model) {
        // Assigned before the tables are built, since each AnswerTable reads owner.model in its
        // constructor.
        this.model= model;

        leftTable = new AnswerTable(this);
        rightTable= new AnswerTable(this);

        ColumnPrefs.applyTo(leftTable,model);


        leftTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        rightTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        leftTable.setCellSelectionEnabled(true);
        rightTable.setCellSelectionEnabled(true);

        new TableEnhancer(leftTable,true);
        new TableEnhancer(rightTable,true);

        // Horizontal scrolling is off for the left table only; the right pane is created with the
        // factory's default policies.
        leftScrollPane= UiFactory.createScrollPane(leftTable,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        leftScrollPane.setMaximumSize(UiConstants.MAX_SIZE);
        leftTable.setMaximumSize(UiConstants.MAX_SIZE);
						leftScrollPane.setEnabled(true);

        rightScrollPane= UiFactory.createScrollPane(rightTable);
        rightScrollPane.setMaximumSize(UiConstants.MAX_SIZE);
        rightScrollPane.setPreferredSize(UiConstants.MAX_SIZE);
        rightTable.setMaximumSize(UiConstants.MAX_SIZE);
        rightTable.setPreferredSize(UiConstants.MAX_SIZE);
        rightScrollPane.setEnabled(true);

        // The enlarge dialog is created once here and reused on each click of the enlarge button.
        enlargeAction= new AnswerPanelDialog(this);
        enlargeAction.setPreferredSize(UiConstants.XLARGE_DIALOG_SIZE);
    }

    /**
     * The result of isUnlockedFor drives loadAnswers, drag support on both tables and the editable
     * flag; setReadOnly receives true only when both locked and that result are false.
     */
    public final void updateEditState(Question2 question) {
        boolean restricted= question.isUnlockedFor(question.language);
        model.setReadOnly((locked||restricted)==false);

        model.loadAnswers(question.asMultipleChoice(),restricted);
        leftTable.setDragEnabled(restricted);
        rightTable.setDragEnabled(restricted);
        editable=restricted;
        toolbarPanel.clearMessage();

    }

    public final ScrollableMigPanel buildPanel() {

        // Each table gets its own AnswerTransferHandler so rows can be dragged and dropped as
        // inserted rows; updateEditState later switches dragging on or off.
        leftTable.setTransferHandler(new AnswerTransferHandler(this));
        leftTable.setDragEnabled(true);
        leftTable.setDropMode(DropMode.INSERT_ROWS);
        rightTable.setTransferHandler(new AnswerTransferHandler(this));
        rightTable.setDragEnabled(true);
        rightTable.setDropMode(DropMode.INSERT_ROWS);

        FormItem insertItem;
        ToolbarButton insertButton = new ToolbarButton(IconLoader.loadIcon("but_danswerpanel_plus.png"), Messages.getDefaultMessage("danswerpanel.insert.empty.answer", new Object[0]));
        insertItem= insertButton;
        insertButton.addActionListener(createInsertListener(leftTable, 1));
        // Insert and delete get editableChecker as their validator; the enlarge button is given
        // none.
        insertItem.altValidator= editableChecker;


        FormItem deleteItem;
        ToolbarButton deleteButton = new ToolbarButton(IconLoader.loadIcon("but_danswerpanel_minus.png"), Messages.getDefaultMessage("danswerpanel.delete.answers", new Object[0]));
        deleteItem= deleteButton;
        deleteButton.addActionListener(createDeleteListener(leftTable));
        deleteItem.altValidator= editableChecker;

        ToolbarButton enlargeButton= new ToolbarButton(IconLoader.loadIcon("tb_enlarge.png"),Messages.getDefaultMessage("danswerpanel.show.large.table",new Object[0]));
        enlargeButton.addActionListener(new ShowLargeTableListener(this));

        toolbarPanel = new ComponentPanel(leftScrollPane,insertItem,deleteItem, FormItem.SMALL_GAP,enlargeButton);

        return toolbarPanel.getPanel();
    }

    private ActionListener createDeleteListener(JTable table) {
        return new DeleteAnswersListener(this,table);
    }

    final ActionListener createInsertListener(JTable table, int count) {
        return new InsertEmptyAnswerListener(this,table,count);
    }

    /**
     * Commits a pending left-table edit first so the cell being typed into is part of the returned
     * texts.
     */
    public final List getAnswers() {
        stopEditing();
        return model.getAnswerTexts();
    }

    public final boolean stopEditing() {
        boolean result= true;
        // Only the left table is checked; result stays true when nothing is being edited or the
        // guard is down, and otherwise is whatever the editor returns, false meaning the value was
        // rejected and editing continues.
        if (leftTable.isEditing() && editGuard) {
            TableCellEditor tce = leftTable.getCellEditor();
            if (tce!=null) {
                editGuard=false;
                result =tce.stopCellEditing();
                editGuard=true;
            }
        }
        return result;
    }


}
