package SourceFile;

import java.security.SecureRandom;

/**
 * The texts printed as Code 128 barcodes: the short id of an exam (upper-case letters and digits)
 * and the participant barcode, which carries the id of a participant with a check digit
 * ("P" + id + check digit). An instance holds a freshly generated exam id.
 */
public final class BarcodeDecoder {
    /** length of a generated exam id; the exam barcode keeps at most five characters */
    public static final int ID_LENGTH = 5;
    /** longest text a printed barcode may hold */
    public static final int MAX_LENGTH = 20;
    private static final String PARTICIPANT_PREFIX = "P";
    /** characters of generated ids: no 0/O and 1/I, which are easily mixed up when typed */
    private static final String ID_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom random = new SecureRandom();

    private final String text;

    private BarcodeDecoder(String text) {
        this.text = text;
    }

    /** A decoder holding a new, random exam id. */
    public static BarcodeDecoder create() {
        return new BarcodeDecoder(generateText());
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    /** Whether the character may be part of an exam id. */
    public static boolean isValidIdCharacter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
    }

    /** A new random exam id of {@link #ID_LENGTH} characters. */
    public static String generateText() {
        StringBuilder b = new StringBuilder(ID_LENGTH);
        for (int i = 0; i < ID_LENGTH; i++) {
            b.append(ID_ALPHABET.charAt(random.nextInt(ID_ALPHABET.length())));
        }
        return b.toString();
    }

    /** A new valid value for a name that is printed as a barcode. */
    public static String generateValue() {
        return generateText();
    }

    /**
     * Checks a text to be printed as Code 128 barcode.
     *
     * @return null if it can be printed, else the reason why not
     */
    public static String validate(String text) {
        if (text == null || text.length() == 0) {
            return "Der Barcode ist leer.";
        }
        if (text.length() > MAX_LENGTH) {
            return "Der Barcode ist länger als " + MAX_LENGTH + " Zeichen.";
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 32 || c > 126) {
                return "Das Zeichen '" + c + "' kann nicht als Barcode gedruckt werden.";
            }
        }
        return null;
    }

    /**
     * Checks a value that is used as exam id.
     *
     * @return null if it is a valid id, else the reason why not
     */
    public static String decodeValue(String value) {
        String error = validate(value);
        if (error != null) {
            return error;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!isValidIdCharacter(value.charAt(i))) {
                return "Das Zeichen '" + value.charAt(i) + "' ist in einer ID nicht erlaubt.";
            }
        }
        return null;
    }

    /** The participant barcode text for a participant id. */
    public static String toBarcodeText(int participantId) {
        if (participantId < 0) {
            throw new IllegalArgumentException("negative participant id " + participantId);
        }
        String digits = Integer.toString(participantId);
        return PARTICIPANT_PREFIX + digits + checkDigit(digits);
    }

    /**
     * The participant id of a participant barcode, as text.
     *
     * @throws IllegalArgumentException if the text is no participant barcode or its check digit
     *                                  does not match
     */
    public static String decode(String barcode) {
        if (barcode == null || barcode.length() < PARTICIPANT_PREFIX.length() + 2
                || !barcode.startsWith(PARTICIPANT_PREFIX)) {
            throw new IllegalArgumentException("not a participant barcode: " + barcode);
        }
        String digits = barcode.substring(PARTICIPANT_PREFIX.length(), barcode.length() - 1);
        for (int i = 0; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) {
                throw new IllegalArgumentException("not a participant barcode: " + barcode);
            }
        }
        if (barcode.charAt(barcode.length() - 1) != checkDigit(digits)) {
            throw new IllegalArgumentException("check digit of participant barcode wrong: " + barcode);
        }
        return digits;
    }

    /** The participant id of a participant barcode; see {@link #decode(String)}. */
    public static int decodeRawId(String barcode) {
        try {
            return Integer.parseInt(decode(barcode));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("participant id out of range: " + barcode, e);
        }
    }

    /** Luhn check digit of a digit string. */
    private static char checkDigit(String digits) {
        int sum = 0;
        boolean dbl = true;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            dbl = !dbl;
        }
        return (char) ('0' + (10 - sum % 10) % 10);
    }
}
