package SourceFile;

/**
 * An instance of this class renders a department name for display in the department
 * selection combo box.
 */
final class DepartmentRenderer implements TextDescriber {

	/**
	 * The associated department step.
	 */
	private DepartmentStep owner;

	/**
	 * The default constructor.
	 *
	 * @param step the associated department step
	 */
	DepartmentRenderer(DepartmentStep step) {
		this.owner = step;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String describe(Object object) {
		// The value "na" is shown as "Kein FB", null as empty text, and anything else by its
		// toString().
		if ("na".equals(object)) {
			return "Kein FB";
		} else {
			if (object == null) {
				return "";
			} else {
				return object.toString();
			}
		}
	}
}
