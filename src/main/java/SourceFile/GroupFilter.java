/*
 * Accepts participants whose free field 5 equals the given LPA under collation and, when a room is
 * given, whose field 7 also equals that room. The one-argument constructor leaves the room null,
 * so only the LPA is checked.
 */
package SourceFile;

final class GroupFilter extends FormatHelper {

    private String lpa;
    private String saal;

    public GroupFilter(String lpa) {
        this(lpa, null);
    }

    public GroupFilter(String lpa, String saal) {
        this.lpa = lpa;
        this.saal = saal;
    }

    @Override
    public final boolean accept(Object o) {
        Course2 p = (Course2) o;
        boolean match = true;
        if (!(match = Messages.equalsCollated(lpa, p.getFreeField(5)))) {
            return match;
        }
        if (saal != null) {
            match = Messages.equalsCollated(saal, p.getFreeField(7));
        }
        return match;
    }
}
