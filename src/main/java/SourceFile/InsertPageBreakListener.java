/*
 * Inserts a new questionnaire page break after the last selected element of a content panel. view2
 * is only asked copyText, while view supplies the selection and receives the insertion. The
 * one-argument constructor uses one panel for both.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

final class InsertPageBreakListener implements ActionListener {
    private ContentPanelBase view;
    private ContentPanelBase view2;

    InsertPageBreakListener(ContentPanelBase view2, ContentPanelBase view) {
		this.view2 = view2;
        this.view = view;
    }

    InsertPageBreakListener(ContentPanelBase view) {
        this(view, view);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(view2.copyText(true)) {
            return;
        }

        Collection selected = view.getSelectedItems();
        Block last = null;
        for (Block element : (Collection<Block>) selected) {
            last = element;
        }

        if(last == null) {
            return;
        }

        // A new page break is created on every click, so repeated insertions never share an
        // element.
        view.onItemChanged(new PaperPageBreak(PageBreakType.QUESTIONNAIRE), last);
    }
}
