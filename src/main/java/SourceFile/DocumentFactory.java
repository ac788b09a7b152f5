/*
 * Creates Document2 objects for the cache from a DocumentKey, marked dirty so the first getter's
 * reload reads their fields from the database.
 */
package SourceFile;

final class DocumentFactory implements ObjectFactory {
    @Override
    public final void register(LoadableFactory factory) {
        // empty
    }

    @Override
    public final Loadable create(Object obj) {
        DocumentKey key = (DocumentKey) obj;
        Document2 document;
        (document = new Document2((byte) 0)).key = key;
        document.dirty = true;
        return document;
    }
}
