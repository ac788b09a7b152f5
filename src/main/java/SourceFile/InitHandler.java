/*
 * Singleton handler that calls onInit on each listener passed to it.
 */
package SourceFile;

public final class InitHandler implements DataChangeHandler {
    private static InitHandler instance = null;

    private InitHandler() {
    }

    /**
     * Liefert die einzige Instanz.
     *
     * @return
     */
    public static InitHandler getInstance() {
        // Created on the first call; every later call returns that object.
        if (instance == null) {
            instance = new InitHandler();
        }
        return instance;
    }

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onInit();
    }

}
