/*
 * Holds the column values of one course row, either gathered to create a course or held by a
 * loaded one. The full constructor fills every field and replaces a missing type, run status or
 * public flag with its default, so only ids and references may stay null. Identity rests on the
 * id: saved instances are equal when their ids match, unsaved ones only to themselves, and
 * hashCode follows the same split.
 */
package SourceFile;

/**
 * Data of one course (table veranstaltung): the values a course is created from and the values a
 * loaded course holds.
 */
public class CourseSpec {

    /**
     * Neither constructor sets it, so it stays null until the course gets an id, and equals and
     * hashCode depend on it.
     */
    Integer id;
    public String kvvId;
    public String name;
    public Evaluation evaluation;
    public Person lecturer;
    public Category category;
    public CourseType courseType;
    public BoxFactory webBox;
    public int participants;
    public boolean resultsPublic;
    public EvaluationPhase runStatus;
    public ListItem2 settingOverride;
    public String free1;
    public String free2;
    public String free3;
    public String free4;
    public String free5;
    public String free6;
    public String free7;
    public String free8;
    public String free9;
    public String free10;

    public CourseSpec() {
    }

    public CourseSpec(Evaluation evaluation, String kvvId, String name, Person lecturer, Category category,
                      CourseType courseType, EvaluationPhase runStatus, int participants, Boolean resultsPublic,
                      BoxFactory webBox, ListItem2 settingOverride, String free1, String free2,
                      String free3, String free4, String free5, String free6, String free7, String free8,
                      String free9, String free10) {
        this.evaluation = evaluation;
        this.kvvId = kvvId;
        this.name = name;
        this.lecturer = lecturer;
        this.category = category;
        // A missing course type is the "no type" placeholder, which is stored as NULL.
        this.courseType = courseType != null ? courseType : CourseType.NULL_TYPE;
        // A missing run status falls back to GET_FROM_EVAL, and a null resultsPublic counts as
        // false below.
        this.runStatus = runStatus != null ? runStatus : EvaluationPhase.GET_FROM_EVAL;
        this.participants = participants;
        this.resultsPublic = resultsPublic != null && resultsPublic.booleanValue();
        this.webBox = webBox;
        this.settingOverride = settingOverride;
        this.free1 = free1;
        this.free2 = free2;
        this.free3 = free3;
        this.free4 = free4;
        this.free5 = free5;
        this.free6 = free6;
        this.free7 = free7;
        this.free8 = free8;
        this.free9 = free9;
        this.free10 = free10;
    }

    public final Integer getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getDisplayName() {
        return name;
    }

    /**
     * Free fields are numbered 1 to 10; any other number has no value.
     */
    public final String getFreeField(int num) {
        // For example, getFreeField(3) returns free3, while 0 or 11 hit the default and return
        // null.
        switch (num) {
            case 1: return free1;
            case 2: return free2;
            case 3: return free3;
            case 4: return free4;
            case 5: return free5;
            case 6: return free6;
            case 7: return free7;
            case 8: return free8;
            case 9: return free9;
            case 10: return free10;
            default: return null;
        }
    }

    public final String getExtraValue(int num) {
        return getFreeField(num);
    }

    public final String getModuleCourse(int num) {
        return getFreeField(num);
    }

    /**
     * The stored data of the course type, whose id identifies the type.
     */
    public final EventType getCourseTypeRef() {
        // The no-argument constructor leaves courseType null, so it must be assigned before this
        // call.
        return courseType.getData10();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CourseSpec)) return false;
        // Unsaved data (without id) equals only itself.
        return id != null && id.equals(((CourseSpec) other).id);
    }

    @Override
    public int hashCode() {
        // Unsaved objects hash by identity, which matches equals; once the id is assigned the hash
        // changes, so set the id before using the object as a hash key or set member.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
