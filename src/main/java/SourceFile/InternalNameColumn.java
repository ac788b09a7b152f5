/*
 * Editable internal-name column for course types, at most 100 wide, that refuses blank names. It
 * shows getName18 and stores edits through setInternalName.
 */
package SourceFile;

final class InternalNameColumn
		extends TableColumn2 {

	private EventTypeTableModel owner;

	InternalNameColumn(EventTypeTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return "Interner Name";
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final int getDefaultWidth() {
		return 100;
	}

	@Override
	public final int getMaxWidth() {
		return getDefaultWidth();
	}

	@Override
	public final String formatCell(int row, Object raw) {
		final String s = (String) raw;
		// Whitespace-only input such as "   " trims to empty and gets the message; any other text
		// returns null.
		if (s.trim().isEmpty()) {
			return "Der Veranstaltungstyp muss einen internen Namen haben.";
		}
		return null;
	}

	@Override
	public final void setRawValue(Object value, int row) {
		String answer = (String) value;
		owner.getItem(row).setInternalName(answer);
	}

	@Override
	public final Object getValue(int row) {
		return owner.getItem(row).getName18();
	}

}
