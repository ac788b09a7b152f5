/*
 * Shows the portal head settings of the current subject in a Swing form and writes them back as
 * DefaultProperty entries. createContent builds the fields and then calls reset, which fills them
 * from the stored entries. save writes all three values through store, which updates an existing
 * entry or inserts a new one.
 */
package SourceFile;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * General settings of the portal's head: the alternative text of the portal logo, whether the
 * home link leads to the logo's URL and whether it starts a new session. Stored as DefaultProperty
 * entries of the current subject.
 */
public final class PortalSettingsPage2 extends AbstractView {

    /**
     * These strings are the stored keys, so changing one leaves the entries already saved under
     * the old key unread.
     */
    private static final String LOGO_ALT = "portal.left.logo.alt";
    private static final String HOME_TO_LOGO = "home_link_to_logo_url";
    private static final String RESET_SESSION = "reset_sesson_on_home_link";

    private JTextField logoAltField;
    private JCheckBox homeToLogoBox;
    private JCheckBox resetSessionBox;

    @Override
    protected JComponent createContent() {
        final MigPanel panel = new MigPanel(new LC().wrapAfter(2));
        logoAltField = UiFactory.createEmptyTextField(30);
        homeToLogoBox = UiFactory.createCheckBox("Homelink führt zur URL des Portallogos", false);
        resetSessionBox = UiFactory.createCheckBox("Homelink beginnt eine neue Sitzung", false);
        panel.add(UiFactory.createLabel("Alternativtext des Portallogos"));
        panel.add(logoAltField, new CC().growX());
        panel.add(homeToLogoBox, new CC().spanX());
        panel.add(resetSessionBox, new CC().spanX());
        panel.add(UiFactory.createButton("Speichern", e -> save()), new CC().spanX().alignX("right"));
        // Runs after the fields exist, so the new form opens showing the stored values rather than
        // empty defaults.
        reset();
        return panel;
    }

    @Override
    public void reset() {
        // reset can be called before createContent has built the fields; there is then nothing to
        // fill.
        if (logoAltField == null) {
            return;
        }
        final Subject subject = AppContext.getCurrentSubject();
        logoAltField.setText(DefaultProperty.get(LOGO_ALT, subject).getValue());
        // Boolean.parseBoolean gives true only for "true" in any case; a null or other value
        // leaves the box unticked.
        homeToLogoBox.setSelected(Boolean.parseBoolean(DefaultProperty.get(HOME_TO_LOGO, subject).getValue()));
        resetSessionBox.setSelected(Boolean.parseBoolean(DefaultProperty.get(RESET_SESSION, subject).getValue()));
    }

    @Override
    public void save() {
        final Subject subject = AppContext.getCurrentSubject();
        store(LOGO_ALT, subject, logoAltField.getText());
        // Booleans are stored as "true" or "false", the form that reset parses back.
        store(HOME_TO_LOGO, subject, String.valueOf(homeToLogoBox.isSelected()));
        store(RESET_SESSION, subject, String.valueOf(resetSessionBox.isSelected()));
    }

    private static void store(String key, Subject subject, String value) {
        // An existing entry is changed and written with writeChanges; only a missing key leads to
        // an insert.
        if (DefaultProperty.exists(key, subject)) {
            final DefaultProperty property = DefaultProperty.get(key, subject);
            property.setValue(value);
            property.writeChanges();
        } else {
            DefaultProperty.insert(key, subject, value);
        }
    }

    @Override
    protected String getTitle() {
        return "Portal";
    }

    @Override
    public String getId() {
        return "Portal";
    }
}
