/*
 * Shows "ja" or "nein" for each supervisor, derived only from whether the User holds locks and not
 * from any separate session status.
 */
package SourceFile;

final class OnlineFlagColumn extends TableColumn2 {
	private SupervisorTableModel model;

	private OnlineFlagColumn(SupervisorTableModel _model)
	{
		model=_model;
	}

	OnlineFlagColumn(SupervisorTableModel _model, byte b)
	{
		this(_model);
	}

	public final Class getType()
	{
		return String.class;
	}

	public final String getTitle()
	{
		return "Online";
	}
	
    @Override
    public final Object getValue(int rowIndex) {
        if (model.getSupervisor(rowIndex).hasLocks()) {
            return "ja";
        }
        else {
            return "nein";
        }
    }
}
