/*
 * Split answer-sheet tab with an extra page-break option, whose value is copied into a shared
 * SplitPaperCreator each time the exporter is built.
 */
package SourceFile;

public final class SplitPageBreaksTab extends PrintSheetPanel {
    private final SplitPaperCreator splitCreator;

    private PrintOption pageBreakOption;

    SplitPageBreaksTab(boolean forPrint, PrintCondition enableCondition, PrintCondition resetCondition, PreviewMode examType) {
        super(forPrint, enableCondition, resetCondition, examType);
        splitCreator = new SplitPaperCreator(examType == PreviewMode.SAMPLE_SOLUTION);
        init();
    }

    @Override
    public final void init() {
        // The option is created and registered before super.init, so it is in place when the
        // inherited setup runs.
        pageBreakOption = PrintOption.createPageBreakOption();
        registerGroup(Messages.getDefaultMessage("printexam.split.page.breaks"), new PrintOption[] {pageBreakOption});
        super.init();
    }

    @Override
    public final void updateState() {
        setHeading("answersheet.filepattern.split");
        super.updateState();
    }

    @Override
    public final String getDisabledReason() {
        // The subtitle serves as the disabled reason, while getReason returns null, so the options
        // dialog never disables this tab.
        return getSubtitle();
    }

    @Override
    final ExamExporter createSolution() {
        fillSettings(splitCreator);
        SplitPaperCreator creator = splitCreator;
        SplitType splitType = (SplitType) pageBreakOption.getValue();
        creator.breakSetting = splitType;
        return splitCreator;
    }

    @Override
    final String getReason() {
        return null;
    }

    @Override
    public final AnswerSheetType getFormType() {
        return AnswerSheetType.SPLIT;
    }
}
