/*
 * Wizard page for the server URL that both tasks post their requests to. The URL lives in the
 * persisted setting lsfUrlSetting. prepare fills the field from the setting or, when it is empty,
 * from a preset chosen by device name. getErrorMessage requires a non-empty, well-formed URL, and
 * createTask writes the field back and saves it.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

public final class ServerUrlPage extends WizardPage {
    /**
     * InstitutionListTask and CourseListTask read this setting each time they build a request; its
     * default value is empty.
     */
    public static final DefaultProperty lsfUrlSetting;

    static {
        lsfUrlSetting = DefaultProperty.getOrCreate("lsf.importurl", Subject.getRoot(), "");
    }

    private ScrollableMigPanel panel;
    private TextField2 urlField;

    @Override
    public final String getTitle() {
        return "LSF-Server";
    }

    @Override
    public final Component getComponent() {
        if (panel == null) {
            urlField = UiFactory.createFieldOfWidth(10);
            panel = new ScrollableMigPanel(new LC(), new AC().align("center").grow().fill());
            panel.add(urlField);
        }
        return panel;
    }

    @Override
    public final void prepare() {
        super.prepare();
        String value = lsfUrlSetting.getValue();
        if (Stuff.isEmpty(value)) {
            String device = Initializer.getDeviceName();
            String newValue = value;
            // Only the device names listed here get a preset. For any other device the field stays
            // empty, and a preset is stored only once createTask runs.
            if (device.equals("hu") || device.equals("sandbox-hu")) {
                newValue = "https://lsf.campus-one.example/lupo/services/dbinterface?wsdl";
            }
            else if (device.equals("hiu") || device.equals("hiu sandbox")) {
                newValue = "https://lsf-test1.campus-two.example/qisserver/services/dbinterface?wsdl";
            }
            value = newValue;
        }
        urlField.setText(value);
    }

    @Override
    public final String getErrorMessage() {
        String url = urlField.getText();
        if (Stuff.isEmpty(url)) {
            return "Bitte die URL zum LSF-Server angeben.";
        }

        try {
            // Only the syntax is checked here; no connection is made.
            new URL(url);
        }
        catch (MalformedURLException e) {
            return "Die URL ist ung\u00fcltig.";
        }
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        lsfUrlSetting.setValue(urlField.getText());
        lsfUrlSetting.writeChanges();
        return null;
    }
}
