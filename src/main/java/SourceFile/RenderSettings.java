package SourceFile;

/**
 * What a questionnaire renderer adds to each course's sheets: the number of copies, either given
 * or computed from the course with a percentage and an absolute margin, the duplex mode of the
 * copies, whether a description page comes first, and extra processors.
 */
public final class RenderSettings {

    /** Number of copies when they are not computed. */
    public final int baseValue;

    /** Whether a description element is put in front. */
    public final boolean withDescription;

    /** Whether the number of copies is computed from the course. */
    public final boolean scoringEnabled;

    /** Margin in percent added to the computed number. */
    public final int scorePercent;

    /** Absolute margin added to the computed number. */
    public final int scoreOffset;

    /** Duplex mode of the copies. */
    public final DuplexMode dataSource;

    /** Further processors applied to every sheet; may be null. */
    public final PdfProcessor[] processors;

    /** The same values under the names the cover sheet job uses. */
    public final int participants;
    public final boolean fillFields;
    public final DuplexMode duplex;

    public RenderSettings(int baseValue, boolean withDescription, boolean scoringEnabled, int scorePercent, int scoreOffset,
                          DuplexMode dataSource, PdfProcessor[] processors) {
        this.baseValue = baseValue;
        this.withDescription = withDescription;
        this.scoringEnabled = scoringEnabled;
        this.scorePercent = scorePercent;
        this.scoreOffset = scoreOffset;
        this.dataSource = dataSource;
        this.processors = processors;
        this.participants = baseValue;
        this.fillFields = withDescription;
        this.duplex = dataSource;
    }

    /**
     * Settings without extra processors.
     */
    public RenderSettings(int baseValue, boolean withDescription, boolean scoringEnabled, int scorePercent, int scoreOffset,
                          DuplexMode dataSource) {
        this(baseValue, withDescription, scoringEnabled, scorePercent, scoreOffset, dataSource, null);
    }
}
