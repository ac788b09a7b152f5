package SourceFile;

/**
 * Applied by DataChangeDispatcher.dispatch to each registered listener that is still reachable.
 */
public interface DataChangeHandler {

    /**
     * Wendet die Änderung auf den Listener an.
     * @param datachangelistener
     */
    void handle(DataChangeListener datachangelistener);
}
