package SourceFile;

import java.util.Date;

/**
 * Stored values of one evaluation (table evaluation): name, grouping, period, state and texts.
 */
public class EvaluationId {

    Integer id;
    public String name;
    public String grouping;
    public Date finishDate;
    public Subject subject;
    public GlobalEvaluation environment;
    public String nameAddon;
    public EvaluationType type;
    public OnlineStatus onlineStatus;
    public Boolean archived;
    public String description;
    public String note;
    /** Id of the default paper questionnaire setting; may be null. */
    public Integer defaultPqsId;

    public EvaluationId() {
    }

    public EvaluationId(String name, String grouping, Date finishDate, Subject subject, GlobalEvaluation environment,
                        String nameAddon, EvaluationType type, OnlineStatus onlineStatus, Boolean archived,
                        String description, String note, Integer defaultPqsId) {
        this.name = name;
        this.grouping = grouping;
        this.finishDate = finishDate;
        this.subject = subject;
        this.environment = environment;
        this.nameAddon = nameAddon;
        this.type = type;
        this.onlineStatus = onlineStatus;
        this.archived = archived;
        this.description = description;
        this.note = note;
        this.defaultPqsId = defaultPqsId;
    }

    /**
     * Display name of an evaluation. Without a period (or with the "none" period) it is the name
     * alone; otherwise the period name, the subject in parentheses if wanted, and the name addon:
     * period "E", subject "S", addon "L" give "E (S) L".
     */
    public static String generate(String name, GlobalEvaluation period, String nameAddon, boolean withSubject,
                                  Subject subject) {
        if (period == null || period == GlobalEvaluation.noneEvaluation) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(period.getName20());
        if (withSubject && subject != null) {
            sb.append(" (").append(subject.getName9()).append(")");
        }
        sb.append(" ");
        sb.append(nameAddon != null ? nameAddon : "");
        return sb.toString();
    }

    public final String getLabel(boolean withSubject) {
        return generate(name, environment, nameAddon, withSubject, subject);
    }

    /**
     * Saved data are equal by id; unsaved data equal only themselves.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EvaluationId)) return false;
        return id != null && id.equals(((EvaluationId) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * The id as a number; 0 while the evaluation is not stored.
     */
    public int intValue() {
        return id == null ? 0 : id.intValue();
    }
}
