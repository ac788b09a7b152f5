/*
 * Writes configuration files for a load test against the portal. It writes one properties file per
 * client (lastlauf0.properties, lastlauf1.properties and so on) in targetDirectory, plus
 * checker.properties when lastType is FILL_QUESTIONNAIRE. The public fields must be set before
 * execute runs. For each client, authVariant decides how credentials are supplied: one universal
 * token shared by all, or numRuns fresh tokens or participants made for that client alone. Nothing
 * is written when the evaluation already has ratings.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class TestSpecExportTask extends BackgroundTask
{
    private static final Logger logger = Logger.getLogger(TestSpecExportTask.class);
    public String portalUrl;
    public int numClients;
    public int numRuns;
    public String targetDirectory;
    public TestDataMode lastType;
    public ProjectType startPageType;
    public AuthVariant authVariant;
    public Evaluation evaluation;
    public int vaperTokenNumber;
    public int delay;

    @Override
    public void execute()
    {
        // Called before any evaluation data is read.
        evaluation.ensureLoaded();
        // A test run is refused once ratings exist: the error is shown in a dialog, and the method
        // returns without writing any file.
        if (evaluation.hasRatings())
        {
            UiFactory.showHtmlDialog("Fehler", Messages.getDefaultMessage("exportlastlauf.er.resultsexist"));
            return;
        }
        // With numClients of 0 this loop writes nothing, though checker.properties may still be
        // written below.
        for (int i = 0; i < numClients; i++)
        {
            Properties props = new Properties();
            // Numbers are turned into strings by appending them to a StringBuilder, since these
            // properties take strings only.
            props.setProperty("numclients", (new StringBuilder()).append(numClients).toString());
            props.setProperty("num_runs", (new StringBuilder()).append(numRuns).toString());
            props.setProperty("portal.url", portalUrl);
            if (authVariant == AuthVariant.UNIVERSALTOKEN)
            {
                // Every client file gets the same universal token.
                Token token = Token.getUniversalToken(evaluation);
                props.setProperty("universaltoken", token.data.value);
            } else
            if (authVariant == AuthVariant.NEW_TOKENS)
            {
                // New tokens are generated inside the client loop, so each client receives its own
                // numRuns tokens, stored as token.0 to token.(numRuns-1).
                int j = 0;
                TokenGenerationAction tcp = new TokenGenerationAction();
                tcp.configure(AuthDomain.findByEvaluation(evaluation), evaluation, true);
                tcp.tokenMode = TokenSelection.DIRECT_TOKENS;
                tcp.tokenCount = numRuns;
                tcp.execute();
                for (Iterator it = tcp.tokenEntries(false); it.hasNext(); j++)
                {
                    TokenEntry entry = (TokenEntry)it.next();
                    props.setProperty((new StringBuilder("token.")).append(j).toString(), entry.displayText);
                }

                // Fewer generated entries than requested aborts the whole export; files already
                // written for earlier clients remain.
                if (j != numRuns)
                    throw new IllegalStateException("crateTokens broken. Returns too few tokens");
                props.setProperty("tokens", (new StringBuilder()).append(numRuns).toString());
            } else
            if (authVariant == AuthVariant.NEW_PARTICIPANTS)
            {
                // Real participants are created in this distribution or for non-anonymous
                // evaluations; otherwise direct tokens with a key prefix are generated instead.
                if (Initializer.getDistributionType() == SurveyProduct.UNIZENSUS || evaluation.getParticipantType() != ParticipantType.ANONYMOUS)
                {
                    List tokens = ParticipantRecord.generateTokens(evaluation, numRuns);
                    int j = 0;
                    // Five-digit zero padding names each participant by client and run; for
                    // example, client 3 and run 12 give "Lastlauf 00003" and "Nr. 00012".
                    NumberFormat nf = new DecimalFormat("00000");
                    for (Iterator it = tokens.iterator(); it.hasNext(); j++)
                    {
                        Token tok = (Token)it.next();
                        ParticipantRecord.createParticipant(new ParticipantData("Fr.", "", (new StringBuilder("Lastlauf ")).append(nf.format(i)).toString(), (new StringBuilder("Nr. ")).append(nf.format(j)).toString(), "", "", "", "", "", "", "", "", "", "", "", "", "", tok, evaluation));
                        // The first match of the evaluation id plus underscore is removed before
                        // storing; replaceFirst treats that text as a regular expression.
                        props.setProperty((new StringBuilder("token.")).append(j).toString(), tok.data.value.replaceFirst(evaluation.getId() + "_", ""));
                    }

                    props.setProperty("tokens", (new StringBuilder()).append(numRuns).toString());
                } else
                {
                    int j = 0;
                    TokenGenerationAction tcp = new TokenGenerationAction();
                    tcp.configure(AuthDomain.findByEvaluation(evaluation), evaluation, true);
                    tcp.tokenMode = TokenSelection.DIRECT_TOKENS;
                    tcp.emailOnly = false;
                    tcp.tokenCount = numRuns;
                    // Tokens are created with QuestorUrls.keyPrefix for this evaluation; the
                    // stored text has its first id-and-underscore match removed below.
                    tcp.tokenPrefix = QuestorUrls.keyPrefix(evaluation.getId());
                    tcp.execute();
                    for (Iterator it = tcp.tokenEntries(false); it.hasNext(); j++)
                    {
                        TokenEntry entry = (TokenEntry)it.next();
                        props.setProperty((new StringBuilder("token.")).append(j).toString(), entry.displayText.replaceFirst((new StringBuilder()).append(evaluation.getId()).append("_").toString(), ""));
                    }

                    if (j != numRuns)
                        throw new IllegalStateException("crateTokens broken. Returns too few tokens");
                    props.setProperty("tokens", (new StringBuilder()).append(numRuns).toString());
                }
            } else
            {
                // A null authVariant also lands here, giving the message "unknown authVariant
                // null".
                throw new UnsupportedOperationException((new StringBuilder()).append("unknown authVariant ").append(authVariant).toString());
            }
            // Each client writes to its own results file: results.0, results.1 and so on.
            props.setProperty("output.filename", (new StringBuilder()).append("results.").append(i).toString());
            props.setProperty("evalid", (new StringBuilder()).append(evaluation.getId()).toString());
            props.setProperty("fachid", (new StringBuilder()).append(evaluation.getSubject().getId()).toString());
            SurveyProduct distType = Initializer.getDistributionType();
            props.setProperty("distrib.type", distType.displayName);
            props.setProperty("last.type", lastType.label);
            props.setProperty("delay", (new StringBuilder()).append(delay).toString());
            props.setProperty("vapertoken", (new StringBuilder()).append(vaperTokenNumber).toString());
            // Only these two project types add a start-page flag; any other value adds none.
            if (startPageType == ProjectType.HAGEN_URZ)
                props.setProperty("use_hagenstartpage", "true");
            else
            if (startPageType == ProjectType.QP_PROJECT)
                props.setProperty("use_qp_startpage", "true");
            File configFile = new File(new File(targetDirectory), (new StringBuilder("lastlauf")).append(i).append(".properties").toString());
            // try-with-resources closes the stream even when store fails; an IOException is logged
            // and rethrown as a CatalogException.
            try (FileOutputStream fos = new FileOutputStream(configFile))
            {
                props.store(fos, "Testclientspec");
            }
            catch (IOException e)
            {
                logger.error("while saving", e);
                throw new CatalogException("file not found error");
            }
        }

        // Written once, after all client files, with the evaluation ids, the counts and the
        // database connection settings taken from the DBMS holder.
        if (lastType == TestDataMode.FILL_QUESTIONNAIRE)
        {
            Properties props = new Properties();
            props.setProperty("evalid", (new StringBuilder()).append(evaluation.getId()).toString());
            props.setProperty("fachid", (new StringBuilder()).append(evaluation.getSubject().getId()).toString());
            props.setProperty("numclients", (new StringBuilder()).append(numClients).toString());
            props.setProperty("tokens", (new StringBuilder()).append(numRuns).toString());
            DatabaseSettings dbSettings = Initializer.getDbmsHolder().config;
            props.setProperty("db.url", dbSettings.database);
            props.setProperty("db.pass", dbSettings.password);
            props.setProperty("db.user", dbSettings.user);
            props.setProperty("db.ssl", (new StringBuilder()).append(dbSettings.useSsl).toString());
            File configFile = new File(new File(targetDirectory), "checker.properties");
            try (FileOutputStream fos = new FileOutputStream(configFile))
            {
                props.store(fos, "Checkerspec");
            }
            catch (IOException e)
            {
                logger.error("while saving", e);
                throw new CatalogException("file not found error");
            }
        }
    }

    @Override
    public String getName()
    {
        return "Test-Spezifikation exportieren";
    }

    @Override
    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }
}
