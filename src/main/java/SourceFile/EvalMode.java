package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * The scope a result is compared with (the courses whose answers make up the comparison mean):
 * none, the evaluation, the subject, a category, a course type, a grouping, one of the free
 * fields, the whole university, or a custom data source.
 */
public enum EvalMode {
    NONE("keiner", true),
    EVAL("Evaluation", true),
    FACH("Fach", true),
    CATEGORY("Kategorie", true),
    TYPE("Veranstaltungstyp", true),
    GROUPING("Gruppierung", false),
    FREE1("Freies Feld 1", true),
    FREE2("Freies Feld 2", true),
    FREE3("Freies Feld 3", true),
    FREE4("Freies Feld 4", false),
    FREE5("Freies Feld 5", false),
    UNIVERSITY("Hochschule", true),
    OTHER_EVAL("andere Evaluation", false),
    SELECTED_VERANSTALTUNGEN("ausgewählte Veranstaltungen", false),
    CUSTOM1("Benutzerdefiniert 1", false),
    CUSTOM2("Benutzerdefiniert 2", false),
    CUSTOM3("Benutzerdefiniert 3", false);

    private final String label;
    private final boolean selectable;

    /** Data source of a custom scope (CUSTOM1..3); null until one is registered. */
    public EvalDataSource dataSource;

    /** Answer counts of a custom scope, read from its data source. */
    public final CustomScope customScope = new CustomScope();
    public final CustomScope customProfile = customScope;

    EvalMode(String label, boolean selectable) {
        this.label = label;
        this.selectable = selectable;
    }

    public final class CustomScope {
        /** The counts delivered by the registered data source; empty without one. */
        public Vector getCounts() {
            return dataSource == null ? new Vector() : dataSource.getItems();
        }

        public Vector loadCounts() {
            return getCounts();
        }
    }

    public String getLabel() {
        return label;
    }

    /** The value stored in the settings for this scope. */
    public String getCode() {
        return label;
    }

    public String getName() {
        return name();
    }

    public String getDescription() {
        return label;
    }

    /**
     * Whether the two courses share one comparison group under this scope, so a comparison value
     * computed for one of them holds for the other.
     */
    public boolean matches(Course2 a, Course2 b) {
        if (a == null || b == null) {
            return a == b;
        }
        switch (this) {
        case UNIVERSITY:
            return true;
        case EVAL:
            return Objects.equals(a.getEvaluation(), b.getEvaluation());
        case FACH:
            return Objects.equals(a.getEvaluation().getSubject(), b.getEvaluation().getSubject());
        case CATEGORY:
            return Objects.equals(a.getEvaluation(), b.getEvaluation()) && Objects.equals(a.getCategory(), b.getCategory());
        case TYPE:
            return Objects.equals(a.getEvaluation(), b.getEvaluation()) && Objects.equals(a.getCourseType(), b.getCourseType());
        case FREE1: case FREE2: case FREE3: case FREE4: case FREE5:
            int index = ordinal() - FREE1.ordinal() + 1;
            return Objects.equals(a.getEvaluation(), b.getEvaluation())
                    && Objects.equals(a.getFreeField(index), b.getFreeField(index));
        default:
            return a.equals(b);
        }
    }

    public static EvalMode getDefault() {
        return EVAL;
    }

    /** Labels of the scopes a user may choose, in declaration order. */
    public static String[] getLabels() {
        List labels = new ArrayList();
        for (EvalMode mode : values()) {
            if (mode.selectable) {
                labels.add(mode.label);
            }
        }
        return (String[]) labels.toArray(new String[0]);
    }

    /** Names of the scopes a user may choose, in declaration order. */
    public static String[] getAllTypes() {
        List names = new ArrayList();
        for (EvalMode mode : values()) {
            if (mode.selectable) {
                names.add(mode.name());
            }
        }
        return (String[]) names.toArray(new String[0]);
    }

    /** The scope with this label; the default scope for an unknown or missing label. */
    public static EvalMode fromLabel(String label) {
        for (EvalMode mode : values()) {
            if (mode.label.equals(label)) {
                return mode;
            }
        }
        return getDefault();
    }

    /** The scope with this name; NONE for an unknown or missing name. */
    public static EvalMode fromName(String name) {
        for (EvalMode mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        return label;
    }
}
