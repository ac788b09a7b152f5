/*
 * A click inside the right-hand icon strip empties the field and then calls refresh7 on the clear
 * listener, if one exists, with eventsEnabled off throughout.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClearButtonMouseListener extends MouseAdapter {
	private Refreshable listener;
	private ClearableTextField field;
	
	ClearButtonMouseListener(ClearableTextField field, Refreshable listener) {
		this.field = field;
		this.listener = listener;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getX() > this.field.getWidth() - this.field.iconSpace) {
			this.field.eventsEnabled = false;
			this.field.setText(null);
			if (this.listener != null) {
				this.listener.refresh7();
			}
			this.field.eventsEnabled = true;
		}
	}
}
