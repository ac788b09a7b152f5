package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Brings the host's step buttons in line when the preview panel reports a page done; the review stays shown.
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
        view.host.refreshState();
    }
}
