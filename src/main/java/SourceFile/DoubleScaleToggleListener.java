/*
 * Shows or hides the second scale of a ScaleDialog when its double-scale check box is clicked, and
 * marks that scale modified to match.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DoubleScaleToggleListener implements ActionListener 

{
private ScaleDialog dialog;


   DoubleScaleToggleListener(ScaleDialog balls) {
		super();
		this.dialog = balls;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		boolean flag = dialog.doubleScaleCheckBox.isSelected();
		dialog.secondaryScale.setModified(flag);
		dialog.secondaryScale.panel.setVisible(flag);
		// Showing or hiding the panel changes the dialog's size, so it is packed and centred on
		// its owner again.
		dialog.pack();
		DialogUtils.centerOnOwner(dialog);
	}
	
}
