/*
 * Maps Ctrl+Enter, Ctrl+U, Ctrl+B and Ctrl+Delete to the commit, defer, keep and delete steps the
 * panel's buttons run. Each step then loads the next item. The private methods repeat the bodies
 * of the button listeners, so a change to one action has to be made in both places.
 */
package SourceFile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keyboard actions for the anonymize panel.
 */
final class TranscribeShortcutListener extends KeyAdapter {
	
	private TranscribePanel owner;

	/**
	 * The parent class is needed to access the button actions.
	 * @param outer
	 * 		The parent class.
	 */
	TranscribeShortcutListener(final TranscribePanel outer) {
		this.owner = outer;
	} // TranscribeShortcutListener()
	
	@Override
	public final void keyPressed(final KeyEvent e) {
		// Keys pressed without Ctrl are ignored, so they go on to the text area as normal typing.
		if (!e.isControlDown()) {
			return;
		}
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				commit();
				break;
			case KeyEvent.VK_U:
				defer();
				break;
			case KeyEvent.VK_B:
				keep();
				break;
			case KeyEvent.VK_DELETE:
				delete();
				break;
			default:
				break;
		}
	} // keyPressed()
	
	private void delete() {
		// A false result means the image no longer exists. A message is shown either way before
		// moving on.
		boolean res = owner.currentItem.deleteComment(null);
		if (res) {
			MessageBus.reportInfo("Das Bild wurde gelöscht.");
		} else {
			MessageBus.reportInfo("Das Bild konnte nicht gelöscht " +
				"werden, da es nicht mehr existiert.");
		}
		owner.loadNextItem();
	} // delete()
	
	private void keep() {
		boolean res = owner.currentItem.keepComment(null);
		if (res) {
			MessageBus.reportInfo("Der Freitext wurde dauerhaft als Bild " +
				"gespeichert.");
		} else {
			MessageBus.reportInfo("Das Bild konnte nicht gespeichert " +
				"werden, da es nicht mehr existiert.");
		}
		owner.loadNextItem();
	} // keep()

	private void defer() {
		// The text is stored unchecked, so even empty text is kept before the next item loads.
		owner.currentItem.deferWithText(owner.textArea.getText());
		owner.loadNextItem();
	} // defer()
	
	private void commit() {
		String text = owner.textArea.getText();
		// Text made only of whitespace is refused, for example "   " trims to empty. The same item
		// then stays on screen.
		if (text.trim().isEmpty()) {
			UiFactory.showErrorMessage("Bitte geben Sie einen Text ein.");
			return;
		}
		// On success the message echoes the saved text. On failure the image no longer exists.
		boolean res = owner.currentItem.archiveAndDelete(null, text);
		if (res) {
			MessageBus.reportInfo("Das Bild wurde ersetzt durch: " + text);
		} else {
			MessageBus.reportInfo("Das Bild konnte nicht ersetzt " +
				"werden, da es nicht mehr existiert.");
		}
		owner.loadNextItem();
	} // commit()
	
} // class TranscribeShortcutListener
