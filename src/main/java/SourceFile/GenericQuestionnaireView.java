/*
 * A read-only tab that lists the catalogs of the page's current value. The panel is built on the
 * first getComponent call and then reused. refresh6 and refreshContent both rebuild the label text
 * from page.getValue() on each call, and bind ignores its argument.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Tab of the single questionnaire page: shows the catalogs the questionnaire of the selected
 * event is made of. It edits nothing.
 */
final class GenericQuestionnaireView extends ConfigPanel {

    private final AbstractTableView page;
    private final JLabel catalogsLabel = new JLabel();
    private JPanel panel;

    GenericQuestionnaireView(AbstractTableView page) {
        this.page = page;
    }

    @Override
    public final JComponent getComponent() {
        // The label field exists from construction, so refreshContent can run before the panel is
        // built; the panel only places that label.
        if (panel == null) {
            panel = new ScrollableMigPanel(new LC().wrapAfter(1));
            panel.add(UiFactory.createLabel(getDescription()));
            panel.add(catalogsLabel, new CC().growX());
        }
        return panel;
    }

    @Override
    public final void bind(Object value) {
        // read only
    }

    @Override
    public final String getTitle() {
        return "Fragebogen";
    }

    @Override
    public final void refresh6() {
        refreshContent();
    }

    /** Lists the catalogs of the selected event, or nothing without a selection. */
    @Override
    public final void refreshContent() {
        Object value = page.getValue();
        // A null value, or any value that is not a Course2, clears the label.
        if (!(value instanceof Course2)) {
            catalogsLabel.setText("");
            return;
        }
        List catalogs = ((Course2) value).getAllQuestionCatalogs();
        StringBuilder text = new StringBuilder("<html><ul>");
        for (Iterator it = catalogs.iterator(); it.hasNext();) {
            // Each entry goes through String.valueOf and is then HTML-escaped, so a null catalog
            // shows as "null", and characters such as "<" do not break the markup.
            text.append("<li>").append(Stuff.escapeHtml(String.valueOf(it.next()))).append("</li>");
        }
        text.append("</ul></html>");
        // An empty catalog list shows a fixed message in place of an empty HTML list.
        catalogsLabel.setText(catalogs.isEmpty() ? "Keine Fragenkataloge zugeordnet." : text.toString());
    }

    @Override
    public final String getDescription() {
        return "Fragenkataloge, aus denen der Fragebogen der Veranstaltung besteht:";
    }
}
