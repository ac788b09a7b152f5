package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Collection;

/**
 * Base class for pdf reports
 *
 */
public abstract class BasePrintableReport extends
        AbstractPrintableSection {

    protected BasePrintableReport() {
        // These reports register no score collectors.
        super(new ScoreCollector[0]);
    }

    /**
     * overwritten in order to encrypt the document
     */
    @Override
    protected final PdfEncryptor createEncryptor() {
        // In demo mode the PDF is encrypted so that it cannot be printed. Otherwise no restriction
        // is applied.
        return new PdfEncryptor(
                (Initializer.isDemoMode()) ? EncryptionLevel.NO_PRINTING :
                EncryptionLevel.NONE
        );
    }

    @Override
    public final void addScores(ScoreCollector collector) {
        // these reports do not use any score collectors
    }

    @Override
    public final String getShortName() {
        return "";
    }

    @Override
    public final String getLongName() {
        return "";
    }

    @Override
    public final Collection collectItems() {
        // Returns null rather than an empty collection, so callers must handle null.
        return null;
    }
}
