package SourceFile;

/**
 *	holds a survey element together with its position.
 */
final class IndexedItem {
    SurveyElement item;
    int position;

    /**
     * constructs a indexed item
     *
     * @param elem a range or question element
     * @param pos its position
     */
    IndexedItem(SurveyElement elem, int pos) {
        // Package-visible, so the page builder can record the position of an element it found.
        item = elem;
        position = pos;
    }

}
