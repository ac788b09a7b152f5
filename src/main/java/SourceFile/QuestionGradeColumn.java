/*
 * Editable String column for one free field slot of a row; EvalTableModel creates it for slots 1
 * to 3. Its title is the slot's display name for the current evaluation. An edit stores the
 * value's toString text in that slot.
 */
package SourceFile;

final class QuestionGradeColumn extends TableColumn2 {
	private int slot;
	private EvalTableModel model;

	public QuestionGradeColumn(EvalTableModel aParent, int slot) {
		model = aParent;
		this.slot = slot;
	}

	public final String getTitle() {
		return ExtendedParticipantPart.getFreedbParam(slot).getDisplayName(AppContext.getCurrentEvaluation());
	}

	public final boolean isEditable() {
		return true;
	}

	public final void setValue(Object theValue, int i) {
		model.getRow(i).setFreeField(slot, theValue.toString());
	}

	public final Class getType() {
		return String.class;
	}

	public final Object getValue(int i) {
		return model.getRow(i).getFreeField(slot);
	}
}
