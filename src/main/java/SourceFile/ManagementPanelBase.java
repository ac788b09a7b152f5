/*
 * Base for pages that show the current data of one item and offer a set of actions on it.
 * createContent builds a two-column data area and, when createActions returned a list, one button
 * per action. refreshData fills the data area from the model's columns and enables each button
 * based on its action's format2 result. onEnter runs refreshData through reset, and every action
 * completion runs it again through ManagementPanelRefreshListener.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public abstract class ManagementPanelBase extends AbstractView {

	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(ManagementPanelBase.class);

	private MigPanel dataPanel;

	private List actionButtons;

	/**
	 * createActions runs as a field initializer while ManagementPanelBase is being constructed,
	 * which is before any subclass field initializer or constructor body, so an override cannot
	 * use subclass state.
	 */
	private List actions = createActions();


	protected ManagementPanelBase() {
		this(true);
	}

	protected ManagementPanelBase(boolean browserLike) {
		super(false);
		// The result is discarded, so only what the subclass's getModel does as a side effect
		// matters here. init runs only for browser-like pages.
		getModel();
		if (browserLike) {
			init();
		}
	}

	/**
	 * Erzeugt die Liste der Aktionen.
	 */
	protected abstract List createActions();

	protected abstract BaseTableModel getModel();

	@Override
	public final void reset() {
		refreshData();
	}

	@Override
	public final void refresh() {
	}

	/** Entering the page shows its current data and which actions apply to them. */
	@Override
	public final void onEnter() {
		super.onEnter();
		reset();
	}

	protected abstract void onRefresh();

	@Override
	protected final JComponent createContent() {
		MigPanel panel = new MigPanel(new LC().fill());
		// wrapAfter(2) pairs a right-aligned title column with a growing value column.
		dataPanel = new MigPanel(new LC().wrapAfter(2), new AC().align("right").gap().grow());
		DialogUtils.addLabel(panel, "Aktuelle Daten");
		panel.add(dataPanel, new CC().growX().wrap());
		if (actions != null) {
			// Buttons are stored at the same index as their actions, and refreshData relies on
			// that pairing.
			actionButtons = new ArrayList(actions.size());
			MigPanel actionPanel = new MigPanel(new LC().wrapAfter(1));
			for (Iterator ai = actions.iterator(); ai.hasNext();) {
				BaseActionDialog2 action = (BaseActionDialog2) ai.next();
				action.addCompletionListener(new ManagementPanelRefreshListener(this));
				final TooltipButton button = new TooltipButton(action.getName());
				button.addActionListener(new ActionButtonListener(this, action));
				// The shared size group gives every action button the same size.
				actionPanel.add(button, new CC().grow().sizeGroup(new String[] { "buttons" }));
				actionButtons.add(button);
			}
			DialogUtils.addLabel(panel, "Aktionen");
			panel.add(actionPanel, new CC().growY().pushY());
		}
		return panel;
	}

	protected abstract List getSelectedItems();

	final void refreshData() {
		onRefresh();
		// dataPanel is assigned in createContent, so refreshData requires the content to exist.
		dataPanel.removeAll();
		BaseTableModel model = getModel();
		TableColumn2[] columns = model.getColumnDefinitions();
		int columnCount = columns.length;
		for (int i = 0; i < columnCount; ++i) {
			TableColumn2 column = columns[i];
			dataPanel.add(UiFactory.createLabel(column.getTitle() + ":"));
			// Only row 0 is shown. The model needs at least one row, and each column must return a
			// non-null value there, because toString is called directly.
			dataPanel.add(UiFactory.createLabel(column.getValue(0).toString()));
		}
		if (actionButtons != null && actions != null) {
			int size = actions.size();
			for (int i = 0; i < size; ++i) {
				BaseActionDialog2 action = (BaseActionDialog2) actions.get(i);
				// A non-null result is the reason the action does not apply: the button is
				// disabled and the reason becomes its tooltip. A null result enables the button
				// and clears the tooltip.
				String notApplicable = action.format2(getSelectedItems());
				TooltipButton button = (TooltipButton) actionButtons.get(i);
				if (notApplicable != null) {
					button.setEnabled(false);
					button.setToolTipText(notApplicable);
				} else {
					button.setEnabled(true);
					button.setToolTipText(null);
				}
			}
		}
	}

	@Override
	public final String getActionVerb() {
		return "verwalten";
	}

}
