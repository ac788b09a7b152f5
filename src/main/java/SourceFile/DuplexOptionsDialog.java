/*
 * Modal dialog that sets how many copies of a cover sheet or questionnaire are generated per event
 * and whether the output is adapted for duplex printing. createContent builds the layout and help
 * text, choosing rows by the participant-mode and cover-sheet flags. The two radio buttons switch
 * between the fixed copy count and the reserve fields through ReserveEnableListener,
 * ReserveDisableListener and setCountEnabled. loadSettings and saveSettings move five values
 * between the widgets and the current evaluation's properties, and getDuplexMode reports the
 * checkbox as a DuplexMode.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dialog for output settings (number of copies per file and duplex printing).
 */
public final class DuplexOptionsDialog extends ZensusDialog {

    /**
     * Selector for duplex printing.
     */
    private BoundCheckBox duplexCheck = UiFactory.createSelector("Für Duplexdruck anpassen");

    /**
     * Reserve.
     */
    public NumberSpinner marginSpinner;

    /**
     * Reserve in percent.
     */
    public NumberSpinner marginPercentSpinner;

    /**
     * Number of copies per exam / coversheet.
     */
    public NumberSpinner copySpinner;

    /**
     * Radio button for using the registered participant count.
     */
    public JRadioButton participantCountRadio;

    /**
     * Label for number of copies.
     */
    private JLabel copiesLabel;

    /**
     * Label for absolute reserve.
     */
    private JLabel absoluteReserveLabel;

    /**
     * Label for percentual reserve.
     */
    private JLabel percentReserveLabel;

    /**
     * Are the participant based count options shown?
     */
    private boolean participantMode;

    /**
     * Is this dialog displayed for the cover sheet?
     */
    private boolean coverSheet;

    /**
     * Create an instance of this class.
     *
     * @param lmDialog        parent dialog
     * @param participantMode show the participant based count options?
     * @param coverSheet      is this dialog called from the cover sheet part?
     */
    public DuplexOptionsDialog(JDialog lmDialog, boolean participantMode, boolean coverSheet) {
        super("Ausgabeeinstellungen", lmDialog, true);
        // Both reserve spinners start from the application preferences and accept 0 to 10000; the
        // copy spinner starts at 1 and cannot go below 1.
        this.marginSpinner = UiFactory.createNumberField(AppPreferences.getInt("participants.margin"), 0, 10000, null);
        this.marginPercentSpinner = UiFactory.createNumberField(AppPreferences.getInt("participants.margin_in_percent"), 0, 10000, null);
        this.copySpinner = UiFactory.createNumberField(1, 1, 10000, null);
        // Every field that createContent reads is assigned before initDialog runs.
        this.participantMode = participantMode;
        this.coverSheet = coverSheet;
        this.initDialog();
    }

    @Override
    public final String getDialogTitle() {
        return "Ausgabeeinstellungen";
    }

    @Override
    public final boolean validate3() {
        // Input is accepted unconditionally; the spinner bounds set in the constructor are the
        // only range limits.
        return true;
    }

