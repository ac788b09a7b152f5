/*
 * Print job settings for matrix answer sheets. generate passes all its arguments unchanged to the
 * inherited buildPrinter and returns the printer it builds as the background task.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

import java.io.File;
import java.util.List;

class MatrixPaperCreator extends PrintJobSettings {

    public MatrixPaperCreator(boolean forPrint) {
        super(forPrint);
    }

    @Override
    public final BackgroundTask generate(RenderMode mode, File file, CancelListener cancelListener, List searchOptions, EncryptionLevel specialType, OutputMode codePlanType) {
        return buildPrinter(mode, file, cancelListener, searchOptions, specialType, codePlanType);
    }
}
