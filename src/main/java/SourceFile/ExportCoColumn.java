/*
 * Maps the co field between participant data and a column: key gives the localized header, format
 * reads a ParticipantRecord's co value, toDisplayString reads the co of a ProjectModelHolder's
 * projectModel, and buildValue writes into it.
 */
package SourceFile;

import java.util.List;

final class ExportCoColumn extends AbstractExportField {

	private ExportCoColumn() {
	}

	@Override
	public final String key() {
	    return Messages.getDefaultMessage("tablemodelparticipant.colname.co", new Object[0]);
	}

	@Override
	public final String toDisplayString(Object param) {
        ProjectModelHolder h = (ProjectModelHolder) param;
        return h.projectModel.co;
    }

	@Override
	public final String buildValue(String val, Object obj, List mappingList) {
		((ProjectModelHolder) obj).projectModel.co = val;
		// Null means no validation message; the value, even null or blank, is stored as given.
		return null;
	}
	
    @Override
	public final String format(Object param) {
        ParticipantRecord participant = (ParticipantRecord) param;
        return participant.getCo();
    }

	// Zugriffskonstruktor fuer den privaten Konstruktor
	ExportCoColumn(byte b) {
		// The byte argument is ignored; it only exposes the private constructor within the
		// package.
		this();
	}

}
