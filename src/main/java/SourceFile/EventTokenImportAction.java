/*
 * Wraps the event token import as a command. execute queues a new ImportTokensAction whose
 * parameter list holds exactly one element, this action's target. The name methods supply the
 * fixed label shown for it.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.LinkedList;

/**
 * Startet den Import der Veranstaltungs-Tokens für das Ziel dieser Aktion.
 */
public final class EventTokenImportAction extends ActionBase {

    @Override
    public final String getCommandName() {
    	return "Veranstaltungs-Tokens importieren";
    }

    @Override
    public final void execute() {
    	// A raw LinkedList holds the parameters. The queued action receives them in insertion
    	// order.
    	LinkedList params = new LinkedList();
    	params.add(this.target);
        ActionRunner.queueParameterizedAction(
        		new ImportTokensAction(), params);
    }

    @Override
    public final String getName() {
        return "Veranstaltungs-Tokens importieren";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    public final String format2(
            final Object obj) {
        return null;
    }
}
