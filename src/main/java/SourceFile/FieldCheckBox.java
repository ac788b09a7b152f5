package SourceFile;

/**
 * BoundCheckBox, die das Auswählen/Abwählen einer ParticipantColumn ermöglicht
 */
final class FieldCheckBox extends BoundCheckBox {
	
	/**
	 * The indicated column.
	 */
	private ParticipantColumn column;


	public FieldCheckBox(ParticipantColumn column) {
		// The column's label becomes the checkbox text.
		super(column.label, null);
		this.column = column;
	}

	/**
	 * Save the current setting.
	 */
	public final void save() {
		// Applies the state to the column only. RespondentColumnPanel.refresh saves the project
		// afterwards.
		column.applySetting(this.isSelected());
	}

	/**
	 * Load the current setting.
	 */
	public final void load() {
		ParticipantColumn column = this.column;
		setSelected(AppContext.getCurrentEvaluation().isParticipantColumnActive(column));
	}
}
