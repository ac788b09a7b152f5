package SourceFile;

import javax.swing.JComponent;

/**
 * <h2>CommentTab</h2>
 * The Comment Tab displays a list of questionnaire pages with comments.
 */
public final class CommentTab extends Tab {
	
	// this panel does all the work
	private CommentsPage commentPanel;
	
	/**
	 * <h3>reset</h3>
	 * Resets the Comment View.
	 */
	@Override
	public final void reset() {
		super.reset();
		// commentPanel exists only after createContent, so reset and refresh depend on it having
		// run.
		commentPanel.reset();
	}
	
	/** The comments uploaded since the view was built are listed each time it is shown. */
	@Override
	public final void onEnter() {
		reset();
	}

	/**
	 * <h3>getId</h3>
	 * Returns the non-translated Description.
	 * 
	 * @return The identification string.
	 */
	@Override
	public final String getId() {
		// The id is a fixed, untranslated string equal to the title.
		return "Kommentare";
	}
	
	/**
	 * <h3>createContent</h3>
	 * Creates the Comment View.
	 */
	@Override
	public final JComponent createContent() {
		commentPanel = new CommentsPage(new CommentTabListener(this));
		
		return commentPanel;
	}
	
	/**
	 * <h3>refresh</h3>
	 * Updates the view state.
	 * 
	 */
	@Override
	public final void refresh() {
		commentPanel.refresh();
	}
	
	/**
	 * <h3>getTitle</h3>
	 * @return The name of the tab.
	 */
	@Override
	public final String getTitle() {
		return "Kommentare";
	}
	
	/**
	 * <h3>getHelpKey</h3>
	 * @return The context sensitive help key.
	 */
	@Override
	public final String getHelpKey() {
		return "reco_anonymize";
	}

	/**
	 * <h3>getName6</h3>
	 * @return The name that is shown in the tab panel.
	 */
	@Override
	public final String getName6() {
		return "Kommentare";
	}

	/**
	 * <h3>getInfoLines</h3>
	 * Gets the count of the images left.
	 * 
	 * @return The count of unprocessed pages.
	 */
	@Override
	public final String[] getInfoLines() {
		// The count of pages not kept is passed as the single argument of the localised message.
		int unprocessed = ChoiceAnswerStore.countNotKept(AppContext.getCurrentEvaluation());
		
		return new String[] {Messages.getDefaultMessage("imagecommentview.imagesleft.lb", new Object[] {unprocessed})};
	}
}
