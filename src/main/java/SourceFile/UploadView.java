/*
 * Upload step of the recognizer tab that shows a title, optional text-answer controls, the upload
 * button and a hint label, and decides whether uploading is possible now. Pressing upload goes
 * through UploadAction and UploadStartTask to an AssessmentUploadTask, whose end is handled by the
 * action from createUploadTask. Entering the step resets it, which reloads the checkbox from
 * preferences, recomputes the button state and hides the text controls when no free-text question
 * exists. refresh saves the checkbox state back.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NotNull;

public class UploadView extends Tab {

	/**
	 * logger
	 */
	static final org.apache.log4j.Logger logger = org.apache.log4j.Logger
			.getLogger(UploadView.class);

	/**
	 * Package visible so UploadStartTask can read whether text-answer scans should be uploaded.
	 */
	BoundCheckBox textAnswersCheckBox;

	private JButton uploadTextsButton;

	private TooltipButton uploadButton;

	private JLabel uploadHintLabel;

	public UploadView(RecognizerTab f) {
		super(f);
	}

    @Override
    public final String getId() {
        return Messages.getDefaultMessage("recouploadview.cattitle",new Object[] {
            });
    }
    
    @Override
    public final String getViewKey() {
        return "reco_upload";
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("recouploadview.ti",new Object[] {
            });
    }
    
	@Override
	public final JComponent createContent() {

		// Both text controls are created even when supportsTextAnswers is false, so refresh and
		// later calls find fields that are not null.
		textAnswersCheckBox=UiFactory
				.createSelector(Messages.getDefaultMessage(
						"klausreco.ti.upload.freetextscans"
				));
		uploadTextsButton=UiFactory
				.createNamedButton(Messages.getDefaultMessage(
						"klausreco.ti.upload.freetextscans"
				),Messages.getDefaultMessage("klausreco.he.textanswers"));

		uploadHintLabel=new JLabel();

		uploadButton=createUploadButton();

		final ScrollableMigPanel panel=new ScrollableMigPanel(
						new LC().wrapAfter(1),
						new AC().grow().align("center")
				);

		panel.add(UiFactory.createLabel(Messages.getDefaultMessage(
				"recouploadview.la.start.upload",new Object[] {
					}
		),UiConstants.TITLE_FONT));

		if (supportsTextAnswers()) {
			// split(2) puts the checkbox and its button on one row of the single-column layout.
			panel.add(textAnswersCheckBox,new CC().split(2));
			panel.add(uploadTextsButton);
		}
		panel.add(uploadButton);
		panel.add(uploadHintLabel);
		return panel;
	}

	/**
	 * Subclasses can return false to leave the text-answer controls out of the layout and out of
	 * reset.
	 */
	protected boolean supportsTextAnswers() {
		return true;
	}

	/**
	 * Overridable so a subclass can supply its own upload button; the default button starts
	 * uploads through UploadAction.
	 */
	@NotNull
	protected TooltipButton createUploadButton() {
		TooltipButton button=UiFactory.createSizedButton(Messages
				.getDefaultMessage("klausreco.bt.upload",new Object[] {
					}));
		button.addActionListener(new UploadAction(this));
		return button;
	}

	@Override
	public final void reset() {
		super.reset();

		if (supportsTextAnswers()) {
			// upload.textanswers is the same preference that refresh writes back.
			textAnswersCheckBox.setSelected(AppPreferences
					.getBoolean("upload.textanswers"));
		}

		updateUploadState();

		if (supportsTextAnswers()) {
			// ueberpruefen, ob Freetextfragen nicht vorhanden
			boolean noFreeTextAvailable=true;
			// The loop stops at the first free-text question; with none, or with an empty list,
			// both text controls are hidden.
			for (final Question3 question:(java.util.List<Question3>) ExamPerspective
					.getAvailableQuestions()) {
				if (question.isFreeText()) {
					noFreeTextAvailable=false;
					break;
				}
			}
			textAnswersCheckBox.setVisible(!noFreeTextAvailable);
			uploadTextsButton.setVisible(!noFreeTextAvailable);
		}
	}

	/** The step shows whether its pages can be uploaded as they are now, each time it is shown. */
	@Override
	public final void onEnter() {
		super.onEnter();
		reset();
	}

	@Override
	public final void refresh() {
		// Stores the checkbox state so the next reset restores it.
		AppPreferences
				.setBoolean("upload.textanswers",textAnswersCheckBox
						.isSelected());
	}

	@Override
	public final String[] getStatusTexts() {
		final ScanFolders sf=AppContext.getScanFolders();
		final int upload=sf.getCount(FolderType.READY_FOR_UPLOAD);

		return new String[] { Messages.getDefaultMessage(
				"recouploadview.uploadable",new Object[] {
					Integer.valueOf(upload)
				}
		) };
	}

	final void updateUploadState() {
		final ScanFolders sc=AppContext.getScanFolders();
		int upload=sc.getCount(FolderType.READY_FOR_UPLOAD);

		final int uncertain=sc.getCount(FolderType.CROSSES_VERIFICATION);
		// Crosses awaiting verification block uploading before anything else is checked, even when
		// pages are ready.
		if (uncertain!=0) {
			uploadHintLabel.setText(FormatHelper
					.wrapHtml(FormatHelper.wrapBold(Messages
							.getDefaultMessage(
									"klausreco.er.nouplaod.need.crosses.verify"
							))));
			uploadButton.setEnabled(false);
			uploadButton.setToolTipText(Messages.getDefaultMessage(
					"klausreco.er.nouplaod.need.crosses.verify"
					));
		} else {
			final int daysLeft=Initializer.getRemainingTrialDays();
			// Zero remaining trial days blocks the upload and shows the demo notice; any other
			// value falls through to the count check.
			if (daysLeft==0) {
				uploadHintLabel.setText(Messages.getDefaultMessage(
						"reco.in.demo.notice"
						));
				uploadButton.setEnabled(false);
				uploadButton.setToolTipText(Messages
						.getDefaultMessage("reco.in.demo.notice"));
			} else {
				uploadHintLabel.setText("");
				// For example, 0 ready pages disables the button with the nothing-to-upload
				// tooltip, while 3 ready pages enable it with no tooltip.
				uploadButton.setEnabled(upload!=0);
				uploadButton.setToolTipText((upload==0
						?Messages
								.getDefaultMessage("reco.nothing.to.upload")
						:null));
			}
		}

	} // end of updateUploadState

	@NotNull
	protected final Executable createUploadTask(final AssessmentUploadTask uploadTask) {
		// The returned action is the finished listener of the upload and receives both this view
		// and the task.
		return new SaveProgressAction(this, uploadTask);
	} // end of createUploadTask

    @Override
    public boolean isEnabled() {
        final ScanFolders sf = AppContext.getScanFolders();
        
        // Like the recognition step, this step needs an existing ANALYSED folder and then at least
        // one page that is ready for upload or already uploaded.
        if (sf.getFolder(FolderType.ANALYSED) == null
                || !sf.getFolder(FolderType.ANALYSED).exists()) {
            return false;
        }
        
        if (sf.getCountSum(FolderType.READY_FOR_UPLOAD,
                FolderType.UPLOADED) > 0) {
            return true;
        }
        
        return false;
        
    }

}
