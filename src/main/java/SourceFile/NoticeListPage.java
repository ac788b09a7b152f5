/*
 * Renders a subject's notices for one page as HTML in a non-editable editor pane. createContent
 * makes the pane and then fills it through refresh, and refresh can run again at any time to
 * rebuild the whole text.
 */
package SourceFile;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import de.talvano.common.Stuff;

/**
 * Read-only list of the notices (web boxes) that a subject shows on one portal page: name and
 * text of each, in the order of the page.
 */
public final class NoticeListPage extends AbstractView {

    private final Subject subject;
    private final String page;
    private JEditorPane pane;

    public NoticeListPage(Subject subject, String page) {
        this.subject = subject;
        this.page = page;
    }

    @Override
    protected JComponent createContent() {
        pane = new JEditorPane("text/html", "");
        pane.setEditable(false);
        refresh();
        return new JScrollPane(pane);
    }

    @Override
    public void refresh() {
        // Called before createContent there is no pane yet, so there is nothing to fill.
        if (pane == null) {
            return;
        }
        StringBuilder sb = new StringBuilder("<html><body>");
        Vector boxes = BoxFactory.listByFach(subject, page);
        // A null or empty list gives a single placeholder paragraph instead of an empty body.
        if (boxes == null || boxes.isEmpty()) {
            sb.append("<p>Es sind keine Hinweise vorhanden.</p>");
        } else {
            for (Iterator it = boxes.iterator(); it.hasNext();) {
                BoxFactory box = (BoxFactory) it.next();
                // Name and description go through Stuff.escapeHtml before they are put into the
                // markup.
                sb.append("<h3>").append(Stuff.escapeHtml(box.getName())).append("</h3>");
                sb.append("<p>").append(Stuff.escapeHtml(box.getDescription())).append("</p>");
            }
        }
        sb.append("</body></html>");
        // setText replaces the whole document, so each refresh starts from an empty page.
        pane.setText(sb.toString());
    }

    @Override
    protected String getTitle() {
        return page;
    }
}
