/*
 * While the mouse is over the icon strip at the right edge, switches the field to a hand cursor
 * and a clear tooltip, and restores the saved cursor and tooltip once it leaves. The saved values
 * live in static fields of ClearableTextField, so all such fields share one slot, and a non-null
 * savedCursor marks the hovered state.
 */
package SourceFile;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClearButtonHoverListener extends MouseAdapter {
	private ClearableTextField field;
	
	ClearButtonHoverListener(ClearableTextField field) {
		this.field = field;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		int x = e.getX();
		// With width 200 and iconSpace 20, any x above 180 counts as over the icon.
		int maxx = this.field.getWidth() - this.field.iconSpace;
		ClearableTextField.logger.debug("x: "+x+" maxx: "+maxx); //$NON-NLS-1$ //$NON-NLS-2$
		if (x > maxx && ClearableTextField.savedCursor == null) {
			ClearableTextField.savedCursor = this.field.getCursor();
			ClearableTextField.savedToolTip = this.field.getToolTipText();
			this.field.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.field.setToolTipText(Messages.getDefaultMessage("erasablezensustextfield.tt.clear.filter")); //$NON-NLS-1$
		}
		else if (x <= maxx && ClearableTextField.savedCursor != null) {
			this.field.setCursor(ClearableTextField.savedCursor);
			this.field.setToolTipText(ClearableTextField.savedToolTip);
			ClearableTextField.savedCursor = null;
		}
	}
}
