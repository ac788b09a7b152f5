/*
 * Maps numeric area codes to German display names and formats the record as text. Both lookups
 * read only the leading digits of the number that Stuff.toInt produces, and any unmatched
 * combination falls back to "Keine".
 */
package SourceFile;

import de.talvano.common.Stuff;

public final class TcCourseRecord {

	/**
	 * Dividing by ten until one digit is left makes the first digit pick the name: 345 becomes 3
	 * and yields "Produktion und Technik". A result of 0, a negative value or a digit above 5
	 * keeps "Keine".
	 */
	private String getProgramArea() {
		Object pa = null;
		String gBereichName = "Keine";
		int t = Stuff.toInt(pa);
		while (t >= 10) t /= 10;
		switch (t) {
			case 1:	gBereichName = "Programm"; break;
			case 2:	gBereichName = "Integrierendes Angebot"; break;
			case 3:	gBereichName = "Produktion und Technik"; break;
			case 4:	gBereichName = "Überfachliches Angebot"; break;
			case 5:	gBereichName = "Programm und Gestaltung"; break;
		}
		return gBereichName;
	}

	public final String getSubjectArea() {
		return subjectAreaName(null);
	}

	/**
	 * mainDigit is the first digit. subDigit is the first two digits minus ten times mainDigit,
	 * which is the second digit. For example, 2371 gives mainDigit 2 and subDigit 237, then 23,
	 * minus 20 is 3, so the name is "Videojournalismus". A one-digit code n leaves subDigit at
	 * -9n, so the name stays "Keine".
	 */
	private static String subjectAreaName(String s) {
		String fBereichName = "Keine";
		int mainDigit = Stuff.toInt((Object) s), subDigit = mainDigit;
		while (mainDigit >= 10) mainDigit /= 10;
		while (subDigit >= 100) subDigit /= 10;
		subDigit = subDigit - 10 * mainDigit;
		if (mainDigit == 1) {
			switch (subDigit) {
				case 1:	fBereichName = "Journalistische Grundlagen"; break;
				case 2:	fBereichName = "Programmpräsentation und Moderation"; break;
				case 3:	fBereichName = "Darstellungsformen"; break;
				case 4:	fBereichName = "Sendungs- und Wellenformate"; break;
				case 5:	fBereichName = "Form und Inhalt"; break;
				case 6:	fBereichName = "Programm-Marketing"; break;
				case 7: fBereichName = "Sach- und Medienwissen"; break;
			}
		} else if (mainDigit == 2) {
			switch (subDigit) {
				case 1:	fBereichName = "Gestaltungsformen und Dramaturgie"; break;
				case 2:	fBereichName = "Gestaltung durch Bild, Ton und Montage"; break;
				case 3:	fBereichName = "Videojournalismus"; break;
				case 4:	fBereichName = "Studio und Live"; break;
				case 5:	fBereichName = "Integrierte Formatentwicklung"; break;
				case 6:	fBereichName = "Drehbuchcamp"; break;
				case 7:	fBereichName = "Online"; break;
				case 8:	fBereichName = "Newsroom- und Archivsysteme"; break;
				case 9:	fBereichName = "Sonderveranstaltungen"; break;
			}
		} else if (mainDigit == 3) {
			switch (subDigit) {
				case 1:	fBereichName = "Basiskompetenz"; break;
				case 2:	fBereichName = "Tonaufnahme und Bearbeitung"; break;
				case 3:	fBereichName = "Hörfunkproduktion und Sendung"; break;
				case 4:	fBereichName = "Aufnahme Film und Fernsehen (Bild&Ton)"; break;
				case 5:	fBereichName = "Postproduktion Film und Fernsehen"; break;
				case 6:	fBereichName = "Serverbasierende Fernsehproduktionen"; break;
				case 7:	fBereichName = "Veranstaltungstechnik und -service"; break;
				case 8:	fBereichName = "Übertragungssysteme und Programmverbreitung"; break;
				case 9:	fBereichName = "Systemservice"; break;
			}
		} else if (mainDigit == 4) {
			switch (subDigit) {
				case 1:	fBereichName = "Finanzen und Betriebswirtschaft"; break;
				case 2:	fBereichName = "Kunden und Kundenorientierung"; break;
				case 3:	fBereichName = "Prozesse und Methodenkompetenz"; break;
				case 4:	fBereichName = "Entwicklung und Persönlichkeit"; break;
				case 5:	fBereichName = "Übergreifende Technologien"; break;
				case 6:	fBereichName = "Zielgruppen - Curricula"; break;
			}
		} else if (mainDigit == 5) {
			switch (subDigit) {
				case 1:	fBereichName = "Journalistische Kompetenzen"; break;
				case 2:	fBereichName = "Radio"; break;
				case 3:	fBereichName = "Fernsehen und Gestaltung"; break;
				case 4:	fBereichName = "Online"; break;
				case 5:	fBereichName = "Trimedialität - Medienübergreifendes"; break;
				case 6:	fBereichName = "Programm-Marken und Marketing"; break;
			}
		}
		return fBereichName;
	}



	/**
	 * Produces a single line of name and value pairs separated by semicolons, with both area
	 * fields computed by the lookups above.
	 */
	public final String toString() {
		StringBuffer b = new StringBuffer("kvvid=");
		b.append((String) null);
		b.append("; titel = ");
		b.append((String) null);
		b.append("; gBereich = ");
		b.append(getProgramArea());
		b.append("; fBereich = ");
		b.append(getSubjectArea());
		b.append("; rundkunfanstalt = ");
		b.append((String) null);
		b.append("; startDate = ");
		b.append((Object) null);
		b.append("; endDate = ");
		b.append((Object) null);
		b.append("; standOrt = ");
		b.append((String) null);
		b.append("; activityId = ");
		b.append((String) null);
		return b.toString();
	}



}
