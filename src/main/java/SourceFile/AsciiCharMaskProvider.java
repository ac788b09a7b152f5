package SourceFile;

import org.apache.log4j.Logger;

public class AsciiCharMaskProvider extends QuestionnairePdfRenderer {

    static {
        Logger.getLogger(AsciiCharMaskProvider.class);
    }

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
        return super.formatLabel(AddressFormatter.createAddress(recipient, label));
    }
}
