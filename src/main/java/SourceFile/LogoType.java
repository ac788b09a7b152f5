/*
 * Two logo kinds; toString gives "klauslogo" for the questionnaire logo and the constant name
 * otherwise.
 */
package SourceFile;

public enum LogoType {

    LOGO_ANSWERSHEET, LOGO_QUESTIONNAIRE;

    @Override
    public final String toString() {
        if (this == LOGO_QUESTIONNAIRE) {
            return "klauslogo";
        } else {
            return super.toString();
        }
    }


}
