package SourceFile;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Ein Dialogfenster mit Fortschrittsbalken, welches die waehrend dem
 * Schemaupdate durchgefuehrten Aktionen anzeigt.
 */
public final class SchemaUpdateDialog extends JDialog {
	/** Der Fortschrittsbalken */
	private JProgressBar progressBar;

	/** Die Titelzeile */
	private JLabel titleLabel;

	/**
	 * Standardkonstruktor
	 */
	public SchemaUpdateDialog() {
		// No owner frame. Non-modal, so the update keeps running while the dialog is shown.
		super((Frame) null, "Schema-Update", false);
		setLayout(new MigLayout(new LC().wrapAfter(1)));
		setBackground(Color.WHITE);
		progressBar = new JProgressBar();
		progressBar.setValue(0);
		progressBar.setString(Messages.getDefaultMessage("progress.generic.start", new Object[0]));
		progressBar.setStringPainted(true);
		titleLabel = new JLabel("Schema-Update");
		add(titleLabel);
		// The bar is at least 600 pixels wide. wrapAfter(1) puts the label above it.
		add(progressBar, new CC().minWidth("600"));
	}

	/**
	 * Informiert den Progressbar
	 * @param message Fuelltext
	 * @param pos Wert
	 */
	public final void updateProgress(final String message, final int pos) {
		progressBar.setString(message);
		progressBar.setValue(pos);
		repaint();
	}

	/**
	 * setzt Titel
	 * @param title Titel
	 */
	@Override
	public final void setTitle(final String title) {
		// Changes the label text only. The window title always stays "Schema-Update".
		titleLabel.setText(title);
	}
}
