package SourceFile;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Einfaches Panel, das Informationen über Werte mit Labeln anzeigt.
 * Das Panel hat eine feste Größe.
 */
public final class InfoPanel extends JPanel
{
	private JLabel firstLabel;
	private JLabel secondLabel;
	private String title;

	public InfoPanel(String aTitle, Dimension aSize)
	{
		super();

		this.title = aTitle;
		// Transparent so the parent background shows through.
		this.setOpaque(false);

		Box box = Box.createVerticalBox();
		box.add(UiFactory.createLabel(title, UiConstants.BOLD_LARGE_FONT));

		firstLabel = UiFactory.createLabel("", UiConstants.DEFAULT_FONT);
		secondLabel = UiFactory.createLabel("", UiConstants.DEFAULT_FONT);
		box.add(firstLabel);
		box.add(secondLabel);
		// Adds 2 px of padding above and below and 5 px at the sides.
		box.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(box);

		// Preferred and maximum size are the same and the minimum is left unset, so the size stays
		// fixed only in layouts that respect the maximum.
		setPreferredSize(aSize);
		setMaximumSize(aSize);
	}

	/**
	 * Setzt die Werte für die beiden Zeilen.
	 */
	public final void setValues(String aLabel1, String aLabel2)
	{
		firstLabel.setText(aLabel1);
		secondLabel.setText(aLabel2);
	}
}
