package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * A module page with two buttons: one runs the Semiro import wizard, the other the Semiro settings
 * dialog. Both dialogs are created once per plugin instance, and the button listeners reach them
 * through this object's fields.
 */
public class SemiroImportPlugin extends ModulePage {

    /**
     * Created with the plugin and shared by every click of the import button.
     */
    ActionDialog importDialog = new SemiroImportWizard();
    ActionDialog settingsDialog = new SemiroSettingsDialog();

    static {
        // Runs once when the class is loaded, and the returned logger is not stored.
        Logger.getLogger(SemiroImportPlugin.class);
    }

    @Override
    public final String getTitle() {
        return "Semiro";
    }

    @Override
    public final String getDescription() {
        return "Import und Abgleich von Daten mit Semiro";
    }

    @Override
    public final String getTooltip() {
        return "Semiro";
    }

    @Override
    public final ModuleInfo getIcons() {
        return ModuleInfo.ofNames("sp_semiro", "np_bg", (String) null);
    }

    @Override
    protected final JComponent createComponent() {
        TooltipButton importButton;
        (importButton = UiFactory.createButton("Semiro-Import")).addActionListener(new SemiroImportListener(this));
        TooltipButton settingsButton;
        (settingsButton = UiFactory.createButton(this.settingsDialog.getTitle())).addActionListener(new SemiroSettingsListener(this));
        List buttons;
        (buttons = new ArrayList()).add(importButton);
        buttons.add(settingsButton);
        // The buttons keep the order they were added in, import first and then settings.
        return (new ButtonPanel(buttons, UiConstants.SHORT_ROW_SIZE)).createPanel();
    }
}
