package SourceFile;

import java.util.List;

/**
 * Telephone1 column: format reads a stored ParticipantRecord, while display and buildValue use the
 * ProjectModelHolder being edited.
 */
final class Telephone1Column2 extends AbstractExportField {

    @Override
	public final String toDisplayString(Object param) {
        ProjectModelHolder h = (ProjectModelHolder) param;
        return h.projectModel.telephone1;
    }

    @Override
	public final String format(Object param) {
        ParticipantRecord participant = (ParticipantRecord) param;
        return participant.getTelephone1();
    }

	private Telephone1Column2() {
	}

	@Override
	public final String key() {
	    return Messages.getDefaultMessage("tablemodelparticipant.colname.telephone1", new Object[0]);
	}

	/**
	 * Takes any value, even null, unchecked; null means no error.
	 */
	@Override
	public final String buildValue(String val, Object obj, List mappingList) {
		((ProjectModelHolder) obj).projectModel.telephone1 = val;
		return null;
	}

	// Zugriffskonstruktor fuer den privaten Konstruktor
	Telephone1Column2(byte b) {
		this();
	}

}
