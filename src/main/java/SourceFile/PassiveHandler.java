package SourceFile;

/**
 * Does nothing per listener; a dispatch with it only removes collected references.
 */
public final class PassiveHandler implements DataChangeHandler {

    /**
     * Der Handler ist inaktiv und macht nichts.
     *
     * @param datachangelistener
     */
    @Override
    public final void handle(DataChangeListener datachangelistener) {
    }
}
