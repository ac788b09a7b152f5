/*
 * getActionCommand returns null when at least one wave in target has answers and returns a message
 * otherwise. getPanel gathers the distinct question catalogs of the target waves, picks a title
 * and passes both lists to the shared viewer, which it then returns as the background task. Both
 * methods cast target to a List of Course2.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Opens the selected waves together in the data distillery, where the reports on them are made;
 * the items are the questionnaires of all selected waves.
 */
public final class DestilleReportDialog extends BaseActionDialog2 {

    /** Created once and reused; it keeps the distillery window. */
    private final DataDistilleAction viewer = new DataDistilleAction();

    public DestilleReportDialog() {
        super("Auswertung in der Daten-Destille");
        buildLayout();
    }

    @Override
    public final JComponent createContent() {
        ScrollableMigPanel content = new ScrollableMigPanel(new LC().wrapAfter(1));
        content.add(UiFactory.createLabel("Die gewählten Wellen werden gemeinsam in der Daten-Destille geöffnet."),
                new CC().growX());
        return content;
    }

    @Override
    public final String getActionCommand() {
        // One wave with results is enough.
        for (Iterator it = ((List) target).iterator(); it.hasNext();) {
            if (((Course2) it.next()).hasAnyAnswers()) {
                return null;
            }
        }
        // An empty selection also ends up here.
        return "Es liegen noch keine Ergebnisse vor.";
    }

    @Override
    public final BackgroundTask getPanel() {
        List waves = (List) target;
        List catalogs = new ArrayList();
        for (Iterator it = waves.iterator(); it.hasNext();) {
            for (Iterator c = ((Course2) it.next()).getAllQuestionCatalogs().iterator(); c.hasNext();) {
                Object catalog = c.next();
                // The contains check keeps only the first occurrence of each catalog, so a
                // questionnaire used by several waves is listed once.
                if (!catalogs.contains(catalog)) {
                    catalogs.add(catalog);
                }
            }
        }
        // A single wave names the view after itself. Several waves, or an empty list, use the
        // application's label.
        String title = waves.size() == 1 ? ((Course2) waves.get(0)).getName() : AppContext.getInstance().getLabel(true);
        viewer.startFromLists(catalogs, waves, title, false);
        return viewer;
    }

    @Override
    public final String getName() {
        return "Auswertung in der Daten-Destille";
    }

    @Override
    public final String getErrorTitle() {
        return "Auswertung in der Daten-Destille";
    }

    @Override
    public final void execute() {
    }
}
