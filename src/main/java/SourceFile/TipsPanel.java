package SourceFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

/**
 * Displays a list of tips, grouped under headings by their label.
 */
public final class TipsPanel extends ContentPanel {

	/**
	 * Creates a new TipsPanel and adds the given list of items. The items are
	 * first sorted by their label and a heading is shown for each label.
	 */
	public TipsPanel(ContainerWindow window, List tips) {

		// The given list is sorted in place, so the caller's list ends up ordered by label.
		super(window, new GridBagLayout());

		// constraints for the tips

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(11, 11, 11, 11);

		// constraints for the headings

		GridBagConstraints headerGbc = new GridBagConstraints();
		headerGbc.gridwidth = GridBagConstraints.REMAINDER;
		headerGbc.gridheight = 1;
		headerGbc.fill = GridBagConstraints.HORIZONTAL;
		headerGbc.weightx = 1.0;
		headerGbc.anchor = GridBagConstraints.LINE_START;

		// sort

		Collections.sort(tips, new TipComparator(this));

		String currentLabel = "";

		for (Iterator it = tips.iterator(); it.hasNext();) {

			ResultItem tip = (ResultItem) it.next();

			// Because the tips are sorted by label, each distinct label gets exactly one heading,
			// placed just before its first tip.
			if (tip.label.equals(currentLabel) == false) {

				add(ComponentFactory2.getInstance().createHeadingPanel(tip.label), headerGbc);
				currentLabel = tip.label;

			}

			// Each tip gets its own action, so its link always opens that tip.
			ShowResultPanel tipPanel = new ShowResultPanel(new TipAction(this, "mehr dazu", window, tip));
			tipPanel.setQuestion(tip);
			add(tipPanel, gbc);

		}

		// add dummy component

		gbc.fill = GridBagConstraints.BOTH;
		// The empty filler label takes all spare vertical space, which keeps the tips packed at
		// the top.
		gbc.weighty = 1.0;
		add(new JLabel(), gbc);

	}

	@Override
	public final String getTitle() {
		return "Wussten Sie schon?";
	}

}
