package SourceFile;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * MouseListener für jede Kategorie, die der Nutzer anklicken kann, um mehr
 * Informationen zur entsprechenden Kombination von Farbe und Text zu erfahren.
 */
final class LegendItemClickListener extends MouseAdapter {

	private JLabel label;

	private String replacement;

	private LegendPanel legend;

	LegendItemClickListener(LegendPanel legendPanel, JLabel label, String replacement) {
		super();
		legend = legendPanel;
		this.label = label;
		this.replacement = replacement;
	}

	/**
	 * Reagiert darauf, dass ein Link angeklickt wurde und öffnet wenn
	 * nötig ein passendes Popup dafür.
	 */
	public final void mouseClicked(MouseEvent me) {
		if (!me.isConsumed() && me.getClickCount() == 1) {
			if (this.legend.popup == null) {
				this.legend.popup = new PopupDialog(this.legend.getTopLevelAncestor());
			}
			// Rollup ein oder ausblenden:
			if (this.legend.popup.isVisible()) {
				this.legend.popup.setVisible(false);
			} else {
				this.legend.popup.showTopic(this.replacement);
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
