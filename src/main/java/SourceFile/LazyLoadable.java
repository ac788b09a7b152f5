package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 *
 * The modification status of a loadable object
 * Every Loadable instance needs a mutex object for simultaneous modification.
 *
 */

public abstract class LazyLoadable {
	static Database LOG_CONFIG = Initializer.getDbmsHolder();
	private static final Logger LOG = Logger.getLogger(LazyLoadable.class);

	/** The program's database, under the names the loaders use for it. */
	static final Database db = LOG_CONFIG;
	static final Database database = LOG_CONFIG;

	private LoadState state;
	protected final AbstractReloadable syncRoot;
	/** The object whose data this loader loads (the same as syncRoot). */
	protected final AbstractReloadable owner;
	protected final AbstractReloadable entity;

	/**
	 * Every state change locks on syncRoot, so loading, saving and resetting against one root
	 * never interleave.
	 */
	protected LazyLoadable(AbstractReloadable pSyncRoot) {
		syncRoot = pSyncRoot;
		owner = pSyncRoot;
		entity = pSyncRoot;
		synchronized (syncRoot) {
			state = LoadState.NOT_LOADED;
		}
	}

	public void reset() {
		synchronized (syncRoot) {
			state = LoadState.NOT_LOADED;
		}
	}

	protected final void ensureLoaded() {
		synchronized (syncRoot) {
			// By default the root is reloaded first; subclasses can skip that by overriding
			// needsRefresh.
			if (needsRefresh()) {
				syncRoot.ensureLoaded();
			}
			// nothing to load without data
			if (syncRoot.getData() == null) {
				return;
			}
			if (state == LoadState.NOT_LOADED) {
				int i = 0;
				boolean result = loadData();
				// up to six retries
				while (!result && i < 6) {
					Database.waitBeforeRetry(i++);
					result = loadData();
				}
				if (result) {
					state = LoadState.LOADED;
				}
				else {
					LOG.error(
						"error while loading " + this, //$NON-NLS-1$
						new Throwable());
				}
			}
		}
	}

	protected boolean needsRefresh() {
		return true;
	}

	protected void markModified() {
		synchronized (syncRoot) {
			state = LoadState.MODIFIED;
			Main.markDocumentModified();
		}
	}

	protected abstract boolean loadData();

	public final boolean save() {
		synchronized (syncRoot) {
			// nothing to save without data
			if (syncRoot.getData() == null) {
				return true;
			}
			// Only a modified state is written. A failed save keeps MODIFIED, so a later save
			// tries again.
			if (state == LoadState.MODIFIED) {
				if (doSave()) {
					state = LoadState.LOADED;
					return true;
				}
				else {
					LOG.error(
							"error while saving " + this); //$NON-NLS-1$
					return false;
				}
			}
		}
		return true;
	}

	protected abstract boolean doSave();

	/**
	 * Subclasses that save through a given connection must override this; the base throws.
	 */
	protected void onSave(Connection con) {
		throw new UnsupportedOperationException();
	}
}
