/*
 * Declares the settings of the area evaluation report and exposes them through one shared
 * instance. The static block builds each setting from a short key, a label, a default and a help
 * text, then lists all nineteen in ALL_SETTINGS. getSettings returns that array, while select
 * offers only the ten text settings (headers, titles, intros, legend and column titles), whatever
 * evaluation is passed. INSTANCE is declared after the static block, so it is created only once
 * every setting exists.
 */
package SourceFile;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class GroupingResultSettings extends AbstractSetSelector {

/**
 * getSettings returns this array itself, so all callers share the one array.
 */
private static Setting[] ALL_SETTINGS;
public static final LocalizedTextSetting HEADER;
public static final LocalizedTextSetting TITLE;
public static final LocalizedSetting INTRO;
public static final LocalizedSetting LEGEND;
public static final LocalizedTextSetting GRAPHIC_HEADER;
public static final LocalizedTextSetting GRAPHIC_TITLE;
public static final LocalizedSetting GRAPHIC_INTRO;
public final static YesNoSetting ANONYMIZE;
public final static IntegerSetting MAX_COURSES;
public final static LocalizedTextSetting LECTURER_COLUMN_TITLE;
public final static LocalizedTextSetting MEAN_COLUMN_TITLE;
public final static LocalizedTextSetting COURSE_COLUMN_PREFIX;
public final static IntegerSetting MIN_RATINGS;
public final static IntegerSetting MIN_RESPONSE_PERCENT; 
public final static YesNoSetting SCALE_MIN;
public final static YesNoSetting SCALE_MAX;
public final static YesNoSetting THRESHOLD;
public final static YesNoSetting THRESHOLD_COLOR;
public final static YesNoSetting INCLUDE_TUTORS;

static {
	Logger.getLogger(GroupingResultSettings.class);

	// Header and title default to the same resource text with the placeholder "bereich"; the help
	// text tells users that $$bereich$$ becomes the area's name.
	HEADER = new LocalizedTextSetting(
			"grHead",
			"Kopfzeile",
			new ResourceText("groupingresult.de.header.etc", "bereich"),
			UiFactory.buildDescriptionHtml(
					"Dieser Text wird als Kopfzeile verwendet.",
					null,
					"<li>$$bereich$$ wird ersetzt durch den Namen des Bereichs</li>"
			),
			null
		);

	TITLE = new LocalizedTextSetting(
			"grTit",
			"Überschrift",
			new ResourceText("groupingresult.de.header.etc", "bereich"),
			UiFactory.buildDescriptionHtml(
					"Dieser Text wird als Überschrift verwendet.",
					null,
					"<li>$$bereich$$ wird ersetzt durch den Namen des Bereichs</li>"
			),
			null
		);

	// The intro's default text takes the two placeholders "minBew" and "minBewPerc", and its help
	// reuses RankingModule's shared help text.
	INTRO = new LocalizedSetting(
			"grLeg",
			"Anschreiben",
			new ResourceText("groupingresult.de.intro", "minBew", "minBewPerc"),
			UiFactory.buildDescriptionHtml(
					"Dieser Text wird überhalb der Tabelle angezeigt.",
					null,
					RankingModule.HELP_TEXT
			),
			null
		);

	LEGEND = new LocalizedSetting(
			"grLeg2",
			"Legende",
			"",
			UiFactory.buildDescriptionHtml(
					"Dieser Text wird unterhalbe der Tabelle angezeigt.",
					null,
					null
			),
			null
		);

	// The three graphic settings mirror header, title and intro for the graphical evaluation; the
	// graphic intro uses its own resource, which has only the "bereich" placeholder.
	GRAPHIC_HEADER = new LocalizedTextSetting(
			"grGHead",
			"Kopfzeile (Grafik)",
			new ResourceText("groupingresult.de.header.etc", "bereich"),
			UiFactory.buildDescriptionHtml(
					"Dieser Text wird als Kopfzeile der grafischen Auswertung verwendet.",
					null,
					"<li>$$bereich$$ wird ersetzt durch den Namen des Bereichs</li>"
			),
			null
		);

	GRAPHIC_TITLE = new LocalizedTextSetting(
			"grGTit",
			"Überschrift (Grafik)",
			new ResourceText("groupingresult.de.header.etc", "bereich"),
			UiFactory.buildDescriptionHtml(
					"Dieser Text wird als Überschrift benutzt.",
					null,
					"<li>$$bereich$$ wird ersetzt durch den Namen des Bereichs</li>"
			),
			null
		);

	GRAPHIC_INTRO = new LocalizedSetting(
			"grGLeg",
			"Anschreiben (Grafik)",
			new ResourceText("groupingresult.de.intro.graphic", "bereich"),
			UiFactory.buildDescriptionHtml(
					"Dieser Text wird überhalb der Grafik angezeigt.",
					null,
					RankingModule.HELP_TEXT
			),
			null
		);

	ANONYMIZE = new YesNoSetting(
			"grAno",
			"Anonymisieren",
			false,
			"Gibt an, ob die Namen der DozentInnen anonymisiert werden sollen."
		);

	// According to its help text, this caps how many courses of one lecturer appear in the
	// evaluation; the default is 5.
	MAX_COURSES = new IntegerSetting(
			"grMVA",
			"Anzahl Veranstaltungen", 
			5, 
			"Gibt an, wieviele Veranstaltungen einer Dozentin/ eines Dozenten höchstens in der Auswertung erscheinen sollen."
		);

	// The three column-title settings name the lecturer column, the mean column and the prefix for
	// numbered course columns, which the help text shows as "VA 1", "VA 2".
	LECTURER_COLUMN_TITLE = new LocalizedTextSetting(
			"grTDC",
			"Titel der Spalte für die DozentInnen",
			new ResourceText("groupingresult.de.title.col.doz"),
			UiFactory.buildDescriptionHtml(
					"Dieser Wert wird in der Auswertungstabelle als Titel für die Spalte benutzt, in der der Name der DozentInnen steht.",
					null,
					null
			),
			null
		);

	MEAN_COLUMN_TITLE = new LocalizedTextSetting(
			"grTMC",
			"Titel der Spalte für die Mittelwerte",
			new ResourceText("groupingresult.de.title.col.mean"),
			UiFactory.buildDescriptionHtml(
					"Dieser Wert wird in der Auswertungstabelle als Titel für die Spalte benutzt, in der der Mittelwert der Rankingwerte der Veranstaltungen steht.",
					null,
					null
			),
			null
		);

	COURSE_COLUMN_PREFIX = new LocalizedTextSetting(
			"grPVC",
			"Präfix für die Titel der Spalte für die Veranstaltungen",
			new ResourceText("groupingresult.de.prefix.col.va"),
			UiFactory.buildDescriptionHtml(
					"Dieser Wert wird in der Auswertungstabelle als Präfix des Titels für die Spalten benutzt, in der die Rankingwerte der Veranstaltungen stehen. "
					+ "Das Präfix wird durch fortlaufende Nummern ergänzt. Beispiel: \"VA 1\", \"VA 2\", \"VA 3\" etc.",
					null,
					null
			),
			null
		);		

	// Minimum ratings (default 5) and minimum response rate in percent (default 10) are listed in
	// ALL_SETTINGS but left out of select. The help text says the rate counts only when the
	// participant number is above 0 and at least the number of ratings.
	MIN_RATINGS = new IntegerSetting(
			"grMinV",
			"Minimalzahl Bewertungen",
			5, 
			"Hier können Sie angeben, wieviele Bewertungen eine Veranstaltung mindestens haben muss, damit Sie in der Auswertung berücksichtigt wird."
		);

	MIN_RESPONSE_PERCENT = new IntegerSetting(
			"grMinP",
			"Minimale Rücklaufquote in Prozent",
			10, 
			"Hier können Sie einstellen, ab welcher Rücklaufquote eine Veranstaltung in das Ranking aufgenommen wird."+ 
			"<br>Bitte beachten Sie, dass dieser Wert nur dann berücksichtigt wird, wenn die eingetragene Anzahl an TeilnehmerInnen größer als 0 und größer oder gleich der Anzahl der abgegebenen Bewertungen ist."
		);

	// Scale bounds default to 1 for the worst value and 10 for the best; per the help text,
	// results from different questionnaires are rescaled onto this range so that courses can be
	// compared.
	SCALE_MIN = new YesNoSetting(
			"grWV",
			"Skalierung: Schlechtester Wert",	
			1, 
			"Damit im Ranking Veranstaltungen auch mit unterschiedlichen Fragebögen verglichen werden können, werden die Ergebnisse "+ 
			"der einzelnen Fragen auf einen identischen Bereich skaliert. "+ 
			"<br>Bitte stellen Sie hier die Zahl ein, die bei Ihnen die schlechteste Bewertung repräsentiert."
		);

	SCALE_MAX = new YesNoSetting(
			"grBV",
			"Skalierung: Bester Wert",	
			10,	
			"Damit im Ranking Veranstaltungen auch mit unterschiedlichen Fragebögen verglichen werden können, werden die Ergebnisse "+  
			"der einzelnen Fragen auf einen identischen Bereich skaliert. "+ 
			"<br>Bitte stellen Sie hier die Zahl ein, die bei Ihnen die beste Bewertung repräsentiert."
		);

	// The threshold defaults to 0.0 and its color to red; per the help text, ranking values below
	// the threshold are drawn in that color in the graphic.
	THRESHOLD = new YesNoSetting(
			"grTh",
			"Grafische Auswertung: Schwellwert",
			0.0, 
			"Alle Rankingwerte unter diesem Schwellwert werden in der Grafik durch eine andere Farbe visualisiert als die Werte darüber."
		);

	THRESHOLD_COLOR = new YesNoSetting(
			"grBTC",
			"Grafische Auswertung: Farbe für Werte unter Schwellwert",
			Color.RED, 
			UiFactory.buildDescriptionHtml(
					"Hier können Sie die Farbe festlegen, durch die Rankingwerte unter dem Schwellwert visualisiert werden sollen.",
					null,
					null)
		);

	// Counting tutors' ranking values is off by default and carries a permission built from
	// Feature.UEBUNGSGRUPPEN.
	INCLUDE_TUTORS = new YesNoSetting(
			"grTut",
			"ÜbungsgruppenleiterInnen berücksichtigen",
			false,
			"Gibt an, ob auch die Rankingwerte der ÜbungsgruppenleiterInnen berücksichtigt werden sollen.",
			Permission.forQuestion(Feature.UEBUNGSGRUPPEN)
		);

	// This array order is the order getSettings hands out; a new setting appears here only if it
	// is added to this array, and in select only if it is also added there.
	ALL_SETTINGS = new Setting[] {
			HEADER,
			TITLE,
			INTRO,
			LEGEND,
			GRAPHIC_HEADER,
			GRAPHIC_TITLE,
			GRAPHIC_INTRO,
			ANONYMIZE,
			MAX_COURSES,
			LECTURER_COLUMN_TITLE,
			MEAN_COLUMN_TITLE,
			COURSE_COLUMN_PREFIX,
			MIN_RATINGS,
			MIN_RESPONSE_PERCENT,
			SCALE_MIN,
			SCALE_MAX,
			THRESHOLD, 
			THRESHOLD_COLOR,
			INCLUDE_TUTORS
	};

}

/**
 * Private, so INSTANCE stays the only object of this class.
 */
private GroupingResultSettings() {

}

public final Setting[] getSettings() {
	return ALL_SETTINGS;
}

/**
 * The evaluation argument is not read; the same ten settings come back for any input, in a new
 * HashSet on each call.
 */
@Override
public final Set select(Evaluation auswertung) {

	Set visibleSettings = new HashSet();
	visibleSettings.add(HEADER);
	visibleSettings.add(TITLE);
	visibleSettings.add(INTRO);
	visibleSettings.add(LEGEND);
	visibleSettings.add(GRAPHIC_HEADER);
	visibleSettings.add(GRAPHIC_TITLE);
	visibleSettings.add(GRAPHIC_INTRO);
	visibleSettings.add(LECTURER_COLUMN_TITLE);
	visibleSettings.add(MEAN_COLUMN_TITLE);
	visibleSettings.add(COURSE_COLUMN_PREFIX);

	return visibleSettings;
}

/**
 * The long and the short title are the same text.
 */
public final String getLongTitle() {
	return "Bereichsauswertung";
}

public final String getShortTitle() {
	return "Bereichsauswertung";
}

private static final GroupingResultSettings INSTANCE = new GroupingResultSettings();

public static GroupingResultSettings getInstance() {
	return INSTANCE;
}
}
