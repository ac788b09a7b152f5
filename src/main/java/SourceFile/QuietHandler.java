/*
 * Handler that accepts each listener and does nothing with it; it holds no state.
 */
package SourceFile;

public final class QuietHandler implements DataChangeHandler {

    /**
     * Macht nichts.
     *
     * @param datachangelistener
     */
    @Override
    public final void handle(DataChangeListener datachangelistener) {
    }
}
