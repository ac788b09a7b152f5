/*
 * Singleton handler that forwards each listener passed to it to its onCommit callback.
 */
package SourceFile;

public final class CommitHandler implements DataChangeHandler {
    private static CommitHandler instance = null;

    /**
     * Leerer Default-Konstruktor
     */
    private CommitHandler() {
    }

    /**
     * Liefert die einzige Instanz.
     *
     * @return
     */
    public static synchronized CommitHandler getInstance() {
        // Synchronized, so concurrent first calls still end up sharing the one instance created
        // here.
        if (instance == null) {
            instance = new CommitHandler();
        }
        return instance;
    }

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onCommit();
    }
}
