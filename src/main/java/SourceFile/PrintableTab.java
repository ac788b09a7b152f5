/*
 * Base for print tabs, where two conditions decide whether options are editable and whether they
 * are saved after a print. updateState loads each option and sets whether it can be edited, and
 * finishIfReady saves the options when the reset condition holds.
 */
package SourceFile;

import java.util.List;
import java.util.Map;

import javax.swing.border.Border;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

abstract class PrintableTab extends AbstractView implements ParameterMapSource {
  
    private PrintCondition enableCondition;
    private PrintCondition resetCondition;

    protected PrintableTab(PrintCondition enableCondition, PrintCondition resetCondition) {
        super(false);
        this.enableCondition = enableCondition;
        this.resetCondition = resetCondition;
    }

    @Override
    public final MigLayout createLayout() {
        return new MigLayout(new LC().fill().insetsAll("0"));
    }

    @Override
    public void updateState() {
        boolean enabled = enableCondition.check();

        // Before any questionnaires exist, showing a tab makes its sheet type the application's
        // look mode.
        if (!Questionnaire.hasQuestionnaires()) {
            Application.setLookMode(getFormType());
        }

        // getItems is cast unchecked, so every element must be a PrintOption or the loop throws
        // ClassCastException.
        for (PrintOption option : (List<PrintOption>) getItems()) {
            PrintOption option2;
            (option2 = option).load();
            option2.setEditable(enabled);
        }

    }

    @Override
    public final Border getBorder() {
        return null;
    }

    abstract List getItems();

    abstract AnswerSheetType getFormType();

    abstract String getReason();

    abstract String getDisabledReason();

    abstract ExamExporter createSolution();

    @Override
    public void finishIfReady() {
        // Runs after an accepted print; options are saved only if the reset condition passes.
        if (resetCondition.check()) {
            resetAll();
        }
    }

    public void resetAll() {
        for (PrintOption option : (List<PrintOption>) getItems()) {
            PrintOption option2;
            (option2 = option).save();
        }
    }

    @Override
    public Map getParameters() {
        // A new parameter map is built on every call.
        return new PrintableValuesMap(this, 1);
    }
    
    /**
     * The name of the group of participants without a room or group; it goes into file names,
     * so without grouping it is empty.
     */
    public String getEmptyLabel() {
        return "";
    }

    public OutputMode getFileType() {
        return OutputMode.NONE;
    }

}
