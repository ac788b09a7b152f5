/*
 * A submit callback for the designer view: it executes the weights dialog panel and then always
 * asks the view's updater to update.
 */
package SourceFile;

final class RunAndRefreshTask implements Refreshable2 {

    private DesignerView owner;

    RunAndRefreshTask(final DesignerView view) {
        this.owner = view;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void refresh() {
        try {
            this.owner.weightsDialog.getPanel().execute();
        } catch (CatalogException ex) {
            DesignerView.LOG.error("", ex);
        }
        this.owner.updater.update();
    }

}
