/*
 * Wraps a PaperDescriptionExportDialog for a single course. Action command, task, content and
 * execution are all passed through to it, and this dialog's target is cast to Course2 and handed
 * on as a one-element list.
 */
package SourceFile;

import java.util.Arrays;

import javax.swing.JComponent;

public final class CoursePaperDescriptionExportDialog extends BaseActionDialog2
{
    private PaperDescriptionExportDialog paperDialog = new PaperDescriptionExportDialog();

    public CoursePaperDescriptionExportDialog()
    {
        super("Papierfragebogen-Beschreibungen exportieren");
        buildLayout();
    }

    @Override
    public final String getActionCommand()
    {
        return paperDialog.getActionCommand();
    }

    @Override
    public final BackgroundTask getPanel()
    {
        return paperDialog.getPanel();
    }

    @Override
    public final String getName() {
        return "Papierfragebogen-Beschreibung exportieren";
    }

    @Override
    public final void execute()
    {
        // Narrows the wrapped dialog's selection to the current target before running it; a target
        // that is not a Course2 makes the cast throw.
        paperDialog.setSelectedCourses(Arrays.asList((Course2) target));
        paperDialog.execute();
    }

    @Override
    public final String getErrorTitle() {
        return "Papierfragebogen-Beschreibung exportieren";
    }

    @Override
    public final JComponent createContent()
    {
        return paperDialog.createContent();
    }

	@Override
	public final String format2(Object target) {
		// Runs the wave check on the same one-element list and returns its message as is.
		return PaperDescriptionExportDialog.checkWaves(Arrays.asList((Course2) target));
	}
}
