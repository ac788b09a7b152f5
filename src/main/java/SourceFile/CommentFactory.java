/*
 * Builds Comment instances for the comment cache: create makes a Comment holding only the given
 * Integer id and calls dispose on it. getSequenceName reports kommentarseq, the sequence insertRow
 * draws from, and both prepare methods throw UnsupportedOperationException.
 */
package SourceFile;

final class CommentFactory
        extends DbEntityStore {

    @Override
    final PreparedStatementWrapper prepareSelect(Subject pk) {
        throw new UnsupportedOperationException();
    }

    @Override
    final String getSequenceName() {
        return "kommentarseq";
    }

    @Override
    final PreparedStatementWrapper prepareInsert(Object data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Loadable create(Object pk) {
        Integer id = (Integer) pk;
        Comment c = new Comment((byte) 0);
        c.data.id = id;
        c.dispose();
        return c;
    }
}
