package SourceFile;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class RecoCornersView extends Tab {
	private static final Logger log = Logger.getLogger(RecoCornersView.class);
	/**
	 * Set only by createContent, so reset and createLeaveTask need that to have run first.
	 */
	private RecoReviewPanel view;

	protected RecoCornersView(RecognizerTab parent) {
		super(parent);
	}

	protected abstract RecoReviewPanel createView();

	public final String getId() {
		return Messages.getDefaultMessage("recocornersview.ti");
	}

	/**
	 * Returns one line with the count of folders of type ID_INVALID.
	 */
	public final String[] getInfoLines() {
		ScanFolders folders=AppContext.getScanFolders();
		return new String[] {
				Messages.getDefaultMessage("recocornersview.numleft.lb", 
						folders.getCount(FolderType.ID_INVALID))};
	}

	/**
	 * Runs the implicit super constructor, not the one taking a parent.
	 */
	public RecoCornersView() {
	}

	public final String getTitle() {
		return Messages.getDefaultMessage("recocornersview.ti");
	}

	@Override
	public final String getToolTip() {
		return Messages.getDefaultMessage("recocornersview.tt");
	}

	public final void reset() {
		super.reset();
		this.view.startProcessing();
	}

	/**
	 * RecoCornersAction only refreshes the application status.
	 */
	public final BackgroundTask createLeaveTask() {
		return this.view.startFetchTask(new RecoCornersAction(this));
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
		return "reco_corner";
	}
}
