package SourceFile;

import java.io.Serializable;

/**
 * The actual data
 */
public final class DegreeData implements Serializable {
    /** id in the database */
    Integer id;
    /** name of the Degree */
    public String name;
    /**
     * short name of the Degree; toString leaves it out when blank
     */
    public String shortName;
    /**
     * The {@link Evaluation} this Degree is attached to - this attribute is the real
     * parent of the {@link DegreeRow} in the containment tree.
     */
    Evaluation evaluation;


    DegreeData() {
        // empty
    }

    /**
     * Create a {@link DegreeData} with the specified arguments.
     * @param name the name of the degree
     * @param shortName the short name of the degree
     * @param evaluation the parent {@link Evaluation} of this degree
     */
    public DegreeData(String name, String shortName, Evaluation evaluation) {
        this.name = name;
        this.shortName = shortName;
        this.evaluation = evaluation;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DegreeData)) {
            return false;
        }

        // An unsaved object (id null) is equal only to itself, matching the hash code of 0 below.
        if (id == null) {
            return false;
        }

        DegreeData degreeData = (DegreeData) obj;

        if (!id.equals(degreeData.id)) {
            return false;
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        // Hash of the id alone, consistent with equals; every unsaved object hashes to 0.
        if (id != null) {
            return id.hashCode();
        }
        return 0;
    }
}
