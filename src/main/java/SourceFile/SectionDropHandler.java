/*
 * Result-view transfer handler limited to elements with flag 512, the flag SectionTreeView uses.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class SectionDropHandler extends ResultViewTransferHandler
{

	

	static {
		Logger.getLogger(SectionDropHandler.class);
	}

	protected SectionDropHandler(TreeController panel)
	{
		super(panel);
	}

	
	@Override protected final int getAcceptedFlag() { return 512; }
}
