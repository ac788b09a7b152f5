/*
 * Wraps a directory chooser in SAVE_DIR mode as a page section: a label, the chooser's path label
 * and its button. Validation requires a valid file, load reapplies the chooser's preset, and save
 * stores nothing.
 */
package SourceFile;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Selects a file or directory
 *
 */
public final class FileSelectSection implements PageSection {

	/**
	 * field for choosing
	 */
	public SourceFile.FileSettingField fileChooser;
	JLabel label;
	private String labelText;

	/**
	 * if additional components are required, the dialog can be packed using so-called
	 * {@link Refreshable2}
	 */
	public FileSelectSection(final String title, final String defaultText,
			final JDialog dialog) {
		labelText = title;
		fileChooser = new FileSettingField(SourceFile.FileChooserMode.SAVE_DIR,
				defaultText);
		// Only with a dialog is a completion listener installed, which repacks that dialog.
		if (dialog != null) {
			fileChooser.completionListener = new DialogPackListener(this, dialog);
		}
		// Not mandatory for the chooser itself, yet validate2 still fails while no valid file is
		// chosen.
		fileChooser.mandatory = false;
	}

	@Override
	public final void addTo(JPanel panel) {
		this.addControlsWithGap(panel, "");
	}

	@Override
	public final String validate2() {
		if (fileChooser.getValidFile() == null) {
			return "Bitte wählen Sie ein gültiges Zielverzeichnis";
		}
		return null;
	}

	@Override
	public final void load() {
		fileChooser.updateSelectionFromPreset();
	}

	@Override
	public final void save() {
		// do nothing
	}

	/**
	 * gapSpec sets the label's leading horizontal gap; addTo passes an empty spec.
	 */
	public final void addControlsWithGap(JPanel panel, final String gapSpec) {
		label = SourceFile.UiFactory.createLabel(labelText);
		panel.add(label, new CC().gapX(gapSpec, "rel"));
		panel.add(fileChooser.getLabel(), new CC().spanX().wrap());
		// skip(1) moves the button past the label column so it sits under the path label.
		panel.add(fileChooser.button, new CC().skip(1).spanX().alignX("left").wrap());
	}

	/**
	 * disable/enable only file chooser, not label
	 */
	public final void setFileChooserEnabled(boolean en) {
		fileChooser.button.setEnabled(en);
	}
}
