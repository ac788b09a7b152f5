/*
 * Defines the HILVE II course-evaluation catalog: a static test decides whether a course already
 * carries this catalog, constant strings give its titles, description and intro text, and
 * fillQuestions builds the questionnaire into a block. fillQuestions first creates the answer
 * ranges, then adds numbered questions, one explanation, two multiple-choice items and three
 * free-text fields. It then registers the resulting Question3 objects with HilveIIInventory, both
 * as scales and as single items. The publish calls need those objects, so they must stay after
 * every question is created.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.util.HashMap;
import java.util.Vector;

public final class HilveIICatalog
    extends Catalog
{

    /**
     * Package-private, so only code in package SourceFile can create instances.
     */
    HilveIICatalog() {}

    /**
     * Returns true only when the INVENTAR_HILVE2 feature is enabled and the course has exactly one
     * question catalog whose getName10 equals "HILVE II", the same text getTitle returns; zero or
     * several catalogs, or the flag off, give false. The size check short-circuits before get(0),
     * so an empty list never reaches the cast.
     */
    public static boolean matchesCourse(Course2 course)
    {
        if (Initializer.isFeatureEnabled(Feature.INVENTAR_HILVE2) && course.getQuestionCatalogs().size() == 1)
        {
            // The element is cast to QuestionCatalog2, so an element of any other type throws
            // ClassCastException here.
            QuestionCatalog2 section = (QuestionCatalog2) course.getQuestionCatalogs().get(0);
            // The match is exact and case-sensitive; changing the title in getTitle without this
            // literal would stop such courses from being recognised.
            if (section.getName10().equals("HILVE II"))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getTitle()
    {
        return "HILVE II";
    }

    @Override
    public final String getShortTitle()
    {
        // Unlike getTitle, the short title is a generic German caption rather than the inventory
        // name.
        return "Fragen zum Kurs";
    }

    @Override
    public final String getDescription()
    {
        return "HILVE II - Inventar von Dr. A. Muster.\n" +
            "Dieser Fragebogen ist von Psychologen entworfen, validiert und genormt. "+
            "Er eignet sich für den Einsatz in Lehrveranstaltungen an Hochschulen.\n" +
            "Weitere Informationen finden Sie unter\n"+
            "http://www.hochschule.example/methpsy/inventar.htm";
    }

    /**
     * Built once when the class initialises; the display names that Messages returns for "mark"
     * and "corr" are spliced between "$$" pairs, and the text tells respondents that sheets are
     * read by machine and how to mark and correct an answer.
     */
    public static final String introText = 
    	"Liebe Studentinnen und Studenten!\n" + 
    	"Bitte schätzen Sie anhand der Fragen den Kurs ein. " + 
    	"Beachten Sie hierbei auch die vorherigen Termine! " +
    	"Die Bögen werden maschinell erfasst, bitte markieren Sie so: $$" + Messages.getVariableDisplayName ("mark")+ "$$." +
    		" Korrigieren können Sie, indem Sie großzügig übermalen: $$" + Messages.getVariableDisplayName ("corr") + "$$.";

	/**
	 * Adds every item to block at positions 1 to 55 written out in the calls, not counted from
	 * questionNumber. Question3 variables are named after their positions, q1 to q52, with no q33
	 * because position 33 holds an explanation instead of a question.
	 */
	@Override
	final int fillQuestions(QuestionBlock block, int questionNumber)
    {
    	// agreement gets its own Language lookup and a fresh empty map, while every other range
    	// shares language and the noAnswer map; both lookups ask for "de".
    	Language agreementLanguage = Language.getLanguage ("de");

    	// Each range is created from the German labels for its two ends, the Integer 7 and
    	// OptimumSide.RIGHT; only the inline range of question 52 uses 10 instead of 7.
    	AnswerRange2 agreement = AnswerRange2.create(agreementLanguage, "trifft nicht zu", "trifft völlig zu",
            Integer.valueOf(7), OptimumSide.RIGHT, new HashMap());
      	// One empty map shared by all ranges below, including the inline range of question 52.
      	HashMap noAnswer = new HashMap();
    	Language language = Language.getLanguage ("de");
    	AnswerRange2 priorKnowledge = AnswerRange2.create(language, "zu gering", "zu viel",
            Integer.valueOf(7), OptimumSide.RIGHT, noAnswer);
    	AnswerRange2 frequency = AnswerRange2.create(language, "wenig", "oft",
            Integer.valueOf(7), OptimumSide.RIGHT, noAnswer);   
    	AnswerRange2 difficulty = AnswerRange2.create(language, "viel zu leicht", "viel zu schwer",
            Integer.valueOf(7), OptimumSide.RIGHT, noAnswer);
		AnswerRange2 amount = AnswerRange2.create(language, "viel zu wenig", "viel zu viel",
            Integer.valueOf(7), OptimumSide.RIGHT, noAnswer);
 	 	AnswerRange2 littleMuch = AnswerRange2.create(language, "wenig", "viel",
           Integer.valueOf(7), OptimumSide.RIGHT, noAnswer);
    	AnswerRange2 pace = AnswerRange2.create(language, "viel zu langsam", "viel zu schnell",
           Integer.valueOf(7), OptimumSide.RIGHT, noAnswer);
  	    AnswerRange2 level = AnswerRange2.create(language, "viel zu niedrig", "viel zu hoch",
           Integer.valueOf(7), OptimumSide.RIGHT, noAnswer);

        
        // Most statements use the agreement range; the other ranges serve items 21, 23 to 26, 34,
        // 38 and 43, where the statement names a quantity or frequency. addQuestion comes from
        // Catalog.
        Question3 q1 = addQuestion("Der inhaltliche Aufbau der Veranstaltung ist logisch/nachvollziehbar.", agreement, block, 1);
        Question3 q2 = addQuestion("Die Veranstaltung ist gut organisiert.", agreement, block, 2);
        Question3 q3 = addQuestion("Der Stoff wird anhand von Beispielen veranschaulicht.", agreement, block, 3);
        Question3 q4 = addQuestion("Die Bedeutung/Nutzen der behandelten Themen wird vermittelt.", agreement, block, 4);
        Question3 q5 = addQuestion("Ein Bezug zwischen Theorie und Praxis/Anwendung wird hergestellt.", agreement, block, 5);
        Question3 q6 = addQuestion("Zum Mitdenken und Durchdenken des Stoffes/Themas wird angeregt.", agreement, block, 6);
        Question3 q7 = addQuestion("Die behandelten Themen werden kritisch/von verschiedenen Seiten beleuchtet.", agreement, block, 7);
        Question3 q8 = addQuestion("Die Dozentin/Der Dozent spricht verständlich und anregend.", agreement, block, 8);
        Question3 q9 = addQuestion("Die Dozentin/Der Dozent kann Kompliziertes verständlich machen.", agreement, block, 9);
        Question3 q10 = addQuestion("Die Dozentin/Der Dozent faßt regelmäßig den Stoff zusammen.", agreement, block, 10);
        Question3 q11 = addQuestion("Die Dozentin/Der Dozent wirkt gut vorbereitet.", agreement, block, 11);
        Question3 q12 = addQuestion("Die Dozentin/Der Dozent engagiert sich bei der Lehrtätigkeit und versucht Begeisterung zu vermitteln. ", agreement, block, 12);
        Question3 q13 = addQuestion("Dem/Der Dozenten/in ist es wichtig, daß die Teilnehmer etwas lernen.", agreement, block, 13);
        Question3 q14 = addQuestion("Die Dozentin/Der Dozent motiviert die Teilnehmer.", agreement, block, 14);
        Question3 q15 = addQuestion("Der/Die Dozent/in ist im Umgang mit den Studierenden freundlich. ", agreement, block, 15);
        Question3 q16 = addQuestion("Die Dozentin/Der Dozent ist kooperativ und aufgeschlossen.", agreement, block, 16);
        Question3 q17 = addQuestion("Die Veranstaltung wird in interessanter Form gehalten.", agreement, block, 17);
        Question3 q18 = addQuestion("Die Veranstaltung zieht sich schleppend dahin.", agreement, block, 18);
        Question3 q19 = addQuestion("Ich habe mich schon vor dem Kurs sehr für die Themen interessiert.", agreement, block, 19);
        Question3 q20 = addQuestion("Das Thema des Kurses als solches ist relevant (Beruf/Praxis/Prüfung/Gesellschaft).", agreement, block, 20);
        // The question text itself explains the left, middle and right of the range, since the
        // priorKnowledge labels name only its two ends.
        Question3 q21 = addQuestion("Mein Vorwissen.\n(Links: zu wenig, um folgen zu können; Mitte: genau richtig; Rechts: alles mir schon bekannt gewesen, Besuch überflüssig)",priorKnowledge , block, 21);
        Question3 q22 = addQuestion("Es treten oft unnötige inhaltliche Überschneidungen mit anderen Kursen auf.", agreement, block, 22);
        Question3 q23 = addQuestion("Schwere des Stoffes als solches.", difficulty, block, 23);
        Question3 q24 = addQuestion("Umfang des Stoffes.", amount, block, 24);
        Question3 q25 = addQuestion("Das Tempo des Kurses.", pace, block, 25);
        Question3 q26 = addQuestion("Die Anforderungen sind.", level, block, 26);
        Question3 q27 = addQuestion("Ich lerne viel in der Veranstaltung. ", agreement, block, 27);
        Question3 q28 = addQuestion("Mein Wissensstand ist nach der Veranstaltung wesentlich höher als vorher.", agreement, block, 28);
        Question3 q29 = addQuestion("Ich verfüge über ein grundlegenderes Verständnis als vor dem Kurs.", agreement, block, 29);
        Question3 q30 = addQuestion("Ich lerne etwas Sinnvolles und Wichtiges.", agreement, block, 30);
        Question3 q31 = addQuestion("Die Lehrkraft gibt auf Beiträge der Teilnehmer hilfreiches Feedback.", agreement, block, 31);
        Question3 q32 = addQuestion("Außerhalb der Veranstaltung findet eine gute Betreuung statt.", agreement, block, 32);

        // Position 33 is an explanation heading the four talk-related questions; it yields no
        // Question3 variable, which is why the detail labels below lag the positions from here on.
        Question3.createExplanation("Folgende vier Fragen nur bei Veranstaltungen mit Referaten beantworten:",block,33, Boolean.FALSE);
        
        // Question 34 uses the amount range, unlike the other three items of this group, which use
        // agreement.
        Question3 q34 = addQuestion("Die Lehrkraft ergänzt Referate.", amount, block, 34);
        Question3 q35 = addQuestion("Die Vortragsweise und Darbietung der Inhalte ist ansprechend/gut.", agreement, block, 35);
        Question3 q36 = addQuestion("Die fachlich-inhaltliche Qualität der Referate ist hoch.", agreement, block, 36);
        Question3 q37 = addQuestion("Ich lerne viel durch die Referate anderer Teilnehmer.", agreement, block, 37);

        Question3 q38 = addQuestion("Ich bereite d. Kurs (z.B. Texte lesen) vor od. nach.", littleMuch, block, 38);
        Question3 q39 = addQuestion("Mein Arbeitsaufwand ist verglichen mit anderen Veranstaltungen hoch.", agreement, block, 39);
        
        // values and options are parallel lists: the label at index i pairs with the value at
        // index i, so both must grow in the same order and to the same length.
        Vector values = new Vector();
        Vector options  = new Vector ();
        
        options.add  ("0");
        values.add (Integer.valueOf (0));
        options.add  ("15");
        values.add (Integer.valueOf (15));
        options.add  ("30");
        values.add (Integer.valueOf (30));
        options.add  ("60");
        values.add (Integer.valueOf (60));
        options.add  ("90");
        values.add (Integer.valueOf (90));
        options.add  ("120");
        values.add (Integer.valueOf (120));
        // The open-ended label ">120" is stored as 150, so numeric results for this item count it
        // as 150 minutes; change label and value together.
        options.add  (">120");
        values.add (Integer.valueOf (150));

       // q40 is a multiple-choice item using Catalog.defaultChoice; it joins the Fleiß scale below
       // but gets no publishDetail entry.
       Question3 q40 = Question3.createMultipleChoice ("Mein üblicher Arbeitsaufwand für den Kurs pro Woche (außerhalb Kurs!) in Minuten", Catalog.defaultChoice,
    		  block, 40, Boolean.FALSE, Boolean.FALSE, false, options, values, null,
                  null);

        Question3 q41 = addQuestion("Die Dozentin/Der Dozent fördert Fragen und aktive Mitarbeit.", agreement, block, 41);
         Question3 q42 = addQuestion("Diskussionen werden gut geleitet (Anregung von Beiträgen, Eingehen auf Beiträge, Zeiteinteilung, Bremsen von Vielrednern).", agreement, block, 42);
        Question3 q43 = addQuestion("Ich beteilige mich mit Wortbeiträgen/bei Diskussionen. ",frequency , block, 43);
     
        Question3 q44 = addQuestion("Beim Einbringen eigener Beiträge fühle ich mich frei und äußerungsfähig. (Falls nie Beiträge bitte frei lassen.)", agreement, block, 44);
         Question3 q45 = addQuestion("Es finden ausreichend Diskussionen statt.", agreement, block, 45);
        Question3 q46 = addQuestion("Es werden kommunikative Lehrformen eingesetzt (z.B. Gruppenarbeit).", agreement, block, 46);
   

        Question3 q47 = addQuestion("Unruhe, Reden oder Störungen durch Teilnehmer beeinträchtigen den Kurs.", agreement, block, 47);
       
        options.clear (); values.clear ();
        options.add  ("0");
        options.add  ("1");
        options.add  ("2");
        options.add  ("3");
        options.add  ("4");
        options.add  ("5");
        options.add  ("6");
        
        
        // Labels and values are offset by one: label "0" pairs with value 1 and "6" with value 7,
        // so stored answers for question 48 run from 1 to 7 while respondents see 0 to 6.
        values.add (Integer.valueOf ("1"));
        values.add (Integer.valueOf ("2"));
        values.add (Integer.valueOf ("3"));
        values.add (Integer.valueOf ("4"));
        values.add (Integer.valueOf ("5"));
        values.add (Integer.valueOf ("6"));
        values.add (Integer.valueOf ("7"));
        
     // q48 joins the Disziplin scale together with q47 and gets detail label ri47.
     Question3 q48 = Question3.createMultipleChoice ("Ich habe an mehreren Sitzungen gefehlt:", Catalog.defaultChoice,
   		  block, 48, Boolean.FALSE, Boolean.FALSE, false, options, values, null,
                  null);


   
        Question3 q49 = addQuestion("Die Veranstaltung fördert mein Interesse am Studium.", agreement, block, 49);
        Question3 q50 = addQuestion("Der Kurs motiviert dazu, sich selbst mit den Inhalten zu beschäftigen.", agreement, block, 50);
        Question3 q51 = addQuestion("Der Besuch der Veranstaltung lohnt sich.", agreement, block, 51);

  
        // Question 52 builds its own range inline with 10 instead of 7 and joins q51 in the
        // Allgemeineinschätzung scale.
        Question3 q52 = addQuestion ("Wenn man alles in einer Note zusammen fassen könnte, würde ich der Veranstaltung die folgende Note geben",
                AnswerRange2.create (language, "ungenügend", "sehr gut", Integer.valueOf (10), OptimumSide.RIGHT,  noAnswer),
                                        block,52);

     // The three free-text fields at positions 53 to 55 are kept in no variable and never passed
     // to HilveIIInventory. Casting null to Integer gives the literal a static type, which selects
     // the Integer overload of createFreeText if more than one would fit.
     Question3.createFreeText("Was ist besonders gut an der Veranstaltung:",
              (Integer) null, block, 53, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Integer.valueOf (3));

     Question3.createFreeText("Was ist schlecht:", 
              (Integer) null, block, 54, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Integer.valueOf (3));
    Question3.createFreeText("Verbesserungsvorschläge:",
                (Integer) null, block, 55, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Integer.valueOf (3));

        // Each publish call registers a scale with a long name, a short name, its questions, two
        // double constants, an int and the language; the constants are passed through as given and
        // belong to the scale on the same line. Scales are listed in question order except
        // Referate, which comes before Thema although its questions are 34 to 37.
        HilveIIInventory.publish("Struktur", "Strukt",  new Question3[] {q1, q2}, -5.3880,  0.9344,  1,  language);
		HilveIIInventory.publish("Auseinandersetzung", "Auseinan",  new Question3[] {q3, q4, q5}, -5.4697,  0.7097,  2,  language);
        HilveIIInventory.publish("Verarbeitung", "Verarb",  new Question3[] {q6, q7}, -5.0686,  0.79911,  1,  language);
		HilveIIInventory.publish("Lehrkompetenz", "Lehrko",  new Question3[] {q8, q9, q10, q11}, -5.3144,  0.8561,  2,  language);
 		HilveIIInventory.publish("Dozentenengagement", "Engage",  new Question3[] {q12, q13, q14}, -5.3538,  0.7923,  2,  language);
        HilveIIInventory.publish("Klima", "Klima",  new Question3[] {q15, q16}, -6.0296,  0.6377,  1,  language);
        HilveIIInventory.publish("Interessantheit", "Inter",  new Question3[] {q17, q18}, -4.9586,  0.9149,  1,  language);
		HilveIIInventory.publish("Referate", "Refera",  new Question3[] {q34, q35, q36, q37}, -4.2165,  0.9359,  2,  language);
        HilveIIInventory.publish("Thema", "Thema",  new Question3[] {q19, q20}, -4.9520,  0.6162,  1,  language);
        HilveIIInventory.publish("Redundanz", "Redund",  new Question3[] {q21, q22}, -2.8873,  0.3047,  2,  language);
		HilveIIInventory.publish("Anforderungen", "Überf",  new Question3[] {q23, q24, q25, q26}, -4.1421,  0.3686,  2,  language);
        HilveIIInventory.publish("Lernen-Quantitativ", "LernQn",  new Question3[] {q27, q28}, -5.0211,  0.7986,  1,  language);
        HilveIIInventory.publish("Lernen-Qualitativ", "LernQi",  new Question3[] {q29, q30}, -5.3383,  0.6879,  1,  language);
        HilveIIInventory.publish("Betreuung", "Betreu",  new Question3[] {q31, q32}, -4.9727,  0.7361,  1,  language);
		// Fleiß groups q38, q39 and the multiple-choice q40, so it combines range answers with the
		// minute values 0 to 150.
		HilveIIInventory.publish("Fleiß/Arbeitshaltung", "Fleiss",  new Question3[] {q38, q39, q40}, -2.9542,  0.9386,  1,  language);
		HilveIIInventory.publish("Interaktionsmanagement", "Iamana",  new Question3[] {q41, q42}, -4.8518,  0.9583,  1,  language);
        HilveIIInventory.publish("Beteiligung", "Beteil",  new Question3[] {q43, q44}, -4.1400,  0.8841,  1,  language);
        HilveIIInventory.publish("Kommunikative Unterrichtsformen", "KommUf",  new Question3[] {q45, q46}, -3.8038,  1.3311,  2,  language);
		HilveIIInventory.publish("Disziplin", "Diszip",  new Question3[] {q47, q48}, -2.7676,  0.5313,  2,  language);
		HilveIIInventory.publish("Interessenförderung", "Intfoe",  new Question3[] {q49, q50}, -4.7767,  0.8303,  1,  language);
        HilveIIInventory.publish("Allgemeineinschätzung", "Allgem",  new Question3[] {q51, q52}, -5.3920,  0.8515,  2,  language);

 
        // publishDetail registers one question with a label and two double constants. Labels equal
        // positions up to ri32; from ri33 on each label is one below its question's position,
        // because position 33 is the explanation, e.g. ri33 is q34 and ri51 is q52. ri39, the slot
        // for q40, is absent.
        HilveIIInventory.publishDetail("ri01", "ri01",q1, -5.4486,  0.9027, language);
		HilveIIInventory.publishDetail("ri02", "ri02",q2, -5.3301, 0.9882, language);
 		HilveIIInventory.publishDetail("ri03", "ri03",q3, -5.6584,  0.7386, language);
		HilveIIInventory.publishDetail("ri04", "ri04",q4, -5.4283,  0.7496, language);
		HilveIIInventory.publishDetail("ri05", "ri05",q5, -5.3249,  0.8028, language);
  		HilveIIInventory.publishDetail("ri06", "ri06",q6, -5.2863,  0.8086, language);
 		HilveIIInventory.publishDetail("ri07", "ri07",q7, -4.8522, 0.8686, language);
  		HilveIIInventory.publishDetail("ri08", "ri08",q8, -5.3724, 0.9094, language);
 		HilveIIInventory.publishDetail("ri09", "ri09",q9, -5.2323, 1.0026, language);
 		HilveIIInventory.publishDetail("ri10", "ri10",q10, -4.9197, 0.9525, language);
 		HilveIIInventory.publishDetail("ri11", "ri11",q11, -5.7297, 0.9127, language);
 		HilveIIInventory.publishDetail("ri12", "ri12",q12, -5.3723, 0.8675, language);
		HilveIIInventory.publishDetail("ri13", "ri13",q13, -5.6587, 0.6994, language);
		HilveIIInventory.publishDetail("ri14", "ri14",q14, -5.0312, 0.8913, language);
		HilveIIInventory.publishDetail("ri15", "ri15",q15, -6.1646, 0.5847, language);
		HilveIIInventory.publishDetail("ri16", "ri16",q16, -5.8984,  0.7131, language);
		HilveIIInventory.publishDetail("ri17", "ri17",q17, -4.9124, 0.9354, language);
 		HilveIIInventory.publishDetail("ri18", "ri18",q18, -5.0030,  0.9463, language);
 		HilveIIInventory.publishDetail("ri19", "ri19",q19, -4.1065,  0.9404, language);
  		HilveIIInventory.publishDetail("ri20", "ri20",q20, -5.8200,  0.6418, language);
		HilveIIInventory.publishDetail("ri21", "ri21",q21, -3.8206,  0.3384, language);
		HilveIIInventory.publishDetail("ri22", "ri22",q22, -1.9609,  0.4502, language);
		HilveIIInventory.publishDetail("ri23", "ri23",q23, -4.1310,  0.3261, language);
		HilveIIInventory.publishDetail("ri24", "ri24",q24, -4.2259,  0.4177, language);
		HilveIIInventory.publishDetail("ri25", "ri25",q25, -4.0969,  0.4958, language);
		HilveIIInventory.publishDetail("ri26", "ri26",q26, -4.1137,  0.3853, language);
 		HilveIIInventory.publishDetail("ri27", "ri27",q27, -4.9914,  0.8344, language);
		HilveIIInventory.publishDetail("ri28", "ri28",q28, -5.0511,  0.7863, language);
		HilveIIInventory.publishDetail("ri29", "ri29",q29, -5.1999,  0.7259, language);
		HilveIIInventory.publishDetail("ri30", "ri30",q30, -5.4793,  0.7050, language);
 		HilveIIInventory.publishDetail("ri31", "ri31",q31, -5.3842,  0.8000, language);
		HilveIIInventory.publishDetail("ri32", "ri32",q32, -4.4159,  0.8404, language);
		HilveIIInventory.publishDetail("ri33", "ri33",q34, -3.6545,  1.1609, language);
		HilveIIInventory.publishDetail("ri34", "ri34",q35, -4.5950,  0.9708, language);
		HilveIIInventory.publishDetail("ri35", "ri35",q36, -4.3121,  0.9671, language);
		HilveIIInventory.publishDetail("ri36", "ri36",q37, -3.7595,  1.2982, language);
		HilveIIInventory.publishDetail("ri37", "ri37",q38, -2.9587,  0.8808, language);
		HilveIIInventory.publishDetail("ri38", "ri38",q39, -2.9364,  1.0557, language);
		HilveIIInventory.publishDetail("ri40", "ri40",q41, -4.9922,  0.9511, language);
        HilveIIInventory.publishDetail("ri41", "ri41",q42, -4.7117,  1.0101, language);
        HilveIIInventory.publishDetail("ri42", "ri42",q43, -3.7266,  0.8734, language);
		HilveIIInventory.publishDetail("ri43", "ri43",q44, -5.0721,  0.7008, language);
		HilveIIInventory.publishDetail("ri44", "ri44",q45, -4.4874,  1.1242, language);
		HilveIIInventory.publishDetail("ri45", "ri45",q46, -3.1684,  1.6833, language);
		HilveIIInventory.publishDetail("ri46", "ri46",q47, -2.9204,  0.8644, language);
		HilveIIInventory.publishDetail("ri47", "ri47",q48, -1.4623,  0.6511, language);
		HilveIIInventory.publishDetail("ri48", "ri48",q49, -4.7971,  0.8539, language);
 		HilveIIInventory.publishDetail("ri49", "ri49",q50, -4.7506,  0.8336, language);
 		HilveIIInventory.publishDetail("ri50", "ri50",q51, -5.3360,  1.0191, language);
        HilveIIInventory.publishDetail("ri51", "ri51",q52, -5.4402,  0.7071, language);

 		// Returns 56, one past position 55 of the last free-text field, whatever questionNumber
 		// was passed.
 		return 56;
    }

}
