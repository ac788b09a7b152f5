/*
 * Singleton handler that leaves every listener unchanged, because its handle body is empty.
 */
package SourceFile;

public final class SilentHandler implements DataChangeHandler {
    private static SilentHandler instance = null;

    /**
     * Leerer Konstruktor
     */
    private SilentHandler() {
    }

    /**
     * Macht nichts.
     *
     * @param datachangelistener
     */
    @Override
    public final void handle(DataChangeListener datachangelistener) {
    }

    /**
     * Liefert die einzige Instanz.
     *
     * @return
     */
    public static SilentHandler getInstance() {
        // Made on the first call; every later call hands back that same object.
        if (instance == null) {
            instance = new SilentHandler();
        }
        return instance;
    }

}
