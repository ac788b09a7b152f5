package SourceFile;

import java.util.Collection;
import java.util.List;

/**
 * Checks whether a preview can be created for the selected catalogs of the panel.
 *
 */
final class PreviewValidator implements SelectionValidator {

    private AbstractDesignerView panel;

    /**
     * Constructor.
     *
     * @param compiler
     *         The compiler panel
     */
    PreviewValidator(AbstractDesignerView compiler) {
        this.panel = compiler;
    }

    @Override
    public final String validate(Collection c) {
        final List linked = panel.getSelectedCatalogs();
        if (linked.isEmpty()) {
            return Messages.getDefaultMessage("paperview.preview.er.nocatalogsselected");
        }
        // execute checks this again by intersecting the catalog languages and throws when none is
        // shared.
        if (!QuestionCatalog.shareCommonName(linked)) {
            return "Die gew\u00e4hlten Kataloge haben keine " +
                    "gemeinsame Sprache, weshalb keine gemeinsame Vorschau erzeugt " +
                    "werden kann.";
        }
        return null;
    }
}
