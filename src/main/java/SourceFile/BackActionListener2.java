/*
 * Steps back from the finish card to the last state of the last type: it decrements typeIndex,
 * points stateIndex at the end of that type's state list, then refreshes the view.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class BackActionListener2 implements ActionListener
{
    private CrossesReviewView view;

    BackActionListener2(CrossesReviewView crossesReviewView)
    {
        view = crossesReviewView;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        this.view.typeIndex--;
        List typeList = (List)this.view.statesByType.get(view.types.get(this.view.typeIndex));
        this.view.stateIndex = typeList.size() - 1;
        CrossesReviewView.refreshView(view);
    }
}
