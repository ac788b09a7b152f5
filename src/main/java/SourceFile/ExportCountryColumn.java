/*
 * Maps the country field between participant data and a column: key gives the localized header,
 * format reads a ParticipantRecord's country, toDisplayString reads the country of a
 * ProjectModelHolder's projectModel, and buildValue writes into it.
 */
package SourceFile;

import java.util.List;

final class ExportCountryColumn extends AbstractExportField {

	private ExportCountryColumn() {
	}

	@Override
	public final String key() {
	    return Messages.getDefaultMessage("tablemodelparticipant.colname.country", new Object[0]);
	}

	@Override
	public final String toDisplayString(Object param) {
        ProjectModelHolder h = (ProjectModelHolder) param;
        return h.projectModel.country;
    }

	@Override
	public final String buildValue(String val, Object obj, List mappingList) {
		((ProjectModelHolder) obj).projectModel.country = val;
		// Null means no validation message; the value is stored without any check, even when null
		// or blank.
		return null;
	}
	
    @Override
	public final String format(Object param) {
        ParticipantRecord participant = (ParticipantRecord) param;
        return participant.getCountry();
    }

	// Zugriffskonstruktor fuer den privaten Konstruktor
	ExportCountryColumn(byte b) {
		// The byte argument is ignored; it only exposes the private constructor within the
		// package.
		this();
	}

}
