/*
 * Entity store whose only working operation builds a ChoiceAnswerStore for an Integer key and
 * stores the key as its page number; selecting and inserting throw UnsupportedOperationException.
 */
package SourceFile;

final class ImageCommentFactory extends DbEntityStore {
  @Override
  final PreparedStatementWrapper prepareSelect(final Subject subject) {
    throw new UnsupportedOperationException();
  }

  @Override
  final String getSequenceName() {
    return "imagecommentseq";
  }

  @Override
  final PreparedStatementWrapper prepareInsert(final Object obj) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Loadable create(final Object oKey) {
  	// The key must be an Integer, otherwise the cast throws ClassCastException.
  	final Integer id = (Integer) oKey;

    final ChoiceAnswerStore comment = new ChoiceAnswerStore((byte) 0);
    comment.data.pageNumber = id;
    comment.dispose();
    return comment;
  }
}
