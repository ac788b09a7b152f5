package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Legende mit den Farben der Signifikanz bzw. Korrelation und der Anzahl der
 * Fragen je Kategorie.
 */
public final class LegendPanel extends JPanel implements KeyCountListener {

	/**
	 * Five significance colors, indexed in parallel with the model's category labels.
	 */
	private static final Color[] significanceColors = {
			ChartStyles
					.getColor("significance.highly.color"),
			ChartStyles
					.getColor("significance.very.color"),
			ChartStyles.getColor("significance.sig.color"),
			ChartStyles.getColor("significance.not.color"),
			ChartStyles.getColor("significance.na.color") };

	/**
	 * Seven correlation colors; the model decides which set applies.
	 */
	private static final Color[] correlationColors = {
			ChartStyles
					.getColor("correlation.veryhigh.color"),
			ChartStyles.getColor("correlation.high.color"),
			ChartStyles.getColor("correlation.medium.color"),
			ChartStyles.getColor("correlation.low.color"),
			ChartStyles.getColor("correlation.verylow.color"),
			ChartStyles.getColor("correlation.not.color"),
			ChartStyles.getColor("correlation.na.color") };

	private JLabel[] countLabels;

	private String[] categoryNames;

	private StatisticKeys model;

	PopupDialog popup;

	String linkType = "";

	private String[] linkTargets;

	private String linkColor;

	/**
	 * Erzeugt eine neue Legende für das übergebene Model.
	 * 
	 * @param keys
	 *            Datenmodel der betreffenden Grafik zur Bestimmung der Farben
	 * @return die neue Legende.
	 */
	public static LegendPanel create(StatisticKeys keys) {
		// Score keys get the significance colors; every other key type gets the correlation
		// colors.
		Color[] colors = (keys.keyType.equals(PValue.class)) ? significanceColors
				: correlationColors;
		return new LegendPanel(keys, colors);
	}

	/**
	 * Initialisiert die üblichen Attribute für das Layout der Komponenten.
	 * 
	 * @param keys
	 *            Datenmodell zur Berechnung der Anzahl der angezeigten Fragen.
	 * 
	 */
	private LegendPanel(StatisticKeys keys, Color[] colors) {
		super(new GridBagLayout());
		this.model = keys;
		this.linkColor = Stuff.toHtmlColor(
				ChartStyles.getColor("link.text"), true);
		setOpaque(true);
		setBackground(ChartStyles.getColor("key.bg"));
		setBorder(BorderFactory.createLineBorder(ChartStyles.getColor("key.border"), 1));
		// registrieren, damit wir entprechend updaten:
		keys.listeners.add(this);
		categoryNames = keys.labels;
		linkTargets = keys.summaryLabels;
		// labels, summaryLabels, counts and the chosen color array are all indexed by category.
		// Each must hold at least labels.length entries.
		int[] sigCounts = keys.counts;
		countLabels = new JLabel[categoryNames.length];

		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridy = 0;
		gbc1.anchor = GridBagConstraints.LINE_START;
		gbc1.insets = new Insets(2, 5, 2, 0);

		Insets insets = new Insets(2, 0, 2, 0);

		// Swatches and labels share row 0, one after another. The count labels sit in row 1,
		// starting at column 2 and stepping by 2, so each count lands under its label. The caption
		// takes column 0, then category 0 uses swatch 1, label 2 and count 2; category 1 uses
		// swatch 3, label 4 and count 4.
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridy = 0;
		gbc2.gridheight = 1;
		gbc2.anchor = GridBagConstraints.LINE_END;
		gbc2.insets = new Insets(2, 17, 2, 5);

		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 2;
		gbc3.gridy = 1;
		gbc3.anchor = GridBagConstraints.LINE_START;
		gbc3.insets = new Insets(0, 0, 2, 0);

		// wir erzeugen einen Text mit Link zur Erklärung der
		// Zahlen:
		JLabel captionLabel = ComponentFactory2.getInstance()
				.createLabel();
		String caption = (keys.keyType.equals(PValue.class)) ? "Signifikanz der Abweichung"
				: "Korrelation";
		// linkType is the popup topic that LegendHeaderClickListener shows for the caption.
		this.linkType = (keys.keyType.equals(PValue.class)) ? "signifikanz"
				: "korrelation";
		// die Linkfarbe wird direkt im Tag gesetzt:
		captionLabel.setText("<html><a href='"+ this.linkType +"' style='color:" + linkColor + "'>" + caption
				+ "</a>:</html>");
		captionLabel.setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));

		this.add(captionLabel, gbc1);
		// ein Klick auf die Überschrift zeigt eine Erklärung an:
		LegendHeaderClickListener l = new LegendHeaderClickListener(
				this, captionLabel);
		captionLabel.addMouseListener(l);
		gbc1.insets = insets;
		// einheitliche Dimension zum Formatieren:
		Dimension size = new Dimension(15, 10);
		for (int i = 0; i < categoryNames.length; i++) {
			JPanel colorPanel = new JPanel();
			// wenn dieselbe Farbe, dann auch anders markieren:
			if (colors[i].equals(getBackground())) {
				colorPanel.setBorder(BorderFactory.createLineBorder(ChartStyles.getColor("key.border"), 1));
			}

			colorPanel.setSize(size);
			colorPanel.setMaximumSize(size);
			colorPanel.setMinimumSize(size);
			colorPanel.setPreferredSize(size);
			colorPanel.setBackground(colors[i]);
			this.add(colorPanel, gbc2);

			JLabel labelLabel = ComponentFactory2.getInstance()
					.createPlainLabel();
			// The summary label serves as both the link target and the popup topic for this
			// category.
			String summary = linkTargets[i];
			labelLabel.setText("<html><a href='"+ summary +"' style='color:" + linkColor + "'>" + categoryNames[i]
					+ "</a></html>");
			labelLabel.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			LegendItemClickListener l2 = new LegendItemClickListener(
					this, labelLabel, summary);
			labelLabel.addMouseListener(l2);
			// das letzte Label bekommt rechts etwas Abstand:
			if (i == (categoryNames.length - 1)) {
				gbc1.insets.right = 5;
			}
			this.add(labelLabel, gbc1);

			// Anzahl der Fragen dieser Kategorie unter dem Label:
			JLabel keyCountLabel = ComponentFactory2.getInstance()
					.createPlainLabel();
			keyCountLabel.setText(sigCounts[i] + " Fragen");
			this.countLabels[i] = keyCountLabel;
			this.add(keyCountLabel, gbc3);
			gbc3.gridx += 2;
		}
	}

	/**
	 * Aktualisiert die angezeigte Anzahl der Fragen einer Kategorie.
	 * 
	 * @param colorIndex
	 *            Index der Farbe im Array der Farben, welches der anzupassende
	 *            ist.
	 */
	public final void onKeyCountChanged(int colorIndex) {
		int sum = model.counts[colorIndex];
		this.countLabels[colorIndex].setText(sum + " Fragen");
		this.validate();
	}
}
