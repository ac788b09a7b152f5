/*
 * Under a Questor distribution the heading is the project placeholder wrapped in $$ markers, with
 * no message lookup; otherwise it is the localized ewd.de.header message.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

final class HeaderHeadingText implements Labeler {
    @Override
    public final String render(Evaluation section, Language locale) {
        if (Initializer.isQuestorAnyDistribution()){
            return "$$" + AddressFormatter.project + "$$";
        } else {
            return Messages.getMessageIfAvailable(locale, "ewd.de.header", "evaluation");
        }
    }
}
