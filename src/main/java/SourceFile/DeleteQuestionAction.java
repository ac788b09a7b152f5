/*
 * Deletes indicators and detaches questions from their indicators in the indicator view after a
 * confirmation dialog. Both delete and checkDeletable read the view's current entries and apply
 * the same filter. A question counts only when the indicator above it in the tree exists and is
 * enabled. Any other element counts only when it is itself enabled. checkSelection and execute
 * route the catalog-action interface to these two methods.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

final class DeleteQuestionAction extends AbstractCatalogAction {
    private IndicatorView view;

    private DeleteQuestionAction(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final String getName() {
        return "Löschen/Frage entfernen";
    }

    /**
     * Skipped entries are gathered in a separate list and removed in one step after the loop. For
     * example, with three entries of which one is a disabled element, two remain and the plural
     * confirmation text is shown.
     */
    public final void delete() {
        Collection entries = view.getEntries();
        List skipped = new ArrayList();
        for (TreeItemPath entry : (Collection<TreeItemPath>) entries) {
            Block item = entry.item;
            if (item.getImageInfo() != null) {
                QuestionIndicator indicator;
                if ((indicator = IndicatorView.findCatalogForPath(entry.path)) != null && indicator.isEnabled()) {
                    continue;
                }
                skipped.add(entry);
                continue;
            }
            if (!item.isEnabled()) {
                skipped.add(entry);
            }
        }

        entries.removeAll(skipped);
        // When every entry was filtered out, no dialog appears and nothing changes.
        if(entries.isEmpty()) {
            return;
        }

        String message;
        if(entries.size() > 1) {
            message = "Wollen Sie die gewählten Elemente wirklich löschen?";
        } else {
            message = "Wollen Sie das gewählte Element wirklich löschen?";
        }

        if(!UiFactory.confirm("Wirklich löschen?", message)) {
            return;
        }

        // Indicators are removed only while visible; for a question, the parent indicator is found
        // again from the entry's tree path.
        for (TreeItemPath entry : (Collection<TreeItemPath>) entries) {
            Block item = entry.item;
            QuestionIndicator indicator;
            if((indicator = item.asIndicator()) != null) {
                if(indicator.getVisible()) {
                    indicator.remove();
                }
            } else {
                // A question inside an indicator is only detached from it.
                Question2 question;
                QuestionIndicator parent;
                if((question = item.getImageInfo()) != null && (parent = IndicatorView.findCatalogForPath(entry.path)) != null) {
                    parent.removeQuestion(question, true, true);
                }
            }
        }
    }

    /**
     * Builds the result for the delete button: entries that pass the same filter as delete count
     * as deletable, and each one's label for the selection becomes a message. Returns the
     * no-element message when none pass, and null when they pass without messages.
     */
    public final String checkDeletable(Collection selection) {
        Collection entries = view.getEntries();
        Vector messages = new Vector();
        List deletable = new ArrayList();
        for (TreeItemPath entry : (Collection<TreeItemPath>) entries) {
            Block item = entry.item;
            String message;
            if (item.getImageInfo() != null) {
                QuestionIndicator indicator;
                if ((indicator = IndicatorView.findCatalogForPath(entry.path)) == null || !indicator.isEnabled()) {
                    continue;
                }
                message = indicator.getLabelFor(selection);
            } else {
                if (!item.isEnabled()) {
                    continue;
                }
                message = item.getLabelFor(selection);
            }
            deletable.add(entry);
            // A message is kept only once, even when several entries yield it.
            if (message != null && !messages.contains(message)) {
                messages.add(message);
            }
        }

        if(deletable.isEmpty()) {
            return Messages.getDefaultMessage("toolbaritemenabler.er.noelement", new Object[0]);
        }

        // Messages are joined into one HTML string, each wrapped by Stuff.wrapText and ended by a
        // line break; this string is both shown in an error dialog and returned.
        if(!messages.isEmpty()) {
            StringBuffer buffer = new StringBuffer("<html>");
            for (String message : (Vector<String>) messages) {
                buffer.append(Stuff.wrapText(message, 80, false));
                buffer.append("<br>");
            }

            buffer.append("</html>");
            UiFactory.showErrorMessage(buffer.toString());
            return buffer.toString();
        }

        return null;
    }

    @Override
    public final String checkSelection(Object selection) {
        return this.checkDeletable((Collection)selection);
    }

    @Override
    public final void execute(Object selection) {
        this.delete();
    }

    DeleteQuestionAction(IndicatorView view, byte unused) {
        this(view);
    }
}
