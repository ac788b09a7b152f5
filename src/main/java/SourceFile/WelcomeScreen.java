/*
 * Welcome dialog built on SelectionDialog that supplies its content as parallel arrays. These are
 * labels, tooltips, normal, rollover and pressed icon names, and label and button positions, each
 * with three entries in the same order: open current, create empty, open existing. The remaining
 * overrides fix colours and the list and title positions. The background image depends on
 * QuestorApp.chooseDatabaseFile().
 */
package SourceFile;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * Start screen offering to open the last survey, create an empty one or open an existing one.
 */

public final class WelcomeScreen extends SelectionDialog {

	public WelcomeScreen() {
		super("questor-icon.png"); //$NON-NLS-1$

		new JFrame();
	}

	@Override
	final String getBackgroundImage() {
		// determine name of background image
		if (QuestorApp.chooseDatabaseFile()) {
			return "questor-papier_eingangsscreen.png"; //$NON-NLS-1$
		} else {
			return "questorpro_eingangsscreen.png"; //$NON-NLS-1$
		}
	}

	@Override
	final String[] getLabels() {
		// Index i of every array below belongs to the same choice, so entries must be added or
		// reordered in all of them together.
		return new String[] { "Aktuelle Befragung öffnen", "Leere Befragung anlegen", "Bestehende Befragung öffnen" }; //$NON-NLS-1$
	}

	@Override
	final String[] getTooltips() {
		return new String[] { "Zuletzt bearbeitete Befragung öffnen.", "Neue, leere Befragung anlegen.", //$NON-NLS-1$ //$NON-NLS-2$
				"Bestehende Befragung öffnen." }; //$NON-NLS-1$
	}

	@Override
	final String[] getIconNames() {
		return new String[] { "ziab_open_last.png", "ziab_create_empty.png", "ziab_open_existing.png" }; //$NON-NLS-1$
	}

	@Override
	final String[] getRolloverIconNames() {
		return new String[] { "ziab_open_last_focus.png", "ziab_create_empty_focus.png", //$NON-NLS-1$
				"ziab_open_existing_focus.png" }; //$NON-NLS-1$
	}

	@Override
	final String[] getPressedIconNames() {
		return new String[] { "ziab_open_last_selected.png", "ziab_create_empty_selected.png", //$NON-NLS-1$
				"ziab_open_existing_selected.png" }; //$NON-NLS-1$
	}

	@Override
	public final int getDefaultChoice() {
		return 3;
	}

	@Override
	protected final Color getListBackground() {
		// Returns null rather than a colour; how that is applied is left to SelectionDialog.
		return null;
	}

	@Override
	protected final Color getListForeground() {
		return Color.BLACK;
	}

	@Override
	protected final Color getListSelectionForeground() {
		return Color.WHITE;
	}

	@Override
	protected final Color getListSelectionBackground() {
		return EvaluationDocument.BLUE;
	}

	@Override
	protected final Rectangle getListBounds() {
		return new Rectangle(205, 200, 268, 60);
	}

	@Override
	protected final Point[] getLabelPoints() {
		// Each label sits 78 pixels right of its button and 14 to 16 pixels lower: 208 vs 130,
		// then 176 vs 160, 268 vs 252, 332 vs 318.
		return new Point[] { new Point(208, 176), new Point(208, 268), new Point(208, 332) };
	}

	@Override
	protected final Point[] getButtonPoints() {
		return new Point[] { new Point(130, 160), new Point(130, 252), new Point(130, 318) };
	}

	@Override
	protected final Point getTitlePoint() {
		return new Point(208, 125);
	}

	@Override
	protected final Color getTitleColor() {
		return Color.BLACK;
	}

}
