/*
 * Defines the recognizer perspective as an ordered list of recognition steps, one view per group.
 * The list is built on first request and registered with a state panel that all instances share.
 * Which steps appear depends on whether cross review is enabled and on the licence check. The
 * buttons wrapped for each view are kept in a map, so their enabled state follows the views on
 * reset and refreshState. Reset falls back to the default action, which subclasses may replace,
 * when no enabled page is shown.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * The "Recognizer" perspective grouping the recognition stages.
 */
public class RecognizerTab extends ModuleBase {
	private AbstractView[][] groups;
	private RecoImportView defaultAction = new RecoImportView(this);
	private Map<AbstractView, AbstractButton> buttonMap = new HashMap<AbstractView, AbstractButton>(7);
	/**
	 * This field is static, so every instance and subclass shares one panel. getStatePanel creates
	 * it lazily, and getGroups adds sub-panels to it, so it must exist before the groups are
	 * built.
	 */
	protected static StatePanel settings;
	static {
		Logger.getLogger(RecognizerTab.class);
	}
	public NavigationItem child;

	@Override
	public AbstractView[][] getGroups() {
		if (groups == null) {
			// define subsections
			final List<Tab[]> actions = new LinkedList<Tab[]>();
			actions.add(new Tab[] { defaultAction });
			actions.add(new Tab[] { new KlausRecoCornersPage(this) });
			actions.add(new Tab[] { new RecognitionView(this) });
			if (AppContext.isCrossReviewEnabled()) {
				actions.add(new Tab[] { new CrossesReviewView(this) });
			}
			if (!KlausMain.isProfessionalLicence()) {
				actions.add(new Tab[] { new LastProblemInspectionView(this) });
			}
			// Exactly one upload step is added: the professional licence gets the reco upload
			// panel, and other licences get the upload view.
			actions.add(new Tab[] { (KlausMain.isProfessionalLicence() ? new KlausRecoUploadPanel(this) : new UploadView(this)) });
			actions.add(new Tab[] { new ManagedPagesView(this) });

			// collect stateful sub-panels and register
			for (final Tab[] tabs : actions) {
				// Only the first view of each group is registered; every group built here holds a
				// single view.
				settings.addSubPanel(tabs[0].getPanel());
			}
			groups = toGroups(actions);
		}
		return groups;
	}

	/** Shows the first view of the group after the one shown now, if there is one. */
	public final void showNextStep() {
		final AbstractView[][] all = getGroups();
		// The loop stops one short of the last group. On the last step, or when the current page
		// is in no group, nothing changes.
		for (int i = 0; i < all.length - 1; i++) {
			for (final AbstractView view : all[i]) {
				if (view == currentPage) {
					selectPage(all[i + 1][0]);
					return;
				}
			}
		}
	}

	@Override
	public final DeferredPanel getStatePanel() {
		// lazy init
		if (settings == null) {
			settings = (StatePanel) Application.createStatePanel();
		}
		return settings;
	}

	@Override
	public final AbstractView[][] getHiddenGroups() {
		return new AbstractView[0][];
	}

	@Override
	public final String getTooltip() {
		return Messages.getDefaultMessage("reco.ti");
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("klausmain.bt.recognizer");
	}

	@Override
	public final ModuleInfo getIcons() {
		return ModuleInfo.ofImage("klaus_2-icon-boegenverarbeitung-klein.png");
	}

	@Override
	public final String getDescription() {
		return null;
	}

	@Override
	public void reset() {
		try {
			super.reset();
		} finally {
			// These steps run even if the inherited reset throws: storage is saved, buttons are
			// synced, and a page is selected if the current one is missing or disabled.
			Application.getStorage().save();
			syncButtonEnabled();

			ImageChangedDialog.setController(this);
			ImageChangedDialog.setSource(getDefaultAction());
			if (currentPage == null || !currentPage.isEnabled()) {
				selectPage(getDefaultAction());
			}
		}
	}

	/**
	 * May be overwritten by subclasses that wish to override the default action.
	 */
	protected AbstractView getDefaultAction() {
		return defaultAction;
	}

	@Override
	public final String getDisabledMessage() {
		if (Application.isRecoPerspectiveLocked()) {
			if (!Application.requestPerspectiveUnlock(getTitle())) {
				// When the unlock is declined, this marker is returned instead of a message; the
				// results perspectives return the same marker.
				return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
			}
		}
		final boolean hasQuestionnaires = Questionnaire.hasQuestionnaires();
		if (!hasQuestionnaires) {
			return Messages.getDefaultMessage("klausresult.er.no.sheets.printed", getTitle());
		} else {
			return super.getDisabledMessage();
		}
	}

	@Override
	public final void update() {
		if (currentPage != null) {
			currentPage.dispose();
		}
		super.update();
	}

	@Override
	public final JComponent wrapButton(final AbstractButton button, final AbstractView raw) {
		final ScrollableMigPanel migPanel = new ScrollableMigPanel(new LC().insetsAll("0"), new AC().gap().grow(100f));
		final CC mgc = new CC().growX();
		// A dirty view gets no button, only its panel with a 5-pixel leading gap. A clean view
		// gets its button followed by its panel. In both cases the button is stored for later
		// enabling.
		if (!raw.isDirty()) {
			migPanel.add(button);
		} else {
			mgc.gapBefore("5px");
		}
		migPanel.add(((Tab) raw).getPanel().createComponent(), mgc);

		buttonMap.put(raw, button);

		return migPanel;
	}

	@Override
	public final void refreshState() {
		syncButtonEnabled();
		activate();
	}

	@Override
	public final void activate() {
		super.activate();
		if (child != null) {
			child.activate();
		}
	}

	private void syncButtonEnabled() {
		for (final Map.Entry<AbstractView, AbstractButton> entry : buttonMap.entrySet()) {
			entry.getValue().setEnabled(entry.getKey().isEnabled());
		}
	}

	@Override
	public final CC createButtonConstraints(final boolean isExpandingTile, final int index) {
		return super.createButtonConstraints(isExpandingTile, index).growX();
	}
}
