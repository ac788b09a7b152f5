/*
 * Dialog that collects the data for a new category through a CategoryEditPanel and resets that
 * editor before each display. validate3 rejects input that the panel flags with a hint, or whose
 * name already exists in the current evaluation.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Dialog zum Anlegen einer neuen Kategorie.
 */
public final class CategoryDialog extends ZensusDialog {

    public CategoryDialog() {
        super("Neue Kategorie anlegen");
        // Field initializers have already run at this point, so categoryPanel exists when
        // buildLayout is called.
        buildLayout();
    }

    /**
     * Felder zum Editieren
     */
    public CategoryEditPanel categoryPanel = new CategoryEditPanel(1); 
    
    @Override
    public final JComponent createContent() {
        return categoryPanel.getComponent();
    }

    @Override
    public final void beforeShow() {
        categoryPanel.resetEditor();
    }

    @Override
    public final boolean validate3() {
        String h = categoryPanel.getHint();
        // A non-null hint from the panel is shown as the error and blocks confirmation before any
        // category data is built.
        if (h != null) {
            UiFactory.showErrorMessage(h);
            return false;
        }
        Category2 data = categoryPanel.createPartData();
        // Überprüfen, ob gleicher Kategoriename existiert.
        String name = data.name;
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        // With no current evaluation the duplicate-name check is skipped and the input is
        // accepted.
        if (evaluation != null && Category.exists(name, evaluation)) {
            JOptionPane.showMessageDialog(this,
                "Eine Kategorie diesen Namens existiert bereits.", "Fehler",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    public final String getDialogTitle() {
        return "Neue Kategorie anlegen";
    }

    @Override
    public final String getName() {
        return "Kategorien anlegen";
    }
}
