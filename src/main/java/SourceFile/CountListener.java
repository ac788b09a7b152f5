/*
 * Refresh callback for ExamRoomPanel's room list: each refresh only recomputes the participant
 * count shown.
 */
package SourceFile;

final class CountListener implements Refreshable {

    private ExamRoomPanel panel;

    CountListener(ExamRoomPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void refresh7() {
        panel.updateCount();
    }
}
