/*
 * Table view for one parameter group. The constructor runs init, loads the table model with the
 * group, the subclass's subject and its evaluation, and then refreshes the table. A
 * DefaultValuePanel editor is created on first request. loadValue copies the editor's values into
 * a Setting for that subject at scope 0, or clears them.
 */
package SourceFile;

import java.util.List;
import java.util.Map;

public abstract class ParameterPanelBase extends AbstractTableView {

	private DefaultValuePanel form;
	private DbParamForSubjectTableModel	 table2;
	private DbParamGroup parameter;

	protected ParameterPanelBase(DbParamGroup param) {
		this.parameter = param;
		// Tabelle öffnen
		init();
		// table2 is assigned only in getTableModel, so init must already have caused that call;
		// otherwise this line would fail on null.
		table2.load(param, getEvalMode(), getValueType());
		refreshTable();
	}


	@Override
	public final void reset() {
		super.reset();
		// Keeps an existing editor's subject equal to getEvalMode after a reset; before the editor
		// exists, the subject is passed when it is created.
		if (form != null)
			form.subject = getEvalMode();
	}

	protected abstract Subject getEvalMode();

	protected abstract Evaluation getValueType();

	@Override
	public final AbstractModelEditor getEditModel() {
		if (form == null) {
			form = new DefaultValuePanel(getEvalMode());
		}
		return form;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	public final DbParamTableModelBase getTableModel() {
		if (table2 == null) {
			table2 = new DbParamForSubjectTableModel();
		}
		return table2;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return null;
	}

	@Override
	public final void reloadData() {
		table2.load(parameter, getEvalMode(), getValueType());
	}

	@Override
	protected final String getTitle() {
		if (parameter == null)
			return "";
		return parameter.getName();
	}

	@Override
	public final String getId() {
		return parameter.getId();
	}

	@Override
	public final String getClassName() {
		return this.getClass().getName() + "." + parameter.getClass();
	}

	@Override
	public final String getName6() {
		return parameter.getName();
	}

	@Override
	protected final boolean hasValue(Object arg) {
		// The argument is ignored; the answer is the checkbox state of the editor, which must
		// exist already.
		return form.useDefaultCheckBox.isSelected();
	}

	@Override
	public final void commitValue(Object target) {
		Setting param = (Setting) target;
		form.setItem(param);
	}

	@Override
	public final void loadValue(Object target) {
		Setting p = (Setting) target;
		if (p == null)
			return;
		// When the checkbox is selected, the editor's map is stored for the subject at scope 0,
		// and a null map leaves the setting unchanged. When it is not selected, passing null
		// clears that scope.
		if (form.useDefaultCheckBox.isSelected()) {
			Map map = form.createPartData();
			if (map != null)
				p.setValuesForScope(getEvalMode(), 0, map);
		} else
			p.setValuesForScope(getEvalMode(), 0, null);
	}

}
