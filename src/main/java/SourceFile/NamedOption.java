/*
 * Holds an option or account entry with name, title, description, code and owner. When a parent
 * Person is set, getName and getDescription return the person's email, and getTitle and
 * getFullName return the person's formatted name instead of the local fields. Identity rests only
 * on key: equals and hashCode use it, and an instance without a key equals only itself. Natural
 * order compares getName values through Messages.compareLocalized, independent of key.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.Serializable;

public final class NamedOption implements Serializable, Comparable {

    NamedOption() {
    }
    /**
     * The name is stored lowercased via Messages.toLowerCaseLocalized; newTerm becomes title and
     * newInputMethod becomes label.
     */
    public NamedOption(String newName, boolean newActive, AreaRole newOwner,
            String newTerm, String newDescription, String newInputMethod) {
        active = newActive;
        owner = newOwner;
        name = Messages.toLowerCaseLocalized(newName);
        label = newInputMethod;
        description = newDescription;
        title = newTerm;
        sortOrder = null;
        referenceId = null;
    }
    Integer key;
    String name;
    String code;
    boolean active;
    AreaRole owner;
    String title;
    String description;
    String label;
    Person parent;
    Long sortOrder;
    public Integer referenceId;
    /** Failed login attempts in a row; null when none are counted. */
    Integer failedLogins;

    public final String getName() {
        if (parent != null) {
            return parent.getEmail();
        } else {
            return name;
        }
    }

    /**
     * Fallback chain without a parent: a title that is neither null nor empty wins, otherwise the
     * name. For example, title "" and name "admin" give "admin".
     */
    public final String getTitle() {
        if (parent != null) {
            return parent.getFormattedName();
        } else if (!Stuff.isNullOrEmpty(title)) {
            return title;
        } else {
            return name;
        }
    }

    /**
     * With hash true, the stored code is PasswordHasher's hash of c with a fresh salt from
     * PasswordHasher.salt(); otherwise c is stored as given.
     */
    public final void setCode(String c, boolean hash) {
        if (hash) {
            code = PasswordHasher.hash(c, PasswordHasher.salt());
        } else {
            code = c;
        }
    }

    public final String getFullName() {
        if (parent != null) {
            return parent.getFormattedName();
        } else {
            return title;
        }
    }

    public final String getDescription() {
        if (parent != null) {
            return parent.getEmail();
        } else {
            return description;
        }
    }

    public final int compareByName(NamedOption other) {
        return Messages.compareLocalized(getName(), other.getName());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NamedOption)) {
            return false;
        }
        if (key == null) {
            return false;
        }
        NamedOption other = (NamedOption) obj;
        if (!key.equals(other.key)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (key != null) {
            return key.hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public final int compareTo(Object o) {
        NamedOption that = (NamedOption) o;

        return compareByName(that);
    }
}
