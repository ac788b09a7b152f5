package SourceFile;

import java.util.ArrayList;
import java.util.List;

import de.talvano.zensus.Initializer;

/**
 * Lookups for the mapping of access tokens to the participants of an evaluation.
 */
public final class MappingHelper {

    private MappingHelper() {
    }

    /**
     * The token texts that belong to a participant of the evaluation, in the order the database
     * returns them; participants without a token are left out.
     */
    public static List getKnownTokens(Evaluation evaluation) {
        List result = new ArrayList();
        PreparedStatementWrapper pstmt = null;
        try {
            pstmt = Initializer.getDbmsHolder().getPreparedStatement(
                    "SELECT token FROM participant WHERE projectid=? AND token IS NOT NULL");
            pstmt.setInt(1, evaluation.getId());
            ResultSetWrapper rs = pstmt.executeQuery();
            while (rs.next()) {
                result.add(rs.getString(1));
            }
        } finally {
            Initializer.getDbmsHolder().returnPreparedStatement(pstmt);
        }
        return result;
    }
}
