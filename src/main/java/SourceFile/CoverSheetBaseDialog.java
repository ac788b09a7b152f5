/*
 * A questionnaire job whose constructor stores the label flag and then builds the layout and
 * initializes the exporter. Its view is a PaperSurveyDialog over the target list, and its layout
 * is an AsciiCharMaskProvider.
 */
package SourceFile;

import java.util.List;

public class CoverSheetBaseDialog extends DatedQuestionnaireJob {

    private boolean withLabels = true;

    public CoverSheetBaseDialog(GenerationMode sheetMode, boolean withLabels) {
        super(sheetMode, false);
        // withLabels is assigned before buildLayout, so a view created during layout sees the
        // constructor's value rather than the field default.
        this.withLabels = withLabels;
        this.buildLayout();
        this.initExporter();
    }

    @Override
    protected QuestionnairePrintPanel createView() {
        return new PaperSurveyDialog(this, mode, (List) target, withLabels, false);
    }

    @Override
    protected final QuestionnairePdfRenderer createLayout() {
        return new AsciiCharMaskProvider();
    }

    public final QuestionnaireGenerator getGenerator() {
        // Calls the superclass getPanel directly, so the getPanel override below can delegate here
        // without recursing.
        return (QuestionnaireGenerator) super.getPanel();
    }

    @Override
    public BackgroundTask getPanel() {
        return this.getGenerator();
    }
    
}
