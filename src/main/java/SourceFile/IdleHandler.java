/*
 * Singleton handler that leaves every listener untouched when dispatched, since its handle body is
 * empty.
 */
package SourceFile;

public final class IdleHandler implements DataChangeHandler {
    private static IdleHandler instance = null;

    /**
     * Leerer Default-Konstruktor
     */
    private IdleHandler() {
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
    public static IdleHandler getInstance() {
        // Built on the first call; afterwards the same object is returned each time.
        if (instance == null) {
            instance = new IdleHandler();
        }
        return instance;
    }
}
