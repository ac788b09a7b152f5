/*
 * Downloads participant exports from a Stud.IP plugin endpoint for each course and sorts the
 * returned lines per course. The caller sets baseUrl, courses and optionally authCode before
 * execute runs; execute clears and refills entriesByCourse with accepted lines and emailsByCourse
 * with addresses that fail validation. For every course it builds a request URL, reads the whole
 * response into memory, then parses it, reporting progress inside that course's share of the
 * total. Any failure, including one malformed line, aborts the whole run through rethrow.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holt die aktuellen Teilnehmerdaten vom Server.
 */
public class ParticipantFetchTask extends BackgroundTask
{
    private static final Logger log = Logger.getLogger(ParticipantFetchTask.class);

    public HashMap entriesByCourse = new HashMap();
    public HashMap emailsByCourse = new HashMap();
    public String baseUrl;
    public List courses;
    public String authCode;

    @Override
    @SuppressWarnings({"StringConcatenation"})
    public void execute()
    {
        try
        {
            entriesByCourse.clear();
            emailsByCourse.clear();

            double progress = 0;
            // Each course gets an equal slice of 0 to 100 with one slice to spare; for 3 courses
            // each slice is 25, so the loop ends at 75.
            double progressPerCourse = 100.0 / (courses.size() + 1);
            for(final Iterator iterator = courses.iterator(); iterator.hasNext();)
            {
                final Course2 course = (Course2) iterator.next();

                double maxProgress = progress + progressPerCourse;
                // Progress is given as a position out of 100 inside the course's slice from
                // progress to maxProgress; 5 marks the start of the download.
                fireProgress(5, 100, progress, maxProgress, "Laden von Säumigendaten", "Lade Daten vom Server");
                final String rangeId = course.getAttribute(AttributeKey.STUDIP_VL_ID);
                // Courses without a Stud.IP range id are skipped but still use up their progress
                // slice.
                if(Stuff.isBlank(rangeId, true))
                {
                    progress += progressPerCourse;
                    continue;
                }

                final String url = this.baseUrl;
                final StringBuilder urlBuilder = new StringBuilder();
                if(!url.startsWith("http://") && !url.startsWith("https://")) urlBuilder.append("http://");
                if(url.contains("/plugins.php"))
                {
                    urlBuilder.append(url.replaceFirst("/plugins\\.php.*", ""));
                }
                else
                {
                    urlBuilder.append(url);
                }
                urlBuilder.append("/plugins.php/unizensusadminplugin/export_participants");

                urlBuilder.append("?range_id=");
                urlBuilder.append(rangeId);
                urlBuilder.append("&ex_tstamp=");
                // The same formatted time string is sent as ex_tstamp and fed to
                // AppFrames.cacheKey for ex_hash, so both must come from this one value.
                final String timestamp = XmlRpcSettingsPanel.TIMESTAMP_FORMAT.format(new Date());
                urlBuilder.append(timestamp);
                urlBuilder.append("&ex_hash=");
                urlBuilder.append(AppFrames.cacheKey(timestamp));


                String urlStr = urlBuilder.toString();

                if (!Stuff.isBlank(this.authCode, true))
                    urlStr += "&authcode=" + Stuff.urlEncode(this.authCode);

                final List lines = new ArrayList();

                InputStreamReader r = null;
                try
                {
                    final HttpURLConnection conn = (HttpURLConnection) ConnectionFactory.openConnection(new URL(urlStr), false);
                    r = new InputStreamReader(conn.getInputStream(), "UTF-8");
                    final BufferedReader reader = new BufferedReader(r);

                    fireProgress(15, 100, progress, maxProgress, "Laden von Säumigendaten", "Lade Daten vom Server");
                    String line = reader.readLine();
                    double currentProgress = 15;
                    // Read progress climbs from 15 towards 50 by 35 divided by the content length,
                    // at least 500; an unknown length (-1) therefore gives steps of 0.07.
                    double stepSize = 35d / Math.max(conn.getContentLength(), 500d);
                    while(line != null)
                    {
                        checkCanceled();

                        fireProgress(currentProgress, 100, progress, maxProgress, "Laden von Säumigendaten", "Lade Daten vom Server");
                        lines.add(line);
                        line = reader.readLine();

                        // The step is only taken while it stays below 50, so the download phase
                        // never runs into the parsing phase that starts at 50.
                        if((currentProgress + stepSize) < 50) currentProgress += stepSize;
                    }
                }
                catch(MalformedURLException e)
                {
                    log.error("", e);
                    throw new DetailedException2("URL konnte nicht geladen werden:" + urlStr, e);
                }
                catch(FileNotFoundException e)
                {
                    // HttpURLConnection reports a 404 answer as FileNotFoundException, so this
                    // branch covers an unknown endpoint.
                    log.error("", e);
                    throw new DetailedException2("URL nicht gefunden: " + urlStr);

                }
                catch(IOException e)
                {
                    log.error("", e);
                    throw new DetailedException2("Konnte nicht auf URL zugreifen: " + urlStr + "\nGrund: " + e.getMessage());
                }
                finally
                {
                    // Closing the reader also closes the connection's stream; a failure while
                    // closing is only logged so it cannot replace an exception already on its way
                    // out.
                    if(r != null)
                    {
                        try
                        {
                            r.close();
                        }
                        catch(IOException e)
                        {
                            log.error("", e);
                        }
                    }
                }

                fireProgress(50, 100, progress, maxProgress, "Laden von Säumigendaten", "Verarbeite Antwort");

                double currentProgress = 50;
                // Parsing spreads 45 points over the lines, e.g. 8 lines give steps of 5 and end
                // at 90.
                double stepSize = 45d / (lines.size() + 1);
                final List someEmails = new ArrayList();
                final List someEntries = new ArrayList();
                for(final Iterator iterator1 = lines.iterator(); iterator1.hasNext();)
                {
                    checkCanceled();

                    fireProgress(currentProgress, 100, progress, maxProgress, "Laden von Säumigendaten", "Verarbeite Antwort");
                    String line = (String) iterator1.next();
                    String[] parts = Stuff.splitQuoted(line, ';', '\"');
                    // Each line must split into exactly two fields, with double quotes protecting
                    // semicolons; any other shape aborts the whole task.
                    if(parts.length != 2) throw new DetailedException2("Ungültiges Format: " + line);

                    boolean excluded = false;
                    final String key = "ObscureIP-Stud." + parts[0];
                    // A line is dropped when a token stored under the prefixed first field exists
                    // and applies to this course's evaluation.
                    if(Token.exists(key))
                    {
                        if(Token.get(key).appliesTo(course.getEvaluation()))
                            excluded = true;
                    }
                    if(!excluded)
                    {
                        String email = parts[1];
                        // Valid addresses keep the whole two-field array in the entries list;
                        // invalid ones contribute only the address string to the e-mail list.
                        if(Stuff.isValidEmail(email))
                        {
                            someEntries.add(parts);
                        }
                        else
                        {
                            someEmails.add(email);
                        }
                    }
                    currentProgress += stepSize;
                }

                // Courses with nothing to report get no map entry, so readers must treat a missing
                // key as an empty list.
                if(!someEntries.isEmpty()) entriesByCourse.put(course, someEntries);
                if(!someEmails.isEmpty()) emailsByCourse.put(course, someEmails);

                progress += progressPerCourse;
            }
        }
        catch(Throwable t)
        {
            // rethrow lets checked exceptions leave execute unchanged; its return type only allows
            // this to be written as a throw.
            throw rethrow(t);
        }
    }

    @Override
    public String getName()
    {
        return "Stud.IP-Daten übertragen";
    }

    @Override
    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * Reicht auch geprüfte Ausnahmen unverändert weiter.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
