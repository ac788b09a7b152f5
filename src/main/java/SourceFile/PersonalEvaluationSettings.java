package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Choices of the wizard that creates personal evaluation files: for whom, which evaluations, how
 * they are delivered and how the files and mails are named.
 */
public final class PersonalEvaluationSettings implements ImportData5, DataHolder {

    /** The persons the files are made for. */
    public final List recipients;

    /** Saved locally or sent by mail; locally unless the delivery step chose otherwise. */
    public DeliveryMethod deliveryMethod = DeliveryMethod.PRINT;

    /** Document format of the files; PDF when not set. */
    public OutputFormat exporter;

    /** The evaluations whose results go into the files. */
    public List evaluations = new ArrayList();

    public boolean includeOptional;

    /** Target directory when saving locally. */
    public String outputDirectory;

    /** Pattern of the file names, one file per person. */
    public String filenamePattern = PersonalEvaluationJob.getFilenamePattern();

    /** Mail subject and text as entered, and the templates they came from. */
    public String subject;
    public String body;
    public String subjectTemplate;
    public String bodyTemplate;

    /** How the file is attached to the mail. */
    public Attachment attachment;

    public PersonalEvaluationSettings(List recipients) {
        this.recipients = recipients;
    }
}
