/*
 * Downloads an export over HTTP into a temp file for each URL, reporting progress as bytes arrive.
 * It then hands the file path to an `ActionsImportTask`, runs it and copies its result maps into
 * an `ImportState2`. `exporter.sourceFile` is always set before `exporter.execute()` runs.
 * `buildUrl` produces request URLs carrying a reporting date, the semester and an MD5 hash over
 * both.
 */
package SourceFile;

import com.twmacinta.util.MD5;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class ExportDownloadTask extends BackgroundTask {
    private final static Logger LOG = Logger.getLogger(ExportDownloadTask.class);

    /**
     * Assigned in the static initializer at the end of the class, so it is ready before `buildUrl`
     * is first used.
     */
    private static SimpleDateFormat DATE_FORMAT;
    private List urls;

    private ImportState2 target;
    private ActionsImportTask exporter;

    /**
     * Accepts a single URL but stores it in a list, which `execute` iterates.
     */
    public ExportDownloadTask(String url, ImportState2 target, ActionsImportTask exporter) {
        this.urls = new ArrayList(1);
        urls.add(url);
        this.target = target;
        this.exporter = exporter;
    }

    public void execute() {
        for (int i = 0; i<urls.size(); i++) {
            fireProgress(i, urls.size(),  5, 90, "Lade Daten", "Stelle Anfrage an aCTIons-Server");
            // The 5–95 progress band is split evenly across URLs with integer division. With two
            // URLs each gets 45, so URL 0 spans 5–50 and URL 1 spans 50–95. With seven URLs each
            // gets 12 and the last ends at 89.
            int startProgress = 5 + i*(90/urls.size());
            int endProgress = 5 + (i+1)*(90/urls.size());

            String url = (String) urls.get(i);
            try {

                InputStream in = null;
                // Each URL gets a fresh temp file, which the stream opened below truncates (append
                // is false).
                File tmpFile = Initializer.createTempFile("aCTIonsImport", "xml", true);
                OutputStream out = new FileOutputStream(tmpFile, false);
                HttpURLConnection con;
                try {

                // mit Basic-Auth
                if (AppContext.needsBasicAuth()) {
                    // Credentials are sent only when `AppContext.needsBasicAuth()` reports they
                    // are needed. Otherwise both are passed as null.
                    con = ConnectionFactory.openWithBasicAuth(new URL(url), false, "USERNAME", "PASSWORD");

                } else {
                    con = ConnectionFactory.openWithBasicAuth(new URL(url), false, null, null);
                }
                in = con.getInputStream();
                byte [] buff = new byte[8192];
                // The loop stops when `read` returns -1 at end of stream, and also on a 0 return.
                int r = in.read(buff);

                // Progress: in koennen theoretisch auch 2 GBytes sein. Da wollen wir uns keinen Overflow einfangen und rechnen daher mit long
                long bytesRead = 0;
                while (r>0) {
                    bytesRead += r;

                    long progressKbRead = bytesRead /1024;
                    // The total size is unknown, so the estimate is the larger of 1500 KB and 100
                    // KB past what has been read. At 400 KB read the estimate is 1500; at 2000 KB
                    // read it is 2100. The ratio therefore stays below 1.
                    int dataSizeEstimated = (int) Math.max(1500, progressKbRead + 100);
                    // The sub-range ends 2 short of `endProgress`, leaving that step for the
                    // "Verarbeite" report after the download.
                    fireProgress(progressKbRead, dataSizeEstimated, startProgress, endProgress - 2, "Lade Daten", progressKbRead+" KB");
                    out.write(buff, 0, r);
                    r = in.read(buff);
                }
                } finally {
                    // The nested finally closes `out` even when closing `in` throws.
                    try {
                        if (in != null) in.close();
                    } finally {
                        out.close();
                    }
                }

                // The downloaded file's path becomes the exporter's `sourceFile` before
                // `exporter.execute()` below.
                target.semester = tmpFile.getAbsolutePath();
                exporter.sourceFile = target.semester;
            } catch (MalformedURLException e) {
                LOG.error("", e);
                throw new AppException("URL konnte nicht geladen werden: "+url, e);
            } catch (FileNotFoundException e) {
                LOG.error("", e);
                throw new AppException("URL nicht gefunden: "+url);
            } catch (IOException e) {
                LOG.error("", e);
                throw new AppException("Konnte nicht auf URL zugreifen: "+url);
            }

            fireProgress(endProgress, "Lade Daten", "Verarbeite aCTIons-Export");
            exporter.execute();
            // Each loop pass overwrites these target fields, so with several URLs only the last
            // export's results remain.
            target.personsById = exporter.personsById;
            target.updatedCourses = exporter.evaluations;
            target.duplicateCourses = exporter.duplicateEvaluations;
            target.unusedCourses = exporter.updatedEvaluations;
            target.categoriesById = exporter.actionsByEvaluation;
            target.unitsById = exporter.unitsById;
            target.typesById = exporter.sectionsById;
            target.extraTypes = exporter.typesById;

        }
    }

    static String buildUrl(@NonNls String baseUrl, String semester, String additionalHash) {
        StringBuilder sb = new StringBuilder();
        if (!baseUrl.startsWith("http://")
                && !baseUrl.startsWith("https://"))
            sb.append("http://");
        sb.append( baseUrl );
        Date stichtag = new Date();
        String stichtagStr = DATE_FORMAT.format(stichtag);

        sb.append("?stichtag=");
        sb.append( Stuff.urlEncode(stichtagStr));
        sb.append("&semester=");
        sb.append( Stuff.urlEncode(semester));

        MD5 md5 = new MD5();
        md5.Update(stichtagStr + " " + semester + additionalHash);
        sb.append("&hash=");
        sb.append(md5.asHex());

        return sb.toString();
    }

    public String getName() {
        return "Lade Daten";
    }

    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    static {
        DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    }
}
