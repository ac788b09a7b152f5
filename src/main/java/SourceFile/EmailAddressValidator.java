/*
 * Filter that accepts an object only when, cast to a participant record, its email address passes
 * Stuff.isValidEmailAddress.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class EmailAddressValidator extends FormatHelper {

    @Override
    public final boolean accept(final Object object) {
        ParticipantRecord p = (ParticipantRecord) object;
        return Stuff.isValidEmailAddress(p.getEmailAddress());
    }

}
