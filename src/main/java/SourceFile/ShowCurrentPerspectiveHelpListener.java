/*
 * Shows an HTML dialog titled with the current perspective's title and filled with its help HTML;
 * the perspective is read at click time, so a later perspective switch is picked up.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowCurrentPerspectiveHelpListener implements ActionListener {
    private Application owner;

    ShowCurrentPerspectiveHelpListener(final Application owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        UiFactory.showHtmlDialog(Messages.getDefaultMessage(
                "klaushelp.ti.current.persp", //$NON-NLS-1$
                this.owner.perspective.getTitle()),
                this.owner.perspective.getHelpHtml());
    }
}
