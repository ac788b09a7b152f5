package SourceFile;

/**
 * This class implements an act on method which selects a checkbox when a
 * component is refreshed.
 */
final class AutoSelectListener implements Refreshable {

	// Instance attributes ----------------------------------------------------

	/**
	 * The checkbox this listener reacts on
	 */
	private BoundCheckBox checkBox;

	private MassChangeDataDialog owner;

	// Constructors -----------------------------------------------------------

	/**
	 * Creates a new AutoSelectListener object.
	 * 
	 * @param checkBox
	 *            the checkbox to select
	 */
	AutoSelectListener(MassChangeDataDialog owner, BoundCheckBox checkBox) {
		this.owner = owner;
		this.checkBox = checkBox;
	}

	// Methods ----------------------------------------------------------------

	/**
	 * Selects the checkbox if the component was edited
	 * 
	 */
	@Override
	public final void refresh7() {
		// Guard:
		if (false == owner.updating) {
			// Skips refreshes raised while execute() resets the rows, so resetting never ticks a
			// box.
			return;
		}
		// A row disabled by validation is never ticked automatically.
		if (checkBox.isEnabled()) {
			checkBox.setSelected(true);
		}
	}
}
