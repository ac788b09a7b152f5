/*
 * An integer setting for the PDF detail vote threshold whose value lookup first calls
 * Initializer.ensureInitialized and then returns the inherited result.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

final class PdfDetailMinVotesSetting extends IntegerSetting {

    PdfDetailMinVotesSetting(String elementId, String title, int nullValue, String helpText) {
        super(elementId, title, nullValue, helpText);
    }

    @Override
    public Integer getInteger(Evaluation event) {
        Initializer.ensureInitialized();
        return super.getInteger(event);
    }
}
