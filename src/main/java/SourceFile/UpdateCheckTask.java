package SourceFile;

import de.talvano.common.UpdateFile;
import de.talvano.zensus.Initializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Asks the update sites in turn for "version.txt". Its first line names the current update file,
 * the other lines list the changes. The installed update file is kept in the preferences; when
 * the names differ, a newer version is offered.
 */
public class UpdateCheckTask extends UpdateCheckDialogTask {
    private static final Logger logger = Logger.getLogger(UpdateCheckTask.class);

    private final String[] urls;
    private String updateUrl;
    private final List<String> changes = new ArrayList<String>();

    public UpdateCheckTask(String[] urls) {
        this.urls = urls;
    }

    @Override
    public void execute() {
        message = null;
        upToDate = false;
        changes.clear();
        if (urls == null || urls.length == 0) {
            message = Messages.getDefaultMessage("checkupdatedia.er.no.source");
            return;
        }
        for (String base : urls) {
            checkCanceled();
            try {
                readVersion(base.endsWith("/") ? base : base + "/");
                message = null;
                return;
            } catch (IOException e) {
                logger.info("update check at " + base + " failed: " + e.getMessage());
                message = e.getMessage();
            }
        }
    }

    private void readVersion(String base) throws IOException {
        final URLConnection connection = ConnectionFactory.openConnection(new URL(base + "version.txt"), false);
        final List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        if (lines.isEmpty()) {
            throw new IOException(Messages.getDefaultMessage("checkupdatedia.er.empty.answer", base));
        }
        final String current = lines.get(0);
        final String installed = AppPreferences.getProperty(UpdateFile.getUpdateFileKey(Initializer.isTestMode()));
        upToDate = current.equals(installed);
        updateUrl = base + current;
        changes.addAll(lines.subList(1, lines.size()));
    }

    /** The address of the newer update file. */
    @Override
    public String getDetails() {
        return updateUrl;
    }

    /** What the newer version changes, one entry a line. */
    @Override
    public List getItems() {
        return changes;
    }
}
