/*
 * Starts a background PDF render of the current exam definition in preview mode. execute first
 * picks the output file: the file setting field's dialog gives it, or, when no field was passed, a
 * temporary file is created. It then builds one panel per permutation and hands the file and
 * panels to the exporter. The done, cancel and error listeners reach those panels through
 * previewItems and release them, so previewItems must be set before startPrinting runs.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.actions.CancelListener;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class PreviewPdfAction extends AbstractCatalogAction
{
    private static final Logger LOG = Logger.getLogger(PreviewPdfAction.class);
    List previewItems;
    private PrintExamPerspective exporter;

    private FileSettingField document;
    private ExportMessages messages;

    public static ExportMessages SOLUTION_MESSAGES = new SolutionSampleMessages();
    public static ExportMessages PREVIEW_MESSAGES = new PreviewMessages();

    public PreviewPdfAction(PrintExamPerspective exporter, FileSettingField document, ExportMessages messages)
    {
        this.exporter = exporter;
        this.document = document;
        this.messages = messages;
    }

    @Override
    public final String getName()
    {
        return "";
    }

    @Override
    public final void execute(Object context)
    {
        File file;
        if (document != null)
        {
            document.showFileDialog();
            String filename = document.getSelectedPath();
            // A null path means the dialog was dismissed; only message sets with a cancel text
            // report it.
            if (filename == null)
            {
                String canceledMessage = messages.getCanceledMessage();
                if (canceledMessage != null)
                {
                    MessageBus.reportInfo(canceledMessage);
                }
                return;
            }
            file = new File(filename);
        }
        else
        {

            try
            {
                file = Initializer.createTempFile(Messages.getDefaultMessage("klaus.product.name"), ".pdf",
                        true);
            }
            catch (IOException e)
            {
                UiFactory.showErrorMessage(messages.getErrorMessage());
                LOG.error("", e);
                return;
            }
        }

        //one preview item per permutation, at least one
        QuestionCatalog2 catalog = Application.getExamDefinition();
        int count = catalog.permutations.getCount();
        // Math.max keeps at least one panel: a count of 0 still yields one preview, and a count of
        // 3 yields three.
        this.previewItems = PrintExamPanel.createPanels(Math.max(count, 1));

        CancelListener cancelListener = new PdfPreviewCancelListener(this);
        Executable doneListener = new PreviewDoneListener(this);

        BackgroundTask backgroundTask = exporter.startPrinting(file, previewItems, doneListener, cancelListener, RenderMode.PREVIEW, messages);
        if (backgroundTask != null)
        {
            backgroundTask.setErrorListener(new PdfPreviewErrorListener(this));
            ActionRunner.queueAction(backgroundTask);
        }
        else
        {
            // Without a task no listener will ever fire, so cancel is invoked directly to release
            // the panels just created.
            cancelListener.actionCanceled(null);
        }
    }

    /** Renders the preview now; the same as execute. */
    public final void run(Object context)
    {
        execute(context);
    }

    @Override
    public final String checkSelection(Object object)
    {
        return null;
    }
}
