package SourceFile;

import java.io.File;

/**
 * Puts the cover letter of the evaluation in front of each generated questionnaire. Used for
 * sample questionnaires, so the letter is the preview addressed to the pseudonym participant.
 */
public final class CoverLetterInserter implements PdfProcessor {

    private final Evaluation evaluation;

    public CoverLetterInserter(Evaluation evaluation) {
        this.evaluation = evaluation;
    }

    @Override
    public final void insertFields(String srcpath, String dstpath, Course2 course) {
        File coverLetter = new File(AbstractCreatePaper.createTempFile());
        try {
            CoverLetterJob letter = new CoverLetterJob(evaluation, new PdfEncryptor(EncryptionLevel.NONE), true);
            letter.configure(course, ParticipantRecord.PSEUDONYM, coverLetter);
            letter.execute();
            PdfFormatter.mergePdfFiles(new File[] {coverLetter, new File(srcpath)}, dstpath,
                    new PdfEncryptor(EncryptionLevel.NONE),
                    evaluation.isCoverLetterDuplex() ? DuplexMode.A4_DUPLEX : DuplexMode.NO_DUPLEX);
        } finally {
            coverLetter.delete();
        }
    }

    @Override
    public final String getDescription() {
        return "Anschreiben einfügen";
    }
}
