package SourceFile;

import org.apache.log4j.Logger;

/**
 * Base class for the LSF import wizards.
 */
public abstract class LsfImportBase extends PageSequence
{
	static
	{
		Logger.getLogger(LsfImportBase.class);
	}

	/**
	 * init runs after the title has been passed to PageSequence.
	 */
	protected LsfImportBase()
	{
		super("LSF-Import");
		initialize();
	}

	@Override
	public String getName()
	{
		return "LSF-Import";
	}
}
