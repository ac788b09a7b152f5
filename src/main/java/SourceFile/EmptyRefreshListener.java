/*
 * A callback that does nothing, handed to the language box as its change listener.
 */
package SourceFile;

final class EmptyRefreshListener implements Callback2 {
    private LocalizedValueEditor editor;

    EmptyRefreshListener(LocalizedValueEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void execute() {
    }
}
