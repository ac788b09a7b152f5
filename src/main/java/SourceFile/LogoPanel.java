/*
 * A print option to choose or remove a logo. A preview selector shows the file attached to the
 * list item for the default language. Its change listener turns the remove button on, and
 * RemoveLogoListener detaches the file and turns it off again. save stores the current logo file
 * through AppPreferences, and setEditable keeps the remove button off whenever there is no logo.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.IOException;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

class LogoPanel
    extends PrintOption
{
    private static final Logger log = Logger.getLogger(LogoPanel.class);
    final TooltipButton removeButton;
    PqPreviewPanel logoSelector;
    ListItem2 localizedText;

    private LogoPanel(ListItem2 item) {
        localizedText = item;
        logoSelector = new PqPreviewPanel(8.0F, 4.0F);
        // The selector calls this listener on a change, which is how the remove button comes back
        // on after a logo is chosen.
        logoSelector.changeListener = new LogoFieldListener(this);

        removeButton = UiFactory.createButton(Messages.getDefaultMessage("klologo.removelogo", new Object[0]));
        removeButton.addActionListener(new RemoveLogoListener(this));
    }

    @Override
    public final void addToPanel(JPanel panel) {
        panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klologo.la", new Object[0])), new CC().spanX());

        panel.add(logoSelector.preview);
        panel.add(logoSelector.chooseButton, new CC().split(2).flowY());
        panel.add(removeButton);
    }

    @Override
    public final void load() {
        logoSelector.setSource(localizedText, Language.getDefaultLanguage());
    }

    @Override
    public final void save() {
        // With no current logo there is nothing to store, so save returns without touching the
        // stored file.
        FileLocation logo = logoSelector.readCurrentLogo();
        if (logo == null) {
            return;
        }
        try {
            AppPreferences.storeFile(logoKey, logo.getFile(), logo.getPath());
        } catch (IOException e) {
            // A failed store is logged and reported to the user.
            log.error("", e);
            UiFactory.showErrorMessage(Messages.getDefaultMessage("logochooser.er.could.not.save"));
        }
    }

    @Override
    public final void setEditable(boolean editable) {
        logoSelector.setEnabledState(editable);

        // Both conditions are needed: the button stays off when the panel is read-only and also
        // when there is no logo to remove.
        removeButton.setEnabled((logoSelector.readCurrentLogo() != null) && (editable));
    }

    @Override
    public final Object getValue() {
        return logoSelector.previewLabel.getText();
    }

    LogoPanel(ListItem2 item, byte marker) {
        this(item);
    }
}
