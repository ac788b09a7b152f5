/*
 * Singleton handler that calls onClose on each listener passed to it.
 */
package SourceFile;

public final class CloseHandler implements DataChangeHandler {
    private static CloseHandler instance = null;

    private CloseHandler() {
    }

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onClose();
    }

    /**
     * Liefert die einzige Instanz.
     *
     * @return
     */
    public static CloseHandler getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new CloseHandler();
        }
        return instance;
    }
}
