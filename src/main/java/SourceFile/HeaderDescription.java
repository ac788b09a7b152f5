/*
 * Builds the HTML help text for the document header line by passing a list of placeholders to
 * UiFactory.buildDescriptionHtml. Under any Questor distribution the list holds only the project
 * placeholder. Otherwise it lists the evaluation, end-date and response-count placeholders.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Arrays;

final class HeaderDescription implements Describable {
    @Override
    public final String describe() {
        String liList;
        if (Initializer.isQuestorAnyDistribution()){
            liList = AddressFormatter.buildLiList(Arrays.asList(new String[] { AddressFormatter.project }), new String[0]);
        } else {
            liList = AddressFormatter.buildLiList(Arrays.asList(new String[] {
                    "evaluation", "enddatum", AddressFormatter.totalVotes,
                    "ruecklauf", "ruecklaufignoriert",
                    "ruecklaufprobleme", "ruecklauftns",
                    "ruecklaufbewertungen", "ruecklaufbenutzt" }), new String[0]);
        }

        return UiFactory.buildDescriptionHtml(
                "Die Kopfzeile des Dokuments", (String) null, liList);
    }
}
