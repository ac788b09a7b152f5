/*
 * Maps the email address between participant data and a column: key gives the localized header,
 * format reads a ParticipantRecord's address, toDisplayString reads emailAddress of a
 * ProjectModelHolder's projectModel, and buildValue writes into it.
 */
package SourceFile;

import java.util.List;

final class ExportEmailColumn extends AbstractExportField {

    @Override
	public final String toDisplayString(Object param) {
        ProjectModelHolder h = (ProjectModelHolder) param;
        return h.projectModel.emailAddress;
    }

    @Override
	public final String format(Object param) {
        ParticipantRecord participant = (ParticipantRecord) param;
        return participant.getEmailAddress();
    }

	private ExportEmailColumn() {
	}

	@Override
	public final String key() {
	    return Messages.getDefaultMessage("tablemodelparticipant.colname.emailaddress", new Object[0]);
	}

	@Override
	public final String buildValue(String val, Object obj, List mappingList) {
		((ProjectModelHolder) obj).projectModel.emailAddress = val;
		// Null means no validation message; the address is stored unchecked, so a malformed, blank
		// or null value passes.
		return null;
	}

	// Zugriffskonstruktor fuer den privaten Konstruktor
	ExportEmailColumn(byte b) {
		// The byte argument is ignored; it only exposes the private constructor within the
		// package.
		this();
	}

}
