package SourceFile;

/**
 * Hilfsklasse mit den Fragebogenzahlen einer Statistik.
 */
final class StatCounts {
	int recorded;
	int paged;
	int pending;
	int unpaged;

	/**
	 * Bestimmt die Gesamtsumme: Wenn es gescannte Fragebögen gibt, ist die Gesamtsumme
	 * die Summe aus online erhobenen und gescannten Fragebögen, sonst die Summe aus online
	 * erhobenen und nicht gescannten Fragebögen.
	 * @return die Summe der Fragebogen
	 */
	public final int total() {
		// For example, recorded 10, paged 5 and unpaged 3 gives 15. With paged 0, it gives 13.
		if (paged > 0)
			return recorded + paged;
		return recorded + unpaged;
	}
}
