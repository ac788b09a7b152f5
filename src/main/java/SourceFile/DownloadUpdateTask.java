/*
 * Downloads an update archive, either from a stream the caller supplies or from a URL opened
 * through ConnectionFactory, and holds it fully in memory before writing it to a temporary zip
 * file. execute first clears the stored update-file preference and creates the temp file. It then
 * reads exactly contentLength bytes while reporting progress and remaining time, and rejects
 * bodies that start with "error" or lack the zip signature. Finally it stores the file's canonical
 * path under the same preference key. The stream is closed only when this task opened it from a
 * URL. Subclasses choose the preference key by overriding isAutoUpdate.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.UpdateFile;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class DownloadUpdateTask extends BackgroundTask {

    private static final Logger logger = Logger.getLogger(DownloadUpdateTask.class);

    private InputStream inputStream;
    /**
     * -1 means unknown; execute refuses to run unless the constructor or the connection supplies a
     * non-negative length.
     */
    private int contentLength = -1;
    private String url;
    /**
     * After a successful execute this holds the whole download, exactly contentLength bytes long,
     * because growth is capped at contentLength.
     */
    public byte[] data;

    /**
     * Task um ein Update von einem InputStream zu lesen
     */
    public DownloadUpdateTask(final InputStream inputStream, final int contentLength) {
        this.inputStream = inputStream;
        this.contentLength = contentLength;
    }

    /**
     * Task um das Update von der URL zu laden
     */
    public DownloadUpdateTask(@NonNls final String url) {
        this.url = url;
    }

    /**
     * Picks which preference key the update path is cleared and stored under; this class returns
     * false.
     */
    protected boolean isAutoUpdate() {
        return false;
    }

    @Override
    public void execute() {
        // 1. Speicherort ermitteln
        AppPreferences.set(UpdateFile.getUpdateFileKey(isAutoUpdate()), null);
        File file;
        try {
            file = File.createTempFile("update", ".zip");
        } catch (IOException e) {
            throw new CatalogException(Messages.getDefaultMessage("generic.could.not.create.tempfile"));
        }
        // A temp file that cannot be read is treated the same as one that could not be created.
        if (!file.canRead())
            throw new CatalogException(Messages.getDefaultMessage("generic.could.not.create.tempfile"));
        // 2. Download.Ermittle die Länge des Files.
        if (url != null) {
        try {
            URL downloadUrl = new URL(url);
            try {
                URLConnection connection = ConnectionFactory.openConnection(downloadUrl, false);
                // getContentLength yields -1 when the server sends no length, which ends in the
                // IllegalStateException below.
                contentLength = connection.getContentLength();
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                throw new CatalogException(e);
            }
        } catch (MalformedURLException e) {
            throw new CatalogException(e);
        }
        }
        // Both a stream and a known length are required; a length of 0 skips the loop and then
        // fails the zip signature check.
        if (inputStream != null && contentLength >= 0) {
            try {
                DataInputStream dataIS = new DataInputStream(inputStream);
                int bytesRead = 0;
                int length = 64000;
                // Allocation starts at no more than 64000 bytes and grows only as data arrives, so
                // a large announced length is not allocated up front.
                data = new byte[Math.min(contentLength, length)];
                int timeouts = 0;
                long startTime = System.currentTimeMillis();
                long lastSecondsLeft = -1;
                int lastPercentage = -1;
                while (bytesRead < contentLength) {
                    checkCanceled();
                    // Shrinks the final chunk so reading never goes past contentLength.
                    if (bytesRead + length > contentLength) {
                        length = (contentLength - bytesRead);
                    }
                    if (bytesRead + length > data.length) {
                        // Uses long arithmetic so doubling cannot overflow int, and caps the
                        // result at contentLength; for example a 64000-byte buffer with bytesRead
                        // 64000, chunk 64000 and contentLength 200000 grows to 128000.
                        long newSize = Math.max((long) data.length * 2, (long) bytesRead + length);
                        data = Arrays.copyOf(data, (int) Math.min((long) contentLength, newSize));
                    }
                    try {
                        // read may return fewer bytes than requested; the loop simply asks for the
                        // rest next time.
                        int n = dataIS.read(data, bytesRead, length);
                        if (n < 0)
                            throw new EOFException();
                        bytesRead += n;
                    } catch (SocketTimeoutException e) {
                        // Timeouts are counted over the whole download and never reset; the eighth
                        // one aborts.
                        if (timeouts++ > 6)
                            throw new CatalogException(Messages.getDefaultMessage("checkupdatedia.er.download"));
                        // Ignoriere
                        continue;
                    } catch (EOFException e) {
                        throw new CatalogException(Messages.getDefaultMessage("checkupdatedia.er.download"));
                    }
                    // Progress is scaled to 90 so saving can report 99, and is forced to at least
                    // 1 because it divides the elapsed time below.
                    int percentage = bytesRead * 90 / contentLength;
                    if (percentage <= 0) {
                        percentage = 1;
                    }
                    long currentTime = System.currentTimeMillis();
                    // If the clock jumps backwards, the start is reset so elapsed time never goes
                    // negative.
                    if (currentTime < startTime) {
                        startTime = currentTime;
                    }
                    long elapsedTime = currentTime - startTime;
                    lastPercentage = Math.max(percentage, lastPercentage);
                    // Extrapolates total time from elapsed time: 30% after 6000 ms gives 18000 ms
                    // total, so 12000 ms and 12 seconds remain.
                    long totalTime = (elapsedTime * 90) / lastPercentage;
                    long remaining = startTime + totalTime - currentTime;
                    long secondsLeft = remaining / 1000;
                    // The first event always fires. Later events are skipped while the estimate
                    // has not dropped, unless it rose by more than 5 seconds to a multiple of 5.
                    if (lastSecondsLeft != -1 && secondsLeft >= lastSecondsLeft
                        && (secondsLeft <= lastSecondsLeft + 5 || secondsLeft % 5 != 0)) {
                        continue;
                    }
                    lastSecondsLeft = secondsLeft;
                    fireProgress(lastPercentage, Messages.getDefaultMessage("checkupdatedia.in.downloading", Stuff.formatFileSize((long) contentLength)),
                        Messages.getDefaultMessage("checkupdatedia.downloading", Stuff.formatFileSize((long) bytesRead),
                            Stuff.formatDuration(secondsLeft)));
                }

                // A server reply starting with "error" is turned into an exception carrying the
                // text after the sixth byte.
                if (data.length >= 5) {
                    String prefix = new String(data, 0, 5);
                    if (Messages.equalsLocalized(prefix, "error")) {
                        String errorString = new String(data, 6, data.length - 6);
                        throw new CatalogException("Fehler beim Update: " + errorString);
                    }
                }

                // Prüfe das Format der Datei
                if (data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 0x3 && data[3] == 0x4) {
                    // ok.
                } else {
                    // Only data beginning with the zip local file header signature PK\3\4 is
                    // accepted.
                    throw new CatalogException("Fehler 47 beim Laden der Updatedatei");
                }

                // Write to file
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
                fireProgress(99, Messages.getDefaultMessage("checkupdatedia.in.downloading",
                    Stuff.formatFileSize((long) contentLength)), Messages.getDefaultMessage("checkupdatedia.file.saved"));

                // The path is stored only after a successful write; since the key was cleared at
                // the start, a failed download leaves no path behind.
                AppPreferences.putPref(UpdateFile.getUpdateFileKey(isAutoUpdate()), file.getCanonicalPath());
            } catch (IOException e) {
                logger.error(e);
                throw new CatalogException(Messages.getDefaultMessage("checkupdatedia.er.auto.update.failed"), e);
            } finally {
                closeConnectionStream();
            }
        } else {
            closeConnectionStream();
            throw new IllegalStateException("Parameter not set");
        }
    }

    /**
     * A stream supplied through the constructor belongs to the caller and is left open.
     */
    private void closeConnectionStream() {
        if (url != null && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.debug(e);
            }
        }
    }

    @Override
    public String getName() {
        return Messages.getDefaultMessage("checkupdatedia.ti.download.update");
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    public boolean cancelable() {
        return true;
    }

    public static void showUpdateReceivedDialog() {
        JOptionPane.showMessageDialog(null, getUpdateReceivedMessage(), Messages.getDefaultMessage("checkupdatedia.ti.update.received"),
            JOptionPane.INFORMATION_MESSAGE);
    }

    public static String getUpdateReceivedMessage() {
        return Messages.getDefaultMessage("checkupdatedia.in.update.received");
    }

}
