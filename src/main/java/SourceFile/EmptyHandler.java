package SourceFile;

/**
 * Single shared handler that ignores listeners; a dispatch only prunes collected references.
 */
public final class EmptyHandler implements DataChangeHandler {
    private static EmptyHandler instance = null;

    private EmptyHandler() {
    }

    /**
     * Der Handler ist inaktiv und macht nichts.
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
    public static EmptyHandler getInstance() {
        // Created lazily on first call; not synchronized.
        if (instance == null) {
            instance = new EmptyHandler();
        }
        return instance;
    }
}
