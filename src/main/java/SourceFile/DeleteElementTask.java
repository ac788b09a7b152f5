/*
 * Limits deletion to page breaks and paper distances. The task always deletes permanently. Its
 * selection check rejects null, empty or any other kind of element, then leaves the remaining
 * checks to DeleteElementsTask.
 */
package SourceFile;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Löscht ein Element
 */
public class DeleteElementTask extends DeleteElementsTask
{
    private static Logger logger=Logger.getLogger(DeleteElementTask.class);

    public DeleteElementTask(ContentPanelBase document)
    {
        // Always permanent, so deleteElements asks for confirmation and never moves elements to
        // the trash.
        super(document, true);
    }

    public final String getTitle()
    {
        return "Element löschen";
    }

    public final String getLabel()
    {
        return "Element löschen";
    }

    public final String getName()
    {
        return "Element löschen";
    }

    public final String validateSelection(Collection elements)
    {
        if (elements==null)
        {
            return Messages.getDefaultMessage("deleteqbes.er.elementcannotbedeleted", new Object[0]);
        }

        else if (elements.size()<=0)
        {
            return Messages.getDefaultMessage("generic.er.noelementselected", new Object[0]);
        }

        for (Iterator iterator=elements.iterator(); iterator.hasNext();)
        {
            Block paperElement=(Block) iterator.next();

            // One element that is neither a page break nor a paper distance rejects the whole
            // selection. Items must be Block instances, or the cast fails.
            if (!paperElement.isPageBreak() && !paperElement.isPaperDistance())
            {
                return "In der Papiersicht können nur Seitenumbrüche und Abstände gelöscht werden.";
            }
        }

        return super.validateSelection(elements);
    }

    public final String checkSelection(Object target)
    {
        return validateSelection((Collection)target);
    }
}
