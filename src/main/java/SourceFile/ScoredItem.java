package SourceFile;

import java.text.DecimalFormat;

/**
 * Abstract access to the value of results. Allows to be compared to other instances
 * in order to implement a sort.
 */
public interface ScoredItem extends Comparable {

    Course2 getCourse();

    Person getPerson();

    String formatTotal(DecimalFormat fmt);

    /**
     * Throws MissingDataException when the item holds no value for the group.
     */
    String formatValue(ElementGroup group, DecimalFormat format)
        throws MissingDataException;

    ProfileData getMeasure(ElementGroup group)
        throws MissingDataException;

    ProfileData getSecondaryMeasure(ElementGroup group);

    int getPosition(ElementGroup group);
}
