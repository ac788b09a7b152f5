/*
 * Caret handler registered on a heading editor's outro pane; each refresh7 passes the current
 * outro text to the view's filter.
 */
package SourceFile;

final class OutroSaveListener implements Refreshable
{
    private AbstractHeadingEditor owner;

    OutroSaveListener(AbstractHeadingEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public final void refresh7()
    {
        String text = owner.outroEditor.getText();
        KlausurView.applyFilterText(text);
        KlausurView.checkFilterText("");
    }
}
