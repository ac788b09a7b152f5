package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

/**
 * Section heading for sections of an evaluation detail report that are based on
 * a certain group.
 */
final class GroupHeadingText implements Labeler {
    /**
     * Questor distributions use the project placeholder. All others get a heading with grouptype
     * and group placeholders.
     */
    @Override
    public final String render(Evaluation section, Language locale) {
        if (Initializer.isQuestorAnyDistribution()) {
            return Messages.getMessageIfAvailable(locale, "qp.ewd.de.heading", AddressFormatter.project);
        } else {
            return Messages.getMessageIfAvailable(locale, "ewd.de.heading", "grouptype", "group");
        }
    }
}
