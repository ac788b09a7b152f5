/*
 * Offers a choice between one overall history and one separate history per person. Both cover the
 * persons who led a course in the selected area and period. createTask stores the chosen label
 * text itself as the grouping mode, so the mode holds one of the two German labels verbatim, and
 * renaming a label changes the stored value. The page never reports an error.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Page for choosing between one overall history and individual histories per person.
 */
public class ProfileBase extends ChoicePage {
    /** Logger. */
    private static final Logger LOG = Logger.getLogger(ProfileBase.class);

    /**
     * Constructor.
     */
    protected ProfileBase() {
        super(false);
        List<String> choices = new ArrayList<>(2);
        choices.add("Gesamthistorie");
        choices.add("Einzelhistorien");

        List<String> helpTexts = new ArrayList<>(2);
        helpTexts.add("In der Gesamthistorie werden die Rankingwerte aller Personen angezeigt, die im gewählten Bereich und Zeitraum eine Veranstaltung geleitet haben.");
        helpTexts.add("Durch Auswahl von \"Einzelhistorien\" wird für alle Personen, die im gewählten Bereich und " +
            "Zeitraum eine Veranstaltung geleitet haben, eine eigene Personenhistorie erstellt.");
        configure("Auswertungstyp festlegen", choices, helpTexts);
    }

    /** {@inheritDoc} */
    @Override
    public final BackgroundTask createTask() {
        ((GroupingResultOptions) data).groupingMode = (String) getSelectedValue();
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final String getErrorMessage() {
        return null;
    }
}
