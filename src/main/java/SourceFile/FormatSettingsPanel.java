/*
 * Collects options for PDF result documents for a selection of persons and turns them into a
 * configured ReportGenerator. execute copies target into items, which getPanel later reads as the
 * list of persons. getActionCommand checks the temp and target directories and returns an error
 * text, or null when generation may go ahead. getPanel writes scope and scaling settings for the
 * current evaluation, configures the generator and returns it as the background task.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class FormatSettingsPanel extends BaseActionDialog2 {
	private FileSettingField targetDir;
	private ReportGenerator generator = new ReportGenerator();

	protected FormatSettingsPanel(String question) {
		super(question);
		// The checker gets the same generator instance that getPanel configures and returns.
		addAction(new AutoOpenChecker(generator));
		buildLayout();
	}

	@Override
	public final String getActionCommand() {
		// The first failing check returns its message; null means every check passed.
		if (!Initializer.isTempDirUsable())
			return "Temporäres Verzeichnis nicht benutzbar.\nBitte in den Einstellungen ein les- und schreibbares Verzeichnis angeben.";

		String targetPath;
		// A null path means no directory was chosen; a chosen path must also pass
		// Stuff.isUsableDirectory.
		if ((targetPath = targetDir.getSelectedPath()) == null)
			return "Kein Zielverzeichnis gewählt.";
		else if (!Stuff.isUsableDirectory(targetPath))
			return "Zielverzeichnis nicht benutzbar.";
		return null;
	}

	@Override
	public final BackgroundTask getPanel() {
		// The settings object is the only entry in sources.
		Vector sources = new Vector();
		DozentSettings settings = DozentSettings.getInstance();
		sources.add(settings);
		Language language = Language.getDefaultLanguage();
		Evaluation evaluation = AppContext.getEvaluation();
		DozentSettings.headerText.setup(evaluation, language, "");
		List selection = (List) items;
		// Exactly one selected person gives scope NONE; any other count gives EVAL. For example,
		// three persons give EVAL, and an empty list also gives EVAL.
		boolean single = selection.size() == 1;
		String scopeCode = single ? EvalMode.NONE.getCode() : EvalMode.EVAL.getCode();

		GeneralResultSettings.compScopeSetting.setMode(evaluation, scopeCode);
		// Copies the lecturer's numeric-scale adjustment into the general auto-scale setting for
		// this evaluation.
		GeneralResultSettings.autoScaleSetting.setValue(evaluation,
				DozentSettings.adjustNumericScale.getValue(evaluation));
		// Maps the only source, the settings, to a FileNameGenerator built from the settings title
		// with SURVEY scope.
		HashMap nameGenerators;
		(nameGenerators = new HashMap()).put(settings,
				new FileNameGenerator(settings.getTitle(),
						EvaluationScope.SURVEY));
		// Uses the same directory that getActionCommand checked as the output folder.
		generator.configure(targetDir.getSelectedPath(),
				sources,
				false,
				false,
				false,
				false,
				false,
				nameGenerators,
				(List) items,
				null,
				new OutputFileRegistry("pdf"),
				OutputFormat.PDF,
				language,
				false);
		return generator;
	}

	@Override
	public final String getName() {
		return getTitle();
	}

	@Override
	public final void execute() {
		// getPanel casts this value to List, so target must be a List by the time getPanel runs.
		items = target;
	}

	/** The persons chosen for the documents: the selection taken over before showing. */
	private Object items;

	/** Told when the documents are done. */
	private void addAction(Executable listener) {
		addCompletionListener(listener);
	}

	@Override
	public final String getErrorTitle() {
		return getTitle();
	}

	@Override
	public final JComponent createContent() {
		// Lays out a three-column grid: for each text setting, its editor, its label and a help
		// button. The file-name pattern row has a plain label instead of an editor.
		targetDir = new FileSettingField(FileChooserMode.SAVE_DIR, "qpgenresults");
		ExportPanelController p1 = new ExportPanelController(DozentSettings.fileNamePattern);
		ExportPanelController p2 = new ExportPanelController(DozentSettings.documentTitle);
		ExportPanelController p3 = new ExportPanelController(DozentSettings.coverLetter);
		ExportPanelController p4 = new ExportPanelController(DozentSettings.endText);
		// Help text shared by the cover-letter and end-text buttons.
		String str = "<html><h2>Formatierungsregeln:</h2>"
				+ PdfFormatter.followingRulesAll + "</html>";

		StringBuilder sb;
		sb = new StringBuilder("<html>Dieser Text wird als Überschrift des Ergebnisdokuments verwendet.<br>");
		sb.append("Dabei werden folgende Variablen durch die jeweils aktuellen Werte ersetzt:<ul>");
		sb.append(AddressFormatter.buildLiList(AddressFormatter.getAnonymousKeys(),
				new String[0]));
		sb.append("</ul></html>");
		ScrollableMigPanel pnl;
		(pnl = new ScrollableMigPanel(new LC().wrapAfter(3))).add(p2.createComponent());
		pnl.add(p2.createLabel());
		pnl.add(UiFactory.createNamedButton("Überschrift", sb.toString()));

		pnl.add(p3.createComponent());
		pnl.add(p3.createLabel());
		pnl.add(UiFactory.createNamedButton("Formatierung des Anschreibens", str));

		pnl.add(p4.createComponent());
		pnl.add(p4.createLabel());
		pnl.add(UiFactory.createNamedButton("Formatierung der Schlusserläuterung", str));

		// skip(1) leaves the first column empty, so the options dialog button sits in the second
		// column, and wrap ends the row.
		pnl.add(UiFactory.createDialogButton(new DisplayOptionsDialog()),
				new CC().skip(1).wrap());

		pnl.add(new JLabel("Muster für Dateinamen"));
		pnl.add(p1.createLabel());
		pnl.add(UiFactory.createNamedButton("Muster für Dateinamen",
				FileNameGenerator.buildHelpGeneric(false)));

		pnl.add(new JLabel("Zielverzeichnis"));
		// split(2) puts the path field and its chooser button in one cell; wrap ends the row.
		pnl.add(targetDir.createPanel(), new CC().split(2));
		pnl.add(targetDir.button, new CC().wrap());
		return pnl;
	}

	@Override
	public final String format2(Object o) {
		return LanguageList2.checkRatingsExist((List) o);
	}
}
