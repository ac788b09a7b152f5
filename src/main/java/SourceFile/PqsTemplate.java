package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a new paper questionnaire setting is created from: its name, its questionnaire kind and
 * its languages. Without languages the evaluation's own languages are used.
 */
public final class PqsTemplate {

    private final String name;
    private final QuestionnaireKind2 kind;
    private final List languages;

    public PqsTemplate(String name, QuestionnaireKind2 kind, List languages) {
        if (name == null || kind == null) {
            throw new IllegalArgumentException("name and kind are required");
        }
        this.name = name;
        this.kind = kind;
        this.languages = languages == null ? null : Collections.unmodifiableList(new ArrayList(languages));
    }

    public String getName() {
        return name;
    }

    public QuestionnaireKind2 getKind() {
        return kind;
    }

    /** The languages of the new setting; those of the owner when the template names none. */
    public List getLanguages(Evaluation owner) {
        return languages != null ? languages : owner.getLanguages();
    }
}
