/*
 * Enumerates the kinds of client that talk to the server, each with a wire code, an optional
 * update archive name, a product and an optional notice for a retired client. Because toString
 * yields only the code, a constant can be appended directly into a protocol line, as
 * registerClient and fetchChangelog do.
 */
package SourceFile;

/**
 * Types of clients that communicate with the zensus server. The integer code
 * of a type is what gets transmitted to the server.
 */
public enum ClientType {

    NONE(0, null, null, null),
    UNIZENSUS_MANAGING(1, "update-unizensus.zip", SurveyProduct.UNIZENSUS, null),
    /**
     * The \\n sequences in these notices are a backslash followed by n in the string, not line
     * breaks.
     */
    LEGACY_KOORDINATOR(2, null, SurveyProduct.UNIZENSUS, "\\nDie Koordinationsanwendung wurde in die Verwaltungsanwendung integriert, so\\ndass Sie Ihre bisherige Installation der Koordinationsanwendung l\u00f6schen k\u00f6nnen.\\nIn der Verwaltungsanwendung k\u00f6nnen Sie sich mit Ihren Koordinations-Zugangsdaten\\nanmelden, um diesen Aufgabenbereich aufzurufen."),
    LEGACY_PAPER(3, null, SurveyProduct.UNIZENSUS, "\\nDie Papierverarbeitung wurde in die Verwaltungsanwendung integriert, so dass\\nSie Ihre bisherige Installation der Papierverarbeitung l\u00f6schen k\u00f6nnen.\\nIn der Verwaltungsanwendung finden Sie die entsprechende Perspektive bei\\nden \"Nebenperspektiven\"."),
    ZENSUS(4, null, SurveyProduct.ZENSUS_ZENTRAL, null),
    QUESTOR_PRO_MANAGING(5, "update-questorpro.zip", SurveyProduct.QUESTOR_PRO, null);

    public int code = 0;
    String updateFile = null;
    SurveyProduct product = null;
    String legacyMessage = null;

    ClientType(final int codeParam, final String updateFileParam,
            final SurveyProduct productParam, final String legacyMessageParam) {
        this.code = codeParam;
        this.updateFile = updateFileParam;
        this.product = productParam;
        this.legacyMessage = legacyMessageParam;
    }

    @Override
    public final String toString() {
        // Only the number is returned, e.g. QUESTOR_PRO_MANAGING prints as 5 and NONE as 0.
        return String.valueOf(this.code);
    }
}
