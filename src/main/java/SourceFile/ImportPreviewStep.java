/*
 * Shows the preview page of the import wizard and starts the real import. onShow assembles HTML
 * from the wizard fields set by the options step: error lines with their count, line errors, and
 * the wizard's table of parsed records. It places this in a read-only scroll pane. setIndex(1)
 * reruns the wizard's task on the action queue, and ImportFinishListener shows its hint
 * afterwards.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

final class ImportPreviewStep extends StepDefaults
{
	private JScrollPane scrollPane;
	private String errorText;
	private AbstractImportWizard importer;

	ImportPreviewStep(AbstractImportWizard importer)
	{
		this.importer = importer;
	}

	@Override
	public final JComponent getDetailView()
	{
		return null;
	}

	@Override
	public final void onShow()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");

		sb.append(FormatHelper.wrapHeading1(Messages.getDefaultMessage("importfile.it.preview")));
		{
			sb.append(FormatHelper.wrapParagraph(Messages.getDefaultMessage("importfile.it.importinnextstep")));
		}

		// stepIndex holds the error count copied by the options step and is passed as the message
		// argument.
		if(importer.stepIndex > 0)
		{
			sb.append(FormatHelper.wrapHeading3(Messages.getDefaultMessage("importfile.it.error.lines",
					                                                       new Object[] { Integer.valueOf(importer.stepIndex) })));

			sb.append(joinLines(importer.recordErrors));
		}

		if(!importer.warnings.isEmpty())
		{
			sb.append(FormatHelper.wrapHeading3(Messages.getDefaultMessage("importfile.it.truncated.rows",
					                                                       new Object[] { Integer.valueOf(importer.warnings
							                                                                                              .size()) })));

			sb.append(joinLines(importer.warnings));
		}

		sb.append(FormatHelper.wrapHeading3(Messages.getDefaultMessage("importfile.it.imported.rows",
				                                                       new Object[] { Integer.valueOf(importer.records.size()) })));

		// The wizard renders the records, e.g. through CourseDegreeImportTask.buildResultTable for
		// course-degree imports.
		sb.append(importer.joinValues(importer.records));

		List recordList = importer.records;
		errorText = null;
		// with an error text the preview headings are replaced by the error
		if(!Stuff.isBlank(errorText))
		{
			int irgendwas;
			int p2 = (irgendwas = sb
					.indexOf(Messages.getDefaultMessage("importfile.it.importinnextstep"))) + Messages
					.getDefaultMessage("importfile.it.importinnextstep").length();

			sb.replace(irgendwas, p2, errorText);

			p2 = (irgendwas = sb.indexOf(Messages.getDefaultMessage("importfile.it.preview"))) + Messages
					.getDefaultMessage("importfile.it.preview").length();

			sb.replace(irgendwas, p2,
					Messages.getDefaultMessage("importfile.er.import.impossible"));
		}

		sb.append("</html>");
		JEditorPane pane = DialogUtils.createHtmlPane(sb.toString());
		pane.setEditable(false);
		pane.setOpaque(false);
		// The caret is set to 0 so the scroll pane opens at the top of the text.
		pane.setCaretPosition(0);

		JScrollPane sp;
		(sp = UiFactory.createScrollPane(pane))
				.setPreferredSize(UiConstants.LARGE_DIALOG_SIZE);
		this.scrollPane = sp;
	}

	@Override
	public final boolean isFinished()
	{
		return true;
	}

	/**
	 * Each line is followed by <br/>, so the output ends with a break; every element must be a
	 * String or the cast throws.
	 */
	private static String joinLines(List list)
	{
		StringBuilder sb = new StringBuilder();
		for(Iterator it = list.iterator(); it.hasNext(); ) {
			String line = (String)it.next();

			sb.append(line);
			sb.append("<br/>");
		}
		return sb.toString();
	}

	@Override
	public final void setIndex(int x)
	{
		// Only index 1 starts the import; quick-read mode is turned off here, unlike the options
		// step's preview read.
		if(x == 1)
		{
			AbstractCsvImporter importTask;
			(importTask = importer.createHeader()).setQuickRead(false);
			importTask.setVolatileFinishedListener(new ImportFinishListener(this, importTask));

			ActionRunner.queueAction(importTask);
		}
	}

	@Override
	public final JComponent getView()
	{
		return this.scrollPane;
	}

	@Override
	public final String getTitle()
	{
		return Messages.getDefaultMessage("importfile.ti.ready.for.import");
	}

	@Override
	public final String getDescription()
	{
		// An empty record list is reported before any other message.
		if(importer.records.isEmpty())
		{
			return Messages.getDefaultMessage("importfile.er.noimportablelines");
		}

		if(!Stuff.isBlank(this.errorText))
		{
			return this.errorText;
		}
		return null;
	}

	@Override
	public final boolean canProceed()
	{
		return false;
	}
}
