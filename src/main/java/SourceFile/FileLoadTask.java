/*
 * Loads a data file on a worker thread and, if that succeeds, rebuilds the main window's analysis
 * from it. A modal, undecorated dialog of zero size is shown on the event thread while loading and
 * is closed on the event thread at the end. The progress monitor runs from 0 to 10, and analysis
 * starts at 8.
 */
package SourceFile;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

final class FileLoadTask implements Runnable {
  private String path;
  private boolean chooseFile;
  final MainFrame2 mainFrame;

  FileLoadTask(MainFrame2 mainFrame, String path, boolean chooseFile) {
    this.mainFrame = mainFrame;
    this.path = path;
    this.chooseFile = chooseFile;
  }

  @Override
  public final void run()
    {
        Survey data;
        JDialog waitDialog;

        // Modal so that it blocks input to the main window, yet sized 0 by 0 and undecorated so
        // that nothing visible appears.
        waitDialog = new JDialog(mainFrame.frame, true);
        waitDialog.setSize(0, 0);
        waitDialog.setUndecorated(true);
        // Posted to the event thread rather than shown here, because setVisible on a modal dialog
        // would block this thread until the dialog is hidden.
        SwingUtilities.invokeLater(new ShowLoadingDialogTask(this, waitDialog));
        ProgressMonitor monitor = new ProgressMonitor(mainFrame.frame,
                "Lade Evaluationsdaten...", "", 0, 0);
        monitor.setMillisToPopup(1000);
		data = null;
		try {
                  data = MainFrame2.loadSurvey(path, chooseFile, monitor);
		} catch (ReportException2 ex) {
			// The exception's errorCode is reported as the file's version and severity as the
			// newest version that can be read; data stays null, so the branch below closes the
			// dialog.
			JOptionPane.showMessageDialog(
				null,
				"Die Destille-Datei hat Version " + ex.errorCode +
					". Diese Daten-Destille kann nur Destille-Dateien bis " +
					"Version " + ex.severity + " lesen.\n" +
					"Sie benötigen eine neuere Version der Daten-" +
					"Destille.\nDas Öffnen wurde abgebrochen.",
				"Fehler beim Laden der Evaluationsdaten",
				JOptionPane.ERROR_MESSAGE);
                }
		if (data == null) {
			// Could be because user pressed Cancel button
			monitor.close();
			SwingUtilities.invokeLater(new CloseLoadingDialogTask(this, waitDialog));
			return;
		}
		// A cancel while reading skips the analysis but still closes the monitor and dialog below.
		if (!monitor.isCanceled()) {
			// real start of analysis:
                        DataFileReader.initialize();
			monitor.setProgress(8);
			monitor.setNote("Aktualisiere Benutzungsoberfläche");
			mainFrame.buildAnalysis(data, monitor, 8);
		}
		monitor.close();
                SwingUtilities.invokeLater(new HideDialogTask(this, waitDialog));

	}
}
