/*
 * Table model over a Vector of User objects, with one row per element, serving supervisor columns
 * that read their User back through getSupervisor. The row count is taken when setSupervisors
 * runs, so later changes to the vector are not counted until it is called again. The column array
 * is built on first request and then reused.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class SupervisorTableModel extends AbstractFilteredTableModel {
	private int rowCount;
	private Vector supervisors;
	private TableColumn2[] columns;
	
	public SupervisorTableModel(Vector _supervisor) {
		setSupervisors(_supervisor);
	}
	
	final void setSupervisors(Vector _supervisors) {
		supervisors=_supervisors;
		rowCount=supervisors.size();
	}
	
	final User getSupervisor(int row) {
		return (User) supervisors.get(row);
	}
	
	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelBetreuer";
	}
	
	public final TableColumn2[] getColumnDefinitions() {
		if (columns == null) {
		    final List cols=new ArrayList();
			cols.add(new LoginIdColumn(this, (byte)0));
			cols.add(new SubjectsColumn(this, (byte)0));
			cols.add(new CoordinatorColumn(this, (byte)0));
			cols.add(new FullNameColumn(this, (byte)0));
			cols.add(new PhoneColumn(this, (byte)0));
			cols.add(new SupervisorEmailColumn(this, (byte)0));
			Initializer.getCustomerExtensions();
			cols.add(new OnlineFlagColumn(this,(byte)0));
			
			// LastLoginColumn is added only if the feature is enabled at the first call, and the
			// cached array keeps that choice afterwards.
			if (Initializer.isFeatureEnabled(Feature.STORE_LAST_LOGIN_TIME)) {
			    cols.add(new LastLoginColumn(this,(byte)0));	
			}
			
			columns=(TableColumn2[]) cols.toArray(new TableColumn2[cols.size()]);
		}
		
        return columns;
	}
	
	public final int getRowCount() {
		return rowCount;
	}

	@Override
	protected final List getRows() {
		return supervisors;
	}
	
    @Override
    public final Object getRowValue(int rowIndex) {
        return getSupervisor(rowIndex);
    }
}
