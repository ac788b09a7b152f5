package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Module page for the import from the Eena server: the address of the server, a test of the
 * import and the import of a semester's courses and lecturers.
 */
public final class EenaImportTab extends ModulePage {

    /** The server address field; it stores the address as "eena.url". */
    private final ServerUrlSettings serverSettings = new ServerUrlSettings();

    /** Created on the first import and reused. */
    private ActionDialog importWizard;

    @Override
    public final String getTitle() {
        return "Eena";
    }

    @Override
    public final String getDescription() {
        return "Import von Veranstaltungen und Lehrenden aus Eena";
    }

    @Override
    public final String getTooltip() {
        return "Eena-Import";
    }

    @Override
    protected final JComponent createComponent() {
        String url = DefaultProperty.getValue("eena.url");
        serverSettings.urlField.setText(url == null ? "" : url);

        MigPanel panel = new MigPanel(new LC().wrapAfter(1));
        panel.add(UiFactory.createLabel("Adresse des Eena-Servers:"));
        panel.add(serverSettings.urlField, new CC().growX());
        panel.add(UiFactory.createButton("Import testen", new ImportRunAction(serverSettings)), new CC().gapTop("unrel"));
        panel.add(UiFactory.createButton("Hochschul-Import", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // the wizard reads the address stored here
                serverSettings.saveUrl();
                if (importWizard == null) {
                    importWizard = new CourseImportWizard();
                }
                ActionRunner.execute(importWizard);
            }
        }), new CC().gapTop("unrel"));
        return panel;
    }
}
