/*
 * Creates EvalImage objects for the cache. Each one gets the given key and is marked dirty, so its
 * first getter loads the row.
 */
package SourceFile;

final class EvalImageFactory implements ObjectFactory {

    @Override
    public final void register(LoadableFactory cache) {
        // nothing to do
    }

    @Override
    public final Loadable create(Object key) {
        EvalImageKey evalkey = (EvalImageKey) key;
        EvalImage result = new EvalImage();
        result.key = evalkey;
        result.dirty = true;
        return result;
    }
}
