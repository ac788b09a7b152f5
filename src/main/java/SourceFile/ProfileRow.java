package SourceFile;

import java.util.Objects;

/**
 * One row of an indicator profile table: the indicator group, the person it is shown for and
 * whether the row is one of several per-person rows of the same indicator (expanded).
 */
final class ProfileRow {
    final ElementGroup indicator;
    final Person person;
    final boolean expanded;

    ProfileRow(ElementGroup indicator, Person person, boolean expanded) {
        this.indicator = indicator;
        this.person = person;
        this.expanded = expanded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProfileRow)) {
            return false;
        }
        ProfileRow that = (ProfileRow) o;
        return expanded == that.expanded && Objects.equals(indicator, that.indicator)
                && Objects.equals(person, that.person);
    }

    @Override
    public int hashCode() {
        return Objects.hash(indicator, person, Boolean.valueOf(expanded));
    }
}
