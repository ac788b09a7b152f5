/*
 * Opens the owner's export temp file in the distille window and shows a blocking message, which
 * DistilleDeleteCallback clears later. The window is created on the first run and reopened and
 * reloaded on later ones. Every failure is rethrown unchanged.
 */
package SourceFile;

final class OpenDistilleAction extends BackgroundTask {
	
    final DataDistilleAction owner;

    OpenDistilleAction(DataDistilleAction dataDistilleAction) {
        super();
        owner = dataDistilleAction;
    }

    public final void execute() {
        try {
            if (owner.tempFile != null) {
                AppContext.setBlockingMessage("Sie müssen die Daten-Destille schließen,<br>bevor Sie weiter arbeiten können.");
                if (owner.distille == null) {
                    owner.distille = new MainFrame2(owner.tempFile.getAbsolutePath(), false, true, new DistilleDeleteCallback(this));
                    // If opening fails, the window reference is dropped so that the next run
                    // creates a new one.
                    if (!owner.distille.open())
                    {
                        owner.distille = null;
                    }
                } else {
                    owner.distille.open();
                    // If tempFile is null at this point, the window is dropped, the message is
                    // cleared and an error is thrown.
                    if (owner.tempFile != null) {
                        owner.distille.load(owner.tempFile.getAbsolutePath(), false);
                    } else {
                        owner.distille = null;
                        AppContext.setBlockingMessage((String) null);
                        throw new DetailedException("Unbekannter Fehler beim Öffnen der Daten-Destille.");
                    }
                }
            } else throw new CatalogException("Keine Datei übergeben");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    public final String getName() {
        return "Daten-Destille öffnen";
    }

    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }

    /**
     * Wirft die übergebene Ausnahme weiter, ohne dass sie deklariert sein muss.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
