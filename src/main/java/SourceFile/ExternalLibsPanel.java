/*
 * Builds a three-column panel that lists external libraries. A bold header row with the name, link
 * and licence captions comes first, then one row per library: a plain name label, a clickable URL
 * label and a licence label whose tooltip text names the library.
 */
package SourceFile;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JLabel;

import net.miginfocom.layout.LC;

public final class ExternalLibsPanel {

    static final Color linkColor = new Color(27, 124, 233);
    /**
     * wrapAfter(3) starts a new row after every third component, so the header and each loop pass
     * must add exactly three components to keep the columns aligned.
     */
    public ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(3).insetsAll("0"));

    public ExternalLibsPanel(Collection libraries) {
        this.panel.setOpaque(false);
        this.panel.add(createLabel(Messages.getDefaultMessage("aboutdiaexternallib.name")));
        this.panel.add(createLabel(Messages.getDefaultMessage("aboutdiaexternallib.link")));
        this.panel.add(createLabel(Messages.getDefaultMessage("aboutdiaexternallib.licence")));
        Iterator iterator = libraries.iterator();

        while (iterator.hasNext()) {
            // Every element of the collection must be a Library, or this cast throws
            // ClassCastException.
            Library library = (Library) iterator.next();
            this.panel.add(new JLabel(library.name));
            this.panel.add(new ClickableLabel(this, library.url));
            this.panel.add(new AboutLicenseLabel(this, Messages.getDefaultMessage("aboutdiaexternallib.tt.licencebutton", library.name), library));
        }

    }

    /**
     * Header cells share the dialog bold font, and only they use it.
     */
    private static JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(DialogUtils.boldFont);
        return label;
    }
}
