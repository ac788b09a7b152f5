/*
 * Maps the street between participant data and a column: key gives the localized header, format
 * reads a ParticipantRecord's street, toDisplayString reads street of a ProjectModelHolder's
 * projectModel, and buildValue writes into it.
 */
package SourceFile;

import java.util.List;

final class ExportStreetColumn extends AbstractExportField {

    @Override
	public final String toDisplayString(Object param) {
        ProjectModelHolder h = (ProjectModelHolder) param;
        return h.projectModel.street;
    }

    @Override
	public final String format(Object param) {
        ParticipantRecord participant = (ParticipantRecord) param;
        return participant.getStreet();
    }

	private ExportStreetColumn() {
	}

	@Override
	public final String key() {
	    return Messages.getDefaultMessage("tablemodelparticipant.colname.street", new Object[0]);
	}

	@Override
	public final String buildValue(String val, Object obj, List mappingList) {
		((ProjectModelHolder) obj).projectModel.street = val;
		// Null means no validation message; the value is stored without any check, even when null
		// or blank.
		return null;
	}

	// Zugriffskonstruktor fuer den privaten Konstruktor
	ExportStreetColumn(byte b) {
		// The byte argument is ignored; it only exposes the private constructor within the
		// package.
		this();
	}

}
