/*
 * Builds DefaultProperty entries for the cache from a DefaultPropertyKey, each marked dirty so
 * first access loads its value.
 */
package SourceFile;

final class DefaultPropertyFactory implements ObjectFactory {

	@Override
	public final void register(LoadableFactory cachefactory) {}

	@Override
	public final Loadable create(Object obj) {
		DefaultPropertyKey key = (DefaultPropertyKey) obj;
		DefaultProperty property = new DefaultProperty((byte) 0);
		property.key = key;
		property.dirty = true;
		return property;
	}
}
