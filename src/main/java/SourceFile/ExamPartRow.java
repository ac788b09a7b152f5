package SourceFile;

import de.talvano.common.Stuff;

/**
 * Datenzeile mit Anzeige/Aenderungsmoeglichkeit zu einem Pruefungsteil.
 */
final class ExamPartRow {

	String title;
    
    /**
     * Zu diesem Pruefungsteil werden die Daten angezeigt.
     */
    QuestionBlock examPart;
    
    /**
     * Erreichbare Punkte im Prüfungsabschnitt.
     */
    double maxPoints;

    /**
     * Punkte-Grenze bei absolutem Bestehenskriterium (>= 0, <= maxPoints)
     */
    double pointsPassed;

    /**
     * Grenze bei relativem Bestehenskriterium (>= 0, <= 100 Prozent)
     */
    double percentPassed;

    /**
     * Nicht-Bestanden-Note (als Text)
     */
    String passDescription;
    
    /**
     * Tabellen-Editormodell mit diesem Element.
     */
	private ExamPartTableModel table;

	/**
     * Welche Berechnung erfolgt fuer das Bestehen?
     */
    PassThresholdType passType;

	/**
	 * Generierter Text, wenn Nicht-bestanden mit Pruefungsteil in Verbindung
	 * gebracht wird.
	 */
	private String failText;
    
    /**
     * Zeile erzeugen und prüfen, in welchem Zustand der Pruefungsteil eingestellt
     * war, als er geladen wurde.
     * @param examPart Pruefungsteil
     * @param position Position der Zeile (eins beginnend)
     */
    public ExamPartRow(QuestionBlock examPart, int position, ExamPartTableModel table) {
        super();
        this.examPart = examPart;
        this.table = table;
        this.maxPoints = ResultCalculator.getPointsAsDouble(examPart);
        String name;
        // Without a heading, the part is named by its position, e.g. "3. Prüfungsteil nicht
        // bestanden".
        if (Stuff.isEmpty(name = examPart.getName15(), true)) {
            name = "<keine Überschrift>";
            this.failText = position + ". Prüfungsteil nicht bestanden";
        } else {
        	name = TextFormat.toDisplayText(name);
        	this.failText = "Prüfungsteil \"" + name + "\" nicht bestanden";
        }
        this.title = position + " " + name;
        String value;
        // The setting has the form "points:text" or "percent%:text", e.g. "50.0%:Nicht bestanden".
        // A blank setting means there is no pass criterion.
        if (Stuff.isBlank(value = examPart.getSetting(QuestionBlockAttribute.KLAUS_EXAMPART_MIN_PASS_POINTS))) {
            // Kein Bestehenskriterium gesetzt.
            this.passType = PassThresholdType.NONE;
            this.percentPassed = 0;
            this.pointsPassed = 0;
            this.passDescription = failText;
            return;
        }
        String points;
        String desc;
        {
            // The limit is split off at the first colon only, so the description can itself
            // contain colons.
            String[] split = value.split(":", 2);
            points = split[0];
            desc = this.passDescription = split[1];
            // An empty description falls back to the generated fail text.
            if (Stuff.isEmpty(desc, true)) {
            	this.passDescription = failText;
            }
        }
        if (points.endsWith("%")) {
            this.passType = PassThresholdType.PERCENT;
            points = points.substring(0, points.length() - 1);
        } else {
            this.passType = PassThresholdType.ABSOLUTE;
        }
        double value2;
        // An empty or unparseable number becomes a limit of 0.
        if (Stuff.isEmpty(points, true)) {
            value2 = 0;
        } else {
            try {
            	value2 = Double.parseDouble(points);
			} catch (NumberFormatException e) {
				value2 = 0;
			}
        }
        // Only the stored kind of limit is read. The other kind is derived from it, so both always
        // match the reachable points.
        if (this.passType == PassThresholdType.ABSOLUTE) {
            this.pointsPassed = value2;
            updatePoints();
        } else {
            this.percentPassed = value2;
            updatePercent();
        }
    }
    
    /**
     * Aus der Prozentangabe die Absolutpunkte errechnen.
     */
    void updatePercent() {
    	// Example: 50 percent of 40 reachable points gives a limit of 20 points.
    	this.pointsPassed = this.percentPassed * this.maxPoints / 100;
    }
    
    /**
     * Aus den Absolutpunkten die Prozentzahl errechnen.
     */
    void updatePoints() {
    	// Example: 15 of 60 points gives 25 percent. With no reachable points the percentage is 0,
    	// which avoids dividing by zero.
    	if (this.maxPoints > 0) {
    		this.percentPassed = 100 * this.pointsPassed / this.maxPoints;
    	} else {
    		this.percentPassed = 0;
    	}
    }
    
    /**
     * Einstellungen speichern.
     */
    public final void save() {
        String settingValue;
        // The number is written through StringBuilder.append(double), e.g. "20.0" or "50.0%",
        // followed by a colon and the escaped description.
        if (this.passType != PassThresholdType.NONE) {
            StringBuilder sb = new StringBuilder();
            if (this.passType == PassThresholdType.ABSOLUTE) {
                sb.append(this.pointsPassed);
            } else {
                sb.append(this.percentPassed).append("%");
            }
            sb.append(":");
            sb.append(Stuff.escape(Stuff.normalize(this.passDescription, true)));
            settingValue = sb.toString();
        } else {
        	// Switching to NONE discards the limits and the custom text. A null setting value
        	// stands for no criterion.
        	this.pointsPassed = 0;
        	this.percentPassed = 0;
        	this.passDescription = failText;
            settingValue = null;
        }
        this.examPart.setSetting(QuestionBlockAttribute.KLAUS_EXAMPART_MIN_PASS_POINTS, settingValue);
        this.examPart.save();
        // The matching row is found by object identity, and only that row is redrawn.
        for (int i = 0; i < table.getRowCount(); i++) {
            if (this.examPart == table.getExamPart(i)) {
                table.fireTableRowsUpdated(i, i);
                break;
            }
        }
    }
    
}
