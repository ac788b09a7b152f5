/*
 * Column of a participant table that reads and writes one numbered free field of the participant
 * in each row, looked up through the table model; the column's hash follows its title.
 */
package SourceFile;

final class ParticipantFreeFieldColumn extends TableColumn2 {

	private int index;
	private String title;
	private ParticipantTableModel model;

	public ParticipantFreeFieldColumn(ParticipantTableModel model, int index, String title) {
		this.model = model;
		this.index = index;
		this.title = title;
	}

	@Override
	public String getTitle() {

		return title;
	}

	@Override
	public Class getType() {

		return String.class;
	}

	@Override
	public int hashCode() {

		if (title != null) {
			return title.hashCode();
		} else {
			return 0;
		}
	}

	@Override
	public boolean isEditable() {

		return true;
	}

	/**
	 * Writes need an index of 1 to 5: any other index reads as null but throws
	 * IllegalArgumentException here.
	 */
	@Override
	public void setRawValue(Object value, int row) {

		model.getParticipant(row).setFreeField(index, (String) value);
	}

	@Override
	public Object getValue(int row) {

		return model.getParticipant(row).getFreeField(index);
	}
}
