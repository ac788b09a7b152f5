/*
 * Event types of the user log, each with the integer code stored in userlog.eventtype and a label
 * returned by toString.
 */
package SourceFile;

public enum UserLogEventType {

    LOGON(1, "Anmeldung"), LOGOFF(2, "Abmeldung"), LOGVIEW(3, "Dateneinsicht");
    int code;
    String label;

    UserLogEventType(int num, String text) {
        code = num;
        label = text;
    }

    /**
     * Scans the three values; any code other than 1, 2 or 3 throws IllegalArgumentException, so
     * readRow fails on an unknown stored value.
     */
    public static UserLogEventType fromCode(int n) {
        for (UserLogEventType type : UserLogEventType.values()) {
            if (type.code == n) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown event type: " + n);
    }

    @Override
    public final String toString() {
        return label;
    }
}
