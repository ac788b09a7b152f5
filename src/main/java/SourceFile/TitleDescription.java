/*
 * Builds the HTML help text for the report title's placeholders, which is passed to
 * UiFactory.buildDescriptionHtml with a fixed German caption. Questor distributions list only the
 * project placeholder.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Arrays;

/**
 * Describes the semantic of the title string.
 */
final class TitleDescription implements Describable {
    @Override
    public final String describe() {
        String liList;
        if (Initializer.isQuestorAnyDistribution()){
            liList = AddressFormatter.buildLiList(Arrays.asList(new String[] { AddressFormatter.project }), new String[0]);
        } else {
        	// Two hand-written items explain $$grouptype$$ and $$group$$, and the buildLiList
        	// output for the vote and response placeholders is appended after them in the same
        	// string.
        	StringBuilder sb = new StringBuilder("<li>$$grouptype$$ durch die Art der Gruppierung, z.B. Veranstaltungstyp oder Kategorie</li><li>$$group$$ durch den Namen der Gruppe, also z.B. den Namen der Kategorie oder des Veranstaltungstyps.");
			sb.append(AddressFormatter.buildLiList(Arrays.asList(new String[] { AddressFormatter.totalVotes,
                    "ruecklauf", "ruecklaufignoriert",
                    "ruecklaufprobleme", "ruecklauftns",
                    "ruecklaufbewertungen", "ruecklaufbenutzt" }), new String[0]));
        	liList = sb.toString();
        }
        return UiFactory.buildDescriptionHtml(
                "Dieser Text erscheint als \u00dcberschrift des Auswertungsdokuments", (String) null, liList);
    }
}
