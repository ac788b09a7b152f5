/*
 * Makes Enter submit the owning InfoDialog and consumes the event; every other key goes to
 * KeyAdapter's default handling.
 */
package SourceFile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class InfoDialogEnterKeyListener extends KeyAdapter {
	private InfoDialog owner;

	InfoDialogEnterKeyListener(InfoDialog owner){
		this.owner=owner;
	}

	@Override
	public final void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER){
			owner.submit();
			evt.consume();
		}
		else super.keyPressed(evt);
	}

}
