/*
 * Builds a ResultParamCache for a CacheKey the manager passes in, starting in NOT_LOADED state so
 * that its first access loads from the database.
 */
package SourceFile;

final class ResultParamCacheFactory implements CacheEntryFactory {

	@Override
	public final void register(Cache manager) {
	}

	@Override
	public final Loadable create(Object keyObject) {
		CacheKey key = (CacheKey) keyObject;
		ResultParamCache cacheEntry = new ResultParamCache((byte) 0);
		cacheEntry.key = key;
		cacheEntry.state = LoadState.NOT_LOADED;
		return cacheEntry;
	}

}
