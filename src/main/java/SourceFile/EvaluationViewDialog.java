/*
 * Shows an EvaluationExportTask report in a read-only HTML pane. The pane is built in
 * createContent and filled from task.html only in beforeShow, so it shows whatever the task
 * produced by the time the dialog opens.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

import net.miginfocom.layout.CC;

/** 
 * Zeigt Report in einem HTML-Fenster
 */
final class EvaluationViewDialog extends ZensusDialog
{
	/**
	 * Package-visible so HyperlinkScrollListener can scroll it to anchors.
	 */
	JEditorPane editorPane;
	
	private EvaluationExportTask task;

	EvaluationViewDialog(EvaluationExportTask task)
	{
		super();
		
		this.task = task;
		
		buildLayout();
	}
	
	@Override
	public final String getDialogTitle()
	{
		return "Bewertungen ansehen";
	}
	
	@Override
	public final boolean validate3()
	{
		return true;
	}
	
	@Override
	public final boolean hasCancelButton()
	{
		return false;
	}
	
	@Override
	public final JComponent createContent()
	{
		MigPanel mig = new MigPanel();
		
		editorPane = new JEditorPane("text/html","");
		editorPane.setEditable(false);
		editorPane.setMaximumSize(UiConstants.MAX_SIZE);
		editorPane.addHyperlinkListener(new HyperlinkScrollListener(this));
		
		mig.add(UiFactory.createScrollPane(editorPane),
				new CC().grow().push().width("500:1000").height("300:700"));

		return mig;
	}
	
	@Override
	public final void beforeShow()
	{
		editorPane.setText(task.html);
		// Moving the caret to 0 makes the pane open at the top of the report.
		editorPane.setCaretPosition(0);
		
		// Packed after the text is set, so the size follows the content within the width and
		// height bounds given in createContent.
		pack();
	}
}
