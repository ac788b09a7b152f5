/*
 * Shows the dialog's hidden "do not ask" checkbox after a triple left click with Shift held on the
 * note label, but only while the blank card label passed in is not visible.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class HiddenPanelRevealer extends MouseAdapter
	{
	private JLabel label;
	private KlausResetDialog dialog;
	
	HiddenPanelRevealer(KlausResetDialog dialog, JLabel label)
		{
		this.dialog = dialog;
		this.label = label;
		}
	@Override
	public final void mouseClicked(MouseEvent e)
		{
		// CardLayout hides the cards that are not current, so this label is invisible while a
		// question variant card is showing.
		if (label.isVisible())
			return;
		if (e.isShiftDown() && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 3)
			dialog.dontAskCheckBox.setVisible(true);
		}
	}
