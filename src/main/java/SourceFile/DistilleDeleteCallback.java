/*
 * Callback that the open action hands to the distille window. When called, it clears the blocking
 * message and deletes the export's temp file.
 */
package SourceFile;

final class DistilleDeleteCallback implements Updatable {

    private final OpenDistilleAction owner;

    DistilleDeleteCallback(OpenDistilleAction openDistilleAction) {
        owner = openDistilleAction;
    }

    public final void update() {
        AppContext.setBlockingMessage((String) null);
        // If deletion fails, tempFile stays set and the failure is logged. If the file was
        // deleted, or tempFile was already null, the field is cleared.
        if (owner.owner.tempFile != null && !owner.owner.tempFile.delete()) {
            DataDistilleAction.logger.error("Could not delete " + owner.owner.tempFile);
        } else {
            owner.owner.tempFile = null;
        }
    }
}
