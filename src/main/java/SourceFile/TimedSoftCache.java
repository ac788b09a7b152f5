/*
 * Caches Loadable objects made by a CacheEntryFactory, each held through a SoftReference and given
 * a one-minute expiry. create returns the cached object only when it is still reachable, its
 * getData is non-null and its expiry lies ahead. Otherwise it fetches a new one and resets the
 * expiry. clear disposes each live object but keeps its entry.
 */
package SourceFile;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class TimedSoftCache implements Cache {
	private static final Logger log = Logger.getLogger(TimedSoftCache.class);
	private HashMap softRefs;
	private HashMap expiries;
	private CacheEntryFactory fetcher;

	public TimedSoftCache(CacheEntryFactory fetcher) {
		this(fetcher,new HashMap());
	}

	private TimedSoftCache(CacheEntryFactory fetcher,HashMap softRefs) {
		super();
		this.fetcher = fetcher;
		this.softRefs = softRefs;
		this.expiries = new HashMap();
		CacheRegistry.register(this);
	}

	@Override
	public final Loadable create(Object key) {
		Loadable result = null;
		SoftReference softRef = (SoftReference) softRefs.get(key);
		
		if(softRef != null) {
			result = (Loadable) softRef.get();
			if(result != null && result.getData() != null) {
				Long expiry = (Long) expiries.get(key);
				// A key with no recorded expiry counts as expired.
				if(expiry != null && expiry > System.currentTimeMillis()) {
					 return result;
				}
			}
		}
		
		result = fetcher.create(key);
		
		expiries.put(key,expiry());
		
		softRefs.put(key,new SoftReference(result));
		
		if(log.isDebugEnabled())
			log.debug("Refetching from db:"+result);
		
		return result;
	}
	
	private static Long expiry() {
		// 60*1000 ms is one minute: an entry fetched at time t is served until t+60000.
		return System.currentTimeMillis()+60*1000L;
	}
	
	@Override
	public final void clear() {
		for(Object key : softRefs.keySet()) {	
			SoftReference ref = (SoftReference) softRefs.get(key);
			Loadable dObject = (Loadable) ref.get();
			if(dObject != null) {
				dObject.dispose();
				expiries.put(key,expiry());
			}	
		}		
	}
}
