/*
 * Admin frame with one single-evaluation panel in its main area and one evaluation-settings panel
 * at the side. Each list is built on its first request, and the same Vector is returned
 * afterwards.
 */
package SourceFile;

import java.util.Vector;

public final class AdminTaskPanel extends AdminPanelBase
{

    public AdminTaskPanel(User user, boolean mayEditTeacherConstraints)
    {
        super(user, mayEditTeacherConstraints);
    }

    public final Vector getMainItems()
    {
        if(entries == null)
        {
            entries = new Vector();
            entries.add(new SingleEvaluationPanel());
        }
        return entries;
    }

    public final Vector getSideItems()
    {
        if(evaluations == null)
        {
            evaluations = new Vector();
            evaluations.add(new EvaluationSettingsPanel());
        }
        return evaluations;
    }

}
