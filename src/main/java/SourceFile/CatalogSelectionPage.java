package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Step of the result wizard for the detailed result: the catalog of the current evaluation whose
 * questions are evaluated. The catalogs are read again each time the step is shown.
 */
final class CatalogSelectionPage extends ChoicePage {

    private static final String TITLE = "Für welchen Fragenkatalog soll die Auswertung erstellt werden?";

    CatalogSelectionPage() {
        // The panel is rebuilt on every showing, so it follows changes of the catalogs.
        super(true);
        configure(TITLE, currentCatalogs());
    }

    private static Collection currentCatalogs() {
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        return evaluation == null ? new ArrayList() : evaluation.catalogs.getCatalogs(false);
    }

    @Override
    public final void prepare() {
        configure(TITLE, currentCatalogs());
    }

    @Override
    public final String getErrorMessage() {
        if (choices == null || choices.isEmpty()) {
            return "Die Evaluation enthält keine Fragenkataloge.";
        }
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        List selected = new ArrayList(1);
        selected.add(getSelectedValue());
        ((EvalResultSettings) data).groups = selected;
        return null;
    }
}
