/*
 * Kinds of mail, each with a numeric id and a German display label. fromId maps a stored id back
 * to its constant.
 */
package SourceFile;

public enum MailType {

    RESULTS(
            1,
            "Ergebnis-E-Mail"
    ),
    TOKEN(
            2,
            "Tokenversand"
    ),
    QUESTIONNAIRES(
            3,
            "Fragebogenversand"
    ),
    DESTILLE(
            4,
            "Destille-E-Mail"
    ),
    GENERIC(
            5,
            "Allgemeine E-Mail"
    ),
    DOZENTEN(
            6,
            "Dozentenbenachrichtigung"
    );

    /**
     * Id unique to each constant, matched by fromId.
     */
    int id;
    public String label;

    private MailType(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public static MailType fromId(int id) {
        for (MailType mt : values()) {
            if (mt.id == id) {
                return mt;
            }
        }
        // Any id outside 1 to 6 is rejected with IllegalArgumentException.
        throw new IllegalArgumentException("Unknown id");
    }
}
