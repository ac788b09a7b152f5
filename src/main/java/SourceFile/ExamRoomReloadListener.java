/*
 * Refresh callback for ExamRoomPanel's LPA list: it rebuilds the room list first, then the count
 * that depends on it.
 */
package SourceFile;

final class ExamRoomReloadListener implements Refreshable {

    private ExamRoomPanel panel;

    ExamRoomReloadListener(ExamRoomPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void refresh7() {
        panel.reloadList();
        panel.updateCount();
    }
}
