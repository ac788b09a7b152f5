/*
 * Singleton handler that forwards each listener passed to it to its onUnlock callback.
 */
package SourceFile;

public final class UnlockHandler implements DataChangeHandler {
    private static UnlockHandler instance = null;

    private UnlockHandler() {
    }


    /**
     * Liefert die einzige Instanz.
     */
    public static UnlockHandler getInstance() {
        // Built on the first call; every later call returns that same instance.
        if (instance == null) {
            instance = new UnlockHandler();
        }
        return instance;
    }

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onUnlock();
    }

}