    @Override
    public final JComponent createContent() {
        // Caps each spinner at its preferred size so the layout cannot stretch it across the right
        // column.
        this.marginSpinner.setMaximumSize(this.marginSpinner.spinner.getPreferredSize());
        this.marginPercentSpinner.setMaximumSize(this.marginPercentSpinner.spinner.getPreferredSize());
        this.copySpinner.setMaximumSize(this.copySpinner.spinner.getPreferredSize());

        this.copiesLabel = UiFactory.createLabel("Anzahl Bögen ");
        this.percentReserveLabel = UiFactory.createLabel("Reservebögen in Prozent");
        this.absoluteReserveLabel = UiFactory.createLabel("Reservebögen absolut");

        // Two-column grid that wraps after every second component, with labels right-aligned in
        // the first column and inputs left-aligned in the second.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));

        ButtonGroup bg = new ButtonGroup();
        JRadioButton rb = new JRadioButton("Anzahl direkt eingeben");
        bg.add(rb);
        this.participantCountRadio = new JRadioButton("Eingetragene Teilnehmerzahl verwenden");
        bg.add(this.participantCountRadio);
        this.participantCountRadio.addActionListener(new ReserveEnableListener(this));
        rb.addActionListener(new ReserveDisableListener(this));
        // setSelected does not fire ActionListeners, so the initial fixed-count state is applied
        // by calling setCountEnabled directly; this needs the labels created just above.
        rb.setSelected(true);
        this.setCountEnabled(false);

        // German noun inserted into the help text, chosen according to whether the dialog serves
        // the cover sheet or the questionnaire.
        final String aufgabenart;
        if (this.coverSheet) {
            aufgabenart = "Deckblatts";
        } else {
            aufgabenart = "Fragebogens";
        }
        String message = "<html><p>"
                + "Hier können Sie auswählen, wie viele Exemplare des " + aufgabenart
                + " für eine Veranstaltung erzeugt werden.</p>";
        // Only participant mode explains the reserve options, with the worked example of 100
        // participants plus 10 percent plus 10 sheets giving 120.
        if (this.participantMode) {
            message += "<p>Hierf\u00fcr gibt es verschiedene M\u00f6glichkeiten:</p><ul><li>Sie k\u00f6nnen eine feste Anzahl vorgeben.    <li><p>Es kann die zu den Veranstaltungen gespeicherte Anzahl der TeilnehmerInnen verwendet         werden.<br>Hierbei k\u00f6nnen Sie au\u00dferdem noch Reservefrageb\u00f6gen erzeugen lassen:        <ul><li>&quot;Reservefrageb\u00f6gen in Prozent&quot; gibt die Anzahl der zus\u00e4tzlich zu                 generierenden Frageb\u00f6gen in Prozent der Anzahl der TeilnehmerInnen an.            <li>&quot;Reservefrageb\u00f6gen absolut&quot; gibt die absolute Anzahl an Frageb\u00f6gen                 an, die zus\u00e4tzlich zu der durch die Anzahl der eingetragenen TeilnehmerInnen                 festgelegten Menge erzeugt werden soll.        </ul>        Wenn Sie in beiden Feldern Angaben machen, wird zuerst der prozentuale Wert auf die         Anzahl der zu generierenden B\u00f6gen aufgeschlagen und dann der absolute addiert.<br>&nbsp;</p>        <p><i>Ein Beispiel:</i><br>        Wenn die eingetragene Anzahl an TeilnehmerInnen 100 ist und Sie zehn Prozent         und zehn Reserveb\u00f6gen absolut einstellen, werden 120 (=100+(100*10%)+10) Frageb\u00f6gen         erzeugt.</p>    </li></ul>";
        }
        // The duplex explanation differs: cover sheets are each output twice, while questionnaires
        // with an odd page count get a blank page after each one.
        if (this.coverSheet) {
            message += "<p>Wenn Sie &quot;PDF-Datei f\u00fcr Duplexdruck anpassen&quot; ausw\u00e4hlen, wird jedes Deckblatt zweimal hintereinander ausgegeben, damit die Datei ohne Probleme doppelseitig ausgedruckt werden kann.";
        } else {
            message += "<p>Wenn Sie &quot;PDF-Datei f\u00fcr Duplexdruck anpassen&quot; ausw\u00e4hlen, wird (bei ungerader    Seitenzahl) nach jedem Fragebogen eine Leerseite eingef\u00fcgt, damit die Datei ohne Probleme    doppelseitig ausgedruckt werden kann.";
        }
        message += "</html>";
        DialogUtils.addLabelWithButton(panel, "Anzahl der Bögen pro Datei", UiFactory.createNamedButton("Hilfe", message));
        // The choice between fixed and participant based count is only offered in participant mode.
        if (this.participantMode) {
            panel.add(rb, new CC().spanX().alignX("left"));
        }
        // The copy count row appears in both modes, indented by 10 under its heading.
        panel.add(this.copiesLabel, new CC().gapLeft("10"));
        panel.add(this.copySpinner.spinner);
        // Outside participant mode the reserve spinners and the participant radio are created but
        // never added to the panel.
        if (this.participantMode) {
            panel.add(this.participantCountRadio, new CC().spanX().alignX("left"));
            panel.add(this.percentReserveLabel, new CC().gapLeft("10"));
            panel.add(this.marginPercentSpinner.spinner);
            panel.add(this.absoluteReserveLabel, new CC().gapLeft("10"));
            panel.add(this.marginSpinner.spinner);
        }
        DialogUtils.addLabel(panel, "Ausgabeoptionen");
        // Duplex starts checked; loadSettings replaces this with the stored value.
        this.duplexCheck.setSelected(true);
        panel.add(this.duplexCheck, new CC().spanX().alignX("left").gapLeft("10"));
        return panel;
    }

