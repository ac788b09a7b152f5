package SourceFile;

import java.util.List;

import javax.swing.JComponent;

/**
 * Defines how to change some property on various objects.
 *
 */
public interface MassChangeAction {

    /**
     * Instantiates a component that will contain the data used to set the
     * property.
     *
     * @param alignment
     *            The {@link Alignment} used to format the component
     *
     * @return A component that will contain the data used by the implementor.
     */
    JComponent createComponent(Refreshable alignment);

    /**
     * Accesses the component created by a previous call to {@link
     * #createComponent(Alignment) } in order to change the property.
     *
     * @param o
     *            the object on which to set the property.
     */
    void apply(Object o);

    /**
     * Gets a String describing the operation, used as a title.
     *
     * @return The title to show.
     */
    String getProgressTitle();

    /**
     * Gets a String describing the operation.
     *
     * @return A description of what is being done.
     */
    String getProgressMessage();

    /**
     * Gets the label to use.
     *
     * @return The label to use.
     */
    String getLabelText();

    /**
     * Resets the value in the component.
     */
    void reset();

    /**
     * Checks if this mass change action can be applied on the selected courses.
     *
     * @param cgs
     *            the selected courses
     *
     * @return <code>true</code> if the action can be applied
     */
    boolean isApplicable(List cgs);

    /**
     * Returns a reason why it might not make sense to apply this change action
     * on the given courses or <code>null</code> if there is no reason.
     *
     * @param cgs the courses to check
     *
     * @return status text or <code>null</code>.
     */
    String validate(List cgs);

}
