/*
 * Supplies the about dialog's title, image, product name and info text from message resources, and
 * leaves the display to ParentFrame.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import javax.swing.ImageIcon;

public final class KlausAboutDialog extends ParentFrame {

    public final String getDialogTitle() {
        return Messages.getDefaultMessage("klausabout.ti.slogan", new Object[0]);
    }

    final ImageIcon getIcon() {
        return IconLoader.load("klaus_about.png");
    }

    final String getInfoText() {
        // Advanced licences show the support text; all others show the forum entry.
        return KlausMain.isAdvancedLicence() ? Messages.getDefaultMessage("klausabout.in.inst.support", new Object[0])
                : Messages.getDefaultMessage("klausabout.in.forum.url", new Object[0]);
    }

    final String getProductName() {
        return Messages.getDefaultMessage("klaus.product.name", new Object[0]);
    }
}
