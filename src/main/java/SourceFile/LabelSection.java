package SourceFile;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Automatically generate a label and set text to created label. Labels have no
 * validation
 */
public final class LabelSection implements PageSection {

	private String text;
	private JLabel label;

	public LabelSection(String text) {
		super();
		this.text = text;
	}

	@Override
	public final void addTo(JPanel panel) {
		// An unrelated gap above and a related gap below set the label apart; it takes the whole
		// row.
		CC constraint = new CC().gapY("unrel", "rel");
		label = UiFactory.createLabel(text);
		panel.add(label, constraint.spanX().wrap());
	}

	@Override
	public final String validate2() {
		return null;
	}

	@Override
	public final void load() {
	}

	@Override
	public final void save() {
	}
}
