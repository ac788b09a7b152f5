/*
 * Sends each listener it is handed to that listener's onReload callback; it holds no state.
 */
package SourceFile;

public final class ReloadHandler implements DataChangeHandler {

    @Override
    public final void handle(DataChangeListener datachangelistener) {
        datachangelistener.onReload();
    }

}
