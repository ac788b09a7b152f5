package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Tracks whether the row behind getData() has been read. Subclasses must return the id as an
 * Integer, or null while no row exists yet.
 */
public abstract class AbstractReloadable implements Checkable, Loadable {
  private static final Logger log = Logger.getLogger(AbstractReloadable.class);
  @NonNls private static final Logger reloadLog = Logger.getLogger("de.talvano.zensus.model.AbstractReloadable2");
  private static final Database db = Initializer.getDbmsHolder();

  /**
   * Starts as NOT_LOADED. MODIFIED still counts as loaded, so local edits are not overwritten by a
   * reload.
   */
  private LoadState state = LoadState.NOT_LOADED;

  /**
   * Accepts objects without an id.
   */
  public static final FormatHelper nullCheck = new NullIdPredicate();

  /**
   * Marks this object as not loaded and resets its children.
   */
  @Override
  public void dispose() {
    // Locks on this, like the load and save paths, so a reset cannot interleave with a running
    // load.
    synchronized (this) {
      log.debug("reload() -- changing state from " + state + " to " + LoadState.NOT_LOADED + " (" + getClass() + "@" + getData() + ")");
      state = LoadState.NOT_LOADED;

      // propagate reloading to children.
      for (final LazyLoadable loader : (List<LazyLoadable>) getChildren()) {
        loader.reset();
      }
    }
  }

  public void setModified2() {
    synchronized (this) {
      log.debug("setModified() -- changing state from " + state + " to " + LoadState.MODIFIED + " (" + getClass() + "@" + getData() + ")");
      state = LoadState.MODIFIED;
      // Also flags the open document as changed.
      Main.markDocumentModified();
    }
  }


  /** Marks this object as changed, so that the next save writes it (see setModified2). */
  public void setModified() {
    setModified2();
  }

  /** Saves the children and, if changed, this object (see writeChanges). */
  public boolean save() {
    return writeChanges();
  }

  public boolean ensureLoaded() {
    return checkReload2(null);
  }

  /**
   * Ensures that this reloadable is loaded. Nothing is loaded if the id is null.
   *
   * @param data the row to read from. If null, we use loadFromDB2() instead.
   */
  final boolean checkReload2(final ResultSetWrapper data) {
    // Returns false without touching the DB when the id is null. When a row is passed in, it is
    // read directly and no query runs.
    synchronized (this) {
      // Maybe we have been loaded in the mean time
      if (isValid()) {
        return true;
      }

      final Integer id = (Integer) getData();
      if (id == null) {
        log.error("attempt to reload null in " + getClass().getName());
        if (reloadLog.isDebugEnabled()) {
          reloadLog.debug("attempt stack trace", new Exception());
        }
        return false;
      }
      if (log.isDebugEnabled()) {
        log.debug("(re)loading " + getClass().getName() + " (" + id + ")");
      }

      if (data == null) {
        return loadFromDB2(id);
      }
      readRow(data);
      log.debug("checkReload() -- changing state from " + state + " to " + LoadState.LOADED + " (" + getClass() + "@" + getData() + ")");
      state = LoadState.LOADED;
      return true;
    }
  }


  @Override
  public final boolean isValid() {
    return state != LoadState.NOT_LOADED;
  }

  /**
   * Reads data from DB. If DB has no rows, the data object is cleared and this
   * reloadable is reset.
   * @return whether the load has been successful.
   */
  private boolean loadFromDB2(final Integer id) {
    // A statement error or a missing row clears the id and resets the state. The object then
    // counts as unsaved, and later ensureLoaded() calls return false.
    PreparedStatementWrapper st = null;
    try {
      st = db.getPreparedStatement("SELECT * FROM " + getTableName() + " WHERE id=?");
      st.setInt(1, id);
      final ResultSetWrapper rs = st.executeQuery();

      // If the instance has been deleted or had a db problem, reset it.
      if (st.hasException() || !rs.next()) {
        clearId();
        dispose();
        return false;
      }
      readRow(rs);
      log.debug("loadFromDB() -- changing state from " + state + " to " + LoadState.LOADED + " (" + getClass() + "@" + getData() + ")");
      state = LoadState.LOADED;
    } finally {
      db.returnPreparedStatement(st);
    }
    return true;
  }

  /**
   * Saves all children and, if this object has been modified, this object itself.
   *
   * @return whether everything was saved.
   */
  @Override
  public boolean writeChanges() {
    // Every child is asked to save, even after one of them fails.
    synchronized (this) {
      boolean ret = true;
      if (getData() != null) {
        for (LazyLoadable loader : (List<LazyLoadable>) getChildren()) {
          if (!loader.save()) {
            ret = false;
          }
        }
      }

      // no need to save anything or we have done all necessary saves already
      if (state != LoadState.MODIFIED) {
        return ret;
      }

      if (getData() != null) {
        PreparedStatementWrapper pst = null;
        try {
          pst = createSaveStatement();
          // If no row is updated, the state stays MODIFIED, so a later call tries again.
          if (pst.executeUpdate() <= 0) {
            return false;
          }

          log.debug("save() -- changing state from " + state + " to " + LoadState.LOADED + " (" + getClass() + "@" + getData() + ")");
          state = LoadState.LOADED;
        } finally {
          db.returnPreparedStatement(pst);
        }
        return true;
      }
      log.fatal("internal error. trying to save invalid object. Ignoring.");
      return false;
    }
  }

  abstract PreparedStatementWrapper createSaveStatement();

  @NonNls
  abstract String getTableName();

  abstract void clearId();

  abstract void readRow(ResultSetWrapper rs);

  List getChildren() {
    return Collections.emptyList();
  }

  /**
   * Returns true only if no statement yields a row, and stops at the first one that does.
   * Statements containing '?' get the id bound to parameter 1 only.
   */
  protected final boolean checkNoRows(@NonNls String... statements) {
    if (getData() == null) {
      return false;
    }

    PreparedStatementWrapper pst = null;
    for (final String sql : statements) {
      try {
        pst = db.getPreparedStatement(sql);
        if (sql.contains("?")) {
          pst.setInt(1, (Integer) this.getData());
        }

        final ResultSetWrapper rs = pst.executeQuery();
        if (rs.next()) {
          return false;
        }
      } finally {
        db.returnPreparedStatement(pst);
      }
    }

    return true;
  }

  /**
   * Checks on the given connection that none of the statements returns a row.
   *
   * @throws SQLException if one of the statements fail
   */
  protected final boolean checkNoRowsOn(final Connection connection, @NonNls String... statements) throws SQLException {
    // Same check on a connection the caller supplies. Here a null id counts as "no rows".
    if (getData() == null) {
      return true;
    }

    for (final String sql : statements) {
      final PreparedStatement pst = connection.prepareStatement(sql);
      try {
        if (sql.contains("?")) {
          pst.setInt(1, (Integer) this.getData());
        }

        final ResultSet rs = pst.executeQuery();
        try {
          if (rs.next()) {
            return false;
          }
        } finally {
          rs.close();
        }
      } finally {
        pst.close();
      }
    }
    return true;
  }

  /**
   * Lets each child write its part of the delete on the caller's connection. The antwortrange row
   * itself is deleted through AnswerRangeSequenceHandler.buildDeleteStatements. Does nothing
   * without an id.
   */
  protected final void deleteFromDB(Connection connection) {
    synchronized (this) {
      if (getData() == null) {
        return;
      }
      for (final LazyLoadable loader : (List<LazyLoadable>) getChildren()) {
        log.debug("Deleting from " + loader);
        loader.onSave(connection);
      }
    }
  }

}
