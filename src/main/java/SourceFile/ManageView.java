/*
 * Placeholder card that a grouped module shows while none of its own pages is selected. It holds a
 * centred info line with the module's nothing-selected text, has empty titles, and its enter and
 * leave hooks do nothing.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;

final class ManageView extends AbstractView
{
    ManageView(GroupedPage parent)
    {
        this.parent = parent;
    }

    @Override
    public final String getTitle()
    {
        return "";
    }

    @Override
    public final JComponent createView()
    {
        // Glue above and below the row centres the info label vertically in the card.
        return DialogUtils.createColumn(
            Box.createVerticalGlue(), DialogUtils.createCenteredRow(new Component[] {
                UiFactory.createInfoLabel(parent.getNothingSelectedText())
            }), Box.createVerticalGlue()
        );
    }

    @Override
    public final String getButtonText()
    {
        return "verwalten";
    }

    @Override
    public final String getGroupTitle()
    {
        return "";
    }

    @Override
    public final String getButtonToolTip()
    {
        return null;
    }

    @Override
    public final void onEnter()
    {
    }

    @Override
    public final void onLeave()
    {
    }

    /**
     * The owning module, asked for the text when the view is built.
     */
    private GroupedPage parent;
}
