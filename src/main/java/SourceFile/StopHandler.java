/*
 * Singleton handler that calls onStop on each listener; getInstance exposes it only as a
 * DataChangeHandler.
 */
package SourceFile;

public final class StopHandler implements DataChangeHandler {
    private static StopHandler instance = null;


    private StopHandler() {
    }

    /**
     * Liefert die einzige Instanz.
     *
     * @return
     */
    public static DataChangeHandler getInstance() {
        // Created lazily on the first call, then reused by every later call.
        if (instance == null) {
            instance = new StopHandler();
        }
        return instance;
    }

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onStop();
    }

}
