package SourceFile;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Settings page for a logo of the portal: whether the portal shows an own logo, and the logo
 * itself. The flag is a DefaultProperty of the current subject, the logo an image of the subject.
 */
public abstract class LogoSettingsPage extends AbstractView {

    JCheckBox customLogoCheckBox;
    private LogoChooser logoChooser;

    /** Key of the flag whether the own logo is shown. */
    protected abstract String getFlagKey();

    /** Name under which the logo image is stored. */
    protected abstract String getLogoName();

    @Override
    protected JComponent createContent() {
        final MigPanel panel = new MigPanel(new LC().wrapAfter(2));
        customLogoCheckBox = UiFactory.createCheckBox("Eigenes Logo verwenden", false);
        customLogoCheckBox.addActionListener(new ToggleListener(this));
        panel.add(customLogoCheckBox, new CC().spanX());
        logoChooser = new FileDataLoader(getLogoName(), AppContext.getCurrentSubject());
        panel.add(logoChooser.preview, new CC().spanY(2));
        panel.add(logoChooser.chooseButton);
        panel.add(logoChooser.previewLabel);
        reset();
        return panel;
    }

    @Override
    public void reset() {
        if (customLogoCheckBox == null) {
            return;
        }
        final Subject subject = AppContext.getCurrentSubject();
        final boolean custom = DefaultProperty.exists(getFlagKey(), subject)
                && Boolean.parseBoolean(DefaultProperty.get(getFlagKey(), subject).getValue());
        customLogoCheckBox.setSelected(custom);
        logoChooser.setEnabledState(custom);
        logoChooser.refreshPreview();
    }

    /** Stores whether the own logo is shown; the logo can be chosen only then. */
    private void setCustomLogo(boolean custom) {
        final Subject subject = AppContext.getCurrentSubject();
        if (DefaultProperty.exists(getFlagKey(), subject)) {
            final DefaultProperty property = DefaultProperty.get(getFlagKey(), subject);
            property.setValue(String.valueOf(custom));
            property.writeChanges();
        } else {
            DefaultProperty.insert(getFlagKey(), subject, String.valueOf(custom));
        }
        logoChooser.setEnabledState(custom);
        FontSettings.markCssDirty();
    }

    static void access$600(LogoSettingsPage page, boolean custom) {
        page.setCustomLogo(custom);
    }
}
