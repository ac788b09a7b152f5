/*
 * Maps a participant's pseudonym to a column, working on a ProjectModelHolder's label rather than
 * its projectModel. buildValue validates a proposed pseudonym against the Evaluation given at
 * construction and against the other pending holders. It returns an error message on rejection and
 * null on success or when the input is blank.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

final class ExportPseudonymColumn extends AbstractExportField {

    private Evaluation settings;
    
    public ExportPseudonymColumn (Evaluation settings)
    {
        this.settings = settings;
    }

    @Override
	public final String toDisplayString(Object param) {
        ProjectModelHolder h = (ProjectModelHolder) param;
        // Blank labels show the placeholder "<neu>"; other labels are shown trimmed, though they
        // are stored untrimmed.
        return (!Stuff.isEmpty(h.label, true)) ? h.label.trim() : "<neu>";
    }

    @Override
	public final String format(Object param) {
        ParticipantRecord participant = (ParticipantRecord) param;
        return participant.getPseudonym();
    }

	@Override
	public final String key() {
	    return Messages.getDefaultMessage("tablemodelparticipant.colname.pseudonym", new Object[0]);
	}

	@Override
	public final String buildValue(String val, Object obj, List mappingList) {
		ProjectModelHolder h = (ProjectModelHolder) obj;
		
		// Checks run in order: blank, reserved word, length, existing token, pending duplicate;
		// the first failure returns its message and leaves the label unchanged.
		if (Stuff.isEmpty(val, true))
		{
			// leer, parameter ignorieren
			return null;
		}
		else if (Messages.equalsLocalized(val, "vorschau"))
		{
			// reservierter Bezeichner
			return "Dieses Pseudonym darf nicht verwendet werden.";
		}
		else if (val.length() > 20)
		{
			// zu lang
			return "Das Pseudonym darf nicht l\u00e4nger als 20 Zeichen sein.";
		} 
		else
		{
			// Prüfe auf existierende
			if(ParticipantRecord.tokenExists (val, this.settings))
			{
				// Looks for the value among stored tokens of the given Evaluation, so a pseudonym
				// already saved there is refused.
				return "Dieses Pseudonym ist bereits vergeben.";
			}
			
			// Prüfe in neuen
			for (ProjectModelHolder i : (List<ProjectModelHolder>) mappingList)
			{
				// Compares through equalsLocalized against every pending holder's label, this
				// holder's own current label included.
				if (Messages.equalsLocalized(i.label, val))
				{
					return "Dieses Pseudonym ist bereits vergeben.";
				}
			}
			
			// Keine Überprüfung fehlgeschlagen -> Pseudonym übernehmen
			h.label = val;
			// Only reached when every check passed; the length test used the untrimmed value, so
			// 20 characters plus a trailing space fails.
			return null;
		}
	}
	

}
