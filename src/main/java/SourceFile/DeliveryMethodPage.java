/*
 * Wizard page for choosing how the evaluation files are delivered. It refuses the e-mail choice
 * while any chosen person has an invalid address. The choice goes into the shared export data and
 * into a stored flag that sets the preselection next time.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import org.apache.log4j.Logger;

public class DeliveryMethodPage extends ChoicePage {

    private static final Logger logger = Logger.getLogger(DeliveryMethodPage.class);

    protected DeliveryMethodPage() {
        super("Art der Erzeugung", DeliveryMethod.asList(), DeliveryMethod.descriptions(), false);
    }

    @Override
    public final String getErrorMessage() {
        if(getSelectedValue() == DeliveryMethod.EMAIL) {
            // The first person whose address fails the check ends the loop, so the message names
            // only that person; when print is selected no address is checked.
            for (final Person person : (List<Person>) ((ExportData)data).persons) {
                if(!Stuff.isValidEmail(person.getEmail())) {
                    return "Mindestens eine der gewählten Personen (" + person.getHeader() + ") hat eine ungültige E-Mail-Adresse.";
                }
            }
        }
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        ((ExportData)data).method = (DeliveryMethod)getSelectedValue();
        // Only whether e-mail was picked is stored, so getPreselected maps every other choice back
        // to PRINT.
        AppPreferences.setBoolean("per.methodemail", getSelectedValue() == DeliveryMethod.EMAIL);
        return null;
    }

    @Override
    protected final Object getPreselected() {
        return AppPreferences.getBoolean("per.methodemail") ? DeliveryMethod.EMAIL : DeliveryMethod.PRINT;
    }
}
