package SourceFile;

/**
 * Told when the points settings of the exam change, see ExamPerspective.notifyListeners. A
 * listener overrides one of the three forms; the others hand on to it.
 */
public interface SettingsListener {

    /**
     * @param interval the new points interval
     * @param refresh  whether the listener should redisplay at once
     */
    default void settingsChanged(PointsInterval interval, boolean refresh) {
        onSettingsChanged(interval, refresh);
    }

    default void onSettingsChanged(PointsInterval interval, boolean refresh) {
        applyStep(interval, refresh);
    }

    /**
     * A listener that overrides none of the forms ignores the change.
     */
    default void applyStep(PointsInterval interval, boolean refresh) {
    }
}
