/*
 * Admin frame whose main area holds one aggregated-evaluations item, created on the first call and
 * reused afterwards.
 */
package SourceFile;

import java.util.Vector;

public final class AdminPanel extends AdminPanelBase
{
	public AdminPanel(User user, boolean mayEditTeacherConstraints)
	{
		super(user, mayEditTeacherConstraints);
  }
	public final Vector getMainItems()
	{
	  if (entries == null)
	  {
			entries = new Vector();
			entries.add(new AggregatedEvaluationsItem());
		}
		return entries;
	}
}
