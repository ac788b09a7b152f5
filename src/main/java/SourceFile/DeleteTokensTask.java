/*
 * Deletes every token of an evaluation inside one transaction. It first unlinks each auth domain
 * from the evaluation and then from each of the evaluation's courses. Whenever an unlink leaves a
 * domain with no reference in the table just changed, deleteTokenRows removes the domain's
 * shortlinks, its tokens and the domain row. Progress reaches 20 after the evaluation phase and
 * grows to 100 over the courses. onTokensDeleted runs before the commit; any SQLException becomes
 * an AppException, and the finally block closes the statements and hands the connection back with
 * that exception.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class DeleteTokensTask extends ActionBase
{
	
	private static Logger logger = Logger.getLogger(DeleteTokensTask.class);
	
	
	@Override
	public final String getCommandName()
	{
		return Messages.getDefaultMessage("deletetokens.tt");
	}
	
	
	@Override
	public void execute()
	{
		Evaluation eval;
		eval = (Evaluation)target;
		// With no target, the task works on the current evaluation.
		if (eval == null)
			eval = AppContext.getCurrentEvaluation();

		Database dbmsHolder = Initializer.getDbmsHolder();
		

		PreparedStatement delToks = null;
		PreparedStatement delTokensForPlace = null;
		PreparedStatement numRefs = null;
		PreparedStatement numRefs2 = null;
		PreparedStatement delVaWeights = null;
		PreparedStatement delEvalWeights = null;
		PreparedStatement delaut = null;
		Statement stmt = null;
		Connection con = null; SQLException transactionEx = null;
		try
		{
			
			// Nothing is committed until the end of the try block, so a failure at any step leaves
			// all deletions uncommitted.
			con = dbmsHolder.getTransactionConnection2(getClass());
			
			delTokensForPlace = con.prepareStatement("DELETE FROM eval2domain WHERE authdomainid=? AND evalid=?");
			// The evaluation id is bound once, since it is the same for every domain; only
			// parameter 1 changes in the loop.
			delTokensForPlace.setInt(2,eval.evaluationData.id);
			numRefs = con.prepareStatement("SELECT COUNT(*) FROM eval2domain WHERE authdomainid=?");
			
			delToks = con.prepareStatement("DELETE FROM va2domain WHERE authdomainid=? AND veranstaltungid=?");
			numRefs2 = con.prepareStatement("SELECT COUNT(*) FROM va2domain WHERE authdomainid=?");
			
			delVaWeights = con.prepareStatement("DELETE FROM shortlink WHERE token IN ( SELECT textrep FROM token WHERE authdomainid=? )");
			delaut = con.prepareStatement("DELETE FROM token WHERE authdomainid=?");
			delEvalWeights = con.prepareStatement("DELETE FROM authdomain WHERE id=?");
			// Domains dieser Evaluation; nicht mehr referenzierte Domains samt Tokens loeschen
			stmt = con.createStatement();
			
			ResultSet rs = stmt.executeQuery("SELECT authdomainid FROM eval2domain WHERE evalid=" + eval.evaluationData.id);
			int authDomainId;
			
			int numRefs3;
			// The link is removed before the count, so a count of 0 means no other evaluation
			// still references the domain.
			while (rs.next())
			{
				authDomainId = rs.getInt(1);
				delTokensForPlace.setInt(1,authDomainId);
				delTokensForPlace.executeUpdate();
				
				numRefs.setInt(1,authDomainId);
				ResultSet rs2 = numRefs.executeQuery();
				// COUNT(*) always yields exactly one row, so next() is not checked.
				rs2.next();
				numRefs3 = rs2.getInt(1);
				if (numRefs3 == 0)
				{
					deleteTokenRows(delVaWeights,delaut,delEvalWeights,authDomainId);
				}				
				
			}
			rs.close();

			stmt.close();
			int curProgress = 20;
			fireProgress(curProgress,Messages.getDefaultMessage("deletetokens.pr.title"),Messages.getDefaultMessage("deletetokens.pr.globaltokens"));
			
			stmt = con.createStatement();
			rs = stmt.executeQuery("SELECT id FROM veranstaltung WHERE evalid=" + eval.getId());
			// The divisor comes from courseCount, not from the number of rows returned by the
			// query below.
			int numVa = eval.courseCount.count();
			int curVa = 0;
			while (rs.next())
			{
				curVa++;
				int vaId = rs.getInt(1);
				// A second Statement is needed because rs is still open on stmt, and a new query
				// on stmt would close it.
				Statement stmt2 = con.createStatement();
			
				ResultSet rs2 = stmt2.executeQuery("SELECT authdomainid FROM va2domain WHERE veranstaltungid=" + vaId);
				while (rs2.next())
				{
					int aid = rs2.getInt(1);
					delToks.setInt(1,aid);
					delToks.setInt(2,vaId);
					delToks.executeUpdate();
					
					numRefs2.setInt(1,aid);
					ResultSet rs3 = numRefs2.executeQuery();
					rs3.next();
					numRefs3 = rs3.getInt(1);
					if (numRefs3 == 0)
					{
						deleteTokenRows(delVaWeights,delaut,delEvalWeights,aid);
					}
				}
				stmt2.close();

                // Example: with 4 courses, the first one gives 20 + 0.25 * 80 = 40, and the last
                // one gives 100.
                int pcUsed = 20 + (int)(( (double)curVa/(double)numVa ) * 80d);
                fireProgress(pcUsed,Messages.getDefaultMessage("deletetokens.pr.title"),Messages.getDefaultMessage("deletetokens.pr.vatokens"));
			}
			rs.close();
			
			eval.onTokensDeleted();
						
			con.commit();
		}
		catch (SQLException e) 
		{
			// The exception is kept so that returnTransactionConnection2 in the finally block
			// learns that the transaction failed.
			transactionEx = e;
			throw new AppException(Messages.getDefaultMessage("deletetokens.er.couldnotdeletetokens",new Object[] {e.toString()}));
		}
		finally
		{
			Database.closeStatements(stmt, delTokensForPlace, numRefs, delToks, numRefs2, delVaWeights, delaut, delEvalWeights);
			dbmsHolder.returnTransactionConnection2(con,transactionEx);
		}
		
	}
	
	
	/**
	 * The shortlink delete selects through the token table, so it must run before the tokens are
	 * deleted. The domain row is deleted last, after the rows that name it.
	 */
	private static void deleteTokenRows(PreparedStatement delVaWeights, PreparedStatement delAut, PreparedStatement delEvalWeights, int aid) 
	throws SQLException
	{
		delVaWeights.setInt(1,aid);
		delVaWeights.executeUpdate();
		
		delAut.setInt(1,aid);
		delAut.executeUpdate();
		
		delEvalWeights.setInt(1,aid);
		delEvalWeights.executeUpdate();
	}
	
	
	@Override
	public String getName()
	{
		return Messages.getDefaultMessage("deletetokens.name");
	}
	
	
	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
	
	
	@Override
	public final String format2(Object aTarget)
	{
		Evaluation eval = (Evaluation)aTarget;
		
		// Returns a message only for a Questor distribution whose evaluation is not anonymous, and
		// null in every other case.
		if ( Initializer.isQuestorAnyDistribution() )
		{
			if (eval.getParticipantType() != ParticipantType.ANONYMOUS)
				return Messages.getDefaultMessage("qp.deletetokens.er.notokens");
		}
		return null;
	}
	
}
