/*
 * Draws a strip of 30-pixel tiles, one per type and state pair of the review model, in the order
 * of model.types and then each type's state list. Tiles before the selected pair are filled lime
 * and later tiles get the background color. The selected tile shows, as a partial lime bar with a
 * double border, how far the controller's paging has got through its candidates. Undecided states
 * use the empty-state image with question marks painted over it.
 */
package SourceFile;

import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.zensus.paper.RecoState;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Panel indicating state and type progress throughout a recognition run.
 */
final class CrossStripPanel extends JComponent {
	private CrossesReviewView model;

	CrossStripPanel(final CrossesReviewView model) {
		this.model = model;
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		// collect required buttons
		final List<Image> buttons = new ArrayList<Image>();
		int sel = -1;
		for (final OType t : model.types) {
			final List<RecoState> thisStates = model.statesByType.get(t);
			for (final RecoState s : thisStates) {
				// The state must be the same object as the selected state and the type must be the
				// selected type. If no pair matches, sel stays -1, so no tile counts as past and
				// every tile is painted in the background color.
				if (model.statesByType.get(model.types.get(model.typeIndex)).get(model.stateIndex) == s && model.types.get(model.typeIndex) == t) {
					sel = buttons.size();
				}
				// fetch image for type and state
				if (s != RecoState.UNDECIDED) {
					buttons.add(CrossesReviewView.getStateImage(t, s));
				} else {
					// paint ?? text onto empty image
					final BufferedImage img = CrossesReviewView.getStateImage(t, RecoState.EMPTY);
					final Graphics2D imgGraphics2D = (Graphics2D) img.getGraphics();
					imgGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					imgGraphics2D.setFont(new Font("SansSerif", Font.BOLD, (int) (img.getHeight() * 0.6)));
					imgGraphics2D.setColor(CheckboxColors.textColor);
					final FontMetrics metrics = imgGraphics2D.getFontMetrics();
					// Horizontal centering uses the image height; the baseline sits at 70 percent
					// of it.
					imgGraphics2D.drawString("??", (img.getHeight() - metrics.stringWidth("??")) / 2, (int) (img.getHeight() * 0.7));
					imgGraphics2D.dispose();
					buttons.add(img);
				}
			}
		}

		for (int ii = 0; ii < buttons.size(); ii++) {
			final int pos = ii * 30;
			if (ii == sel) {
				// compute progress through current type/state combination
				final CrossesViewController controller = model.controller;
				double percentage;
				if (controller.candidates != null) {
					// This is the share of candidates reached by the end of the visible page,
					// capped at 1. For example, offset 10 with 10 columns and 25 candidates gives
					// min(20, 25) / 25 = 0.8, a 24-pixel lime bar; offset 20 gives min(30, 25) /
					// 25 = 1.0.
					percentage = (double) Math.min(controller.offset + controller.imageGrid.getColumnCount(), controller.candidates.size()) / (double) controller.candidates.size();
				} else {
					percentage = (double) Math.min(controller.offset + controller.imageGrid.getColumnCount(), 0);
				}
				final int ww = (int) (percentage * 30);
				// paint progress in lime
				g.setColor(ScoringWidget.colorLime);
				g.fillRect(pos, 0, ww, 30);
				g.setColor(Theme.BACKGROUND_COLOR);
				g.fillRect(pos + ww, 0, 30 - ww, 30);
				g.setColor(UiConstants.DARK_BLUE_COLOR);
				g.drawRect(pos, 0, 29, 29);
				g.drawRect(pos + 1, 1, 27, 27);
			} else {
				// paint lime or background color (depending on whether this button is past or not)
				if (ii < sel) {
					g.setColor(ScoringWidget.colorLime);
				} else {
					g.setColor(Theme.BACKGROUND_COLOR);
				}
				g.fillRect(pos, 0, 30, 30);
			}

			// Icons are drawn at 24 pixels inside a 3-pixel margin, so the fill and the border
			// stay visible around them.
			g.drawImage(buttons.get(ii), pos + 3, 3, 24, 24, this);
		}
	}
}
