/*
 * Reacts to a change in the owner's combo box: it leaves add/remove mode, commits any running
 * edit, and then either stores the combo's new index or, if the commit fails, restores the
 * previous one.
 */
package SourceFile;

final class PassedBoxListener
        implements Refreshable
{
    private ScoringWidget owner;

    PassedBoxListener(ScoringWidget owner)
    {
        this.owner = owner;
    }

    @Override
    public final void refresh7()
    {
        if (! owner.notify) return;
        owner.exitAddRemoveMode();
        if (! owner.commitEdit())
        {
            // commit failed: restore the previous selection
            owner.combo.setSelectedIndex(owner.selectedIndex);
            return;
        }
        owner.selectedIndex = owner.combo.getSelectedIndex();
        if (ScoringWidget.logger.isDebugEnabled()) ScoringWidget.logger.debug("Passed index: " + owner.selectedIndex);
        owner.repaint();
        owner.refreshAll("passedBox");
    }
}
