/*
 * Shows a read-only dialog with one HTML bulleted list of the enabled features, sorted by numeric
 * code. createContent sorts every Feature constant, then skips those marked with a special note
 * and those that Initializer reports as disabled. Each remaining feature is rendered as its code
 * and label. There is no cancel button, validate3 accepts unconditionally, and beforeShow does
 * nothing, so the list is fixed when createContent runs.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Dialog, der die aktiven Features auflistet.
 * 
 * 
 */
public class FeatureListDialog extends ZensusDialog {
    private static final Logger LOG = Logger
            .getLogger(FeatureListDialog.class);

    /**
     * Create the dialog and build layout.
     */
    public FeatureListDialog() {
        this.buildLayout();
    }

    @Override
    public final String getDialogTitle() {
        return "Aktive Features";
    }

    @Override
    public final boolean validate3() {
        return true;
    }

    @Override
    public final boolean hasCancelButton() {
        return false;
    }

    @Override
    public final JComponent createContent() {
        final ScrollableMigPanel panel = new ScrollableMigPanel(new LC().fill());
        final List<Feature> features = new ArrayList<Feature>();
        Collections.addAll(features, Feature.values());
        // Sorts in ascending order of code by subtraction: codes 7 and 3 compare as 4, so 3 comes
        // first.
        Collections.sort(features, new Comparator() {
            @Override
            public int compare(final Object o, final Object o2) {
                final Feature f1 = (Feature) o;
                final Feature f2 = (Feature) o2;
                return f1.code - f2.code;
            }
        });


        final StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<ul>");
        for (final Feature feature : features) {
            // Features with a special note never appear in the list, even when they are enabled.
            if (feature.hasSpecialNote) continue;
            if (Initializer.isFeatureEnabled(feature)) {
                sb.append("<li>");
                sb.append(feature.code);
                sb.append(": ");
                sb.append(feature.label);
                sb.append("</li>");
            }
        }
        sb.append("</ul>");
        sb.append("</html>");

        // All entries go into a single JLabel, which Swing renders as HTML because the text starts
        // with <html>.
        panel.add(new JLabel(sb.toString()));

        return panel;
    }

    @Override
    public final void beforeShow() {

    }

}
