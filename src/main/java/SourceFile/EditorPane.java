package SourceFile;

import org.apache.log4j.Logger;

/**
 * A row in a form which contains a scrollable text area with text editing
 * capabilities.
 */
public class EditorPane extends TextAreaRow {
    static {
        Logger.getLogger(EditorPane.class);
    }

    /**
     * Creates a new row for edit panels which are larger than just one line.
     *
     * @param maxLength not evaluated; a fixed maximum length of 30000 is used.
     * @param dependentComponent the component which must be refreshed in case
     * this component changes its content.
     * @param editButton the editor passed on to the row.
     * @param editListener flag passed on to the row.
     * @param labelKey the key of the label text for the pane for which it acts
     * as the input field.
     * @param listener the first button passed on to the row.
     * @param listener2 the second button passed on to the row.
     * @param items the items passed on to the row.
     */
    public EditorPane(int maxLength, Refreshable dependentComponent,
                      AbstractEditor editButton, boolean editListener,
                      String labelKey, ToolbarButton listener,
                      ToolbarButton listener2, FormItem... items) {
        // The maxLength argument is dropped here, so callers cannot change the 30000 limit.
        super(30000, dependentComponent, editButton, editListener, labelKey,
                listener, listener2, items);
    }

    @Override
    protected final ToolbarButton createLabel(AbstractEditor editButton,
                                                 String label, ToolbarButton l2) {
        // Builds the label as a button bound to this row's text area, the given editor and the
        // second button.
        return UiFactory.createTextAreaButton(textArea, editButton, label, l2);
    }

    public final String getContent() {
        return getText();
    }

    public final void setContent(String content) {
        setText(content);
    }

    public final CommentTextArea getEditorComponent() {
        return getTextArea();
    }

    /**
     * Passes a changed text on to the dependent component.
     */
    public final void commit() {
        checkChanged();
    }

    /**
     * Makes the current text the unchanged state, e.g. after it was saved; no event is fired.
     */
    public final void reset() {
        textArea.setTextInternal(textArea.getText(), false);
    }

    /**
     * Adds an additional refreshable component, to be refresh when the caret
     * position changes, for instance if this refreshable has to display caret
     * position related information.
     *
     * @param refreshable the refreshable to be notified when the caret position
     * changes.
     */
    public final void addCaretHandler(Refreshable refreshable) {
        // Each call registers another listener that is never removed. Every caret move, including
        // those caused by typing, refreshes the given component.
        textArea.addCaretListener(new CaretUpdateListener(this, refreshable));
    }

}
