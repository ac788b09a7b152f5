/*
 * Stores answer ranges as AnswerRange2's mapper: it names the id sequence, turns an AnswerRange3
 * into insert statements for antwortrange, antwortrangei18n and antwortalt, and builds an unloaded
 * AnswerRange2 for a given id. The single-statement select and insert hooks throw
 * UnsupportedOperationException, so only the statement-list path is supported.
 */
package SourceFile;

import de.talvano.common.Language;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Map;

final class AnswerRangeSequence extends DbEntityStore {

  @Override
  final String getSequenceName() {
    return "antwortrangeseq";
  }

  /**
   * The main row comes first, then for each language a translation row (non-canonical only)
   * followed by one option row per non-empty text; parameter 1, the range id, is not bound here.
   * Example: canonical plus one translation, each with two options, gives 1 + 1 + 4 = 6
   * statements.
   */
  private static PreparedStatementWrapper[] buildInsertStatements(final AnswerRange3 argObj) {
    final ArrayList statements = new ArrayList();

    PreparedStatementWrapper pst = AnswerRange2.db2.getPreparedStatement("INSERT INTO antwortrange (id,steps,\"min\",\"max\",optimum,lang) VALUES (?,?,?,?,?,?)");
    pst.setInt(2, argObj.sortOrder);
    // With both canonical texts absent, SQL NULLs are stored, matching the IS NULL branch of
    // findExistingId.
    if (argObj.getText(Language.CANONICAL_LANGUAGE) == null &&
        argObj.getDescription(Language.CANONICAL_LANGUAGE) == null) {
      pst.setNull(3, Types.VARCHAR);
      pst.setNull(4, Types.VARCHAR);
    } else {
      pst.setString(3, argObj.getText(Language.CANONICAL_LANGUAGE));
      pst.setString(4, argObj.getDescription(Language.CANONICAL_LANGUAGE));
    }
    pst.setInt(5, argObj.optimum.code);
    pst.setString(6, argObj.language.getTwoLetterCode());
    statements.add(pst);

    for (final Language lang : argObj.collectLanguages()) {
      if (!lang.equals(Language.CANONICAL_LANGUAGE)) {
        pst = AnswerRange2.db2.getPreparedStatement("INSERT INTO antwortrangei18n (antwortrangeid, lang, \"min\", \"max\") VALUES (?,?,?,?)");
        pst.setString(2, lang.getTwoLetterCode());
        if (argObj.getText(lang) == null && argObj.getDescription(lang) == null) {
          pst.setNull(3, Types.VARCHAR);
          pst.setNull(4, Types.VARCHAR);
        } else {
          pst.setString(3, argObj.getText(lang));
          pst.setString(4, argObj.getDescription(lang));
        }
        statements.add(pst);
      }

      final Map<AnswerCode, String> map = argObj.getOptions(lang);
      if (map == null) {
        continue;
      }

      for (final AnswerCode code : map.keySet()) {
        final String s = map.get(code);
        // Null or empty option texts get no row, so after a reload they are absent.
        if (s == null || s.isEmpty()) {
          continue;
        }

        pst = AnswerRange2.db2.getPreparedStatement("INSERT INTO antwortalt (antwortrangeid,lang,text,type) VALUES (?,?,?,?)");
        pst.setString(2, lang.getTwoLetterCode());
        pst.setString(3, s);
        pst.setInt(4, code.code);

        statements.add(pst);
      }
    }

    return (PreparedStatementWrapper[]) statements.toArray(new PreparedStatementWrapper[statements.size()]);
  }

  @Override
  final PreparedStatementWrapper prepareSelect(final Subject subject) {
    throw new UnsupportedOperationException();
  }

  @Override
  final PreparedStatementWrapper[] createStatements(Object arg) {
    return buildInsertStatements((AnswerRange3) arg);
  }

  @Override
  final PreparedStatementWrapper prepareInsert(Object arg) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Loadable create(final Object argObj) {
    // Only the key is set, and dispose marks the range NOT_LOADED and resets its children, so the
    // first accessor reads the row through loadFromDB2.
    final Integer id = (Integer) argObj;
    final AnswerRange2 ret = new AnswerRange2((byte) 0);
    ret.data.key = id;
    ret.dispose();
    return ret;
  }

}
