/*
 * PDF processing option that passes the template, the participant count, the destination, the
 * duplex mode and the encryptor to PdfFormatter.concatenatePdf. The course argument is not used.
 */
package SourceFile;

public final class ParticipantCountOption implements PdfProcessor {

    private int participants;
    private DuplexMode dataSource;
    private PdfEncryptor resultWriter;

    public ParticipantCountOption(int participants, DuplexMode dataSource, PdfEncryptor resultWriter) {
        this.participants = participants;
        this.dataSource = dataSource;
        this.resultWriter = resultWriter;
    }

    public final void insertFields(String templatePdf, String destinationPdf, Course2 course) {
    	PdfFormatter.concatenatePdf(templatePdf, participants, destinationPdf, dataSource, resultWriter);
    }

    public final String getDescription() {
        return "Teilnehmerzahl berücksichtigen";
    }

}
