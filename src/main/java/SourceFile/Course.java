package SourceFile;

/**
 * An institution of the course catalogue server, offered for selection in the course import.
 * InstitutionListTask reads them; CourseListTask loads the courses of the selected ones.
 */
public class Course implements Comparable {

    /** Key of the institution on the server (its "okz"). */
    public String id;

    /** Name of the institution. */
    public String name;

    /** The department (faculty) the institution belongs to; the import offers institutions by it. */
    public String category;

    /** Whether the user chose this institution for the import; not stored. */
    public boolean selected;

    public Course(String id, String name, String category) {
        this.id = id;
        this.name = name;
        this.category = category;
    }

    /** Orders by name, then by department and key, so that the selection list is alphabetical. */
    @Override
    public int compareTo(Object o) {
        Course other = (Course) o;
        int result = compare(name, other.name);
        if (result == 0) {
            result = compare(category, other.category);
        }
        if (result == 0) {
            result = compare(id, other.id);
        }
        return result;
    }

    private static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareToIgnoreCase(b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Course)) {
            return false;
        }
        Course other = (Course) o;
        return compare(id, other.id) == 0 && compare(name, other.name) == 0
                && compare(category, other.category) == 0;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
