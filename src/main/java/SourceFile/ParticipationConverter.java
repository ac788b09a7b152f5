/*
 * Describes a participation as its id plus its course: shown by name as 'Welle' under a Questor
 * distribution, otherwise by the course's toString as 'Veranstaltung'.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

final class ParticipationConverter implements TextDescriber {
	@Override
	public final String describe(Object obj) {
		Participation p = (Participation)obj;
		String result = "Id: " + p.id + ", ";
		if (Initializer.isQuestorAnyDistribution()) {
			result += "Welle: " + Course2.findById(p.waveId).getName();
		}
		else {
			result += "Veranstaltung: " + Course2.findById(p.waveId).toString();
		}
		return result;
	}
}
