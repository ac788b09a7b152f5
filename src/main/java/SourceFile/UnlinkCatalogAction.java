package SourceFile;

/**
 * Removes the link between the current evaluation and a catalog published by another one. The
 * catalog itself stays; only this evaluation no longer offers it.
 */
public final class UnlinkCatalogAction extends AbstractZeroLevelAction {

    public UnlinkCatalogAction() {
    }

    /**
     * Null when the catalog may be unlinked from the current evaluation, else the reason why not:
     * it must be linked, and no votes may have been given on it in this evaluation.
     */
    public static String validateUnlink(QuestionCatalog2 catalog) {
        Evaluation evaluation = AppContext.getEvaluation();
        if (catalog == null || evaluation == null) {
            return Messages.getDefaultMessage("actions.in.not.applicable.for.nothing");
        }
        if (evaluation.catalogs.indexOf(catalog) < 0) {
            return "Dieser Katalog ist mit der Evaluation nicht verkn\u00fcpft.";
        }
        if (catalog.hasVotes(evaluation)) {
            return "Zu diesem Katalog liegen in dieser Evaluation bereits Bewertungen vor.";
        }
        return null;
    }

    /** Sets the catalog to unlink; same as apply. */
    public final void setTarget(Object catalog) {
        apply(catalog);
    }

    @Override
    public final void execute() {
        AppContext.getEvaluation().removeCatalog((QuestionCatalog2) target);
    }

    @Override
    public final String getName() {
        return "Verkn\u00fcpfung aufheben";
    }

    @Override
    public final String getCommandName() {
        return getName();
    }

    @Override
    public final String format2(Object object) {
        if (!(object instanceof QuestionCatalog2)) {
            return getNotApplicableMessage();
        }
        return validateUnlink((QuestionCatalog2) object);
    }
}
