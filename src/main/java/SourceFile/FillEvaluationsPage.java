/*
 * Dialog that, after a confirmation code check, builds an AutoFillDataAction filling each selected
 * course with generated evaluations. format2 rejects any selection containing a course without a
 * question catalog, execute prefills or clears the code field, getActionCommand compares the field
 * with GenerateEvaluationsPage.buildCurrentCode, and getPanel turns the count, the header flag and
 * the random option into the task. Its widgets are created as field initialisers, so they already
 * exist when the constructor calls buildLayout.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dialog, um schnell alle Bewertungen für eine Veranstaltung zu erzeugen
 */
public final class FillEvaluationsPage extends BaseActionDialog2 {

    private NumberSpinner countField = UiFactory.createNumberField(20, 1, 1000, null);
    private TextField2 codeField = UiFactory.createField(4, 4);
    private BoundCheckBox randomCheckBox = UiFactory.createSelector("absolut zufällig");

    private boolean withHeader;

    /* ------------------------------------------------------------------------ */
    /** Erzeugt einen Dialog, um zufällige Bewertungen zu füllen.
     */
    /* ------------------------------------------------------------------------ */
    public FillEvaluationsPage(boolean withHeader) {
        super("Bewertungen generieren");
        this.withHeader = withHeader;
        buildLayout();
    }

    /* ------------------------------------------------------------------------ */
    /** Kontrolliert den Kode
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final String getActionCommand() {
        // The entered text must equal the current month code under collated comparison; any other
        // text blocks the action with this message.
        if (!Messages.equalsCollated(GenerateEvaluationsPage.buildCurrentCode(), codeField.getText())) {
            return "Sie haben einen ungültigen Kode angegeben.";
        }
        return null;
    }

    /* ------------------------------------------------------------------------ */
    /** Liefert die konfigurierte Aktion
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final BackgroundTask getPanel() {
        // The random flag passed on is false whenever confirmation is not required, because
        // createContent then deselects the box and never adds it to the panel.
        return new AutoFillDataAction((List) target, countField.getIntValue(), withHeader, randomCheckBox.isSelected());
    }

    /** @see SourceFile.BaseActionDialog2#getName() 
     */
    @Override
    public final String getName() {
        return "Bewertungen füllen";
    }

    /** @see SourceFile.BaseActionDialog2#getErrorTitle() 
     */
    @Override
    public final String getErrorTitle() {
        return null;
    }

    /** @see SourceFile.BaseActionDialog2#createContent() 
     */
    @Override
    public final JComponent createContent() {
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));

        panel.add(UiFactory.createLabel("Bewertungen jeweils"));
        panel.add(countField.spinner);
        if (AppContext.isConfirmationRequired()) {
            // Option anzeigen, um komplett zufällig oder sinnvolle Antworten zu produzieren?
            panel.add(randomCheckBox, new CC().skip(1));
        } else {
            randomCheckBox.setSelected(false);
        }

        panel.add(UiFactory.createLabel("Bestätigungskode"));
        panel.add(codeField);
        return panel;
    }

    /** @see SourceFile.BaseActionDialog2#initializeFields() 
     */
    @Override
    public final void execute() {
        // When confirmation is required the field is prefilled with the current code, so
        // getActionCommand passes without input; otherwise the field is cleared and the user must
        // type the code.
        if (AppContext.isConfirmationRequired()) {
            codeField.setText(GenerateEvaluationsPage.buildCurrentCode());
        } else {
            codeField.setText(null);
        }
    }

    /** @see SourceFile.BaseActionDialog2#validateSelection(Object) 
     */
    @Override
    public final String format2(Object target) {
        // Returns the message for the first course without a question catalog; an empty list
        // passes with null.
        for (Iterator it = ((List) target).iterator(); it.hasNext(); ) {
            Course2 course = ((Course2) it.next());
            if (course.getAllQuestionCatalogs().isEmpty()) {
                return Messages.getDefaultMessage("multifillquestionnaires.er", new Object[0]);
            }
        }
        return null;
    }

}
