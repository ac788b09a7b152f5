/*
 * Catalog action that runs spell correction over a selection of blocks. checkSelection and
 * validateSelection return the first applicable error message or null, and execute passes the
 * selection on to correctAll, which opens one SpellCorrectionDialog per block. Each dialog gets a
 * CorrectionSaveTask as completion listener, which writes the editor back into the block and
 * refreshes the designer view. createCorrectionHandler is the hook subclasses override to pick a
 * different editor.
 */
package SourceFile;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class CorrectionTextAction extends AbstractCatalogAction {

    private static final Logger LOG= Logger.getLogger(CorrectionTextAction.class);


    public final void correctAll(Collection elements) {
        int num = elements.size();
        // Confirmation is asked only for more than three blocks: four selected prompts with the
        // count, three run straight away; declining returns before any dialog opens.
        if (num > 3 && !UiFactory.confirm(
                        Messages.getDefaultMessage("correcttexts.confirmation.ti", new Object[0]),
                        Messages.getDefaultMessage("correcttexts.confirmation.qu", new Object[]{Integer.valueOf(num)})
                )
            ) {
            return;
        }



        for (Iterator it = elements.iterator(); it.hasNext();) {
            Block element = (Block) it.next();
            AbstractEditor editor= createCorrectionHandler(element);

            editor.refresh3();
            editor.setItem(element);

            SpellCorrectionDialog acd = new SpellCorrectionDialog(editor);
            CompletionListener listener= new CorrectionSaveTask(this,editor,element);
            acd.completionListener= listener;

            acd.setVisible(true);
        }
    }

    protected AbstractEditor createCorrectionHandler(Block element) {
        return AbstractEditor.createEditorWithFlags(element.getClass(), false, true, true);
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("correcttexts.name", new Object[0]);
    }

    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("correcttexts.name", new Object[0]);
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("correcttexts.name", new Object[0]);
    }

    public String validateSelection(Collection elements) {
        if (elements==null || elements.isEmpty()) {
            return Messages.getDefaultMessage("toolbaritemenabler.er.noelement", new Object[0]);
        }
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Block editor = (Block) it.next();
            // Checks run per block in this order, and the first failing block decides the message:
            // not printable or not markable, shuffled catalog not owned by the current user, then
            // still unlocked in its own language.
            if (!editor.isPrintable() || !editor.canMarkChanged()) {
                return Messages.getDefaultMessage("correcttexts.er.nocorrectionpossible", new Object[0]);
            }
            QuestionCatalog catalog= editor.getCatalog();

            if (catalog!=null && catalog.shuffle && !catalog.isOwnedByCurrentUser()) {
                return Messages.getDefaultMessage("correcttexts.er.nocorrectioninlinkedcatalogs", new Object[0]);

            }
            if (editor.isUnlockedFor(editor.language)) {
                return Messages.getDefaultMessage("correcttexts.er.notlocked", new Object[0]);
            }
        }
        return null;
    }

    @Override
    public String checkSelection(Object selection) {
        return validateSelection((Collection) selection);
    }

    @Override
    public final void execute(Object selection) {
        Collection items = (Collection) selection;
        correctAll(items);
    }

}
