package SourceFile;

/**
 * A view that takes a parallel course configuration and can be shown, hidden and activated.
 */
public interface Displayable {

    public abstract void applyConfig(ParallelCourseConfig config);

    public abstract void setVisible(boolean flag);

    public abstract void setActive(boolean flag);

    public abstract boolean isActive();

    /** Whether the task shown here is done or the display was hidden for good. */
    boolean isCompleted();

    /** Marks the display busy while work runs; by default it becomes active. */
    default void setBusy(boolean busy) {
        setActive(busy);
    }

    // Other names under which callers pass the progress state to show; all show it.
    default void setIndicator(ParallelCourseConfig config) {
        applyConfig(config);
    }

    default void update(ParallelCourseConfig config) {
        applyConfig(config);
    }

    default void accept(ParallelCourseConfig config) {
        applyConfig(config);
    }

    default void display(ParallelCourseConfig config) {
        applyConfig(config);
    }
}
