/*
 * Removes selected Block elements from a ContentPanelBase, either permanently or by moving them to
 * the trash, depending on the permanent flag given at construction. checkSelection and
 * validateSelection report why a selection cannot be deleted. execute forwards to deleteElements,
 * which filters the selection, asks for confirmation when permanent, hands each element to
 * document.deleteElement and finally marks the application as modified. Both paths skip disabled
 * elements in the same way, and trash moves also skip elements not enabled in the UI.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Löscht ein oder mehrere Elemente aus einem Dokument
 */
public class DeleteElementsTask extends AbstractCatalogAction
{
    private static Logger logger=Logger.getLogger(DeleteElementsTask.class);

    /**
     * Receives every deletion: deleteElements calls deleteElement on it with the permanent flag.
     */
    public ContentPanelBase document;
    /**
     * True deletes after a confirmation dialog. False moves elements to the trash without asking
     * and rebuilds the designer views afterwards.
     */
    private boolean permanent;

    public DeleteElementsTask(ContentPanelBase document, boolean permanent)
    {
        this.document=document;
        this.permanent=permanent;
    }

    public final void deleteElements(Collection elements)
    {
        // Filtering changes the caller's collection in place through removeAll, so after the call
        // it holds only the eligible elements.
        List unelegibles=new ArrayList();
        
        {
            // nicht löschbare Elemente aussortieren
            for (Iterator iterator = elements.iterator(); iterator.hasNext();)
            {
                Block element = (Block)iterator.next();

                if(!element.isEnabled()
                        || !permanent && !element.isEnabledInUi())
                {
                    unelegibles.add(element);
                    continue;
                }

                // Elemente, deren Eltern auch ausgewählt sind, rauswerfen
                for(Block anc=element.parent;
                    anc!=null;
                    anc=anc.parent)
                {
                    // An element whose ancestor is also selected is dropped, so each subtree is
                    // handed over once through its topmost selected element; with A and its child
                    // B selected, only A is passed on.
                    if (elements.contains(anc))
                    {
                        unelegibles.add(element);
                        break;
                    }

                    // alle Vorfahren sind Frageblöcke
                    AbstractQuestionBlock question = (AbstractQuestionBlock)anc;
                }
            }

            elements.removeAll(unelegibles);

            // If nothing eligible remains, the method returns without a dialog, a deletion or the
            // modified flag.
            if(elements.isEmpty())
                return;
        }

        if (permanent)
        {
            String text;
            if (elements.size() > 1)
                text = Messages.getDefaultMessage("deleteqbes.confirmation.text.plural", new Object[0]);
            else
                text = Messages.getDefaultMessage("deleteqbes.confirmation.text.singular", new Object[0]);

            // Cancelling the dialog returns before any element is deleted.
            if (!UiFactory.confirm(Messages.getDefaultMessage("deleteqbes.confirmation.title", new Object[0]),
                        text))
                return;
        }

        // Parents of the deleted elements; being a set, a parent shared by several elements
        // appears once.
        Set affectedParents=new HashSet();

        for (Iterator iterator = elements.iterator(); iterator.hasNext();)
        {
            Block element = (Block)iterator.next();

            affectedParents.add(element.parent);

            document.deleteElement(element, permanent);
        }

        if (!affectedParents.isEmpty())
            ((AbstractQuestionBlock)affectedParents.iterator().next()).removeInvalidElements();

        // Es wurden Elemente gelöscht, Objektkatalog muss neu bestimmt werden

        if (!permanent)
            AbstractDesignerView.rebuildViews();

        AppContext.setModified(true);
    }

    public String getTitle()
    {
        return getLabel();
    }

    public String getLabel()
    {
        if (permanent)
            return Messages.getDefaultMessage("deleteqbes.menuname", new Object[0]);
        else
            return "In Papierkorb verschieben";
    }

    public String getName()
    {
        if (permanent)
            return Messages.getDefaultMessage("deleteqbes.name", new Object[0]);
        else
            return "Elemente in den Papierkorb verschieben";
    }

    /**
     * Prüft ob eine gültige Auswahl von Zielkomponenten vorliegt, für die das deleteElements
     * sinnvoll ist
     * @param paperElements Der potentielle Löschkandidaten
     * @return String Fehlermeldung bei ungültiger Auswahl; null falls die übergebene Auswahl gültig ist
     */
    public String validateSelection(Collection paperElements)
    {
        // Unlike deleteElements, validation does not drop elements whose ancestors are selected,
        // and it never alters the passed collection.
        if(paperElements==null)
            return Messages.getDefaultMessage("deleteqbes.er.elementcannotbedeleted", new Object[0]);

        Vector messages=new Vector();

        // Nicht löschbare Elemente ignorieren
        List filteredPaperElements=new ArrayList();

        for (Iterator iterator=paperElements.iterator(); iterator.hasNext();)
        {
            Block paperElement=(Block) iterator.next();

            if(!paperElement.isEnabled()
                    || !permanent && !paperElement.isEnabledInUi())
                continue;

            filteredPaperElements.add(paperElement);

            // Each eligible element gives a message about the whole selection; null means no
            // objection, and equal texts are kept once.
            String elementMessage=paperElement.getLabelFor(paperElements);

            if(elementMessage!=null && !messages.contains(elementMessage))
            {
                messages.add(elementMessage);
            }
        }

        if (filteredPaperElements.isEmpty())
            return Messages.getDefaultMessage("generic.er.noelementselected", new Object[0]);

        if(!messages.isEmpty())
        {
            StringBuffer appendable=new StringBuffer();

            appendable.append("<html>");
            for (Iterator iterator=messages.iterator(); iterator.hasNext();)
            {
                String message=(String)iterator.next();

                // Messages are wrapped at 80 columns and joined by line breaks inside one html
                // string, which is returned as the error.
                appendable.append(Stuff.wrap(message, 80, false));
                appendable.append("<br/>");
            }
            appendable.append("</html>");

            return appendable.toString();
        }
        else
            return null;
    }

    public String checkSelection(Object target)
    {
        return validateSelection((Collection)target);
    }

    public final void execute(Object target)
    {
        deleteElements((Collection)target);
    }
}
