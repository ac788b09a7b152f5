/*
 * Handler with an empty handle body; dispatching it changes no listener.
 */
package SourceFile;

public final class NullHandler implements DataChangeHandler {

    @Override
    public final void handle(DataChangeListener datachangelistener) {
    }

}
