package SourceFile;

/**
 * A divider slider panel for setting the divider position on answer sheets.
 */
final class DividerPositionOption extends SliderPanel {

    /**
     * Creates a new slider panel with the fixed limits 10 to 80 and the initial
     * value 50.
     *
     * @param name the label name of this component in the overlying option
     * panel.
     * @param minValue not evaluated.
     * @param maxValue not evaluated.
     * @param initValue not evaluated.
     * @param tooltipPart the tooltip text for this option panel.
     * @param leftTitle the title to add under the left border of the slider.
     * @param rightTitle the title to add under the right border of the slider.
     */
    public DividerPositionOption(String name, int minValue, int maxValue, int initValue,
                                 String tooltipPart, String leftTitle, String rightTitle) {
        // The null config key means nothing is stored through the slider panel. load and save go
        // through the exam definition instead.
        super(name, null, 10,
                80, 50,
                tooltipPart, leftTitle, rightTitle);
    }

    @Override
    public final void save() {
        Application.getExamDefinition().setDividerPosition(slider.getValue());
    }

    @Override
    public final void load() {
        // The position is read for the paper setting of the normal questionnaire kind only.
        slider.setValue(Application.getExamDefinition().getColumnDividerOrDefault(
                AppContext.getCurrentEvaluation().getQuestionnaireSetting(QuestionnaireKind2.NORMAL).getColumnRatio()));
    }

}
