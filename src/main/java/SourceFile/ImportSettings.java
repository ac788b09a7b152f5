package SourceFile;

final class ImportSettings implements ImportData5 {
    public UnivisImport config;

    public String linesText;

    public GlobalEvaluation term;

    public Subject subject;

    /**
     * One config per settings object; every page works on this same instance.
     */
    public ImportSettings() {
        this.config = new UnivisImport();
    }
}
