/*
 * Hash-map key built from an element group, a person and a primary flag. equals and hashCode use
 * all three. The person may be null, but the group must not be, because both methods call methods
 * on it.
 */
package SourceFile;

/**
 * Represents a combination of ElementGroup, Person and a flag.
 */
public final class EvaluationKey {

    Person person;

    ElementGroup group;

    boolean primary;

    private EvaluationKey(ElementGroup group, Person person,
                          boolean primary) {
        this.primary = primary;
        this.group = group;
        this.person = person;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EvaluationKey that = (EvaluationKey) o;
        if (primary != that.primary) {
            return false;
        }
        if (!group.equals(that.group)) {
            return false;
        }
        if (person != null ? !person.equals(that.person) :
            that.person != null) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = person != null ? person.hashCode() : 0;
        result = 31 * result + group.hashCode();
        result = 31 * result + (primary ? 1 : 0);
        return result;
    }

    /**
     * Package-visible constructor that delegates to the private one; the byte argument is not
     * read.
     */
    EvaluationKey(ElementGroup group,
                  Person person, boolean primary,
                  byte dummy) {
        this(group, person, primary);
    }
}
