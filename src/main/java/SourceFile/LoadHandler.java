/*
 * Singleton handler that forwards each listener to its onLoad callback.
 */
package SourceFile;

public final class LoadHandler implements DataChangeHandler {
    private static LoadHandler instance = null;

    /**
     * Singleton.
     */
    private LoadHandler() {
    }

    /**
     * Created on the first call and shared by every later caller.
     */
    public static LoadHandler getInstance() {
        if (instance == null) {
            instance = new LoadHandler();
        }
        return instance;
    }

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onLoad();
    }
}
