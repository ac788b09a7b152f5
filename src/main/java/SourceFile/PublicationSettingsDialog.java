/*
 * Dialog that configures a task deciding whether event results stay public. Its inputs are a
 * minimum number of ratings, a minimum return rate in percent, and a switch that makes currently
 * non-public results public when the conditions no longer apply. createContent lays out German
 * explanatory text and the three inputs. execute resets the spinners to 5 and 0 and packs the
 * dialog. getPanel copies the current input values into one PublicVisibilityTask and returns it.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class PublicationSettingsDialog extends ActionDialog {

    private NumberSpinner minRatingCountSpinner;
    private NumberSpinner minReturnRateSpinner;
    private JCheckBox moreRatingsCheckBox;
    /**
     * One task instance is built in the constructor and reused; every getPanel call overwrites its
     * fields and returns the same object.
     */
    private PublicVisibilityTask options;

    public PublicationSettingsDialog() {
        super( "\u00d6ffentlichkeit von Veranstaltungsergebnissen" );

        // The first two arguments are 5 and 500 here and 0 and 100 below; execute resets each
        // spinner to its first value.
        minRatingCountSpinner = UiFactory.createNumberField( 5, 500, null );
        minReturnRateSpinner = UiFactory.createNumberField( 0, 100, null );
        moreRatingsCheckBox = new JCheckBox();
        options = new PublicVisibilityTask();
        buildLayout();
    }

    @Override
    public final JComponent createContent() {
        // The first column is fixed at exactly 300 pixels and right-aligned, the second is
        // left-aligned, and the long explanations span both columns.
        ScrollableMigPanel bottomPanel = new ScrollableMigPanel (new LC().wrapAfter(2),
                new AC().align("right").size("300!").gap().align("left"));
        bottomPanel.add(UiFactory.createWrappedLabel(500,
                "Wenn f\u00fcr eine Veranstaltung weniger als die hier angegebene absolute Anzahl "
                + "von Bewertungen abgegeben wurde oder die hier eingetragene R\u00fccklaufquote in "
                + "Prozent nicht erreicht wird, wird f\u00fcr diese Veranstaltung eingestellt, dass "
                + "deren Ergebnisse nicht mehr im Portal oder in Aush\u00e4ngen ver\u00f6ffentlicht "
                + "werden."), new CC().alignX("left").spanX());
        bottomPanel.add(UiFactory.wrapTextToLabel(300, "Mindestanzahl Bewertungen f\u00fcr Ver\u00f6ffentlichung", SwingConstants.RIGHT));
        bottomPanel.add(this.minRatingCountSpinner.spinner);
        bottomPanel.add(UiFactory.wrapTextToLabel(300, "Mindestr\u00fccklaufquote in Prozent f\u00fcr Ver\u00f6ffentlichung "
                + "(nur verwendet f\u00fcr Veranstaltungen, bei denen die Anzahl der Teilnehmenden "
                + "eingetragen ist)", SwingConstants.RIGHT));
        bottomPanel.add(this.minReturnRateSpinner.spinner);
        bottomPanel.add(UiFactory.createWrappedLabel(500,
                "Mit dem folgenden Schalter k\u00f6nnen Sie die Ergebnisse "
                + "aller Veranstaltungen, deren Ergebnisse im Moment nicht \u00f6ffentlich sind, "
                + "f\u00fcr die aber die oben angegebenen Bedingungen nicht (mehr) gelten, "
                + "automatisch auf \"\u00f6ffentlich\" setzen."), new CC().alignX("left")
                .spanX().gapTop("unrel"));
        bottomPanel.add(UiFactory.wrapTextToLabel(300, "Ergebnisse von Veranstaltungen mit mehr Bewertungen auf \"\u00f6ffentlich\" setzen", SwingConstants.RIGHT));
        bottomPanel.add(this.moreRatingsCheckBox);
        // The checkbox is selected again on each createContent call.
        this.moreRatingsCheckBox.setSelected( true );
        return bottomPanel;
    }

    @Override
    public final String getErrorTitle() {
        return "Mindestbewertungszahl anwenden";
    }

    @Override
    public final String getActionCommand() {
        return null;
    }

    @Override
    public final BackgroundTask getPanel() {
        this.options.minCount = this.minRatingCountSpinner.getIntValue();
        // The return-rate value goes into the task's maxCount field, and evaluationSource is read
        // from AppContext when getPanel is called, not when the dialog opened.
        this.options.maxCount = this.minReturnRateSpinner.getIntValue();
        this.options.makePublic = this.moreRatingsCheckBox.isSelected();
        this.options.evaluationSource = AppContext.getEvaluation();
        return this.options;
    }

    @Override
    public final String getName() {
        return "\u00d6ffentlichkeit von Veranstaltungsergebnissen";
    }

    @Override
    public final void execute() {
        minRatingCountSpinner.setValue( Integer.valueOf( 5 ));
        minReturnRateSpinner.setValue( Integer.valueOf( 0 ));
        this.pack();
    }

}
