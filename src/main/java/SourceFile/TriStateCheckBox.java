package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public final class TriStateCheckBox extends JCheckBox {
	public TriStateCheckBox() {
		this(null, null, TriState.FALSE);
	}

	/**
	 * Wird von den Maus- und Tastatur-Listenern aufgerufen, sobald der Nutzer
	 * den Schalter betätigt.
	 */
	public final void cycleState() {
		// A disabled box ignores both clicks and the space key.
		if (!getModel().isEnabled()) {
			return;
		}

		// Takes focus so that later space key presses reach this box.
		grabFocus();

		((TriStateButtonModel) getModel()).advance();
		// Fired after the model has advanced, so listeners already see the new state through
		// getTriState.
		fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText()));
	}

	/**
	 * Zeichnet den Zustand dieses Schalters. Überträgt dazu den Status aus dem
	 * Model auf die Auswahl und zeichnet im neutralen Zustand einen grauen Punkt.
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	@Override
	public final void paint(Graphics aGraphics) {
		// Selection is derived from the model on every paint, so NEUTRAL paints as unselected with
		// a gray dot.
		setSelected(((TriStateButtonModel) getModel()).state == TriState.TRUE);
		super.paint(aGraphics);

		if (((TriStateButtonModel) getModel()).state == TriState.NEUTRAL) {
			Dimension size = getSize();
			// Centres the 8 px dot vertically. For example, a height of 20 gives y 6, so the dot
			// spans 6 to 14.
			int y = size.height / 2;
			y -= 4;
			aGraphics.setColor(Color.GRAY);
			aGraphics.fillOval(6, y, 8, 8);
		}
	}

	/**
	 * Ruft den Status des Schalters ab.
	 * 
	 * @return Der Status des Schalters.
	 */
	public final TriState getTriState() {
		return ((TriStateButtonModel) getModel()).state;
	}

	/**
	 * Privater Konstruktor.
	 * 
	 * @param aText
	 *            Wird nicht verwendet
	 * @param aIcon
	 *            Wird nicht verwendet
	 * @param aTriStateName
	 *            Der Anfangsstatus dieses Schalters
	 */
	private TriStateCheckBox(String aText, Icon aIcon, TriState aTriStateName) {
		// Text and icon are ignored, and null is passed for both.
		super(null, null, aTriStateName == TriState.TRUE);
		setModel(new TriStateButtonModel(aTriStateName));

		addMouseListener(new ToggleMouseListener(this));
		addKeyListener(new SpaceKeyListener(this));
	}

	/** Übergibt den Wert an das Model dieses Schalters. */
	public final void setChecked(boolean aChecked_) {
		((TriStateButtonModel) getModel()).setNeutralAllowed(aChecked_);
	}

	/**
	 * Ändert den Status des Schalters.
	 * 
	 * @param aState
	 *            Der neue Status des Schalters.
	 */
	public final void setTriState(TriState aState) {
		((TriStateButtonModel) getModel()).setState(aState);
	}
}
