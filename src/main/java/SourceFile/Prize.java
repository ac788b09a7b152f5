/*
 * Represents one row of the gewinn table, backed by a PrizeData holder, and loads, saves and
 * deletes it through the shared database handle db7. Instances are obtained by id through a cache
 * built on a PrizeFactory; create inserts a new row via that factory and reads the result back by
 * its new id. Getters and setters call ensureLoaded before touching data, setters then call
 * setModified, and createSaveStatement writes every column back by id. create and delete both
 * dispatch a data change event after the database call.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

public final class Prize extends AbstractReloadable implements Deletable, Comparable {
  /**
   * Database handle shared with PrizeFactory, which reaches it as Prize.db7.
   */
  static Database db7 = Initializer.getDbmsHolder();
  public PrizeData data = new PrizeData();
  private static DbEntityStore store;
  /**
   * store is assigned inside this initializer, so it holds the same PrizeFactory the cache is
   * built on.
   */
  private static LoadableFactory cache = CacheManager.create(store = new PrizeFactory());

  private Prize() {
  }

  private static Prize getById(final int id) {
    // The id is boxed as Integer, the key type PrizeFactory.create casts to, and the cache result
    // is cast back to Prize.
    return (Prize) cache.create(Integer.valueOf(id));
  }

  public static Prize create(final PrizeData data) {
    // insertRecord receives the PrizeData and yields the new row id, which is then resolved
    // through the cache.
    final Prize prize = getById(store.insertRecord(data));

    DataChangeDispatcher.dispatch(EmptyHandler.getInstance());

    return prize;
  }

  @Override
  final PreparedStatementWrapper createSaveStatement() {
    final PreparedStatementWrapper saveStatement;
    (saveStatement = db7.getPreparedStatement("UPDATE gewinn SET name=?, beschreibung=?, evalid=?, gesperrtbis=?, beendet=?, code=? WHERE id=?")).setString(1, getName());
    saveStatement.setString(2, getDescription());
    // getName and getDescription already load, but data.evaluation is read directly, so loading is
    // forced here before its id is bound; a null evaluation throws NullPointerException.
    this.ensureLoaded();
    saveStatement.setInt(3, this.data.evaluation.getId().intValue());

    // A null lockedUntil is written as SQL NULL; otherwise the milliseconds become a Timestamp.
    if (getLockedUntil() != null) {
      saveStatement.setTimestamp(4, new Timestamp(getLockedUntil().longValue()));
    } else {
      saveStatement.setNull(4, Types.TIMESTAMP);
    }

    // ended is stored as 1 or 0; a null ended flag throws NullPointerException on unboxing.
    saveStatement.setInt(5, isEnded().booleanValue() ? 1 : 0);
    saveStatement.setString(6, getCode());

    // The id binds the WHERE clause, so the update touches only this prize's row.
    saveStatement.setInt(7, getId().intValue());

    return saveStatement;
  }

  @Override
  final String getTableName() {
    return "gewinn";
  }

  @Override
  final void clearId() {
    data.id = null;
  }

  @Override
  final void readRow(final ResultSetWrapper rsw) {
    final String name;
    final String description;
    final String code;
    final int evalId;
    final boolean ended;
    final Timestamp ts;
    Long lockedUntil;

    name = rsw.getStringByName("name");
    description = rsw.getStringByName("beschreibung");
    code = rsw.getStringByName("code");
    evalId = rsw.getIntByName("evalid");
    // Only the value 1 counts as ended; 0 or any other number reads as false.
    ended = rsw.getIntByName("beendet") == 1;
    ts = rsw.getTimestampByName("gesperrtbis");

    // A NULL gesperrtbis leaves lockedUntil null, the reverse of the mapping in
    // createSaveStatement.
    lockedUntil = null;
    if (ts != null) {
      lockedUntil = ts.getTime();
    }

    // data.id is not touched here, so the id set when the instance was created stays in place.
    data.name = name;
    data.description = description;
    data.evaluation = Evaluation.getById(evalId);
    data.ended = ended;
    data.lockedUntil = lockedUntil;
    data.code = code;
  }

  public final String getName() {
    ensureLoaded();
    return data.name;
  }

  public final void setName(final String name) {
    ensureLoaded();
    data.name = name;
    setModified();
  }

  public final void setEvaluation(final Evaluation evaluation) {
    ensureLoaded();
    data.evaluation = evaluation;
    setModified();
  }

  /** The prize's name as shown in lists and messages; its code is added when it has one. */
  public final String getDisplayName() {
    ensureLoaded();
    // Example: name Book with code B7 gives Book (B7); a null or empty code gives just Book.
    return data.code == null || data.code.length() == 0 ? data.name : data.name + " (" + data.code + ")";
  }

  public final String getDescription() {
    ensureLoaded();
    return data.description;
  }

  public final void setDescription(final String description) {
    ensureLoaded();
    data.description = description;
    setModified();
  }

  public final void setCode(final String code) {
    ensureLoaded();
    data.code = code;
    setModified();

  }

  public final String getCode() {
    ensureLoaded();
    return data.code;
  }

  public final Boolean isEnded() {
    ensureLoaded();
    return data.ended;
  }

  public final void setEnded(final boolean ended) {
    ensureLoaded();
    data.ended = ended;
    setModified();
  }

  private Integer getId() {
    ensureLoaded();
    return data.id;
  }

  public final void setLockedUntil(final Long lockedUntil) {
    ensureLoaded();
    data.lockedUntil = lockedUntil;
    setModified();
  }

  public final Long getLockedUntil() {
    ensureLoaded();
    return data.lockedUntil;
  }

  /**
   * Liefert alle Gewinne einer Evaluation, sortiert nach Name und Beschreibung.
   */
  public static Vector findByEvaluation(final Evaluation subject) {
    PreparedStatementWrapper ps = null;

    try {
      // The database does the sorting; each id is then resolved through getById, so the returned
      // Vector holds Prize instances from the cache.
      ps = db7.getPreparedStatement("SELECT id FROM gewinn WHERE evalid=? order by name, beschreibung");

      ps.setInt(1, subject.getId().intValue());

      ResultSetWrapper rsw = null;

      rsw = ps.executeQuery();

      final Vector prizes = new Vector();


      while (rsw.next()) {
        final Prize s = Prize.getById(rsw.getIntByName("id"));

        prizes.add(s);
      }

      return prizes;
    } finally {
      // The statement is returned to db7 in finally, also when the query or getById throws.
      db7.returnPreparedStatement(ps);
    }
  }

  @Override
  public final String toString() {
    return this.getName();
  }

  @Override
  public final boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof Prize)) return false;

    final Prize answerGroup = (Prize) o;

    // Equality is delegated to PrizeData, which compares ids only, so two prizes with the same id
    // are equal; data without an id compares unequal to any other PrizeData.
    if (data != null ? !data.equals(answerGroup.data) : answerGroup.data != null) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    return data != null ? data.hashCode() : 0;
  }

  @Override
  public final boolean canDelete() {
    // Only ended prizes may be deleted; a null ended flag throws NullPointerException on unboxing.
    return isEnded();
  }

  @Override
  public final void delete() {
    // Deleting a prize that is not ended does nothing and raises no error.
    if (canDelete()) {
      final PreparedStatementWrapper deleteStatement = db7.getPreparedStatement("DELETE FROM gewinn WHERE id=?");

      try {
        deleteStatement.setInt(1, getId().intValue());

        deleteStatement.executeUpdate();
      } finally {
        db7.returnPreparedStatement(deleteStatement);
      }

      // The id is cleared only after the DELETE ran, because the statement above needs it.
      clearId();
      dispose();

      DataChangeDispatcher.dispatch(EmptyHandler.getInstance());
    }
  }

  @Override
  public final Object getData() {
    // Returns the id without ensureLoaded, as PrizeFactory sets the id when it creates the
    // instance.
    return data.id;
  }

  @Override
  public final int compareTo(final Object o2) {
    final Prize otherParticipant = (Prize) o2;

    // Orders by name, then by description, both ignoring case, then by id difference: apple
    // against Apple with equal descriptions and ids 3 and 5 gives -2. A null name or description
    // throws NullPointerException.
    int result = this.getName().compareToIgnoreCase(otherParticipant.getName());

    //Bei gleichem Namen die Beschreibung vergleichen.
    if (result == 0) {
      result = this.getDescription().compareToIgnoreCase(otherParticipant.getDescription());
    }

    //Bei gleicher Beschreibung die Id vergleichen.
    if (result == 0) {
      result = this.getId().intValue() - otherParticipant.getId().intValue();
    }

    return result;
  }

  /**
   * Package-private constructor for PrizeFactory; the marker byte is ignored and only separates it
   * from the private no-argument constructor.
   */
  Prize(final byte marker) {
    this();
  }
}
