/*
 * Stores question catalogs in the fragenkatalog table and names fragenkatalogseq as its table. It
 * writes new rows with one ten-column INSERT and rebuilds catalogs from an id. Selecting by
 * subject is not supported.
 */
package SourceFile;

import java.sql.Types;

final class CatalogSequence extends DbEntityStore {

    @Override
    final String getTableName() {
        return "fragenkatalogseq";
    }

    /**
     * Binds parameters 2 to 10 from the catalog data. Parameter 1, the id, is not bound in this
     * method.
     */
    private static PreparedStatementWrapper buildInsertStatement(final QuestionData2 catalog) {
        final PreparedStatementWrapper insert = QuestionCatalog2.db6.prepare("INSERT INTO fragenkatalog (id,name,evalid,beschreibung,about,topblockid,place, lang,archived, pqsid) VALUES (?,?,?,?,?,?,?,?,?,?)");
        insert.setString(2, catalog.name);
        insert.setInt(3, catalog.kind.evaluationData.id);
        insert.setNullableString(4, catalog.answers);
        insert.setNullableString(5,catalog.pattern);
        // The group must be loaded before its id is read for topblockid.
        catalog.group.ensureLoaded();
        insert.setInt(6, catalog.group.data.id);
        insert.setInt(7, catalog.index);
        // The language is stored as its two-letter code.
        insert.setString(8, catalog.language.getTwoLetterCode());
        insert.setBoolean(9, catalog.archived);
        if (catalog.parent == null) {
            // Without a parent, pqsid is written as an integer NULL.
            insert.setNull(10, Types.INTEGER);
        }
        else {
            insert.setInt(10, catalog.parent.id);
        }
        return insert;
    }

    @Override
    final PreparedStatementWrapper prepareSelect(final Subject subject) {
        // Any select through this store throws.
        throw new UnsupportedOperationException();
    }

    @Override
    final PreparedStatementWrapper prepareInsert(final Object o) {
        return buildInsertStatement((QuestionData2) o);
    }

    @Override
    public final Loadable create(final Object o) {
        // Builds an empty catalog, sets the given Integer as its id and then disposes it before
        // returning.
        final QuestionCatalog2 questionCatalog2 = new QuestionCatalog2((byte)0);
        questionCatalog2.data.id = (Integer)o;
        questionCatalog2.dispose();
        return questionCatalog2;
    }

}
