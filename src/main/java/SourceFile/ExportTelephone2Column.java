/*
 * Maps the second telephone number between participant data and a column: key gives the localized
 * header, format reads a ParticipantRecord's telephone2, toDisplayString reads it from a
 * ProjectModelHolder's projectModel, and buildValue writes it.
 */
package SourceFile;

import java.util.List;

final class ExportTelephone2Column extends AbstractExportField {

    @Override
	public final String toDisplayString(Object param) {
        ProjectModelHolder h = (ProjectModelHolder) param;
        return h.projectModel.telephone2;
    }

    @Override
	public final String format(Object param) {
        ParticipantRecord participant = (ParticipantRecord) param;
        return participant.getTelephone2();
    }

	private ExportTelephone2Column() {
	}

	@Override
	public final String key() {
	    return Messages.getDefaultMessage("tablemodelparticipant.colname.telephone2", new Object[0]);
	}

	@Override
	public final String buildValue(String val, Object obj, List mappingList) {
		((ProjectModelHolder) obj).projectModel.telephone2 = val;
		// Null means no validation message; the number is stored unchecked, even when null or
		// blank.
		return null;
	}

	// Zugriffskonstruktor fuer den privaten Konstruktor
	ExportTelephone2Column(byte b) {
		// The byte argument is ignored; it only exposes the private constructor within the
		// package.
		this();
	}

}
