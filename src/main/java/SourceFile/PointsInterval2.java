/*
 * Enum of the steps in which quiz points are awarded; each step has a label from the default
 * messages and a size in hundredths of a point, so ONE is 100 and HUNDREDTH is 1.
 */
package SourceFile;

/**
 * Determines pointsInterval.
 */
enum PointsInterval2 {
    ONE(Messages.getDefaultMessage("exameditor.pointsinterval.one"), 100),
    HALF(Messages.getDefaultMessage("exameditor.pointsinterval.half"), 50),
    QUARTER(Messages.getDefaultMessage("exameditor.pointsinterval.quarter"), 25),
    TENTH(Messages.getDefaultMessage("exameditor.pointsinterval.tenth"), 10),
    HUNDREDTH(Messages.getDefaultMessage("exameditor.pointsinterval.hundredth"), 1);

    private final String label;
    /**
     * Package-private; FixKdkFreetextPointsMigration divides a question's weight by it to count
     * the options.
     */
    final int points;

    PointsInterval2(String label, int points) {
        this.label = label;
        this.points = points;
    }
}
