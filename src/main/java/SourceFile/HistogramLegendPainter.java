/*
 * Lays out and draws the text around a histogram: value labels under the bars with inline smiley
 * icons, the count labels, the scale end texts and a wrapped notice about answers that could not
 * be shown. When INSERT_LEGEND is set, it also adds LegendEntry items to the inherited legend
 * list, each pointing at a drawn element. computeColumnCount picks a number of staggered label
 * rows through fitsInColumns. Both fitsInColumns and drawLegendRows take label extents from
 * computeItemBounds, which counts smileys with parseSmileys. The drawing methods take a y position
 * and most return the next one, so calls can be stacked top to bottom.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * Erweiterung von HistogramPainter durch Funktionen zum Zeichnen von Beschriftungen und Legenden.
 */
public abstract class HistogramLegendPainter extends HistogramPainter {

	private static final Color TEXT_COLOR = Color.black;

	protected HistogramLegendPainter(TypedProperties set) {
		super(set);
	}

	/**
	 * Zeichnet die Beschriftung unter/neben einem Histogramm.
	 * 
	 * @return	die neue y-Position
	 */
	protected final int drawLegendRows(Graphics2D g, StatisticsBase sum, List labels, Vector positions, int yPosition, boolean horizontal, Rectangle area) {
		int rows = 1;
		if (horizontal) {
			rows = computeColumnCount(positions, g, labels, area.width);
		}
		// These values are passed to computeItemBounds as its lower and upper clamp, so the first
		// and last labels stay 5 px inside the area width.
		int right = 5;
		int left = area.width - 5;
		int bottom = yPosition;

		FontMetrics metrics = g.getFontMetrics();
		for (int i = 0; i < rows; i++) {
			// Grundlinie der aktuellen Zeile
			int y = yPosition + i * metrics.getHeight() + metrics.getMaxAscent() + metrics.getAscent() / 3;
			for (int j = i; j < labels.size(); j += rows) {
				// muss gezeichnet werden?
				if (j < labels.size() && (horizontal || j == 0 || j == labels.size() - 1)) {
					int position = (Integer) positions.elementAt(j);
					Object label = labels.get(j);
					int[] bounds = computeItemBounds(position, j, labels, g.getFontMetrics(), right, left);
					int x = bounds[0] + area.x;
					int textY = y + area.y;

					// Text in Textstücke und Smiley-Bilder zerlegen
					String label2 = label.toString();
					List p = new ArrayList();
					{
						int index = 0;
						StringBuilder result = new StringBuilder();
						while (index < label2.length()) {
							boolean found = false;
							for (int i1 = 0; i1 < 5; i1++) {
								String key = Stuff.SMILEY_CODES[i1];
								if (label2.startsWith(key, index)) {
									p.add(result.toString());
									result.setLength(0);
									p.add(IconLoader.load(Stuff.SMILEY_ICONS[i1]));
									index += key.length();
									found = true;
									break;
								}
							}
							if (!found) {
								result.append(label2.charAt(index++));
							}
						}
						if (result.length() > 0) {
							p.add(result.toString());
						}
					}
					Color oldColor = g.getColor();
					int iconSize = settings.getInteger(RenderConfigKey.SMILEY_WIDTH_HEIGHT);
					// A median-marked label gets a light gray box behind it. The box width is 1
					// plus every text width and icon size, and its height is the largest of the
					// font height and iconSize - 4.
					if (isMedianMarked(label, sum)) {
						g.setColor(Color.GRAY.brighter());
						int width = 1;
						int height = 0;
						for (Object icon : p) {
							if (icon != null) {
								if (icon instanceof String) {
									String text = icon.toString();
									width += g.getFontMetrics().stringWidth(text);
									height = Math.max(height, g.getFontMetrics().getHeight());
								} else {
									width += iconSize;
									height = Math.max(height, iconSize - 4);
								}
							}
						}
						g.fillRect(x - 1, textY + 1 - height, width + 1, height + 2);
					}
					g.setColor(TEXT_COLOR);
					for (Object icon : p) {
						if (icon != null) {
							if (icon instanceof String) {
								String text = icon.toString();
								// Blank pieces, such as the empty ones created when a smiley
								// starts the label, are skipped and do not move x.
								if (!Stuff.isBlank(text)) {
									drawText(text, x, textY, g, g.getFontMetrics());
									x += g.getFontMetrics().stringWidth(text);
								}
							} else {
								BufferedImage image = (BufferedImage) icon;
								// The icon is drawn with its bottom 2 px below the baseline, so it
								// lines up with the text.
								g.drawImage(image, x, textY - iconSize + 2, iconSize, iconSize, null);
								x += iconSize;
							}
						}
					}
					g.setColor(oldColor);
					// Legend entries point down at the center of the first label's bounds and at
					// the center of any median-marked label.
					if (settings.getBoolean(RenderConfigKey.INSERT_LEGEND)) {
						if (j == 0) {
							int x1 = bounds[0] + area.x + (bounds[1] - bounds[0]) / 2;
							legend.add(new LegendEntry(settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_SCALE_ANSWER), Direction.BELOW, x1, textY + 3));
						}
						if (isMedianMarked(label, sum)) {
							int x1 = bounds[0] + area.x + (bounds[1] - bounds[0]) / 2;
							legend.add(new LegendEntry(settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_MEDIAN_ANSWER), Direction.BELOW, x1, textY + 3));
						}
					}
				}
			}
			// After the last row, bottom is that row's baseline plus the descent. This is the y
			// that callers continue from.
			bottom = y + metrics.getDescent();
		}
		return bottom;
	}

	/**
	 * Schreibt eine Nachricht, dass bestimmte Antworten nicht visualisiert werden konnten. Falls dies nicht der Fall
	 * ist, geschieht nichts.
	 */
	protected final int drawNotVisualizableMessage(Graphics2D g, Rectangle area, StatisticsBase summary, int y) {
		int left = (int) (area.getMaxX() - 5);
		int count = summary.getTotal();
		if (count > 0) {
			List<String> rows = new ArrayList<>();
			String original = settings.getString(RenderConfigKey.HISTO_ANSWERS_NOT_VISUALIZABLE);
			FontMetrics metrics = g.getFontMetrics();
			String words[] = original.split(" ");
			// The first word always starts a row even if it is too wide, so a single long word is
			// never dropped.
			rows.add(words[0]);
			int row = 0;
			for (int i = 1; i < words.length; i++) {
				String word = words[i];
				String rest = rows.get(row);
				String current = rest + " " + word;
				if (5 + metrics.stringWidth(current) > left) {
					rows.add(word);
					row++;
				} else {
					rows.set(row, current);
				}
			}

			y += metrics.getAscent();
			for (String text : rows) {
				drawText(text, 5, y, g, metrics);
				y += metrics.getHeight();
			}
		}
		return y;
	}

	/**
	 * Gibt die Anzahl an Zeilen zur Darstellung der Legende an (1-4).
	 */
	protected final int computeColumnCount(Vector positions, Graphics graphics, List labels, int width) {
		int rows = 1;
		while (rows < 4 && !fitsInColumns(rows, positions, graphics, labels, 5, width - 5)) {
			rows++;
		}
		return rows;
	}

	/**
	 * Prüft, ob alle Labels verteilt auf <code>columns</code> Zeilen ohne Überschneidung nebeneinander passen.
	 */
	private boolean fitsInColumns(int columns, Vector positions, Graphics graphics, List labels, int left, int right) {
		// end[i] holds the right edge of the last label placed in row i. A label overlaps when its
		// left edge lies before that edge. For example, with 6 labels in 2 rows, row 0 checks
		// labels 0, 2, 4 and row 1 checks labels 1, 3, 5.
		int[] end = new int[columns];
		for (int i = 0; i < columns; i++) {
			end[i] = left;
			for (int j = i; j < labels.size(); j += columns) {
				if (j < labels.size()) {
					int position = (Integer) positions.elementAt(j);
					int[] xPoints = computeItemBounds(position, j, labels, graphics.getFontMetrics(), left, right);
					// Label 0 is not checked, because the clamping in computeItemBounds already
					// moves it inside the left limit.
					if (j > 0 && xPoints[0] < end[i]) {
						return false;
					}
					end[i] = xPoints[1];
				}
			}
		}
		return true;
	}

	/**
	 * Gibt zu einem bestimmten Wertelabel die linke und rechte äußere Grenze zurück. Der Text wird zentriert angesetzt.
	 */
	private int[] computeItemBounds(int position, int index, List labels, FontMetrics metrics, int minX, int maxX) {
		String label = labels.get(index).toString();
		Object[] objects = parseSmileys(label);
		int width;

		// objects[0] is the smiley count. Each smiley is scaled to SMILEY_WIDTH_HEIGHT in height
		// and keeps its aspect ratio, so a 16x16 icon with setting 20 adds 20 px. Its code text is
		// removed from the measured width.
		if ((Integer) objects[0] == 0) {
			width = metrics.stringWidth(label);
		} else {
			ImageIcon icon = IconLoader.loadIcon(Stuff.SMILEY_ICONS[0]);
			width = metrics.stringWidth((String) objects[1]);
			width += (Integer) objects[0] * (int) ((float) icon.getIconWidth() * settings.getInteger(RenderConfigKey.SMILEY_WIDTH_HEIGHT) / icon.getIconHeight());
		}

		// Centers the label on position. Only the first label is pushed right to minX and only the
		// last is pushed left to maxX - width. For example, position 10 and width 30 give left -5,
		// which becomes minX for label 0.
		int left = position - (int) (width / 2.0);
		if (index == 0 && left < minX) {
			left = minX;
		}
		if (index == labels.size() - 1 && left + width > maxX) {
			left = maxX - width;
		}
		int right = left + width;
		return new int[] { left, right };
	}
	
	/**
	 * Entfernt aus dem Text je ein Vorkommen jedes Smiley-Kürzels und gibt die Anzahl der entfernten Smileys sowie den
	 * restlichen Text zurück.
	 */
	private static Object[] parseSmileys(String label) {
		int count = 0;
		for (int i = 0; i < 5; i++) {
			String smiley = Stuff.SMILEY_CODES[i];
			int length = label.length();
			label = label.replaceFirst(Pattern.quote(smiley), "");
			if (length > label.length()) {
				count++;
			}
		}
		return new Object[] { count, label };
	}

	/**
	 * Zeichnet die Zusatzangaben rechtsbündig nebeneinander und ergänzt gegebenenfalls einen Legendeneintrag.
	 */
	protected final void drawRightAlignedLabels(Graphics2D g, Rectangle area, FontMetrics metrics, List labels, int y) {
		y += area.y;
		int edge = (int) area.getMaxX() - 5;
		int right = edge;
		for (String text : (List<? extends String>) labels) {
			int width = metrics.stringWidth(text);
			int x = right - width;
			drawText(text, x, y, g, metrics);
			right = x - metrics.stringWidth("o");
		}
		if (settings.getBoolean(RenderConfigKey.INSERT_LEGEND)) {
			if (settings.getBoolean(RenderConfigKey.HISTO_PRINT_N) || settings.getBoolean(RenderConfigKey.HISTO_PRINT_NZ)) {
				String text = "";
				if (settings.getBoolean(RenderConfigKey.HISTO_PRINT_NZ)) {
					// When both are set, the Nz text comes first and the N text follows on a new
					// line.
					text += settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_NZ);
				}
				if (settings.getBoolean(RenderConfigKey.HISTO_PRINT_N)) {
					if (!text.isEmpty()) {
						text += "\n";
					}
					text += settings.getString(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_N);
				}
				// Centers the legend entry over the drawn group. For example, with edge 195, two
				// labels each 30 px wide and an "o" width of 6, the labels start at 165 and 129,
				// right ends at 123, and x = 195 - 66 / 2 = 162.
				int x = edge - (edge - right - metrics.stringWidth("o")) / 2;
				legend.add(new LegendEntry(text, Direction.ABOVE, x, y - metrics.getAscent()));
			}
		}
	}

	/**
	 * Zeichnet die Skalenmarkierungen.
	 */
	protected final void drawScaleMarks(Graphics2D g, Rectangle area, FontMetrics metrics, String[] additionals, int y) {
		y += area.y;
		String text1 = additionals[0];
		String text2 = additionals[1];
		if (settings.getBoolean(RenderConfigKey.INSERT_LEGEND) && settings.getBoolean(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_SCALE_MARKS_BESIDE)) {
			legend.add(new LegendEntry(text1, Direction.LEFT, -1, -1));
			legend.add(new LegendEntry(text2, Direction.RIGHT, -1, -1));
		} else {
			drawText(text1, area.x + 5, y, g, metrics);
			drawText(text2, (int) (area.getMaxX() - metrics.stringWidth(text2) - 5), y, g, metrics);
		}
	}

	/**
	 * Stellt die gängigen Zusatzinformationen zu einer Statistik fest, nämlich N, NZ und n.
	 */
	protected final List buildCountLabels(StatisticsBase statistics) {
		List result = new ArrayList();
		// With the legend on, N and Nz are added whenever their flags are set, without checking
		// for UNDEFINED, isSpecial or n.
		if (settings.getBoolean(RenderConfigKey.INSERT_LEGEND)) {
			if (settings.getBoolean(RenderConfigKey.HISTO_PRINT_N)) {
				result.add("N=" + statistics.getSum());
			}
			if (settings.getBoolean(RenderConfigKey.HISTO_PRINT_NZ)) {
				result.add("Nz=" + statistics.getOffset());
			}
		} else {
			int sum = statistics.getSum();
			// Without the legend, nothing is added while the sum is UNDEFINED. n appears only when
			// the total differs from N.
			if (sum != StatisticsBase.UNDEFINED) {
				if (settings.getBoolean(RenderConfigKey.HISTO_PRINT_N)) {
					result.add("N=" + sum);
				}
				if (statistics.isSpecial()) {
					if (settings.getBoolean(RenderConfigKey.HISTO_PRINT_NZ)) {
						result.add("Nz=" + statistics.getOffset());
					}
				}
				if (settings.getBoolean(RenderConfigKey.HISTO_PRINT_SMALL_N)) {
					int total = statistics.getTotal();
					if (total != sum) {
						result.add("n=" + total);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Stellt die Anmerkungen unter der Skala fest, d.h. Minimum und Maximum.
	 */
	protected final String[] getScaleTexts() {
		String text1 = settings.getString(RenderConfigKey.SCALED_MIN_TEXT);
		String text2 = settings.getString(RenderConfigKey.SCALED_MAX_TEXT);
		if (Stuff.isBlank(text1) && Stuff.isBlank(text2)) {
			return null;
		} else {
			return new String[] { text1, text2 };
		}
	}

	/**
	 * Berechnet den Bereich, in dem der Graph gezeichnet wird.
	 */
	protected static Rectangle computeLegendArea(Dimension dimension, TypedProperties set, FontMetrics metrics) {
		// With the legend on, the margin on each side is 3 line heights + 5 vertically and 10 "m"
		// widths + 5 horizontally. For example, with height 15 and "m" width 10, a 600x400 size
		// gives Rectangle(105, 50, 390, 300).
		Rectangle result = new Rectangle(dimension);
		if (set.getBoolean(RenderConfigKey.INSERT_LEGEND)) {
			// Rand für die Legendeneinträge freilassen
			int vertical = metrics.getHeight() * 3 + 5;
			int horizontal = metrics.stringWidth("m") * 10 + 5;
			result = new Rectangle(horizontal, vertical, dimension.width - 2 * horizontal, dimension.height - 2 * vertical);
		}
		return result;
	}
}
