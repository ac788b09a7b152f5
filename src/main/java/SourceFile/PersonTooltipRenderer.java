/*
 * Builds an HTML tooltip for a person. It starts with the full name and adds a line for each piece
 * of data that is present: the trimmed e-mail, the secretariat unless it is null or none, the
 * additional text, and each named free field. Lines are joined with <br/> and the whole text is
 * wrapped by FormatHelper. Non-persons fall back to toString or an empty string.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

final class PersonTooltipRenderer implements TextDescriber {

    @Override
    public final String describe(Object value) {
        if (value instanceof Person) {
            Person p = (Person) value;
            StringBuilder result = new StringBuilder(p.getHeader());
            String tempEmail = p.getEMail();

            if (!tempEmail.isEmpty()) {
                result.append("<br/>").append(tempEmail);
            }

            Secretariat tempSecretariat = p.getSecretariat();

            if (tempSecretariat != null
                && !Secretariat.none.equals(tempSecretariat)) {
                result.append("<br/>").append(tempSecretariat);
            }

            String tempAdditional = p.getAdditional();

            if (!tempAdditional.isEmpty()) {
                result.append("<br/>").append(tempAdditional);
            }
            // append free fields

            int i = 1;
            // Walks the free fields from 1 until no name is configured. For example, with names
            // for 1 and 2, it reads free1 and free2 and stops at 3. Empty values add no line.
            String key = Initializer.getPersonFreeName(i);

            while (key != null) {
                String value1 = p.getFree(i);

                if (!Stuff.isEmpty(value1, true)) {
                    result.append("<br/>").append(key).append(": ").append(
                        value1);
                }
                i++;
                key = Initializer.getPersonFreeName(i);
            }

            return FormatHelper.wrapHtml(result.toString());
        }
        return (value != null) ? value.toString() : "";
    }

}
