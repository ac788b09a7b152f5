package SourceFile;

import javax.swing.JComponent;

public abstract class RecoVerifyView extends Tab {
	/**
	 * Set only by createContent, so reset and createLeaveTask need that to have run first.
	 */
	private RecoReviewPanel view;

	
	protected RecoVerifyView(RecognizerTab parent) {
		super(parent);
	}

	protected abstract RecoReviewPanel createView();

	/**
	 * No parent is passed; the implicit super constructor runs.
	 */
	public RecoVerifyView() {
	}

	public final String getTitle() {
		return Messages.getDefaultMessage("recoverifyview.ti");
	}

	/**
	 * Id and title are the same message.
	 */
	public final String getId() {
		return Messages.getDefaultMessage("recoverifyview.ti");
	}

	@Override
	public final String getToolTip() {
		return Messages.getDefaultMessage("recoverifyview.tt");
	}

	/**
	 * Counts folders of type NEED_CORRECTION.
	 */
	public final String[] getInfoLines() {
		return new String[] {
				Messages.getDefaultMessage("recoverifyview.numleft.lb", 
						AppContext.getScanFolders().getCount(FolderType.NEED_CORRECTION))};
	}

	public final void reset() {
		super.reset();
		this.view.startProcessing();
	}

	public final BackgroundTask createLeaveTask() {
		return this.view.startFetchTask(new RecoVerifyAction(this));
	}
	

	
	/** The step lists its pages anew each time it is shown, not when its tab is only refreshed. */
	@Override
	public void onEnter() {
		if (!isShownByPage()) {
			reset();
		}
	}

	public final void refresh() {

	}

	public final JComponent createContent() {
		this.view=createView();
		return this.view.mainPanel;
	}

	public final String getKey() {
		return "reco_visual";
	}
}
