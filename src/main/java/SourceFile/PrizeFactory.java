/*
 * Database side of Prize: builds the insert statement for a PrizeData, names the id sequence, and
 * creates Prize instances for a given id for the cache in Prize. All statements use the same db7
 * handle as Prize.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Timestamp;
import java.sql.Types;

final class PrizeFactory extends DbEntityStore {
  @Override
  final PreparedStatementWrapper prepareSelect(final Subject subject) {
    final PreparedStatementWrapper statement;

    (statement = Prize.db7.getPreparedStatement("SELECT id FROM person WHERE fachid=? ORDER BY name")).setInt(1, subject.getId().intValue());

    return statement;
  }

  private static PreparedStatementWrapper createInsertStatement(final PrizeData prizeData) {
    // Name and description are cut to 200 and 4000 characters on the passed PrizeData itself, so
    // the caller's object keeps the shortened values.
    prizeData.name = Stuff.truncate(prizeData.name, 200);
    prizeData.description = Stuff.truncate(prizeData.description, 4000);

    final PreparedStatementWrapper ret;

    (ret = Prize.db7.getPreparedStatement("INSERT INTO gewinn (id,evalid,name,beschreibung,gesperrtbis,beendet,code)VALUES (?,?,?,?,?,?,?)")).setInt(2, prizeData.evaluation.getId().intValue());
    ret.setString(3, prizeData.name);
    ret.setString(4, prizeData.description);

    if (prizeData.lockedUntil != null) {
      ret.setTimestamp(5, new Timestamp(prizeData.lockedUntil.longValue()));
    } else {
      ret.setNull(5, Types.TIMESTAMP);
    }
    
    ret.setInt(6, prizeData.ended.booleanValue() ? 1 : 0);
    ret.setString(7, prizeData.code);

    return ret;
  }

  @Override
  final String getSequenceName() {
    return "gewinnseq";
  }

  @Override
  final PreparedStatementWrapper prepareInsert(final Object obj) {
    return createInsertStatement((PrizeData) obj);
  }

  @Override
  @SuppressWarnings( { "SuspiciousNameCombination" }) public final Loadable create(final Object oKey) {
    final Integer id = (Integer) oKey;

    final Prize answerGroup = new Prize((byte) 0);

    // Only the id is set; name, description and the other fields are left null.
    answerGroup.data.id = id;
    answerGroup.dispose();

    return answerGroup;
  }
}
