package SourceFile;

/**
 * The trailing Integer varargs may be empty, and the boxed Integer parameters may be null.
 */
public interface CatalogElementMover {
	
	/**
	 * Moves an element between the given contexts.
	 */
	public void moveElements(AbstractQuestionBlock pSource, AbstractQuestionBlock pTarget, Block pPos, Integer pMode, 
			Integer... moveOperations);
	
	/**
	 * Inserts an element into the given context.
	 */
	public void insertElement(AbstractQuestionBlock pTarget, Block pE, Integer pPos, Integer... pKind);
	
	/**
	 * Moves elements between the given contexts.
	 */
	public void moveElementGroup(AbstractQuestionBlock pSource, AbstractQuestionBlock pTarget, Integer pPos, Integer... pSpec);
	
}
