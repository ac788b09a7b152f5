/*
 * Clears the AppContext caches and then refreshes the owner's main view, in that order.
 */
package SourceFile;

final class ResetRunnable implements Executable {
    private Application owner;

    ResetRunnable(final Application owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        AppContext.clearCaches();
        this.owner.getMainView().refresh();
    }
}
