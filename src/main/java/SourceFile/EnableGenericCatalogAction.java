/*
 * Action that makes the target question catalog usable for generic questionnaires. format2 returns
 * a notice text when the catalog already allows this, and null otherwise.
 */
package SourceFile;

public final class EnableGenericCatalogAction
	extends AbstractZeroLevelAction
{
	@Override
	public final void execute()
	{
		((QuestionCatalog2) this.target).makeGenericUsable();
	}
	
	@Override
	public final String getName()
	{
		return "Katalog für generische Fragebögen nutzbar machen";
	}
	
	@Override
	public final String getCommandName()
	{
		return "Diesen Katalog für generische Fragebögen nutzbar machen";
	}
	
	@Override
	public final String format2(Object target)
	{
		QuestionCatalog2 qc = (QuestionCatalog2) target;
		
		if (qc.isGenericUsable())
			return "Dieser Fragenkatalog ist bereits für generische Fragebögen nutzbar";
		
		return null;
	}
}
