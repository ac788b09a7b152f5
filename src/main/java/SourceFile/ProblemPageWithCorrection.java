/*
 * Verification view for sheets in the NEED_CORRECTION folder. The panel's next-step button returns
 * to the start view through CorrectionNextListener, and its last message points to uploading or to
 * showing all pages.
 */
package SourceFile;

import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * Standard-Verifikationssicht.
 * 
 */
public class ProblemPageWithCorrection extends RecoVerifyView
{
	@SuppressWarnings("unused")
	final private static Logger logger = Logger.getLogger(ProblemPageWithCorrection.class);
    
	/**
	 * Erzeugt das Panel der Sicht.
	 * 
	 * @return Anzuzeigendes Panel
	 */
	@Override
	protected final RecoReviewPanel createView()
	{
		// Differs from the no-correction view only in the true flag, the folder type and the
		// closing text.
		return new RecoReviewPanel(new CorrectionNextListener(this), // button press
				null,
				new PageNameFormatter(), new QuestionTextProvider(), null,
				true,
				"Das war das letzte Problem bei den aktuellen Bögen. Sie können nun das Hochladen starten oder mit dem Knopf \"Alle Seiten"
						+ " anzeigen\" die Erkennung weiter prüfen.", FolderType.NEED_CORRECTION, Collections.emptyList());
	}
}
