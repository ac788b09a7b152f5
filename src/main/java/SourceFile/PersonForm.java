package SourceFile;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Form for creating a person: the person editor plus the secretariat the person belongs to and,
 * where resources can be published, whether they are published.
 */
public final class PersonForm extends PersonEditPanel {

    private SecretariatOptions secretariatBox;
    private JCheckBox publishCheck;

    @Override
    public final void initComponents() {
        super.initComponents();
        secretariatBox = new SecretariatOptions(this);
        publishCheck = UiFactory.createCheckBox("Persönliche Ergebnisse veröffentlichen",
                AppPreferences.getBooleanOr("pers.res.pub", false));
    }

    @Override
    protected final void layoutComponents(JPanel panel) {
        super.layoutComponents(panel);
        panel.add(UiFactory.createLabel("Sekretariat:"));
        panel.add(secretariatBox, growXConstraint);
        if (AppContext.isResourcePublishingAvailable()) {
            panel.add(UiFactory.createLabel(""));
            panel.add(publishCheck);
        }
    }

    @Override
    public final void setEditable2(boolean editable) {
        super.setEditable2(editable);
        secretariatBox.setEnabled(editable);
        publishCheck.setEnabled(editable);
    }

    /**
     * The chosen secretariat; the empty choice is none, as for a stored person without one.
     */
    @Override
    protected final Secretariat getSelectedSecretariat() {
        return (Secretariat) secretariatBox.getSelectedValue();
    }

    public final ParticipantInfo getData() {
        return createPartData();
    }

    public final boolean isPublishSelected() {
        return publishCheck.isSelected();
    }
}
