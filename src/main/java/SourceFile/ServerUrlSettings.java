/*
 * Holds the server URL field and stores its text as the eena.url property.
 */
package SourceFile;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JTextField;

public final class ServerUrlSettings {

    public JTextField urlField;
    /**
     * Created lazily by ImportRunAction and reused afterwards.
     */
    EenaImportTestDialog importTask;

    public ServerUrlSettings() {
        urlField = UiFactory.createField(50, 250);
    }

    public final void saveUrl() {
        try {
            // Constructing a URL only checks its form, for example a missing or unknown protocol.
            // On failure an error is shown and the property is set to an empty string.
            new URL(urlField.getText());
            DefaultProperty.setValue("eena.url", urlField.getText());
        } catch (MalformedURLException e) {
            UiFactory.showErrorMessage("Ungültige URL zum CampusNet-Server");
            DefaultProperty.setValue("eena.url", "");
        }
    }
}