    /**
     * Enable or disable count settings.
     *
     * @param enable enable or disable option
     */
    final void setCountEnabled(boolean enable) {
        this.marginSpinner.setEnabled(enable);
        this.absoluteReserveLabel.setEnabled(enable);
        this.marginPercentSpinner.setEnabled(enable);
        this.percentReserveLabel.setEnabled(enable);
        this.copySpinner.setEnabled(!enable);
        this.copiesLabel.setEnabled(!enable);
    }

    @Override
    public final void beforeShow() {
    }

    /**
     * Load settings.
     */
    public final void loadSettings() {
        // All five values come from properties of the current evaluation.
        final boolean use_dynamic = EvalProperty.get("multi_quests_dynamic", AppContext.getEvaluation()).getBoolean();
        final boolean use_duplex = EvalProperty.get("multi_quests_duplex", AppContext.getEvaluation()).getBoolean();
        final int static_abs = EvalProperty.get("multi_quests_static_abs", AppContext.getEvaluation()).getInt();
        final int dynamic_abs = EvalProperty.get("multi_quests_dynamic_abs", AppContext.getEvaluation()).getInt();
        final int dynamic_perc = EvalProperty.get("multi_quests_dynamic_perc", AppContext.getEvaluation()).getInt();
        this.duplexCheck.setSelected(use_duplex);
        // This runs even outside participant mode, where the radio is not on screen, so the stored
        // flag still round-trips through saveSettings.
        this.participantCountRadio.setSelected(use_dynamic);
        this.copySpinner.setValue(static_abs);
        this.marginSpinner.setValue(dynamic_abs);
        this.marginPercentSpinner.setValue(dynamic_perc);
        // Reserve fields are enabled only when participant mode is on and the stored setting uses
        // the participant count; otherwise the fixed copy count is active.
        this.setCountEnabled(this.participantMode && use_dynamic);
    }

    /**
     * Get duplex mode.
     *
     * @return selected duplex mode
     */
    public final DuplexMode getDuplexMode() {
        if (this.duplexCheck.isSelected()) {
            return DuplexMode.A4_DUPLEX;
        } else {
            return DuplexMode.NO_DUPLEX;
        }
    }

    /**
     * Save settings.
     */
    public final void saveSettings() {
        final Evaluation eval = AppContext.getEvaluation();
        // All five values are written regardless of mode.
        EvalProperty.setBoolean("multi_quests_duplex", eval, this.duplexCheck.isSelected());
        EvalProperty.setBoolean("multi_quests_dynamic", eval, this.participantCountRadio.isSelected());
        EvalProperty.setValueFor("multi_quests_static_abs", eval, this.copySpinner.getIntValue());
        EvalProperty.setValueFor("multi_quests_dynamic_abs", eval, this.marginSpinner.getIntValue());
        EvalProperty.setValueFor("multi_quests_dynamic_perc", eval, this.marginPercentSpinner.getIntValue());
    }

}
