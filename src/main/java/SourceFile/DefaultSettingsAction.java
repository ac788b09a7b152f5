package SourceFile;

import java.util.Vector;

/**
 * The settings dialog of the server roles. The main page (update check on startup) and the mail
 * server page are switched by the two flags; the general, proxy, print and misc pages are always
 * there.
 */
public class DefaultSettingsAction extends PreferencesDialog {

    private final boolean mainSettings;

    public DefaultSettingsAction(final boolean mainSettings, final boolean emailEnabled) {
        super(false, emailEnabled);
        this.mainSettings = mainSettings;
        initDialog();
    }

    @Override
    Vector buildMainFields() {
        final Vector fields = new Vector();
        if (mainSettings) {
            fields.add(new ConvertingField("user.no_auto_update_on_startup", Messages.getDefaultMessage(
                    "filedbpreferences.cb.no.update.check.on.startup", new Object[0]), FieldType.CHECKBOX));
        }
        return fields;
    }

    @Override
    Vector buildExtraPanels() {
        return new Vector();
    }
}
