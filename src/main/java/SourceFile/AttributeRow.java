package SourceFile;

/**
 * Class to store a row in the controls part of this dialog The row consists of
 * the following representations:
 * 
 * BoundCheckBox JLabel (label) MassChangeAction (control)
 */
final class AttributeRow {
	BoundCheckBox checkBox;

	MassChangeAction attribute;

	AttributeRow(MassChangeAction attribute) {
		this.attribute = attribute;
		// Every row starts unticked, so nothing is applied unless the user picks it.
		this.checkBox = UiFactory.createSelector(false);
	}
}
