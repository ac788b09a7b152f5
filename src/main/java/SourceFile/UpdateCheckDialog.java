/*
 * Base dialog that announces an available update. Subclasses supply the download URL and the
 * confirmation callback. The content shows a message, a what's-new button and, for manual
 * downloads, a clickable link. getPanel turns a non-manual URL into a download task that is wired
 * to the three listener fields. createContent and getPanel each read getDownloadUrl separately and
 * call startsWith on it, so it must not return null and should give the same answer both times.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.CancelListener;
import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public abstract class UpdateCheckDialog extends ActionDialog {

	/** ist angemeldet, um auf das Ende des Downloads zu reagieren */
	Executable finishedListener;
	
	/**
	 * getPanel hands these listeners to the download task when it creates it, so they must be set
	 * before getPanel runs.
	 */
	ErrorLogger errorListener;
	
	CancelListener cancelListener2;
	
	UpdateCheckDialog(String windowTitle, JFrame parentFrame) {
		super(windowTitle, parentFrame);

	}

	/**
	 * Versionsinormationen und Auswahlknoeepfe zusammenstellen
	 */
	@Override
	public final JComponent createContent() {
		JPanel panel = new ScrollableMigPanel(new LC()
				.wrapAfter(1));
		final JButton compButton = new JButton(
				Messages.getDefaultMessage("checkupdatedia.bt.whats.new"));
		compButton.addActionListener(new WhatsNewListener(this));
		String downloadUrl = getDownloadUrl();
		final String message;
		JLabel manualDownload = null;
		// The MANUAL_DOWNLOAD: prefix means no automatic download, and the text after it is the
		// link to offer. The bare prefix leaves an empty link, so no clickable label is added, but
		// the no-download message still shows.
		if (downloadUrl.startsWith("MANUAL_DOWNLOAD:")) {
						
		
			// es kann leider kein Update gedownloadet werden
			final String downloadLink = downloadUrl.substring("MANUAL_DOWNLOAD:"
					.length());
			if (!Stuff.isEmpty(downloadLink, true)) {
				
				manualDownload = new JLabel(FormatHelper.wrapHtml(FormatHelper
						.wrapUnderline(Messages
								.getDefaultMessage("checkupdatedia.in.new.version.download"))));
				manualDownload.addMouseListener(new HoverCursorListener(this, downloadLink));
			}
			message = Messages
					.getDefaultMessage("checkupdatedia.in.new.version.nodownload");
		} else {
			message = Messages
					.getDefaultMessage("checkupdatedia.in.new.version");
		}
		// split(2) puts the message and the what's-new button in one cell; the optional link label
		// goes on the next row because the layout wraps after every cell.
		panel.add(new JLabel(message), new CC()
				.split(2));
		panel.add(compButton, new CC().tag("right"));
		if (manualDownload != null) {
			panel.add(manualDownload);
		}
		return panel;
	}

	/**
	 * Rueckgaberoutine für erfolgte Updatefreigabe.
	 */
	protected abstract void onUpdateConfirmed();

	/**
	 * Bei automatischer Update-Suche, wird mit dieser Route der Download-Link
	 * zurückgeliefert, von welchem das Update geholt werden kann.
	 */
	protected abstract String getDownloadUrl();

	/**
	 * Liefert die Download-Aufgabe.
	 * 
	 * @return Ein {@link DownloadUpdateTask}, bei manuellem Download <Code>null</Code>
	 */
	@Override
	public final BackgroundTask getPanel() {
		// Uses the same prefix test as createContent: a manual URL yields no task, so nothing is
		// downloaded.
		String downloadUrl = getDownloadUrl();
		
		if (downloadUrl.startsWith("MANUAL_DOWNLOAD:")) {
			return null;
		}
		
		DownloadUpdateTask backgroundTask = new DownloadUpdateTask(downloadUrl);
		backgroundTask.setFinishedListener(finishedListener);
		backgroundTask.setErrorListener(errorListener);
		backgroundTask.setCanceledListener(cancelListener2);
		return backgroundTask;
	}

	@Override
	public final String getErrorTitle() {
		return Messages.getDefaultMessage("checkupdatedia.ti.new.version");
	}

	
	@Override
	public final void closeDialog() {
		// Hides the dialog first, then notifies the inherited cancelListener, which is a different
		// field from the cancelListener2 handed to the download task.
		setVisible(false);
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("checkupdatedia.ti.load.update");
	}

	// Wird hier nicht verwendet
	@Override
	public final void execute() {
	}

	@Override
	public final String getActionCommand() {
		return null;
	}
	
	@Override
	public final String getCancelText() {
		return Messages.getDefaultMessage("checkupdatedia.cancel");

	}
}
