package SourceFile;

/**
 * Called once per unit of work; the implementation decides when to report.
 */
public interface ProgressTicker {

    /**
     * Wird bei jedem Fortschrittsschritt aufgerufen.
     */
    void tick();
}
