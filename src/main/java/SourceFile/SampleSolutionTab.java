/*
 * Shows a sample solution print view with a create button below it. The button's
 * CreateSampleListener reads solutionView and saveFile from this tab to preview the PDF. The
 * save-file field is created by the instance initializer, while the panel and solutionView are
 * built on the first createContent call and reused afterwards.
 */
package SourceFile;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class SampleSolutionTab extends AbstractView {
	FileSettingField saveFile;
	private ScrollableMigPanel panel;
	PrintOptionsPanel2 solutionView;

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("klausresult.bt.sample.solution");

	}

	@Override
	public final JComponent createContent() {
		// The panel is built only once and later calls return the same panel, so solutionView
		// stays null until the first call.
		if (panel == null) {
			panel = new ScrollableMigPanel(new LC().fill().wrapAfter(1));

			solutionView = new PrintOptionsPanel2(PreviewMode.SAMPLE_SOLUTION,
					true);
			solutionView.reset3();
			javax.swing.JComponent scrollPane = solutionView.mainComponent;
			panel.add(scrollPane, new CC().grow().push());
			TooltipButton bt;
			(bt = UiFactory.createSizedButton(Messages
					.getDefaultMessage("samplesolution.bt.create")))
					.addActionListener(new CreateSampleListener(this));
			panel.add(bt, new CC().alignX("center").spanX());
		}
		return panel;
	}

	@Override
	public final String getId() {
		return Messages.getDefaultMessage("klausresult.bt.sample.solution");

	}

	@Override
	public final String getCategory() {
		return "verwalten";
	}

	@Override
	public final String getName6() {
		return Messages.getDefaultMessage("klausresult.bt.sample.solution");

	}

	{
		// A SAVE_FILE chooser field for pdf files, with a default file name taken from messages.
		saveFile = new DirectoryItem(FileChooserMode.SAVE_FILE,
				"pdf",
				"klaus.save.klausur.samplesolution",
				Messages.getDefaultMessage("klausurview.de.samplesol.filename"),
				Application.getDefaultDialogHelper());
	}

	/**
	 * reset and refresh do nothing, so the built panel keeps its state.
	 */
	@Override
	public final void reset() {
	}

	@Override
	public final void refresh() {

	}
}
