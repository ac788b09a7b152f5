/*
 * Holds the column values of one stamp field in fields that StampField and StampFieldStore read
 * and write directly. The no-argument constructor leaves every field empty so the values can be
 * read in later, and the other two fill the values for a new evaluation field or a new
 * questionnaire field.
 */
package SourceFile;

public final class StampFieldData {
	/**
	 * Set by StampFieldStore.create and reset to null by StampField.clearId after a deletion.
	 */
	protected Integer id;
	protected String fieldName;
	protected Evaluation evalId;
	protected boolean active;
	protected int posX;
	protected int posY;
	protected int width;
	protected int height;
	protected String textValue;
	/**
	 * Boxed, and bound with setIntObject both on save and on insert.
	 */
	protected Integer fontSize;
	protected StampFieldTarget target;
	/** The questionnaire of a field placed on one questionnaire only; null for evaluation fields. */
	protected Questionnaire questionnaire;

	public StampFieldData() {
	}

	public StampFieldData(Evaluation evalId,
			String fieldName, StampFieldTarget target,
			boolean active, int posX, int posY, int width,
			int height, String textValue, int fontSize) {
		this.evalId = evalId;
		this.fieldName = fieldName;
		this.target = target;
		this.active = active;
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.textValue = textValue;
		this.fontSize = Integer.valueOf(fontSize);
	}

	/** A field of one questionnaire, for inserts; id stays null. */
	public StampFieldData(Questionnaire questionnaire, String fieldName, int posX, int posY, int width,
			int height, String textValue, int fontSize) {
		this.questionnaire = questionnaire;
		this.fieldName = fieldName;
		this.active = true;
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.textValue = textValue;
		this.fontSize = Integer.valueOf(fontSize);
	}
}
