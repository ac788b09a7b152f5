/*
 * Wraps an ItemView built from another content panel as this panel's model and component, and
 * redraws it on element notifications. Changes to a single element always refresh; insertions,
 * moves and group moves refresh only when matchesFlags accepts the affected block and the flag
 * arguments.
 */
package SourceFile;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ElementEditorPanel extends PanelBase {

	private static final Logger logger = Logger.getLogger(ElementEditorPanel.class);

	public ItemView		view;

	public ElementEditorPanel(AbstractDesignerView view, ContentPanelBase oldEditor) {
		super(view, false);
		this.view = new ItemView(oldEditor);
	}

	protected final ViewModel getModel() {
		return view;
	}

	public final int getFlags() {
		return 0x10;
	}

	public final JComponent createComponent() {
		return view.component;
	}

	/**
	 * Refreshes on every change, without the flag check the three structural notifications below
	 * apply.
	 */
	public final void elementChanged(Block block, AbstractQuestionBlock parentContext) {
		refresh();
	}

	public final void moveElements(AbstractQuestionBlock source, AbstractQuestionBlock target,
			Block section, Integer first, Integer... rest) {
		if (matchesFlags(section, first, rest))
			refresh();

	}

	public final void insertElement(AbstractQuestionBlock parent, Block block,
			Integer first, Integer... rest) {
		if (matchesFlags(block, first, rest))
			refresh();

	}

	/**
	 * Unlike the two methods above, the flag check here is made against the source container, with
	 * depth as the first flag.
	 */
	public final void moveElementGroup(AbstractQuestionBlock source,
			AbstractQuestionBlock target, Integer depth, Integer... rest) {
		if (matchesFlags(source, depth, rest))
			refresh();

	}

}
