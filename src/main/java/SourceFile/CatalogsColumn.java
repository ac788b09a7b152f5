/*
 * Joins the getName10 values of a course type's question catalogs into one comma-separated cell.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

final class CatalogsColumn
		extends TableColumn2 {

	private EventTypeTableModel owner;

	CatalogsColumn(EventTypeTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return "Zugewiesene Fragenkataloge";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		CourseType courseType = owner.getItem(row);
		// A course type without an id shows an empty cell instead of its catalogs.
		if (courseType.getId() == null) {
			return "";
		}
		// Liste der Fragenkataloge holen
		List Qcats = courseType.getSubItems();
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		Iterator iter = Qcats.iterator();
		while (iter.hasNext()) {
			QuestionCatalog2 cat = (QuestionCatalog2) iter.next();
			// Catalogs X and Y become "X, Y"; an empty list gives "".
			if (first) {
				first = false;
			}
			else {
				builder.append(", ");
			}
			builder.append(cat.getName10());
		}
		return builder.toString();
	}

}
