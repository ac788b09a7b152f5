/*
 * Dialog that checks a test run against the selected evaluation. The user picks a configuration
 * folder, and getActionCommand validates the folder and its checker.properties. getPanel then
 * returns a background validator for that folder, whose result is shown when it finishes. format2
 * always returns null, so the action is offered even without a selection.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JComponent;

public final class TestRunCheckDialog extends BaseActionDialog2 {
	private FileSettingField folderField;

	public TestRunCheckDialog() {
		super("Testlauf pr\u00fcfen");
		buildLayout();
	}

	@Override
	public final JComponent createContent() {
		folderField = new FileSettingField(FileChooserMode.OPEN_DIR, "lastSpec");
		GridPanel grid;
		(grid = new GridPanel(1, 2)).add(UiFactory.createLabel("Konfigurationsverzeichnis"));
		grid.add(folderField.getLabel());
		grid.addEmptyCell();
		grid.add(folderField.button);
		return grid;
	}

	@Override
	public final String getActionCommand() {
		String path;
		// Returns the first problem found, checked in this order: no folder, unreadable folder,
		// missing or unreadable file, no evalid, wrong evalid. A null result means the run may
		// start.
		if ((path = folderField.getSelectedPath()) == null) {
			return "Bitte w\u00e4hlen Sie ein g\u00fcltiges Verzeichnis";
		} else if (!Stuff.isReadableDirectory(path)) {
			return "Kann im angegebenen Verzeichnis nicht lesen";
		} else {
			File file;
			if (!(file = new File(path, "checker.properties")).exists() || !file.canRead()) {
				return "Kann in diesem Verzeichnis keine checker.propertiesfinden";
			} else {
				Properties properties = new Properties();

				try (FileInputStream in = new FileInputStream(file)) {
					properties.load(in);
					String evaluationId;
					if ((evaluationId = properties.getProperty("evalid")) == null) {
						return "Ung\u00fcltige checker.properties: kein Projekt definiert";
					} else {
						// The evalid must parse as an integer equal to the target evaluation's id:
						// for id 42, "42" passes, "43" gives the other-project message, and "x"
						// falls into the NumberFormatException branch.
						return Integer.parseInt(evaluationId) == ((Evaluation) target).getId().intValue() ? null
								: "Ung\u00fcltige checker.properties: ist f\u00fcr ein anderes Projekt";
					}
				} catch (IOException e) {
					return "Konnte checker.properties nicht einlesen";
				} catch (NumberFormatException e) {
					return "Ung\u00fcltige checker.properties: kein Projekt definiert";
				}
			}
		}
	}

	@Override
	public final BackgroundTask getPanel() {
		LoadTestValidator validator = new LoadTestValidator();
		validator.dataDirectory = folderField.getSelectedPath();
		// The result listener shows the validator's report once the validator has finished.
		validator.setFinishedListener(new TestRunResultListener(this, validator));
		return validator;
	}

	@Override
	public final String getName() {
		return "Testlauf pr\u00fcfen";
	}

	@Override
	public final void execute() {
	}

	@Override
	public final String getErrorTitle() {
		return getName();
	}

	@Override
	public final String format2(Object value) {
		return null;
	}
}
