/*
 * Password-assignment panel for a subarea that adds two check boxes: one to create and assign a
 * same-named subarea, and one nested under it to allow the known supertype respondent type. The
 * second box is enabled only while the first is selected and known parts are permitted.
 * SubAreaEnableListener applies this rule on clicks and setEditable2 applies it on edit changes.
 * validateUser also rejects a name that an existing subject already has.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Password assignment panel for a subarea, with options to create a subarea of the same name and
 * to allow the known supertype as respondent type.
 */

public class SubAreaPanel extends PasswordAssignment {

	BoundCheckBox areaCheckBox;
	BoundCheckBox respondentTypeCheckBox;
	/**
	 * When true, both boxes are offered regardless of the feature flag and of the current
	 * subject's known-parts permission.
	 */
	boolean alwaysAllowed;

	/** Logger for class */
	private static Logger logger = Logger.getLogger(SubAreaPanel.class);

	public SubAreaPanel(final boolean anAlwaysAllowed) {
		super(false);
		this.alwaysAllowed = anAlwaysAllowed;

		// initComponents creates the check boxes that layoutComponents adds, so it runs first.
		this.initComponents();
		this.rebuildUi();
	}

	@Override
	protected final void layoutComponents(final JPanel aPanel) {
		super.layoutComponents(aPanel);

		if (this.alwaysAllowed || Initializer.isFeatureEnabled(Feature.TWO_LEVEL_AREAS)) {
			aPanel.add(this.areaCheckBox, new CC().spanX(2).alignX("left")); //$NON-NLS-1$

			if (this.alwaysAllowed || AppContext.getCurrentSubject().mayUseKnownParts()) {
				aPanel.add(this.respondentTypeCheckBox, new CC().spanX(2).gapBefore("20").alignX("left")); //$NON-NLS-1$
			}
		}
	}

	@Override
	public final void initComponents() {
		super.initComponents();

		this.areaCheckBox = UiFactory.createSelector("Gleichnamigen Teilbereich anlegen und zuordnen"); //$NON-NLS-1$
		this.areaCheckBox.setSelected(true);
		this.areaCheckBox.addActionListener(new SubAreaEnableListener(this));

		this.respondentTypeCheckBox = UiFactory.createSelector(Stuff.wrapText("Dieser Teilbereich darf den Befragtentyp \"" //$NON-NLS-1$
				+ ParticipantType.KNOWN_SUPERTYPE.label + "\" verwenden.", 80, true), this); //$NON-NLS-1$

	}

	@Override
	public final void setEditable2(final boolean aEditable) {
		super.setEditable2(aEditable);

		this.areaCheckBox.setEnabled(aEditable);
		this.respondentTypeCheckBox.setEnabled(aEditable && this.areaCheckBox.isSelected()
				&& (this.alwaysAllowed || AppContext.getCurrentSubject().mayUseKnownParts()));
	}

	@Override
	public final boolean isPasswordSettable() {
		return this.areaCheckBox.isSelected();
	}

	@Override
	public final boolean isPasswordChangeable() {
		boolean result = false;

		// True only when the box is both enabled and selected, so a selection left over while the
		// box is disabled is ignored.
		if (this.respondentTypeCheckBox.isEnabled() && this.respondentTypeCheckBox.isSelected()) {
			result = true;
		}

		return result;
	}

	@Override
	public final String validateUser(final List aResult) {
		List checkedList;
		String errorMessage;

		// With an empty list and the area box selected, null is passed to the base validation
		// instead of the empty list; otherwise the list is passed on unchanged.
		checkedList = aResult.isEmpty() && this.areaCheckBox.isSelected() ? null : aResult;

		errorMessage = super.validateUser(checkedList);

		// The name is checked against existing subjects only after the base validation passed, so
		// the base message takes precedence.
		if (errorMessage == null && this.areaCheckBox.isSelected()
				&& Subject.getByName(this.usernameField.getText()) != null) {
			errorMessage = "Ein Teilbereich mit diesem Namen existiert bereits."; //$NON-NLS-1$
		}

		return errorMessage;
	}

}
