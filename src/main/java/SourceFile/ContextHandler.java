/*
 * Handler built around a MailTemplate; dispatching it leaves every listener unchanged, since
 * handle makes no call on it.
 */
package SourceFile;

public final class ContextHandler implements DataChangeHandler {
    private MailTemplate context;

    /**
     * @param context
     */
    public ContextHandler(MailTemplate context) {
        this.context = context;
    }


    /**
     * Macht nichts.
     *
     * @param datachangelistener
     */
    @Override
    public final void handle(DataChangeListener datachangelistener) {
    }
}
