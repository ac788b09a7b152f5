/*
 * MarkAllErrorsListener is the finish listener of MarkCorrectedTask. If the task collected
 * messages, it shows them as an HTML list in a note dialog, and in every case it refreshes the
 * panel selection and repaints the page list.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

final class MarkAllErrorsListener implements Executable {
    private MarkCorrectedTask task;
    private UnscoredCheckFinishedListener listener;

    MarkAllErrorsListener(UnscoredCheckFinishedListener abllp2, MarkCorrectedTask markCorrectedTask) {
        this.listener = abllp2;
        this.task = markCorrectedTask;
    }

    @Override
    public final void execute() {
        // The panel is reached through UnscoredCheckFinishedListener.owner, which is the
        // MarkPagesCorrectedAction that started the chain.
        final List messages = this.task.messages;
        if (!messages.isEmpty()) {
            // there were errors:
            StringBuffer message = new StringBuffer();
            message.append("<html>");
            message.append("<h2>");
            message.append(Messages.getDefaultMessage("reco.er.can.not.mark.all.pages.as.corrected"));
            message.append("</h2>");
            message.append("<ul>");
            for (Iterator iteratorSermCorrectPages = messages.iterator(); iteratorSermCorrectPages
                    .hasNext(); ) {
                String error = (String) iteratorSermCorrectPages.next();
                // Messages are appended unescaped, so any markup they contain is rendered in the
                // dialog.
                message.append(error);
            }
            message.append("</ul>");
            message.append("</h2>");
            message.append("</html>");
            UiFactory.showHtmlDialog(Messages.getDefaultMessage("generic.note"),
                    message.toString());
        }

        // refresh ui:
        this.listener.owner.panel.refreshSelection();
        this.listener.owner.panel.pageList.repaint();
    }
}
