package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class toggles a checkbox when its label is clicked
 */
final class CheckBoxMouseListener extends MouseAdapter {

	// Instance attributes ----------------------------------------------------

	/**
	 * The checkbox this listener reacts on
	 */
	private BoundCheckBox checkBox;

	private MassChangeDataDialog owner;

	// Constructors -----------------------------------------------------------

	/**
	 * Creates a new CheckBoxMouseListener object.
	 * 
	 * @param checkBox
	 *            the checkbox to toggle
	 */
	CheckBoxMouseListener(MassChangeDataDialog owner, BoundCheckBox checkBox) {
		super();
		this.owner = owner;
		this.checkBox = checkBox;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// A disabled checkbox (an attribute that failed validation) stays unchanged when its label
		// is clicked, just as a direct click would leave it.
		if (checkBox.isEnabled())
			checkBox.setSelected(!checkBox.isSelected());
	}
}
