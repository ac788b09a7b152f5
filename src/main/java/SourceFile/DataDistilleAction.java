/*
 * Prepares an export into a temporary file, runs it in the background and then opens the result in
 * the distille window. startFromSource or startFromLists creates the temp file and sets
 * activeTask. execute queues that task with a finished listener, and the listener in turn queues
 * openAction. openAction and its callbacks read and clear tempFile and distille on this object, so
 * these fields are state shared along the whole chain.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class DataDistilleAction extends BackgroundTask {
	
	@SuppressWarnings("hiding")
	static final Logger logger = Logger.getLogger(DataDistilleAction.class);

    public RawDataExport activeTask;
    MainFrame2 distille;

    OpenDistilleAction openAction = new OpenDistilleAction (this);

    public File tempFile;

    /** Directory the data of several waves is written to; created by prepare. */
    File workDir;

    /** Data of several waves; when set, execute exports it instead of a single survey. */
    DistilleDataSource dataSource;

    public DataDistilleAction()
    {
        super();
        // Any error reported by the open action only clears the blocking message that the open
        // action set.
        openAction.setErrorListener(new DistilleErrorListener(this));
    }

    public void execute() {
        // A pending data source of several waves takes precedence: its exporter and file replace
        // the prepared task. The field is then cleared so that a later run does not reuse it.
        if (dataSource != null) {
            activeTask = dataSource.exporter;
            tempFile = dataSource.file;
            dataSource = null;
        }
        // The finished listener queues openAction only after the export task finishes, so the
        // window is never opened before the file is written.
        activeTask.setFinishedListener(new DistilleFinishedListener(this)); 
        ActionRunner.queueAction(activeTask);
    }

    public void createTempFile() {
        try {
            // Initializer.createTempFile kann eine nicht deklarierte IOException werfen
            if (false) {
                throw (IOException) null;
            }
            tempFile = Initializer.createTempFile("destille", "destil", false);
        } catch (IOException e) {
            logger.error("could not create temp file", e);
            // The IOException is logged and replaced by an unchecked exception carrying the
            // localized message.
            throw new RuntimeException(Messages.getDefaultMessage("generic.could.not.create.tempfile", new Object[0]));
        }
    }

    /**
     * Creates the work directory for the data of several waves, once; a failure is reported like
     * a failing temp file.
     */
    public void prepare() {
        // A directory made by an earlier call is reused, so repeated calls create it only once.
        if (workDir != null && workDir.isDirectory()) {
            return;
        }
        try {
            File marker = Initializer.createTempFile("destille", "dir", false);
            // The temp file only reserves a unique name: a marker named X yields the directory X.d
            // in the same folder, and the marker is deleted afterwards.
            workDir = new File(marker.getParentFile(), marker.getName() + ".d");
            // A false result from mkdirs is an error only if the directory still does not exist
            // afterwards.
            if (!workDir.mkdirs() && !workDir.isDirectory()) {
                throw new IOException("could not create " + workDir);
            }
            marker.delete();
        } catch (IOException e) {
            logger.error("could not create work directory", e);
            throw new RuntimeException(Messages.getDefaultMessage("generic.could.not.create.tempfile", new Object[0]));
        }
    }

    public String getName() {
        // The name comes from activeTask, so a start method or execute must have set it first.
        return activeTask.getName();
    }

    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }

    /**
     * Prepares the export of a single course.
     */
    public final void startFromSource(
    		final Course2 example,
			final Person exampleType,
			final EvalMode mode) {

        // Every start creates a new temp file and replaces tempFile, and the exporter then writes
        // to that path.
        createTempFile();

        DestilleExporter2 destilleExport = new DestilleExporter2();
        destilleExport.prepareSingle(example, exampleType, tempFile.getAbsolutePath(), mode);
        activeTask = destilleExport;
    }

    public final void startFromLists(List evaluations, List types, String title, boolean singleFile) {
        createTempFile();
        DestilleExporter2 destilleExport = new DestilleExporter2();
        destilleExport.prepareMultiple(tempFile.getAbsolutePath(), evaluations, types, title, singleFile);
        destilleExport.setOverrides(title, null, null);
        activeTask = destilleExport;
    }

}
