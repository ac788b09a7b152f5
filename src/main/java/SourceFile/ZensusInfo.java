/*
 * Supplies fixed identity data for a ParentFrame window: a German dialog title, the current
 * theme's application icon from AppContext, a support contact string and a short name.
 */
package SourceFile;

import javax.swing.ImageIcon;

public final class ZensusInfo extends ParentFrame {

    /* Implemented and overridden methods. */
    @Override
    public final String getDialogTitle() {
        return "Zensus - zentrale Evaluation der Lehre";
    }

    @Override
    final ImageIcon getIcon() {
        return AppContext.getTheme().getAppIcon();
    }

    @Override
    final String getSupportContact() {
        return "Supportdienst, support@helpdesk.example";
    }

    @Override
    final String getShortName() {
        return "Zensus";
    }
}
