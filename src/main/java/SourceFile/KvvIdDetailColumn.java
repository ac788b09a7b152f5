/*
 * Table column that lists a record's lecturers as one comma-separated string. Each lecturer is
 * named by the full name from the model's lookup or, if the lookup lacks the id, by the id itself.
 */
package SourceFile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class KvvIdDetailColumn extends TableColumn2
{
	private ChooseIvdTableModel model;

	KvvIdDetailColumn(ChooseIvdTableModel model)
	{
		this.model = model;
	}
	
	@Override
	public String getTitle()
	{
		return "KVV-Id";
	}
	
	@Override
	public Class getType()
	{
		return String.class;
	}
	
	@Override
	public Object getValue(int row)
	{
		EventRecord d = model.getRow(row);
		Map roles = d.lecturerRoles;
		Set uniqueValues = new HashSet();
		uniqueValues.addAll(roles.values());
		// roles are only shown when the lecturers do not all share the same one
		boolean distinctRoles = uniqueValues.size() > 1;
		StringBuilder result = new StringBuilder();
		for (Iterator it = d.lecturerKeys.iterator(); it.hasNext(); )
		{
			String id = (String)it.next();
			if (result.length() != 0)
			{
				result.append(", ");
			}
			if (model.kvvLookup.containsKey(id))
			{
				ParticipantInfo n = (ParticipantInfo) model.kvvLookup.get(id);
				result.append(n.getFullName());
			}
			else
			{
				result.append(id);
			}
			// Example: keys a and b with roles X and Y, and only a in the lookup as N, give "N
			// (X), b (Y)"; with both roles X the result is "N, b".
			if (distinctRoles)
			{
				result.append(" (");
				result.append((String) roles.get(id));
				result.append(")");
			}
		}

		return result.toString();
	}
}
