package SourceFile;

/**
 * Told when an element of the designer changed, so that its view can show it again.
 */
public interface ItemChangeListener {

    /**
     * @param element the element that changed
     * @param block   the block that holds it, or null when unknown
     */
    void elementChanged(Block element, AbstractQuestionBlock block);
}
