package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.GregorianCalendar;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class AddGenericPqsMigration extends Migration {
	private static final Logger logger = Logger.getLogger(AddGenericPqsMigration.class);

	@Override
	public final @NonNls String getName() {
		return "addgenericpqs";
	}

	@Override
	public final Date getDate() {
		return new GregorianCalendar(2013, 5, 2, 15, 0).getTime();
	}

	/**
	 * Updates all paper survey contents where type='generic' to keyreps pqsHdngG/pqsHdrG. If there was no such content,
	 * do nothing. If there was such content and it is an unpubcatalog, migrate it (by renaming the keyreps). If it is
	 * something else, delete it.
	 *
	 * This only affects paper results with type generic, not e.g. short/long.
	 */
	@Override
	@SneakyThrows
	public final void migrate(Connection conn, SqlDialect helper, SchemaUpdateDialog mctx) {
		// Check if we need to migrate at all
		ResultSet rs = null;
		PreparedStatement pqsFind = null;
		PreparedStatement pqsHdngUpdate = null;
		PreparedStatement pqsHdrUpdate = null;
		try {
			rs = executeQuerySql(conn, helper, "SELECT keyrep FROM properties WHERE keyrep='dbschema.mig.pqs'");
			// The migration runs only when the dbschema.mig.pqs property row exists; without it
			// nothing is changed.
			if(!rs.next()) {
				// property not set, nothing to do
				return;
			}
			rs.close();
			// we need unpubcatalogs id
			int unpubc = -1;
			// If no unpubcatalogs evaluation exists, unpubc stays -1, so the rename branch is taken
			// only for a globalevalid of -1.
			rs = executeQuerySql(conn, helper, "SELECT id FROM globalevaluation WHERE name='unpubcatalogs'");
			if(rs.next()) {
				unpubc = rs.getInt(1);
			}
			rs.close();
			// this finds all results with a pqsType of "generic"
			pqsFind = prepareStatement(conn, helper, "SELECT r.evalid,r.idx,e.globalevalid " + //
					"FROM resultparam r,evaluation e " + //
					"WHERE evalid=e.id AND r.keyrep=? AND r.value=?");
			// The filter pqsType = generic is bound once; short or long paper results never match.
			pqsFind.setString(1, "pqsType");
			pqsFind.setString(2, "generic");
			// substitution statements for pqsHdng and pqsHdr
			pqsHdngUpdate = prepareStatement(conn, helper,
					"UPDATE resultparam SET keyrep='pqsHdngG' WHERE keyrep='pqsHdng' AND evalid=? AND idx=?");
			// Both renames are prepared once and rebound for each found row, so other evaluations keep
			// pqsHdng and pqsHdr.
			pqsHdrUpdate = prepareStatement(conn, helper,
					"UPDATE resultparam SET keyrep='pqsHdrG' WHERE keyrep='pqsHdr' AND evalid=? AND idx=?");
			// iterate through all the evals
			rs = pqsFind.executeQuery();
			while(rs.next()) {
				int evalid = rs.getInt(1);
				int idx = rs.getInt(2);
				int geid = rs.getInt(3);
				// Every generic result outside unpubcatalogs is deleted, not renamed.
				if(geid != unpubc) {
					// not unpubcatalogs, remove.
					logger.info("Deleting for eval " + evalid + "/" + idx);
					PaperSurveySettings.getInstance().deleteResults(conn, evalid, idx);
				} else {
					// this is unpubcatalogs, we rename the keyreps
					logger.info("Updating for eval " + evalid + "/" + idx);
					// The renames are scoped to this evalid and idx pair.
					pqsHdngUpdate.setInt(1, evalid);
					pqsHdngUpdate.setInt(2, idx);
					pqsHdngUpdate.executeUpdate();
					pqsHdrUpdate.setInt(1, evalid);
					pqsHdrUpdate.setInt(2, idx);
					pqsHdrUpdate.executeUpdate();
				}
			}
		} finally {
			if(rs != null) {
				rs.close();
			}
			if(pqsFind != null) {
				pqsFind.close();
			}
			if(pqsHdngUpdate != null) {
				pqsHdngUpdate.close();
			}
			if(pqsHdrUpdate != null) {
				pqsHdrUpdate.close();
			}
		}
	}
}
