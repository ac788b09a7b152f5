package SourceFile;

public interface CellRenderer extends TextDescriber {
	
	/**
	 * DEFAULT is one shared NullSafeStringConverter instance for callers that have no renderer of
	 * their own.
	 */
	public static final CellRenderer DEFAULT = new NullSafeStringConverter()::describe;
	
	
	/**
	 * Returns a description of the object, e.g. to be displayed in a UI.
	 * @param pObject object to describe
	 */
	public String describe(Object pObject);
	
}
