package SourceFile;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Fires the refresh if the caret of the notified parent editor pane has moved.
 */
final class CaretUpdateListener implements CaretListener {

    /**
     * The refreshable to be refreshed on every caret movement of the owning
     * editor pane. Should be a component which depends on the caret position.
     */
    private Refreshable target;

    /**
     * The component owning this handler.
     */
    private EditorPane owner;

    /**
     * Creates a handler which will refresh the given target component on every
     * caret movement inside this editor pane.
     *
     * @param editorPane the pane to be notified about caret movements.
     * @param refreshable the component to be refreshed on every caret event of
     * the given parent panel.
     */
    CaretUpdateListener(EditorPane editorPane, Refreshable refreshable) {
        // Holds both references for the lifetime of the text area's listener list.
        this.owner = editorPane;
        this.target = refreshable;
    }

    /**
     * Refreshes the linked target component to represent the new caret position
     * properly.
     *
     * @param arg0 the caret event.
     */
    @Override
    public final void caretUpdate(CaretEvent arg0) {
        // The event content is not inspected. Every caret update triggers a full refresh of the
        // target.
        target.refreshContent();
    }
}
