/*
 * Wizard page for choosing the output format from all OutputFormat values. The choice is stored in
 * the shared export data, and a stored flag remembers only whether PDF was chosen.
 */
package SourceFile;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class ResultFormatPage extends ChoicePage {

    private static final Logger logger = Logger.getLogger(ResultFormatPage.class);

    protected ResultFormatPage() {
        super("Art des Dokuments", Arrays.asList(OutputFormat.values()), false);
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        ((ExportData)data).format = (OutputFormat)getSelectedValue();
        AppPreferences.setBoolean("per.resultspdf", getSelectedValue() == OutputFormat.PDF);
        return null;
    }

    @Override
    public final Object getPreselected() {
        final boolean selectedPdf = AppPreferences.getBoolean("per.resultspdf");
        // A stored false preselects DOCX, so only PDF or DOCX can ever be preselected.
        return selectedPdf ? OutputFormat.PDF : OutputFormat.DOCX;
    }
}
