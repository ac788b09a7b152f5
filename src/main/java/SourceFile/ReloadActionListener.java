package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the whole host when the preview panel asks for a reload.
 */
final class ReloadActionListener implements ActionListener
{
    private CrossesReviewView view;

    ReloadActionListener(CrossesReviewView crossesReviewView)
    {
        view = crossesReviewView;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0)
    {
        view.host.reload();
    }
}
