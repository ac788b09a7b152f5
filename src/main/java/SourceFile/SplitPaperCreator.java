/*
 * Builds the printer the way the other job settings do, then applies the page-break setting chosen
 * in the tab.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

import java.io.File;
import java.util.List;

public final class SplitPaperCreator extends PrintJobSettings {
    SplitType breakSetting;

    public SplitPaperCreator(boolean forPrint) {
        super(forPrint);
    }

    @Override
    public final BackgroundTask generate(RenderMode mode, File file, CancelListener cancelListener, List searchOptions, EncryptionLevel specialType, OutputMode codePlanType) {
        QuestionnaireGenerator2 generator = buildPrinter(mode, file, cancelListener, searchOptions, specialType, codePlanType);

        // A null breakSetting, as before any tab sets it, leaves the generator's availability as
        // buildPrinter made it.
        if (breakSetting != null) {
            generator.setAvailability(breakSetting);
        }
        return generator;
    }

}
