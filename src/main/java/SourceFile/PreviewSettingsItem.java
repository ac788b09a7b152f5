package SourceFile;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Toolbar item of the paper view naming the paper questionnaire settings the preview is made
 * with; it provides these settings to the preview.
 */
public class PreviewSettingsItem extends FormItem implements PqSettingsProvider {

    private final JLabel label = UiFactory.createLabel("");
    private ListItem2 settings;

    public PreviewSettingsItem() {
        clear();
    }

    /** Forgets the settings; the preview then uses none. */
    public final void clear() {
        settings = null;
        label.setText("");
        label.setToolTipText(null);
    }

    public final void setSettings(ListItem2 settings) {
        this.settings = settings;
        if (settings == null) {
            clear();
        } else {
            label.setText("Vorschau mit: " + settings.getName13());
            label.setToolTipText("Die Vorschau verwendet die Papierfragebogeneinstellungen \"" + settings.getName13() + "\".");
        }
    }

    @Override
    public final ListItem2 currentSettings() {
        return settings;
    }

    @Override
    public JComponent getComponent() {
        return label;
    }
}
