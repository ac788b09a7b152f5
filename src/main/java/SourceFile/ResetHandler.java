/*
 * Singleton handler that calls onReset on each listener passed to it.
 */
package SourceFile;

public final class ResetHandler implements DataChangeHandler {
    private static ResetHandler instance = null;

    private ResetHandler() {
    }

    /**
     * Liefert die einzige Instanz.
     *
     * @return
     */
    public static synchronized ResetHandler getInstance() {
        // Synchronized, so callers racing on the first call still receive one shared instance.
        if (instance == null) {
            instance = new ResetHandler();
        }
        return instance;
    }

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onReset();
    }
}
