/*
 * Groups the courses of an evaluation into labelled sets for result reports, or wraps an explicit
 * course selection. resolve picks the grouping from an EvalMode scope: per category, per course
 * type, per distinct value of free field 1 to 5, per custom data-source key, or one set for the
 * whole evaluation. Each resolved group stores only one representative course. getDetailItems
 * later re-queries the full membership from that course's evaluation according to the scope.
 * createSelected instead stores every chosen course, and getDetailItems returns them unchanged.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public final class CourseList {
    String value;
    /**
     * Holds one representative course for groups made by resolve, or every course for a selection
     * made by createSelected; the first entry drives getDetailItems.
     */
    private List items;
    String label;
    EvalMode scope;

    /**
     * A null course leaves items empty, which createSelected relies on before it adds its own
     * list.
     */
    private CourseList(EvalMode scope, Course2 course, String label, String value) {
        this.items = new ArrayList(10);
        this.scope = scope;
        if(course != null) {
            this.items.add(course);
        }

        this.label = label;
        this.value = value;
    }

    /**
     * Null label or value arguments are derived from the list. With one course, the label is
     * "Veranstaltung" and the value is that course's name. With zero or several courses, the label
     * is "mehrere Veranstaltungen" and the value is the names joined by Stuff.join with ", " and
     * the localized "generic.enum.seperator.and" message, formatted by
     * Course2.courseNameFormatter. Non-null arguments are used as given.
     */
    public static CourseList createSelected(List courses, String value, String label) {
        String resolvedLabel;
        if(label != null) {
            resolvedLabel = label;
        } else if(courses.size() == 1) {
            resolvedLabel = "Veranstaltung";
        } else {
            resolvedLabel = "mehrere Veranstaltungen";
        }

        String resolvedValue;
        if(value != null) {
            resolvedValue = value;
        } else if(courses.size() == 1) {
            resolvedValue = ((Course2) courses.get(0)).getName();
        } else {
            resolvedValue = Stuff.join(courses, 0, "{0}", ", ",
                           Messages.getDefaultMessage("generic.enum.seperator.and", new Object[0]),
                           true, Course2.courseNameFormatter);
        }

        CourseList selection;
        (selection = new CourseList(EvalMode.SELECTED_VERANSTALTUNGEN, null, resolvedLabel, resolvedValue)).items.addAll(courses);
        return selection;
    }

    /**
     * Returns one CourseList per group for the given scope; any scope outside CATEGORY, EVAL,
     * TYPE, FREE1 to FREE5 and CUSTOM1 to CUSTOM3 raises IllegalArgumentException.
     */
    public static List resolve(Evaluation evaluation, EvalMode scope) throws LoggingException {
        List result = new ArrayList();
        List courses = Course2.findAll(evaluation);
        switch(scope) {
        case CATEGORY: {
            Vector categories;
            // An evaluation with no categories at all is reported as an error rather than
            // returning an empty list.
            if((categories = Category.findDistinctByEvaluation(evaluation)).isEmpty()) {
                throw new LoggingException("In diese Evaluation sind keine Kategorien definiert.");
            }

            // Groups follow the order of the category vector. A category is included only if some
            // course has it, and only the first matching course is stored because getDetailItems
            // re-queries the rest.
            for(Category category : (Vector<Category>) categories) {
                for(Course2 course : (List<Course2>) courses) {
                    if(course.getCategory().equals(category)) {
                        result.add(new CourseList(scope, course, "Kategorie", category.getName()));
                        break;
                    }
                }
            }

            // Categories exist but no course uses any of them, which is also an error.
            if(result.isEmpty()) {
                throw new LoggingException("Keiner Veranstaltung dieser Evaluation ist eine Kategorie zugeordnet.");
            }
            break;
        }
        case EVAL: {
            // Needs at least one course, since the first one is taken as the representative; the
            // value is the evaluation name from GeneralResultSettings.
            result.add(new CourseList(scope, (Course2) courses.get(0), "Evaluation", GeneralResultSettings.evalNameSetting.getValue2(evaluation)));
            break;
        }
        case TYPE: {
            Vector courseTypes;
            if((courseTypes = CourseType.listByEvaluation(evaluation)).isEmpty()) {
                throw new LoggingException("In dieser Evaluation sind keine Veranstaltungstypen definiert.");
            }

            // Same pattern as for categories: the first matching course per type is stored, and
            // types without courses are skipped.
            for(CourseType courseType : (Vector<CourseType>) courseTypes) {
                for(Course2 course : (List<Course2>) courses) {
                    if(course.getCourseType().equals(courseType)) {
                        result.add(new CourseList(scope, course, "Veranstaltungstyp", courseType.getTitle()));
                        break;
                    }
                }
            }

            if(result.isEmpty()) {
                throw new LoggingException("Keiner Veranstaltung dieser Evaluation ist ein Veranstaltungstyp zugeordnet.");
            }
            break;
        }
        case FREE1: {
            addFreeValueGroups(evaluation, result, courses, 1, scope);
            break;
        }
        case FREE2: {
            addFreeValueGroups(evaluation, result, courses, 2, scope);
            break;
        }
        case FREE3: {
            addFreeValueGroups(evaluation, result, courses, 3, scope);
            break;
        }
        case FREE4: {
            addFreeValueGroups(evaluation, result, courses, 4, scope);
            break;
        }
        case FREE5: {
            addFreeValueGroups(evaluation, result, courses, 5, scope);
            break;
        }
        case CUSTOM1:
        case CUSTOM2:
        case CUSTOM3: {
            addCustomGroups(result, courses, scope);
            break;
        }
        default: {
            throw new IllegalArgumentException("unknown scope " + scope + " for VaSet");
        }
        }

        return result;
    }

    /**
     * Adds one group per distinct value of free field number index, using the first course whose
     * field equals the value under Messages.equalsCollated; the label is the configured name of
     * that free field. Unlike the category and type cases, nothing is thrown when no group
     * results.
     */
    private static void addFreeValueGroups(Evaluation evaluation, List result, List courses, int index, EvalMode scope) {
        String label = Initializer.getVeranstaltungFreeName(index);

        for(String freeValue : (List<String>) Course2.listDistinctFreeValues(evaluation, index)) {
            for(Course2 course : (List<Course2>) courses) {
                if(Messages.equalsCollated(course.getFreeField(index), freeValue)) {
                    result.add(new CourseList(scope, course, label, freeValue));
                    break;
                }
            }
        }
    }

    private static void addCustomGroups(List result, List courses, EvalMode scope) {
        // Keys come from the scope's data source; null keys are skipped and the HashSet drops
        // duplicates, so group order follows HashSet iteration.
        EvalDataSource dataSource = scope.dataSource;
        HashSet keys = new HashSet();

        for(Object course : courses) {
            String key;
            if((key = dataSource.getKey()) != null) {
                keys.add(key);
            }
        }

        // The data source title becomes the label of every custom group.
        String title = dataSource.getTitle();

        for(String key : (HashSet<String>) keys) {
            for(Course2 course : (List<Course2>) courses) {
                if(Messages.equalsCollated(dataSource.getKey(), key)) {
                    result.add(new CourseList(scope, course, title, key));
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the full membership of this group from the stored first course: same category,
     * whole evaluation, same course type, same free field value, the data source options, or the
     * stored selection. An empty items list or scope NONE yields an empty list.
     */
    public final List getDetailItems() {
        Course2 first = null;
        if(!this.items.isEmpty()) {
            first = (Course2)this.items.get(0);
        }

        if(first != null && this.scope != EvalMode.NONE) {
            List details;
            switch(this.scope) {
            case CATEGORY: {
                details = Course2.findByCategory(first.getEvaluation(), first.getCategory());
                break;
            }
            case EVAL: {
                details = Course2.findAll(first.getEvaluation());
                break;
            }
            case TYPE: {
                details = Course2.findByType(first.getEvaluation(), first.getCourseType());
                break;
            }
            case FREE1: case FREE2: case FREE3: case FREE4: case FREE5: {
                // Relies on FREE1 to FREE5 being declared consecutively in EvalMode: for FREE3,
                // index = ordinal(FREE3) - ordinal(FREE1) + 1 = 3, matching the free field numbers
                // resolve uses.
                int index = this.scope.ordinal() - EvalMode.FREE1.ordinal() + 1;
                details = Course2.findByFreeField(first.getEvaluation(), index, first.getFreeField(index));
                break;
            }
            case CUSTOM1: case CUSTOM2: case CUSTOM3: {
                EvalDataSource dataSource = this.scope.dataSource;
                first.getEvaluation();
                details = dataSource.getOptions();
                break;
            }
            case SELECTED_VERANSTALTUNGEN: {
                // A read-only view over items, so callers cannot change the selection through it.
                details = Collections.unmodifiableList(this.items);
                break;
            }
            default: {
                throw new IllegalArgumentException("unknown scope " + this.scope + " for evalwide details");
            }
            }

            return details;
        }
        return Collections.emptyList();
    }

    /**
     * Null when items is empty.
     */
    public final Course2 getFirst() {
        return this.items.isEmpty() ? null : (Course2) this.items.get(0);
    }
}
