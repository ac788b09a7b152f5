package SourceFile;

/**
 * The identity of a person as the rating code compares it: the person's id and display name.
 */
public final class PersonInfo {

    /** Id of the person (table person). */
    public final Integer id;

    /** The person's name as shown. */
    public final String name;

    public PersonInfo(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PersonInfo && (id == null ? ((PersonInfo) o).id == null : id.equals(((PersonInfo) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
