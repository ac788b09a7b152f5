package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * How the courses of an evaluation are grouped into result documents: the whole evaluation,
 * chosen courses, or one document per category, type, degree programme or free field value.
 */
public enum GroupingType {
    GROUP_COMPLETE_EVAL("Gesamte Evaluation", 0),
    GROUP_CHOOSE_SPECIFIC("Ausgewählte Veranstaltungen", 0),
    GROUP_BY_CATEGORY("Je Kategorie", 0),
    GROUP_BY_TYPE("Je Veranstaltungstyp", 0),
    GROUP_BY_DEGREE("Je Studiengang", 0),
    GROUP_BY_FREE1(null, 1),
    GROUP_BY_FREE2(null, 2),
    GROUP_BY_FREE3(null, 3),
    GROUP_BY_CUSTOM1(null, -1),
    GROUP_BY_CUSTOM2(null, -2),
    GROUP_BY_CUSTOM3(null, -3);

    private final String label;

    /**
     * Positive: number of the course free field grouped by; negative: number of the person free
     * field; 0: no free field.
     */
    private final int freeField;

    GroupingType(String label, int freeField) {
        this.label = label;
        this.freeField = freeField;
    }

    /**
     * The name of the free field grouped by, or null when that field has no name and so is not in
     * use.
     */
    private String fieldName() {
        if (freeField > 0) {
            return Initializer.getVeranstaltungFreeName(freeField);
        }
        return Initializer.getPersonFreeName(-freeField);
    }

    /**
     * The groupings that can be chosen: grouping by degree programme only with the degree
     * programme feature, grouping by a free field only when that field is named.
     */
    public static List getAvailable() {
        List result = new ArrayList();
        for (GroupingType type : values()) {
            if (type == GROUP_BY_DEGREE && !Initializer.isFeatureEnabled(Feature.STUDIENGAENGE)) {
                continue;
            }
            if (type.freeField != 0 && type.fieldName() == null) {
                continue;
            }
            result.add(type);
        }
        return result;
    }

    @Override
    public String toString() {
        if (freeField != 0) {
            String name = fieldName();
            return "Je " + (name != null ? name : "freiem Feld " + Math.abs(freeField));
        }
        return label;
    }
}
