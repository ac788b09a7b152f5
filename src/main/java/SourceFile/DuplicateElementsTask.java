/*
 * Duplicates selected catalog blocks. checkSelection lets describeDuplicateProblems collect each
 * distinct reason against the selection into an HTML message, or return null when there is none.
 * execute then passes the collection to duplicateElements. That method asks for confirmation above
 * three elements, walks the selection from last to first, and copies each block whose parent
 * accepts its type, reporting every copy to the panel.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DuplicateElementsTask extends AbstractCatalogAction
{

	private static Logger logger = Logger.getLogger(DuplicateElementsTask.class);

	
	private ContentPanelBase target;
	
	
	public DuplicateElementsTask(ContentPanelBase aTarget)
	{
		target = aTarget;
	}
	
	
	public final void duplicateElements(Collection aCol)
	{
		
		// Three or fewer elements are copied without asking; declining the prompt returns with
		// nothing copied.
		if (aCol.size() > 3)
		{
			if (!UiFactory.confirm(Messages.getDefaultMessage("duplicateelements.qu.title"),
				Messages.getDefaultMessage("duplicateelements.qu.text")))
			{
				return;
			}
		}
				
		Vector all = new Vector(aCol);
		// lastElement throws on an empty collection, so callers must pass a non-empty selection,
		// which describeDuplicateProblems requires.
		Block addedBefore = (Block)all.lastElement();
		int idx = all.size()-1;
		// For a selection A, B, C, the copies are reported in the order C, B, A, each with C as
		// addedBefore.
		while (idx >= 0)
		{
			Block block = (Block)all.elementAt(idx);
			AbstractQuestionBlock cons = block.parent;
			// Each block must have a parent. A block whose parent rejects its type is skipped
			// without a message.
			if (cons.getInsertionError(block.getType()) == null)
			{
				Block cpy = block.copyWithParent(null,cons);
				
					target.onItemChanged(cpy,addedBefore);
			}
			idx--;
		}
		
	}
	
	
	@Override
	public final String getTitle()
	{
		return getLabel();
	}
	

	@Override
	public final String getLabel()
	{ 
		return Messages.getDefaultMessage("duplicateelements.menuname");
	}
		

	
	@Override
	public final String getName() { return Messages.getDefaultMessage("duplicateelements.name"); }	
	

	public static String describeDuplicateProblems(Collection aSubject)
	{
		
		if (aSubject == null)
		{
			return Messages.getDefaultMessage("generic.er.elementcannotbeduplicated");
		}
		if (aSubject.isEmpty())
		{
			return Messages.getDefaultMessage("generic.er.noelementselected");
		}
		
		Vector al = new Vector();
		Iterator it = aSubject.iterator();
		
		while (it.hasNext())
		{
			Block bl = (Block)it.next();
			String reason;
			// Any non-null catalog label counts as a reason; an empty one is replaced by a default
			// text.
			if ((reason = bl.getCatalogLabel()) != null)
			{
				if (reason.equals(""))
					reason = "Dieses Element kann nicht dupliziert werden";
				
				// Each reason is kept once, however many blocks share it.
				if (!al.contains(reason))
					al.add(reason);
			}
			AbstractQuestionBlock cons = bl.parent;
			// the top node has no block to hold a copy
			if ((reason = cons == null ? Messages.getDefaultMessage("generic.er.elementcannotbeduplicated")
					: cons.getInsertionError(bl.getType())) != null)
			{
				if (!al.contains(reason))
					al.add(reason);
				
				
			}
			
			
		}
		if (!al.isEmpty())
		{
	
			StringBuilder sb = new StringBuilder("<html>");
			it = al.iterator();
			while (it.hasNext())
			{
				String message = (String)it.next();
				// Each message is wrapped at 80 characters and ends with an HTML line break.
				sb.append(Stuff.wrapText(message,80,false));
				sb.append("<br/>");
			}
			sb.append("</html>");
			
			return sb.toString();
		}
		
		// null means the selection can be duplicated.
		return null;
	}


	@Override
	public final String checkSelection(Object aSubject)
	{
		Collection col = (Collection)aSubject;
				
		return describeDuplicateProblems(col);
	}


	@Override
	public final void execute(Object aSubject)
	{
		Collection col = (Collection)aSubject;
		duplicateElements(col);
	}
	
	
}
