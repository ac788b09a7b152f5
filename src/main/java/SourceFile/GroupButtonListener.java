/*
 * On a button press, opens the answer group editor on the page's question, data and current
 * groups, and passes the result to setGroups, which rebuilds the views and repaints the chart.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
  * An action listener for changing groups.
  *
  */
final class GroupButtonListener implements ActionListener {

    private GroupPage page;

    GroupButtonListener(GroupPage page) {
        this.page = page;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        Vector groups = AnswerGroupEditor.editGroups(
            page.getQuestion(),
            page.data,
            page.groups,
            page
        );
        page.setGroups(groups);
    }

}
