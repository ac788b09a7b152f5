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
    private IndexedItem(SurveyElement elem, int pos) {
        // The constructor is private, so instances can only be created inside this class.
        item = elem;
        position = pos;
    }

}
