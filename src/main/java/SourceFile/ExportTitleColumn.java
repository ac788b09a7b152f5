/*
 * Maps the title between participant data and a column: key gives the localized header, format
 * reads a ParticipantRecord's title, toDisplayString reads title of a ProjectModelHolder's
 * projectModel, and buildValue writes into it.
 */
package SourceFile;

import java.util.List;

final class ExportTitleColumn extends AbstractExportField {

    @Override
	public final String toDisplayString(Object param) {
        ProjectModelHolder h = (ProjectModelHolder) param;
        return h.projectModel.title;
    }

    @Override
	public final String format(Object param) {
        ParticipantRecord participant = (ParticipantRecord) param;
        return participant.getTitle();
    }

	private ExportTitleColumn() {
	}

	@Override
	public final String key() {
	    return Messages.getDefaultMessage("tablemodelparticipant.colname.title", new Object[0]);
	}

	@Override
	public final String buildValue(String val, Object obj, List mappingList) {
		((ProjectModelHolder) obj).projectModel.title = val;
		// Null means no validation message; the value is stored without any check, even when null
		// or blank.
		return null;
	}

	// Zugriffskonstruktor fuer den privaten Konstruktor
	ExportTitleColumn(byte b) {
		// The byte argument is ignored; it only exposes the private constructor within the
		// package.
		this();
	}

}
