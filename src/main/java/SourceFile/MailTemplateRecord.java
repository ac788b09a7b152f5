/*
 * Plain holder for a template's key, subject and content. The package constructor makes a new
 * empty key, so setName and the factory can write into it right away.
 */
package SourceFile;

import java.io.Serializable;

public final class MailTemplateRecord implements Serializable {
    public MailTemplateKey key;
    public String subject;
    public String content;

    MailTemplateRecord() {
        key = new MailTemplateKey();
    }

    public MailTemplateRecord(String name, String subject, String content, Evaluation evaluation) {
        this();
        this.key.name = name;
        this.key.evaluation = evaluation;
        this.subject = subject;
        this.content = content;
    }

    public final EvaluationId getEvaluationId() {
        return key.evaluation.getEvaluationData();
    }

    final void setName(String name) {
        key.name = name;
    }
}
