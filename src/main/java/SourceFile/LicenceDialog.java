/*
 * Licence dialog that provides the agreement text and titles from message resources, sends no
 * extra request parameters, and stores an entered key through the activator task. When a full
 * licence is active, the intro area lists its product, owner and expiry instead of the default
 * intro.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Vector;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;

public final class LicenceDialog extends LicenceDialogBase {

    /**
     * Resolved once when the class is loaded, so later changes to the message source do not reach
     * it.
     */
    private static final String licenceText = Messages.getDefaultMessage("klauslicdia.licencetext", new Object[0]);

    public final String getErrorTitle() {
        return Messages.getDefaultMessage("klauslicdia.ti", new Object[0]);
    }

    public final String getName() {
        return Messages.getDefaultMessage("klauslicdia.ti", new Object[0]);
    }

    public final String getAgreementText() {
        return licenceText;
    }

    public final Vector getRequestParams() {
        return new Vector();
    }

    public final void addIntroLabels(ScrollableMigPanel content) {
        // Demo mode counts as unlicensed here, so it falls through to the base intro.
        if (Initializer.isLicensed() && !Initializer.isDemoMode()) {
            ClientInfo licence = Initializer.getLicence();

            // split(2) puts the help label from the next call on the same row as this heading.
            content.add(new JLabel(Messages.getDefaultMessage("klauslicence.la.current.licence", new Object[0])), new CC().split(2));
            addHelpLabel(content);
            content.add(UiFactory.createLabel(Messages.getDefaultMessage("aboutdia.licence.type", new Object[]{licence.product}), UiConstants.DEFAULT_FONT));
            content.add(UiFactory.createLabel(Messages.getDefaultMessage("aboutdia.licenced.for", new Object[]{licence.owner}), UiConstants.DEFAULT_FONT));
            // spanX and the unrelated bottom gap close the licence block and separate it from what
            // the dialog adds below.
            content.add(UiFactory.createLabel(Messages.getDefaultMessage("aboutdia.valid.until", new Object[]{licence.expiryDisplay()}), UiConstants.DEFAULT_FONT), new CC().spanX().gapBottom("unrel"));
        } else {
            super.addIntroLabels(content);
        }
    }

    /** The task that stores the entered key. */
    public final BackgroundTask getSaveTask() {
        return createActivator();
    }
}
