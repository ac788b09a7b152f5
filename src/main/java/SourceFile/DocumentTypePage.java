/*
 * Builds a wizard page with a single combo box listing every output format, preselected from the
 * shared evaluation settings. getComponent must run before createTask, because createTask reads
 * the combo box that getComponent creates and writes the chosen format back into the same settings
 * object. The page never reports an error.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

/**
 * Page to choose the output file format.
 */
final class DocumentTypePage extends WizardPage {
    /** AutoSizeComboBox to select the document type. */
    private AutoSizeComboBox documentTypes;

    /** {@inheritDoc} */
    @Override
    public final Component getComponent() {
        JPanel panel = new MigPanel(new LC().fill(), new AC().align("center"));

        documentTypes = UiFactory.createComboBox((Refreshable) null);
        documentTypes.setArrayItemsChecked(OutputFormat.values(), true);
        // Preselects the format currently held in the settings, so the box shows that value
        // whenever the component is rebuilt.
        documentTypes.setSelectedItem(((EvalResultSettings) data).format);

        panel.add(documentTypes);

        return panel;
    }

    /** {@inheritDoc} */
    @Override
    public final String getErrorMessage() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final BackgroundTask createTask() {
        ((EvalResultSettings) data).format = (OutputFormat) documentTypes.getSelectedItem();
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final String getTitle() {
        return "Dokumententyp wählen";
    }
}
