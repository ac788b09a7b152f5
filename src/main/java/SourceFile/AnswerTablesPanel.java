/*
 * Builds a pair of answer tables over two AnswerI18nTableModels: the main table shown inline, a
 * secondary table shown in EnlargedAnswersDialog, and a panel holding the enlarge button.
 * activeModel points at the model currently being edited; EnlargeButtonListener copies main into
 * secondary before the dialog opens, the dialog's beforeShow switches activeModel to secondary,
 * and its validate3 copies secondary back and switches back. getAnswers always reads activeModel
 * after committing a pending main-table edit. editGuard is shared with the dialog so nested
 * stop-editing calls do nothing.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class AnswerTablesPanel {

    private static final Logger LOG= Logger.getLogger(AnswerTablesPanel.class);

    /**
     * One shared default renderer from a plain JTable; both colour renderers delegate to it
     * instead of their own superclass, so all cells get the same base look before colouring.
     */
    static final TableCellRenderer defaultRenderer= new JTable().getDefaultRenderer(Object.class);

    

    public AnswerI18nTableModel mainModel;
    public AnswerI18nTableModel secondaryModel;
    /**
     * Model that getAnswers reads: mainModel normally, secondaryModel from the dialog's beforeShow
     * until its validate3.
     */
    AnswerI18nTableModel activeModel;

    JTable mainTable;
    JTable secondaryTable;

    

    public JPanel buttonPanel;
    public JScrollPane mainScrollPane;
    JScrollPane secondaryScrollPane;

    /**
     * Re-entrancy guard used by commitEdits and EnlargedAnswersDialog.validate3: false only while
     * a stopCellEditing call they started is running.
     */
    boolean editGuard= true;
    ZensusDialog enlargedDialog;


    public AnswerTablesPanel(final AnswerI18nTableModel mainModel, final AnswerI18nTableModel subModel) {
        this.mainModel= mainModel;
        this.secondaryModel= subModel;
        activeModel=this.mainModel;

        //====================================================
        //Erzeuge und konfiguriere die erste Tabelle
        //====================================================
        mainTable= new JTable(this.mainModel);

        mainTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // Main table String cells are tinted per row, secondary ones per model column.
        mainTable.setDefaultRenderer(String.class,new RowColorRenderer(mainModel));


        //====================================================
        //Erzeuge und konfiguriere die zweite Tabelle
        //====================================================
        secondaryTable= new JTable(this.secondaryModel);
        secondaryTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        secondaryTable.setDefaultRenderer(String.class,new ColumnColorRenderer(subModel));

        //====================================================
        //Setze Inhalte und Selection-Logik
        //====================================================
        ColumnPrefs.applyTo(mainTable,mainModel);


        mainTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        secondaryTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        mainTable.setCellSelectionEnabled(true);
        secondaryTable.setCellSelectionEnabled(true);

        new TableEnhancer(mainTable,true);
        new TableEnhancer(secondaryTable,true);

        //====================================================
        //Erzeuge die Scroll-Panes
        //====================================================
        mainScrollPane= UiFactory.createScrollPane(mainTable,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        secondaryScrollPane= UiFactory.createScrollPane(secondaryTable);

        enlargedDialog= new EnlargedAnswersDialog(this);
        enlargedDialog.setPreferredSize(UiConstants.XLARGE_DIALOG_SIZE);

        ScrollableMigPanel bPanel= new ScrollableMigPanel(new LC().flowY().fill().insetsAll("0"));
        JButton btnBigger= new JButton("Größer");
        btnBigger.addActionListener(new EnlargeButtonListener(this));
        bPanel.add(btnBigger,new CC().alignX("right").alignY("top"));
        buttonPanel=bPanel;
    }

    public final List getAnswers(Language language) {
        commitEdits();
        return activeModel.getAnswers(language);
    }

    /**
     * Returns true when no main-table edit is pending or the guard is down; otherwise returns the
     * editor's stopCellEditing result, and EnlargeButtonListener aborts on false.
     */
    public final boolean commitEdits() {
        boolean result= true;
        if (mainTable.isEditing() && editGuard) {
            TableCellEditor tce = mainTable.getCellEditor();
            if (tce!=null) {
                editGuard=false;
                result =tce.stopCellEditing();
                editGuard=true;
            }
        }
        return result;
    }


}
