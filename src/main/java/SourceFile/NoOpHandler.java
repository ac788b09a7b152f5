/*
 * Handler whose handle returns at once, leaving each listener untouched.
 */
package SourceFile;

public final class NoOpHandler implements DataChangeHandler {

    @Override
    public final void handle(DataChangeListener datachangelistener) {
    }
}
