package SourceFile;

import java.util.Date;

/**
 * Stored values of one period (table globalevaluation): name, dates, description and the locked
 * and preset flags.
 */
public class EvaluationData {

    Integer id;
    public String name;
    public String description;
    public Date fromDate;
    public Date toDate;
    public boolean locked;
    public boolean preset;

    public EvaluationData() {
    }

    public EvaluationData(String name, String description, Date fromDate, Date toDate, boolean locked,
                          boolean preset) {
        this.name = name;
        this.description = description;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.locked = locked;
        this.preset = preset;
    }

    /**
     * The text a period is shown with: its name.
     */
    public String getLabel() {
        return name;
    }

    /**
     * Saved data are equal by id; unsaved data equal only themselves.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EvaluationData)) return false;
        return id != null && id.equals(((EvaluationData) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
