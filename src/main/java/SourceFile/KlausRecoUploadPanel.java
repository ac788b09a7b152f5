/*
 * Upload view whose button queues the assessment upload through UploadActionListener, and which
 * reports no support for text answers.
 */
package SourceFile;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class KlausRecoUploadPanel extends UploadView
{

	static
	{
		Logger.getLogger(KlausRecoUploadPanel.class);
	}

	public KlausRecoUploadPanel(final RecognizerTab tab)
	{
		super(tab);
	}

	@Override
	@NotNull
	protected final TooltipButton createUploadButton()
	{
		TooltipButton uploadButton = UiFactory.createSizedButton(Messages.getDefaultMessage("klausreco.bt.upload"));
		// The listener keeps this panel as its owner; the start task later asks the owner to
		// create the upload's finish listener.
		uploadButton.addActionListener(new UploadActionListener(this));
		return uploadButton;
	}

	@Override
	protected final boolean supportsTextAnswers()
	{
		return false;
	}


}
