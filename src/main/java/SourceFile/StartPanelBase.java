/*
 * Base start panel that takes its modules from the screen's toolbar items and places their buttons
 * at grid points inherited from the parent panel. Whether extended features are available decides
 * the background image, the info box, whether info text is updated and how many buttons appear.
 * With extended features there are eleven slots, the seventh being a toggle; without them there
 * are eight plain buttons.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;

/**
 * Start-Panel, von dem aus die verschiedenen Module erreicht werden k\u00F6nnen.
 */
public class StartPanelBase extends AbstractMainScreenPanel {

	/**
	 * Shared by subclasses for the license and tier labels.
	 */
	protected static final Color textColor = Color.BLACK;

	public StartPanelBase(SettingsFlags frame1) {
		super(frame1);
	}

	@Override
	protected final Vector getItems() {
		// The screen must be a SettingsFlags, otherwise the cast throws.
		return ((SettingsFlags) screen).getToolbarItems();
	}

	@Override
	protected final AnswerCountLabel createInfoBox() {
		return new AnswerCountLabel(SettingsFlags.isExtendedFeaturesAvailable());
	}

	@Override
	protected String getBackgroundImageName() {
		// Without extended features, a fixed no-online background replaces the parent's image.
		return SettingsFlags.isExtendedFeaturesAvailable() ? super.getBackgroundImageName() : "qiab_noonline_bg_left.png";
	}

	@Override
	protected final boolean hasArea() {
		return false;
	}

	@Override
	protected String getIconName2() {
		return "questorpro_bg_right.png";
	}

	@Override
	protected void onLayoutBuilt() {
		// Outside demo mode the method returns before add, so the tier label never appears; in
		// demo mode it shows the theme's language code instead of the tier name.
		JLabel tierField;
		(tierField = UiFactory.createLabel(LicenceTier.getTierName())).setForeground(textColor);
		ScrollableMigPanel panel = new ScrollableMigPanel();
		panel.setOpaque(false);
		panel.add(tierField);
		if (!Initializer.isDemoMode()) {
			return;
		}
		tierField.setText(AppContext.getTheme().getLanguageCode());
		// It is anchored 40 pixels left of the container's right edge at y 505 and brought to the
		// front.
		add(panel, new CC().pos("container.x2-pref-40", "505"));
		setComponentZOrder(panel, 0);
	}

	@Override
	protected boolean hasMode() {
		return true;
	}

	@Override
	protected final boolean updateInfoText() {
		return SettingsFlags.isExtendedFeaturesAvailable();
	}

	@Override
	protected void populateButtons(List modules) {
		// This needs eleven modules with extended features and eight without; index 6 then goes
		// through addToggleButton with the whole list instead of a direct assignment.
		actionButtons = new ColoredIconButton[modules.size()];
		actionButtons[0] = addItemAt(firstRowLeftPoint, (ModulePage) modules.get(0), true);
		actionButtons[1] = addItemAt(firstRowMiddlePoint, (ModulePage) modules.get(1), true);
		actionButtons[2] = addItemAt(firstRowRightPoint, (ModulePage) modules.get(2), true);
		actionButtons[3] = addItemAt(secondRowLeftPoint, (ModulePage) modules.get(3), true);
		actionButtons[4] = addItemAt(thirdRowLeftPoint, (ModulePage) modules.get(4), true);
		actionButtons[5] = addItemAt(fourthRowLeftPoint, (ModulePage) modules.get(5), true);
		if (SettingsFlags.isExtendedFeaturesAvailable()) {
			addToggleButton(modules, 6);
			actionButtons[7] = addItemAt(thirdRowMiddlePoint, (ModulePage) modules.get(7), true);
			actionButtons[8] = addItemAt(fourthRowMiddlePoint, (ModulePage) modules.get(8), true);
			actionButtons[9] = addItemAt(thirdRowRightPoint, (ModulePage) modules.get(9), true);
			actionButtons[10] = addItemAt(fourthRowRightPoint, (ModulePage) modules.get(10), true);
		} else {
			// Without extended features, modules 6 and 7 take the third- and fourth-row middle
			// points that modules 7 and 8 use otherwise.
			actionButtons[6] = addItemAt(thirdRowMiddlePoint, (ModulePage) modules.get(6), true);
			actionButtons[7] = addItemAt(fourthRowMiddlePoint, (ModulePage) modules.get(7), true);
		}
	}

}
