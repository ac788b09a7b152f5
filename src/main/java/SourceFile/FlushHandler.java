/*
 * Passes each listener it is handed to that listener's onFlush callback; it holds no state.
 */
package SourceFile;

public final class FlushHandler implements DataChangeHandler {

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onFlush();
    }


}
