package SourceFile;

import java.awt.GridBagLayout;

import javax.swing.JComponent;

/**
 * Displays the details of a single result item.
 */
public final class ResultItemDetailsPanel extends ContentPanel {

	/**
	 * The item being displayed.
	 */
	public ResultItem tip;

	/**
	 * The focused filter.
	 */
	public NavigationState filter;

	/**
	 * The subtitle shown instead of the default one.
	 */
	public String label;

	/**
	 * Creates a new, empty details panel.
	 */
	public ResultItemDetailsPanel(ContainerWindow window) {
		super(window, new GridBagLayout());
	}

	/**
	 * Creates the component displaying a tip within the given result.
	 */
	public static JComponent createComponent(ResultItem tip, NavigationState set) {
		// The tip builds its own component from the result's root view; set must not be null.
		return tip.createPanel(set.rootView);
	}

	/**
	 * Returns the tip's label.
	 */
	@Override
	public final String getTitle() {

		// Before a tip is set, the title is empty rather than null.
		if (tip != null)
			return tip.label;
		else
			return "";

	}

	/**
	 * Returns the subtitle, if one was set.
	 */
	@Override
	public final String getSubtitle() {

		// hijack subtitle

		if (label != null)
			return label;

		// Without an explicit label, the default subtitle is kept.
		return super.getSubtitle();

	}

}
