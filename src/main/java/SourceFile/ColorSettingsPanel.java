/*
 * Builds a settings grid with one row per colour key and repaints the swatches from storage. Both
 * the "ändern" buttons and the reset button write through storeColor, which saves the hex value
 * for the current subject, marks the CSS dirty and then repaints only that row's swatch via
 * loadColor. The three abstract arrays are read in parallel by index: labels and defaults need at
 * least as many entries as keys, and keys at least as many as defaults, or an index goes out of
 * bounds.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Settings page for the colours of the portal: one row per colour with its swatch and a button to
 * change it, and a button resetting all to their defaults. The colours are stored per subject as
 * DefaultProperty entries under the keys of the subclass; the current subject falls back to the
 * root subject and then to the default.
 */
public abstract class ColorSettingsPanel extends AbstractView {

    /**
     * One swatch per key, in getColorKeys order; it stays null until createContent runs, which is
     * why reset checks it.
     */
    private JLabel[] swatches;

    abstract String[] getColorDefaults();

    abstract String[] getColorLabels();

    abstract String[] getColorKeys();

    @Override
    protected JComponent createContent() {
        final String[] keys = getColorKeys();
        final String[] labels = getColorLabels();
        // wrapAfter(3) starts a new row after every third component, so each key gets exactly one
        // row of label, swatch and button; the reset button then spans a row of its own.
        final MigPanel panel = new MigPanel(new LC().wrapAfter(3));
        swatches = new JLabel[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // The lambda needs an effectively final copy of the loop index.
            final int index = i;
            swatches[i] = new JLabel();
            swatches[i].setOpaque(true);
            swatches[i].setPreferredSize(new Dimension(60, 18));
            final JButton change = new JButton("ändern");
            change.addActionListener(e -> chooseColor(index));
            panel.add(new JLabel(labels[i]));
            panel.add(swatches[i]);
            panel.add(change);
        }
        final JButton resetButton = new JButton("Auf Standardwerte zurücksetzen");
        resetButton.addActionListener(e -> resetColors());
        panel.add(resetButton, new CC().spanX().gapTop("10"));
        // Runs once the swatches exist, so they show the stored colours straight away.
        reset();
        return panel;
    }

    private void chooseColor(int index) {
        // The dialog starts from the colour in effect now and returns null on cancel, which leaves
        // the stored value untouched.
        final Color chosen = JColorChooser.showDialog(this, getColorLabels()[index], loadColor(index));
        if (chosen != null) {
            storeColor(index, Stuff.colorToHex(chosen, true));
        }
    }

    private void resetColors() {
        final String[] defaults = getColorDefaults();
        // Walks the defaults array but indexes keys through storeColor, so every default index
        // must also be a valid key index.
        for (int i = 0; i < defaults.length; i++) {
            storeColor(i, defaults[i]);
        }
    }

    private void storeColor(int index, String value) {
        final String key = getColorKeys()[index];
        final Subject subject = AppContext.getCurrentSubject();
        // An existing entry for the current subject is updated in place, otherwise a new one is
        // inserted; only the current subject is ever written here.
        if (DefaultProperty.exists(key, subject)) {
            final DefaultProperty property = DefaultProperty.get(key, subject);
            property.setValue(value);
            property.writeChanges();
        } else {
            DefaultProperty.insert(key, subject, value);
        }
        FontSettings.markCssDirty();
        // The swatch is repainted from what was just saved, not from the chosen Color object.
        showColor(index);
    }

    private Color loadColor(int index) {
        final String key = getColorKeys()[index];
        String value = null;
        final Subject subject = AppContext.getCurrentSubject();
        if (DefaultProperty.exists(key, subject)) {
            value = DefaultProperty.get(key, subject).getValue();
        } else if (DefaultProperty.exists(key, Subject.getRoot())) {
            value = DefaultProperty.get(key, Subject.getRoot()).getValue();
        }
        // Lookup order is the current subject, then the root subject, then the subclass default
        // when parseColor yields null.
        final Color color = Stuff.parseColor(value);
        return color != null ? color : Stuff.parseColor(getColorDefaults()[index]);
    }

    private void showColor(int index) {
        final Color color = loadColor(index);
        swatches[index].setBackground(color);
        // The tooltip shows the hex value and is cleared when not even the default gives a colour.
        swatches[index].setToolTipText(color == null ? null : Stuff.colorToHex(color, true));
    }

    @Override
    public void reset() {
        if (swatches != null) {
            for (int i = 0; i < swatches.length; i++) {
                showColor(i);
            }
        }
    }

    @Override
    protected String getTitle() {
        return "Farben einstellen";
    }

    @Override
    public String getId() {
        return "Farben";
    }
}
