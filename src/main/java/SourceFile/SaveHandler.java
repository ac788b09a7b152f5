/*
 * Passes each listener it receives to that listener's onSave callback; it holds no state.
 */
package SourceFile;

public final class SaveHandler implements DataChangeHandler {

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onSave();
    }
}
