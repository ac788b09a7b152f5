/*
 * Runs when the licence dialog is submitted. It hands the licence to the dialog's save task and
 * then lets the selection frame finish.
 */
package SourceFile;

final class ActivationCallback implements Refreshable2 {

    private DemoSelectionFrame demoSelectionFrame;

    ActivationCallback(DemoSelectionFrame demoSelectionFrame) {
        this.demoSelectionFrame = demoSelectionFrame;
    }


    @Override
    public void refresh() {
        // This is set before saving so that the following confirmSelection call closes the frame
        // instead of submitting the licence dialog again.
        demoSelectionFrame.saved = true;
        try {
            demoSelectionFrame.licencePanel.getSaveTask().execute();
            demoSelectionFrame.confirmSelection();

        } catch (CatalogException e1) {
            // A failed save only shows an error, and the frame stays open.
            UiFactory.showErrorMessage(Messages.getDefaultMessage("klausmain.er.could.not.save.licence"));
        }
    }
}
