/*
 * Maps the city field between participant data and a column: key gives the localized header,
 * format reads a ParticipantRecord's city, toDisplayString reads the city of a
 * ProjectModelHolder's projectModel, and buildValue writes into it.
 */
package SourceFile;

import java.util.List;

final class ExportCityColumn extends AbstractExportField {

    @Override
	public final String toDisplayString(Object param) {
        ProjectModelHolder h = (ProjectModelHolder) param;
        return h.projectModel.city;
    }

    @Override
	public final String format(Object param) {
        ParticipantRecord participant = (ParticipantRecord) param;
        return participant.getCity();
    }

	private ExportCityColumn() {
	}

	@Override
	public final String key() {
	    return Messages.getDefaultMessage("tablemodelparticipant.colname.city", new Object[0]);
	}

	@Override
	public final String buildValue(String val, Object obj, List mappingList) {
		((ProjectModelHolder) obj).projectModel.city = val;
		// Returns null as "no message", unlike the pseudonym column's error strings; any value,
		// null or blank included, is stored unchecked.
		return null;
	}

	// Zugriffskonstruktor fuer den privaten Konstruktor
	ExportCityColumn(byte b) {
		// The byte argument is ignored; it only opens the private constructor to the package.
		this();
	}

}
