package SourceFile;

import java.util.Collections;

import org.apache.log4j.Logger;

public class KlausRecoCornersPage extends RecoCornersView
{

	static
	{
		Logger.getLogger(KlausRecoCornersPage.class);
	}

	/**
	 * The done message is loaded once, when the class is initialised, and is shared by every panel
	 * this view creates.
	 */
	private final static String doneMessage = Messages.getDefaultMessage("klausrecocorners.done");

	public KlausRecoCornersPage(RecognizerTab tab)
	{
		super(tab);
	}

	@Override
	protected final RecoReviewPanel createView()
	{
		// The review panel gets a page recognition task, Klaus question naming, an invalid folder
		// type and an empty list.
		return new CorrectionPanel(new RefreshActionListener(this), new PageRecognitionTask(), null, new RecoPageLabeler(), new KlausQuestionNamer(), null, false, doneMessage,
				FolderType.ID_INVALID, Collections.emptyList());

	}

	@Override
	public boolean isEnabled()
	{
		final ScanFolders scanfolders = AppContext.getScanFolders();
		// Enabled only if the analysed folder is set, exists on disk and the scan folders hold at
		// least one record; a count of zero disables the view.
		return (scanfolders.getFolder(FolderType.ANALYSED) != null && scanfolders.getFolder(FolderType.ANALYSED).exists()) && scanfolders.totalRecCount() > 0;
	}
}
