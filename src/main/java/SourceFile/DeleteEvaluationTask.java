/*
 * Deletes one evaluation, together with all rows that depend on it, inside a single database
 * transaction. execute takes a subject lock in multi-user mode, obtains a transaction connection,
 * calls deleteEvaluationData and commits. Only then does it run the post-delete steps the catalogs
 * returned, and a finally block hands the connection back for rollback handling and releases the
 * lock. deleteEvaluationData fixes the order: token reset, auth-domain links, dependent rows,
 * catalog loading, then the evaluation's own rows and last the evaluation row itself. Every
 * statement in the two arrays binds the evaluation id to its single placeholder.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class DeleteEvaluationTask extends ActionBase
{
    private static final Logger logger= Logger.getLogger(DeleteEvaluationTask.class);

    /**
     * When true, execute keeps the evaluation object alive: after a successful delete it skips
     * dispose and the FlushHandler dispatch.
     */
    public boolean refreshView;

    /**
     * Rows hanging off the evaluation's events and raw data, run in this order by runStatements.
     * Several subqueries select ids from rawdatavl or pendingquestionnaire, so those two tables
     * are emptied only after the statements that look them up. Deleting them earlier would make
     * those lookups match nothing and leave rows behind.
     */
    private static @NonNls final String[] childDeleteStatements= new String[]{
            "DELETE FROM va2domain where veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?)",
           "DELETE FROM eval2domain WHERE evalid=?",
            "DELETE FROM bewertung WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?)",
            "DELETE FROM kommentar WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?)",
            "DELETE FROM imagecomment WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?)",
            "DELETE FROM rawdata WHERE id in (SELECT id from rawdatavl where veranstaltungid IN (SELECT id FROM veranstaltung " +
                    "WHERE evalid=?))",
            "DELETE FROM scans WHERE rawid in (SELECT id from rawdatavl where veranstaltungid IN (SELECT id FROM veranstaltung " +
                    "WHERE evalid=?))",
            "DELETE FROM rawdataperson WHERE id IN (SELECT id FROM rawdatavl WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?))",
            "DELETE FROM pendingdata WHERE pendingid IN " +
                    "(SELECT id FROM pendingquestionnaire WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?))",
            "DELETE FROM pendingquestionnaire WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?)",
            "DELETE FROM rawdatavl WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?)",
            "DELETE FROM defaultcatalog WHERE vatyp in (SELECT id FROM vatyp WHERE evalid=?)",
            "DELETE FROM vatokatalog WHERE veranstaltungid IN (SELECT id FROM veranstaltung " +
                    "WHERE evalid=?)",
            "DELETE FROM va2degree WHERE veranstaltungid IN (SELECT id FROM veranstaltung " +
                        "WHERE evalid=?)",
    };

    /**
     * Run last, after the catalog steps are loaded. Most subqueries select from veranstaltung, so
     * that table is deleted only after them. categoryatt goes before category, and the evaluation
     * row itself comes at the end. The participant statement binds the evaluation id to projectid.
     */
    private static @NonNls final String[] evaluationDeleteStatements= new String[]{
           "DELETE FROM veranstaltunglanguages WHERE veranstaltungid IN (SELECT id FROM veranstaltung " +
                   "WHERE evalid=?)",
            "DELETE FROM istdozent WHERE veranstaltungid IN (SELECT id FROM veranstaltung " +
                   "WHERE evalid=?)",
            "DELETE FROM isttutor WHERE veranstaltungid IN (SELECT id FROM veranstaltung " +
                   "WHERE evalid=?)",
            "DELETE FROM vaatt WHERE id IN (SELECT id FROM veranstaltung " +
                   "WHERE evalid=?)",
            "DELETE FROM linkedvas WHERE veranstaltungid IN (SELECT id FROM veranstaltung " +
                   "WHERE evalid=?)",
            "DELETE FROM stampfield WHERE evalid=?",
            "DELETE FROM questionnare WHERE veranstaltungid IN (SELECT id FROM veranstaltung " +
                    "WHERE evalid=?)",
            "DELETE FROM participantsurveyevent WHERE surveyid IN (SELECT id FROM veranstaltung " +
                    "WHERE evalid=?)",
            "DELETE FROM participant WHERE projectid=?",
            "DELETE FROM vaabo WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=?)",
            "DELETE FROM veranstaltung WHERE evalid=?",
            "DELETE FROM vatyp WHERE evalid=?",
            "DELETE FROM categoryatt WHERE id IN (SELECT id FROM category " +
                    "WHERE evalid=?)",
            "DELETE FROM category WHERE evalid=?",
            "DELETE FROM evalproperties where evalid=?",
            "DELETE FROM resultparam where evalid=?",
            "DELETE FROM auth where evalid=?",
            "DELETE FROM linkedcatalogs where evalid=?",
            "DELETE FROM tombola where evalid=?",
            "DELETE FROM evalpagetowebbox where evalid=?",
            "DELETE FROM gewinn WHERE evalid=?",
            "DELETE FROM mailtemplate WHERE evalid=?",
            "DELETE FROM evaluationatt where id=?",
            "DELETE FROM evalimage where evalid=?",
            "DELETE FROM userlog WHERE evalid=?",
            "DELETE FROM evaluationlanguages WHERE evaluationid=?",
            "DELETE FROM degree WHERE evalid=?",
            // am Schluss Evaluation selbst
            "DELETE FROM evaluation where id=?",
    };

  public void execute()
  {
      // target must be an Evaluation; its subject is the unit that gets locked.
      Evaluation evaluation=(Evaluation)target;
      Subject subject=evaluation.getSubject();

      if (AppContext.isMultiUser())
      {
          // A lock failure throws DetailedException2 before the try block below starts. Nothing is
          // then deleted, and the finally block's logout is not reached.
          try
          {
              FachLockStore.requestLockNoWait(AppContext.getUser(),
                      Initializer.getClientId(), subject.getId().intValue(),
                      120, false);
          }
          catch (LockException e)
          {
              String errorMessage;
              if (e.reason == LockFailure.LOCKED_BY_OTHER_USER)
              {
                  // The lock holder's client id is looked up as a user, so the message can name
                  // who holds the subject.
                  int holderId=e.clientId;
                  User holder=User.findById(holderId);

                  errorMessage=Messages.getDefaultMessage("eval.er.couldnotlock.area.in.use",
                          new Object[]{ holder.getShortInfo(), subject.getName9() });
              }
              else if (e.reason == LockFailure.SQLEXCEPTION)
              {
                  errorMessage=Messages.getDefaultMessage(
                          "eval.er.couldnotlock.technical", new Object[]{subject.getName9() });
                  // Only the technical case logs the underlying SQLException; the user sees a
                  // generic technical message.
                  logger.error("SQLException while locking DB: ", e.sqlException);
              }
              else
              {
                  errorMessage=Messages.getDefaultMessage("eval.er.couldnotlock.generic",
                          new Object[]{subject.getName9()});
              }

              throw new DetailedException2(
                      Messages.getDefaultMessage("delete.eval.er.couldnotlock.ti", new Object[0]),
                      errorMessage);
          }
      }

      Connection connection=null;

      Database connectionPool=Initializer.getDbmsHolder();
      // Stays null on success, so the finally block tells the pool whether an SQLException
      // happened.
      SQLException exceptionOccurred=null;
      try
      {
          // get label before deleting evaluation
          String evalTitle=evaluation.getLabel(true);

          PostDeletable subSteps;

          // All deletes below share this one connection and become visible together at commit.
          connection=connectionPool.getTransactionConnection2(getClass());

          String progressLabel=Messages.getDefaultMessage("delete.eval.pr.title",
                  new Object[]{ evalTitle });

          // Catalog storage is only loaded here; the returned steps are the work done outside the
          // transaction.
          subSteps=deleteEvaluationData(connection, evaluation.evaluationData.id, this, progressLabel);

          connection.commit();

          // ONLY NOW run compensation task; AFTER commit!

          subSteps.afterDelete();

          if(!refreshView)
          {
              evaluation.dispose();
              DataChangeDispatcher.dispatch(new FlushHandler());
          }
      }
      catch (SQLException e)
      {
          logger.error("while commiting ", e);
          exceptionOccurred=e;

          throw new DetailedException2(
              Messages.getDefaultMessage("delete.eval.er.couldnotdelete", new Object[0]), e);
      }
      finally
      {
          // Runs after a commit too; the connection is still null if getTransactionConnection2
          // threw.
          connectionPool.rollbackTransactionConnection(connection, exceptionOccurred);

          if (AppContext.isMultiUser())
          {
              // Releases the lock taken at the start of execute.
              FachLockStore.logoutUser(AppContext.getUser(),
                      Initializer.getClientId(), subject.getId().intValue());
          }
      }
  }

    /**
     * Löscht einen einzelnen kompletten Jahrgang (inkl. Kataloge)
     * @param con Connection
     * @param evalId ID des Jahrgangs
     * @param pro  Nimmt den Fortschritt auf
     * @param progressLabel Label für den Fortschrittsdialog
     * @return PostDeletable Nacharbeiten, die nach dem Commit auszuführen sind
     * @throws java.sql.SQLException Wenn die deleteQueries nicht ausgeführt werden konnten
     */
    public static PostDeletable deleteEvaluationData(Connection con, Integer evalId, ImportProgressListener pro, String progressLabel)
            throws SQLException
    {
        // The order matters. Participant tokens are cleared first (progress 2 to 3). Auth-domain
        // links are removed while eval2domain still holds the evaluation's row. Dependent rows are
        // deleted next (5 to 40), catalog steps are loaded (40 to 60), and the evaluation's own
        // rows are deleted last (60 to 99). pro may be null, and nothing here commits.
        runStatements(con, new String[]{"UPDATE participant SET token=NULL WHERE projectid=?"},
                2, 3, progressLabel, evalId, pro);

        if(pro!=null)
            pro.fireProgress(3, progressLabel, progressLabel);

        // Must run before childDeleteStatements, which also delete from eval2domain; after them,
        // the domain lookup would find no row.
        deleteAuthDomainLinks(con, evalId);

        runStatements(con, childDeleteStatements, 5, 40, progressLabel, evalId, pro);

        PostDeletable catalogSteps=loadCatalogDeleteSteps(con, 40, 60, evalId, pro);

        runStatements(con, evaluationDeleteStatements, 60, 99, progressLabel, evalId, pro);

        // Not run here: the caller calls afterDelete only after its commit.
        return catalogSteps;
    }

    private static void runStatements(Connection con, String[] deleteQueries, int progressStart, int progressEnd, String progressLabel,
                               Integer evalId, ImportProgressListener pro) throws SQLException
    {
        int index=0;
        // Progress is reported before each statement; for the 14 child statements the index goes
        // from 0 to 13 of 14 within the range 5 to 40.
        for(String deleteQuery : deleteQueries)
        {
            if(pro!=null)
                pro.fireProgress(index++, deleteQueries.length, progressStart, progressEnd, progressLabel, progressLabel);

            PreparedStatement ps=con.prepareStatement(deleteQuery);
            // Each query has exactly one placeholder; a null evalId fails here with a
            // NullPointerException on intValue.
            ps.setInt(1, evalId.intValue());
            logger.debug(deleteQuery);

            ps.executeUpdate();
        }
    }

    private static PostDeletable loadCatalogDeleteSteps(Connection con, int progressStart, int progressEnd, Integer evalId,
                                                    ImportProgressListener pro) throws SQLException
    {
        // All ids and names are read into two parallel lists before any catalog is loaded, so the
        // result set is finished before further work on the same connection.
        PreparedStatement ps = con.prepareStatement(
                "SELECT id, name FROM fragenkatalog WHERE evalid=?");
        ps.setInt(1, evalId.intValue());

        ResultSet rs = ps.executeQuery();

        int nRuns=0;

        List subSteps=new ArrayList();

        List catalogIds=new ArrayList();

        List catalogNames=new ArrayList();

        while (rs.next())
        {
            // getInt is boxed to Integer, which the later cast to Integer relies on.
            catalogIds.add(rs.getInt(1));
            catalogNames.add(rs.getString(2));
        }

        int nCatalogs=catalogIds.size();

        for(int i=0;i<nCatalogs;i++)
        {
            String catalogName=(String)catalogNames.get(i);

            // The progress text for each catalog is shortened with a limit of 45.
            String subLabel=Stuff.abbreviate(Messages.getDefaultMessage(
                    "delete.eval.pr.catalog", new Object[]{catalogName}), 45);

            if(pro!=null)
                pro.fireProgress(nRuns++, nCatalogs, progressStart, progressEnd, subLabel, subLabel);

            QuestionCatalog2 toDelete=QuestionCatalog2.loadFromDB2((Integer)catalogIds.get(i));

            // loadStorage runs on the transaction connection and returns this catalog's
            // post-delete step.
            subSteps.add(toDelete.loadStorage(con));
        }

        // With no catalogs, the composite wraps an empty list.
        CompositeTask catalogSteps=new CompositeTask(subSteps);
        return catalogSteps;
    }

    /**
     * Löscht Inhalte der authdomain falls das Evaluation letztes Objekt ist das diese brauchte
     * @param con Connection
     * @param evalId ID des Jahrgangs
     */
    private static void deleteAuthDomainLinks(Connection con, Integer evalId)
    {
        try
        {
            // wurdebenutzt rows for the evaluation's events are removed first; their ids come from
            // veranstaltung, which still exists at this point.
            PreparedStatement delWordUsed = con.prepareStatement(
                "DELETE FROM wurdebenutzt WHERE veranstaltungid IN (SELECT id FROM veranstaltung " +
                "WHERE evalid=?)");
            delWordUsed.setInt(1, evalId.intValue());
            delWordUsed.executeUpdate();

            PreparedStatement delShortLink = con.prepareStatement(
                    "DELETE FROM shortlink WHERE evaluationid=?");
            delShortLink.setInt(1, evalId.intValue());
            delShortLink.executeUpdate();

            PreparedStatement getAuthDomainId = con.prepareStatement(
                "SELECT authdomainid FROM eval2domain WHERE evalid=?");
            getAuthDomainId.setInt(1, evalId.intValue());
            ResultSet rs = getAuthDomainId.executeQuery();

            // Only the first linked auth domain is handled; with no link, nothing more happens.
            if (rs.next())
            {
                int authDomainId = rs.getInt(1);
                logger.debug("authdomian id " + authDomainId + " found.");

                PreparedStatement dellink = con.prepareStatement(
                    "DELETE FROM eval2domain WHERE evalid=? AND authdomainid=?");
                dellink.setInt(1, evalId.intValue());
                dellink.setInt(2, authDomainId);
                dellink.executeUpdate();

                // Wenn ein authdomain-Eintrag nicht mehr benötigt wird, wird er inkl. worttokens
                // gelöscht.
                PreparedStatement countAuthDomainAtEval = con.prepareStatement(
                    "SELECT COUNT(*) FROM eval2domain WHERE authdomainid=?");
                countAuthDomainAtEval.setInt(1, authDomainId);
                ResultSet rsCount = countAuthDomainAtEval.executeQuery();
                // COUNT(*) always yields one row, so next() needs no check.
                rsCount.next();

                int countUsed = rsCount.getInt(1);

                PreparedStatement countAuthDomainAtVA = con.prepareStatement(
                    "SELECT COUNT(*) FROM va2domain WHERE authdomainid=?");
                countAuthDomainAtVA.setInt(1, authDomainId);
                ResultSet rsCountVA = countAuthDomainAtVA.executeQuery();
                rsCountVA.next();

                // Uses from eval2domain and va2domain add up. For example, 0 remaining evaluation
                // links and 2 event links give 2, and the domain is kept.
                countUsed += rsCountVA.getInt(1);

                logger.debug("still " + countUsed + " uses of authdomain");

                if (countUsed == 0)
                {
                    logger.debug("deleting from token, authdomain");
                    PreparedStatement delWordUsedAtToken = con.prepareStatement(
                        "DELETE FROM wurdebenutzt WHERE token in (SELECT textrep FROM token " +
                        "WHERE authdomainid=?)");
                    delWordUsedAtToken.setInt(1, authDomainId);
                    // wurdebenutzt rows go before the tokens, because their subquery selects
                    // textrep from token.
                    delWordUsedAtToken.executeUpdate();

                    PreparedStatement delToken = con.prepareStatement(
                        "DELETE FROM token WHERE authdomainid=?");
                    delToken.setInt(1, authDomainId);
                    delToken.executeUpdate();

                    PreparedStatement delAuthDomain = con.prepareStatement(
                        "DELETE FROM authdomain WHERE id=?");
                    delAuthDomain.setInt(1, authDomainId);
                    // authdomain goes last, after its tokens.
                    delAuthDomain.executeUpdate();
                }
            }
        }
        catch (Throwable th)
        {
            // rethrow passes any Throwable, including SQLException, on unchanged without a throws
            // clause, so execute's catch for SQLException still sees it.
            throw rethrow(th);
        }
    }

    public final String getCommandName(){
        return null;
    }

    public String getName()
    {
        return Messages.getDefaultMessage("delete.eval.name", new Object[0]);
    }

    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    public String checkDeletable(Evaluation e){
        // null means deletable; subclasses return a message to refuse.
        return null;
}

    public String format2(Object o) {
        Evaluation e=(Evaluation)o;

        // Reports the same refusal text as checkDeletable, or null.
        return checkDeletable(e);
    }

    // wirft die Ausnahme unverändert weiter, ohne sie deklarieren zu müssen
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original object is thrown. Declaring
        // RuntimeException as the return type lets callers write throw rethrow(th), so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
