/*
 * Lays out a result tab's pages behind a north-side row of mutually exclusive toggle buttons.
 * reset3 resets the counter and group and sizes the button array from getButtonCount before the
 * superclass runs. createPageButton then fills the array in call order and takes icons from
 * getButtonIconBase for each index. Subclasses supply the count, the header text and the icon base
 * names.
 */
package SourceFile;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public abstract class ToggleTabPanel extends ResultTab {
	private ButtonGroup buttonGroup = new ButtonGroup();
	private int buttonIndex = 0;
	private JToggleButton[] buttons;

	@Override
	public final String getSidePosition() {
		return "North";
	}

	protected abstract int getButtonCount();

	@Override
	public final JPanel createPageLayoutPanel() {
		LC lc;
		// insetsAll("0") removes the outer margins; gridGap sets a 10 horizontal and 5 vertical
		// gap.
		LC lc1 = (lc = new LC().insetsAll("0")).gridGap("10", "5");
		ScrollableMigPanel panel = new ScrollableMigPanel(lc1);
		ThemeProvider theme = AppContext.getTheme();
		panel.add(UiFactory.createStyledLabel(getHeaderText(),
				UiConstants.BOLD_LARGE_FONT,
				theme.getHighlightColor(),
				null), new CC().spanX(2).pushX().alignX("center")
				.gapX("5", "0"));

		panel.setBackground(theme.getDisabledColor());
		// Draws a one-pixel line at the top and bottom only, in the link colour.
		panel.setBorder(new MatteBorder(1,
				0,
				1,
				0,
				theme.getLinkColor()));
		return panel;
	}

	protected abstract String getHeaderText();

	@Override
	public final CC createButtonConstraints(boolean b, int i) {
		return new CC().alignX("center").gapX("0", "0").gapY("0", "0")
				.sizeGroupX("bt");
	}

	@Override
	public final void reset3() {
		buttonIndex = 0;
		buttonGroup = new ButtonGroup();
		// getButtonCount must be at least the number of page buttons created, because
		// createPageButton stores each button at buttonIndex in this array.
		buttons = new JToggleButton[getButtonCount()];
		super.reset3();
	}

	@Override
	public final void addFiller(JPanel panel) {

		JPanel pnl;
		(pnl = new JPanel()).setOpaque(false);
		// The filler is transparent and grows across the row, taking up the remaining width.
		panel.add(pnl, new CC().growX().spanX().pushX());
	}

	@Override
	public final AbstractButton createPageButton(AbstractView comp) {
		javax.swing.JToggleButton jb;

		String bt = getButtonIconBase(buttonIndex);

		// Icons are the base name plus ".png" and plus "_disabled.png"; for example, base "a" at
		// index 0 loads a.png and a_disabled.png.
		jb = new JToggleButton(comp.getId(), IconLoader.load(bt + ".png"));
		jb.setDisabledIcon(IconLoader.load(bt + "_disabled.png"));
		jb.setHorizontalTextPosition(SwingConstants.CENTER);
		jb.setVerticalTextPosition(SwingConstants.BOTTOM);
		jb.setIconTextGap(2);

		// The shared group keeps at most one page button selected.
		buttonGroup.add(jb);
		buttons[buttonIndex] = jb;

		buttonIndex++;
		return jb;
	}

	protected abstract String getButtonIconBase(int i);

	@Override
	public final boolean showGroupLabels() {
		return false;
	}
}
