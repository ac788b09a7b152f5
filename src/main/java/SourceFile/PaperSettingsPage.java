/*
 * Settings view for two extra cut margins, in millimetres, used in paper capture: one around
 * free-text answers and one around other answers. Both are stored as DefaultProperty values on the
 * root subject. createContent builds the panel once, with spinners seeded from the stored values.
 * reset reloads the spinners from the properties and so discards edits. refresh writes the spinner
 * values back to the properties.
 */
package SourceFile;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

public final class PaperSettingsPage extends AbstractView {

	private NumberSpinner freeTextBorder;

	private NumberSpinner otherBorder;

	private MigPanel panel;

    protected JComponent createContent() {
		// The panel and its spinners are built only once, so later calls return the same panel and
		// any edited values are kept.
		if (panel == null) {
			freeTextBorder = UiFactory.createNumberField(
                        readBorderSetting(false), 50, null);
			otherBorder = UiFactory.createNumberField(
                        readBorderSetting(true), 20, null);

			panel = new TwoColumnPanel();
			DialogUtils.addLabel(panel, "Voreinstellungen zur Papier-Erfassung");

			panel.add(UiFactory.createPlainLabel(
                "Um Freitextantworten extra Rand ausschneiden:"));
			// split(2) puts the spinner and the following "mm" label in one cell of the two-column
			// panel.
			panel.add(freeTextBorder.spinner, new CC().split(2));
			panel.add(UiFactory.createPlainLabel("mm"));

			panel.add(UiFactory.createPlainLabel(
                "Um Sonstiges-Antworten extra Rand ausschneiden:"));
			panel.add(otherBorder.spinner, new CC().split(2));
			panel.add(UiFactory.createPlainLabel("mm"));
		}
		return panel;
	}

    protected String getTitle() {
        return "Voreinstellungen zur Papier-Erfassung";
    }

    public String getId() {
        return "Papier";
    }

    @Override
    public String getDescription() {
        return "Voreinstellungen zur Papier-Erfassung";
    }

    private static int readBorderSetting(boolean others) {
        // true selects the other-answers key and false the free-text key, which matches how both
        // callers pass the flag.
        String key = others ?
            "pap_entoth_extra_border" :
            "pap_freetext_extra_border";
        DefaultProperty property = DefaultProperty.get(key, Subject.getRoot());
        return property.getInt();
    }

    /**
     * Needs createContent to have run first, since the spinners are created there.
     */
    public void reset() {
        freeTextBorder.setIntValue(readBorderSetting(false));
        otherBorder.setIntValue(readBorderSetting(true));
	}

    public void refresh() {
        DefaultProperty property;

        property = DefaultProperty.get("pap_freetext_extra_border",
            Subject.getRoot());
        // The value is stored as a decimal string, for example 12 becomes "12", and each property
        // is written separately with writeChanges.
        property.setValue(String.valueOf(freeTextBorder.getIntValue()));
        property.writeChanges();

        property = DefaultProperty.get("pap_entoth_extra_border",
            Subject.getRoot());
        property.setValue(String.valueOf(otherBorder.getIntValue()));
        property.writeChanges();
	}

    @Override
    public String getCategory() {
        return "aktionen";
    }

}
