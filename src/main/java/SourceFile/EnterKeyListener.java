/*
 * Forwards key presses in a constraint text field: Enter clicks the owning dialog's button, and
 * any other key schedules a ConstraintFieldListener run.
 */
package SourceFile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.Timer;

/** KeyListener, der reagiert, wenn im Textfeld
 * die Return-Taste gedrückt wird.
 * 
 * 
 */
final class EnterKeyListener extends KeyAdapter{

	final JTextField field;
	final ConstraintDialog owner;
	
	EnterKeyListener(ConstraintDialog owner, JTextField field) {
		super();
		this.owner = owner;
		this.field = field;
	}
	
	@Override
	public final void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			this.owner.button.doClick();
		} else {
			// Swing delivers keyPressed before the field's text changes, so the one-shot 50 ms
			// timer runs the listener later, on the event thread.
			final Timer t = new Timer(50, new ConstraintFieldListener(this));
			t.setRepeats(false);
			t.start();
		}
	}
}
