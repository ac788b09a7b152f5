package SourceFile;

import org.apache.log4j.Logger;

public class AsciiCharMaskProvider extends QuestionnairePdfRenderer {

    static {
        Logger.getLogger(AsciiCharMaskProvider.class);
    }

    /** The person the questionnaires are addressed to; null leaves the person placeholders to the lecturer. */
    Person recipient;

    @Override
    final boolean[] getCheckedCells(int page, int id) {
        return PageCodec.encodeSmallIdPage(page, id);
    }

    @Override
    final int getPageHeight() {
        return 127;
    }

    @Override
    protected final String formatLabel(String label) {
        // The label is merged with the recipient's address before the base formatting runs.
        return super.formatLabel(recipient == null ? label : AddressFormatter.replacePersonPlaceholders(recipient, label));
    }
}
