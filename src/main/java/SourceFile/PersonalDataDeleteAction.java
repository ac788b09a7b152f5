/*
 * Clears personal data of every participant in the target list by copying a freshly created
 * ParticipantData over its values and marking it modified, reporting progress per participant by
 * pseudonym. format2 returns a message when the current evaluation's participant type is not a
 * known subtype, and null otherwise.
 */
package SourceFile;

import java.util.List;

public final class PersonalDataDeleteAction extends ActionBase
{
	@SuppressWarnings("unchecked")
	public void execute()
	{
		int step = 0;
		// target must be a List of ParticipantRecord; the cast is unchecked and a different
		// element type fails inside the loop.
		int max = ((List<ParticipantRecord>) target).size();
		for (ParticipantRecord participant : (List<ParticipantRecord>) target)
		{
			fireProgress(step++, max, "Lösche personenbezogene Daten", "Pseudonym: " + participant.getPseudonym());
			participant.copyValues(ParticipantData.create());
			participant.setModified2();
		}
	}

	@Override
	public String getName()
	{
		return "Personenbezogene Daten löschen";
	}

	@Override
	public String getCommandName()
	{
		return "Personenbezogene Daten löschen";
	}

	@Override
	public final String format2(Object singleObject)
	{
		Evaluation context = AppContext.getInstance();
		String result = null;
		if (!context.getParticipantType().isKnownSubtype())
			result = "Personenbezogene Daten können nur gelöscht werden, wenn der Befragtenmodus \"" + ParticipantType.KNOWN_SUPERTYPE.label + "\" gewählt ist.";
		return result;
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
