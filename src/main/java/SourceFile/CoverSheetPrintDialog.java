/*
 * Print variant of the cover-sheet dialog that always passes withLabels true, shows a
 * SheetPrintPanel over the target list, and returns the inherited generator as its task.
 */
package SourceFile;

import java.util.List;

public final class CoverSheetPrintDialog extends CoverSheetBaseDialog {

    public CoverSheetPrintDialog(GenerationMode sheetMode) {
        super(sheetMode, true);
    }

    @Override
    protected final QuestionnairePrintPanel createView() {
        return new SheetPrintPanel(this, mode, (List) target, true);
    }

    @Override
    public final BackgroundTask getPanel() {
        return super.getGenerator();
    }

}
