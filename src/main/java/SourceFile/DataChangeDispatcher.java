/*
 * Broadcasts one handler at a time to every listener registered so far. Listeners are held only
 * through weak references, so registering does not keep them alive. register puts a new reference
 * in registered and its key in keys. dispatch first moves registered into pending, which keeps
 * every live reference from earlier dispatches, then calls the handler for each listener still
 * reachable. References whose listeners were collected are dropped from pending and their keys
 * freed. All state is static and guarded by the lock of the registered set.
 */
package SourceFile;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class DataChangeDispatcher {
    private static final Logger log = Logger.getLogger(DataChangeDispatcher.class);
    /**
     * Holds references across dispatches; the only ones removed are those whose listener was
     * collected.
     */
    private static final LinkedList pending = new LinkedList();
    /**
     * Scratch set that is filled and emptied within a single dispatch.
     */
    private static final HashSet stale = new HashSet();
    private static final HashSet registered = new HashSet();
    private static final HashSet keys = new HashSet();

    private static DataChangeHandler current;

    /**
     * Übergibt alle registrierten Listener an den Handler und entfernt
     * Referenzen auf nicht mehr vorhandene Listener.
     *
     * @param handler
     */
    public static void dispatch(DataChangeHandler handler) {
        synchronized (registered) {
            // A handler that dispatches again on the same thread re-enters this lock, finds
            // current set and is refused here.
            if (current != null) {
                log.error("cannot dispatch: " + handler + ", already handling " + current, new Throwable());
                return;
            }
            current = handler;
            try {
            // Listeners registered during this dispatch, even from inside a handler, go into
            // registered and are first called on the next dispatch.
            pending.addAll(registered);
            registered.clear();
            for (final Object aPending : pending) {
                final WeakReference ref;
                ref = (WeakReference) aPending;
                final DataChangeListener listener = (DataChangeListener) ref.get();
                if (listener == null) stale.add(ref);
                else handler.handle(listener);
            }
            final int numStale = stale.size();
            if (numStale > 0) {
                log.debug("Removing " + numStale + " of " + pending.size() + " weak references.");
                pending.removeAll(stale);
                stale.clear();
                // keys of collected listeners are pruned so that register accepts them again.
                {
                    final HashSet set = new HashSet();
                    for (final Object aPending1 : pending) {
                        final WeakReference ref = (WeakReference) aPending1;
                        final DataChangeListener listener = (DataChangeListener) ref.get();
                        if (listener != null) {
                            set.add(listener.getListenerKey());
                        }
                    }
                    final Iterator it = keys.iterator();
                    while (it.hasNext()) {
                        final String key = (String) it.next();
                        if (!set.contains(key))      {
                            log.debug("Missing: " + key);
                            it.remove();
                        }
                    }
                }
            }
            } finally {
                // Cleared even when a handler throws, so later dispatches are not refused.
                current = null;
            }
        }
    }

    /**
     * Registriert einen Listener über eine schwache Referenz.
     *
     * @param datachangelistener
     */
    public static void register(DataChangeListener datachangelistener) {
        synchronized (registered) {
            // The caller must keep its own strong reference. Otherwise the listener can be
            // collected and silently skipped, and its key stays taken until a dispatch prunes it.
            final WeakReference ref = new WeakReference(datachangelistener);
            final String key = datachangelistener.getListenerKey();
            // Keys must be unique; a duplicate throws before its reference is added to
            // registered.
            if (keys.contains(key))
                throw new IllegalArgumentException("Already there " + key);
            registered.add(ref);
            log.debug("Adding DataChangeListener " + key);
            keys.add(key);
        }
    }

}
