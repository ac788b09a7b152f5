/*
 * A wizard choice page whose preselection comes from a stored preference. It refuses the email
 * choice while any recipient has an invalid address. createTask writes the chosen method into the
 * shared settings and back into that preference.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;

/**
 * Step of the personal evaluation file wizard: save the files locally or send them by mail. Mail
 * needs a valid address for every person.
 */
public class DeliveryStep extends ChoicePage {

    public DeliveryStep() {
        super("Art der Erzeugung", DeliveryMethod.asList(), DeliveryMethod.descriptions(), false);
    }

    @Override
    protected final Object getPreselected() {
        return AppPreferences.getBoolean("per.methodemail") ? DeliveryMethod.EMAIL : DeliveryMethod.PRINT;
    }

    @Override
    public final String getErrorMessage() {
        if (getSelectedValue() == DeliveryMethod.EMAIL) {
            for (Iterator it = ((PersonalEvaluationSettings) data).recipients.iterator(); it.hasNext();) {
                final Person person = (Person) it.next();
                // The first person with an invalid address ends the check, and only that person's
                // header goes into the message.
                if (!Stuff.isValidEmail(person.getEmail())) {
                    return "Mindestens eine der gewählten Personen (" + person.getHeader()
                            + ") hat eine ungültige E-Mail-Adresse.";
                }
            }
        }
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        final DeliveryMethod method = (DeliveryMethod) getSelectedValue();
        ((PersonalEvaluationSettings) data).deliveryMethod = method;
        // Only whether email was chosen is stored, so getPreselected maps false back to PRINT.
        AppPreferences.setBoolean("per.methodemail", method == DeliveryMethod.EMAIL);
        return null;
    }
}
