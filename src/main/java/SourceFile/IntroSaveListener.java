/*
 * Caret handler registered on a heading editor's intro pane; each refresh7 passes the current
 * intro text to the view's filter.
 */
package SourceFile;

final class IntroSaveListener implements Refreshable
{
    private AbstractHeadingEditor owner;

    IntroSaveListener(AbstractHeadingEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public final void refresh7()
    {
        String text = owner.introEditor.getText();
        KlausurView.applyFilterText(text);
        KlausurView.checkFilterText("");
    }
}
