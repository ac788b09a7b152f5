package SourceFile;

import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NonNls;

/**
 * Basisklasse für eine Seite eines Fragetyps (Rechnen, Palindrom, Token).
 */
public abstract class QuestionPage {
    public ScrollableMigPanel panel;

    /**
     * Eingabe, die von jedem Fragetyp als korrekt akzeptiert wird.
     */
    @NonNls
    protected String expectedText = "Simon";

    /**
     * Konstruktor. Stellt die Komponenten des Fragetyps auf.
     */
    protected QuestionPage() {
        // The panel has one column: the common intro text, then the panel of the question type.
        final LC lc = new LC().wrapAfter(1);
        panel = new ScrollableMigPanel(lc);
        DialogUtils.addLabel(panel, Messages.getDefaultMessage("obnoxiousquestion.text"));
        // buildPanel is a virtual call made during construction. Subclass fields are not yet
        // initialized when it runs.
        final ScrollableMigPanel questionPanel = buildPanel();
        panel.add(questionPanel);
    }

    /**
     * Überprüft die Enteredmessages des Users und liefert ggf. einen Errorstring.
     *
     * @return Error-String oder null falls eingebe korrekt
     */
    public abstract String validate();

    /**
     * Erzeugt das Panel mit den Komponenten des Fragetyps.
     */

    abstract ScrollableMigPanel buildPanel();

    /**
     * Erzeugt eine neue Frage des entsprechenden Typs
     */

    public abstract void reset();

    /**
     * Erzeugt je ein Vorkommen aller Fragetypen
     */
    public static QuestionPage[] createAll() {
        // Creates one instance of every question type. Each builds its panel immediately.
        return new QuestionPage[]{new ArithmeticQuestionPage(), new PalindromQuestionPage(), new TokenQuestionPage()};
    }

    /**
     * Wählt zufällig einen Fragetyp aus
     */
    public static QuestionPage pickRandom(QuestionPage[] questionPages) {
        // The result indexes the array directly, so nextInt(0, length) has to stay below length.
        final int which = RandomStrings2.nextInt(0, questionPages.length);
        return questionPages[which];
    }


    /**
     * Liefert den Namen des Fragetyps.
     */
    public abstract String getTypeName();

}
