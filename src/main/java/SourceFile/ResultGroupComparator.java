package SourceFile;

import java.util.Comparator;
import java.util.HashMap;

/**
 * compares 2 HashMap(s) of row key to Participation
 *
 */
final class ResultGroupComparator implements Comparator {

	@Override
	public final int compare(Object r1, Object r2) {
		HashMap results1 = (HashMap)r1;
		HashMap results2 = (HashMap)r2;

		//the more participations the better
		int r = results2.size() - results1.size();

		// The sizes are equal here, so checking one map for emptiness covers both.
		if (r == 0) {
			if (! results2.isEmpty()) {
				//compare some semantic feature, PSEUDONYM
				Participation p1 = (Participation)results1.values().iterator().next();
				ParticipantRecord pe1 = p1.getParticipant();
				Participation p2 = (Participation)results2.values().iterator().next();
				ParticipantRecord pe2 = p2.getParticipant();

				if (pe1 != null && pe2 != null) {
					r = Messages.compareLocalized(pe1.getPseudonym(), pe2.getPseudonym());

				} else //participant may be missing
					r = p1.id - p2.id;
			}
		}

		return r;
	}
}
