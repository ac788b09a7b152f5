/*
 * The dialog asks only for a target file and hands it, together with the target participants, to a
 * background writer. The writer fills a ParticipantStatusTableModel with those participants. It
 * then writes a header line of the model's column names and one line per model row, with every
 * cell quoted through Stuff.quoteCsvValue using ";" and a double quote. createContent must run
 * before getActionCommand and getPanel, because fileChooser is only created there.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Exports the status of the selected participants as CSV: one row per participant with the
 * columns of the status table (participant data, then per course its name and e-mail status).
 */
public final class StatusExportAction extends BaseActionDialog2 {

    private static final Logger LOG = Logger.getLogger(StatusExportAction.class);

    private static final String SEPARATOR = ";";

    private static final String QUOTE = "\"";

    private FileSettingField fileChooser;

    public StatusExportAction() {
        super("Status exportieren");
        buildLayout();
    }

    @Override
    public final JComponent createContent() {
        // Two columns: the caption goes in the first cell, and the file label and the choose
        // button share the second cell through split(2).
        ScrollableMigPanel content = new ScrollableMigPanel(new LC().wrapAfter(2));
        fileChooser = new FileSettingField(FileChooserMode.SAVE_FILE, "csv", "exportParticipantStatus", "teilnehmerstatus.csv");
        content.add(UiFactory.createLabel("Zieldatei:"));
        content.add(fileChooser.getLabel(), new CC().split(2));
        content.add(fileChooser.button);
        return content;
    }

    @Override
    public final String getActionCommand() {
        // A null result lets the dialog proceed; only the presence of a selected path is checked
        // here, not whether the file can be written.
        return fileChooser.getSelectedPath() == null ? "Bitte wählen Sie eine gültige Datei." : null;
    }

    @Override
    public final BackgroundTask getPanel() {
        // The dialog's target is expected to be the list of selected participants; it is passed on
        // as it is and read by the model only when the task runs.
        return new StatusCsvWriter(fileChooser.getFile(), (List) target);
    }

    @Override
    public final String getName() {
        return "Status exportieren";
    }

    @Override
    public final String getErrorTitle() {
        return "Status exportieren";
    }

    @Override
    public final void execute() {
    }

    /** Writes the status table of the given participants into the file. */
    private static final class StatusCsvWriter extends BackgroundTask {
        private final File file;
        private final List participants;

        StatusCsvWriter(File file, List participants) {
            this.file = file;
            this.participants = participants;
        }

        @Override
        public void execute() {
            ParticipantStatusTableModel model = new ParticipantStatusTableModel();
            model.setParticipants(participants);
            PrintWriter out = null;
            try {
                // The encoding is named explicitly, so the file is UTF-8 whatever the platform's
                // default charset is.
                out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                int columns = model.getColumnCount();
                StringBuilder line = new StringBuilder();
                for (int c = 0; c < columns; c++) {
                    if (c > 0) {
                        line.append(SEPARATOR);
                    }
                    line.append(Stuff.quoteCsvValue(SEPARATOR, QUOTE, model.getColumnName(c)));
                }
                out.println(line);
                int rows = model.getRowCount();
                for (int r = 0; r < rows; r++) {
                    // Progress is reported before each row, so with 10 rows the last report is 9
                    // of 10.
                    fireProgress(r, rows, getName(), getName());
                    line.setLength(0);
                    for (int c = 0; c < columns; c++) {
                        if (c > 0) {
                            line.append(SEPARATOR);
                        }
                        Object value = model.getValueAt(r, c);
                        // A null cell becomes an empty field rather than the text "null".
                        line.append(Stuff.quoteCsvValue(SEPARATOR, QUOTE, value == null ? "" : value.toString()));
                    }
                    out.println(line);
                }
                // PrintWriter keeps write errors to itself, so checkError is the only way to see
                // them; throwing here sends them into the same catch as a failed open.
                if (out.checkError()) {
                    throw new IOException("error while writing " + file);
                }
            } catch (IOException e) {
                LOG.error("could not write " + file, e);
                // The cause is kept in the log, and the user sees the message with the file name.
                throw new AppException("Die Datei " + file + " konnte nicht geschrieben werden.");
            } finally {
                // out is still null when opening the file failed; otherwise the file is closed on
                // success and on failure alike.
                if (out != null) {
                    out.close();
                }
            }
        }

        @Override
        public String getName() {
            return "Status exportieren";
        }

        @Override
        public int progressDialogLevel() {
            return PROGRESS_DIALOG_LEVEL_SINGLE;
        }
    }
}
