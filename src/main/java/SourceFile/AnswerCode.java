/*
 * Lists answer kinds, each with the integer code that fromCode looks up and a German label. Scale
 * positions 0 to 10 map to SCALE_0 through SCALE_10 in scaleFromIndex.
 */
package SourceFile;

public enum AnswerCode {

    /**
     * Codes run from 0 to 14, and each scale code is its index plus 3; for example, index 4 gives
     * SCALE_4 with code 7.
     */
    REFUSE(0, "Verweigerung"), ENTER_OTHER(1, "Sonstiges mit Textfeld"), NORMAL(2, "Normale Antwort"), SCALE_0(3, "Skala: 0/10"), SCALE_1(4, "Skala: 1/10"), SCALE_2(5, "Skala: 2/10"), SCALE_3(6, "Skala: 3/10"), SCALE_4(7, "Skala: 4/10"), SCALE_5(8, "Skala: 5/10"), SCALE_6(9, "Skala: 6/10"), SCALE_7(10, "Skala: 7/10"), SCALE_8(11, "Skala: 8/10"), SCALE_9(12, "Skala: 9/10"), SCALE_10(13, "Skala: 10/10"), OPTION_CODED_HISTOGRAM_ANSWERS(14, "Option: A,B,C ... immer in Histogrammen");


    /**
     * Package-private and matched exactly by fromCode.
     */
    int code;
    private String label;

    AnswerCode(int code, String label) {

        this.code = code;
        this.label = label;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches.
     */
    public static AnswerCode fromCode(int code) {

        AnswerCode[] acs;
        int i = 0;
        for (int j = (acs = values()).length; i < j; i++) {
            AnswerCode ac;
            if ((ac = acs[i]).code == code) {
                return ac;
            }
        }
        // Any code outside 0 to 14 throws, with no message.
        throw new IllegalArgumentException();
    }

    public static AnswerCode scaleFromIndex(int i) {

        switch (i) {
            case 0:
                return SCALE_0;
            case 1:
                return SCALE_1;
            case 2:
                return SCALE_2;
            case 3:
                return SCALE_3;
            case 4:
                return SCALE_4;
            case 5:
                return SCALE_5;
            case 6:
                return SCALE_6;
            case 7:
                return SCALE_7;
            case 8:
                return SCALE_8;
            case 9:
                return SCALE_9;
            case 10:
                return SCALE_10;
        }

        // Any index below 0 or above 10 is rejected here.
        throw new IllegalArgumentException("unknown scale answer index " + i);
    }
}
