package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Comparator;

/**
 * Dies ist ein Comparator, der einen vordefinierten String
 * für die Sortierung benutzt.
 */
final class ValueComparator implements Comparator {

    /** Der Text, nach dem sortiert werden soll */
    private String header;

    /**
     * Erzeugt einen neuen ValueComparator.
     * 
     * @param ev die Evaluation
     * @param lang die Sprache
     */
    public ValueComparator(final Evaluation ev, final Language lang) {
        // Removes the row-number variable and line breaks so neither affects the order. A null
        // pattern stays null.
        header = EvaluationSettings.firstColPatternSetting.getValueInLanguage(ev, lang);
        if (header != null) {
            header = Stuff.replaceVariable(header, AddressFormatter.seqnumber, "").replaceAll("\\n", "");
        }
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        final AverageResultEntry r1 = (AverageResultEntry) o1;
        final AverageResultEntry r2 = (AverageResultEntry) o2;
        // Both entries are rendered with the same pattern, and the texts are then compared through
        // Messages.compareLowercased.
        final String s1 = AddressFormatter.replaceAllPlaceholders(r1.course, r1.person, header);
        final String s2 = AddressFormatter.replaceAllPlaceholders(r2.course, r2.person, header);
        return Messages.compareLowercased(s1, s2);
    }
}
