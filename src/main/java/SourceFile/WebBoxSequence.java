/*
 * Supplies BoxFactory's id sequence and inserts bare webbox rows; create builds an instance for a
 * given Integer id and disposes it, while selecting by subject throws.
 */
package SourceFile;

final class WebBoxSequence extends DbEntityStore {

  @Override
  final PreparedStatementWrapper prepareSelect(Subject key) {
    throw new UnsupportedOperationException();
  }

  @Override
  final String getSequenceName() {
    return "webboxseq";
  }

  @Override
  final PreparedStatementWrapper prepareInsert(Object data) {
    return BoxFactory.database.getPreparedStatement("INSERT INTO webbox (id) VALUES (?)");
  }

  @Override
  public final Loadable create(Object data) {
    final Integer key = (Integer) data;
    final BoxFactory bb = new BoxFactory((byte) 0);
    bb.idName.id = key;
    bb.dispose();
    return bb;
  }

}
