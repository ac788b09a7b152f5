/*
 * Forwards each listener it is handed to that listener's onClear callback and holds no state.
 */
package SourceFile;

public final class ClearHandler implements DataChangeHandler {

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onClear();
    }

}
