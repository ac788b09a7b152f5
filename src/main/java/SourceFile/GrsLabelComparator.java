package SourceFile;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders exam participants by their displayed name (as the participant lists show it), ignoring
 * case and accents.
 */
final class GrsLabelComparator implements Comparator {

    private final Collator collator = Collator.getInstance();

    GrsLabelComparator() {
        collator.setStrength(Collator.SECONDARY);
    }

    @Override
    public int compare(Object a, Object b) {
        return collator.compare(labelOf(a), labelOf(b));
    }

    static String labelOf(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Course2) {
            String name = Application.formatParticipantName((Course2) o);
            return name == null ? "" : name;
        }
        return String.valueOf(o);
    }
}
