package SourceFile;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * MouseListener für den Header des LegendPanels, der bei einem Klick ein 
 * Rollup anzeigt. 
 * 
 */
final class LegendHeaderClickListener extends MouseAdapter {

	private JLabel label;

	private LegendPanel legend;

	LegendHeaderClickListener(LegendPanel legendPanel, JLabel label) {
		super();
		legend = legendPanel;
		this.label = label;
	}

	/**
	 * Reagiert darauf, dass ein Link angeklickt wurde und öffnet wenn 
	 * nötig ein passendes Popup dafür.
	 */
	public final void mouseClicked(MouseEvent me) {
		// Only single clicks that no other listener has consumed are handled. Consuming the event
		// keeps later listeners from toggling the popup again.
		if (!me.isConsumed() && me.getClickCount() == 1) {
			// The popup is created once and stored on the legend, shared with the item listeners,
			// so only one explanation is visible at a time.
			if (this.legend.popup == null) {
				this.legend.popup = new PopupDialog(this.legend.getTopLevelAncestor());
			}
			// Rollup ein oder ausblenden:
			if (this.legend.popup.isVisible()) {
				this.legend.popup.setVisible(false);
			} else {
				this.legend.popup.showTopic(legend.linkType);
				this.legend.popup.pack();
				Point p = me.getPoint();
				// wir übernehmen exakt die Position an der geklickt wurde:
				Point hlp = this.label.getLocationOnScreen();
				// und ein bischen Verschiebung, damit der Beginn nicht vom Mauszeiger bedeckt wird:
				hlp.translate(p.x + 10, p.y + 10);
				this.legend.popup.setLocation(hlp);
				this.legend.popup.setVisible(true);
			}
			me.consume();
		}
		super.mouseClicked(me);
	}
}
