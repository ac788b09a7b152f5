/*
 * Form field that edits one ChoiceParameter through a combo box, which lists the display defaults
 * when present and the raw values otherwise. clear loads the stored value from the store chosen by
 * model.type and maps it to its display entry. saveValue maps the selection back and writes it to
 * the same store. model.title holds the displayed entry, and saveValue compares against it to skip
 * unchanged writes.
 */
package SourceFile;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;

public final class ChoiceField implements Refreshable, FormField {
	private ChoiceParameter model;
	private JLabel label = UiFactory.createLabel(""); //$NON-NLS-1$
	private AutoSizeComboBox comboBox = UiFactory.createComboBox(this);

	@SuppressWarnings("unchecked")
	public ChoiceField(ChoiceParameter model) {
		this.model = model;
		this.label.setText((model.label != null && model.label.trim().length() > 0) ? model.label : model.name);
		for (Iterator iter = (model.defaults != null ? model.defaults : model.values).iterator(); iter.hasNext();) {
			String value = (String)iter.next();
			this.comboBox.addItem(value);
		}
	}

	@Override
	public void saveValue(boolean enabled) {
		ChoiceParameter model = this.model;
		String newValue = (String)this.comboBox.getSelectedItem();
		// The selection must be one of the listed entries, or an IllegalArgumentException aborts
		// the save before anything is written.
		if (model.defaults != null) {
			if (!model.defaults.contains(newValue)) {
				throw new IllegalArgumentException("Dieser Wert ist nicht erlaubt."); //$NON-NLS-1$
			}
		}
		else {
			if (!model.values.contains(newValue)) {
				throw new IllegalArgumentException("Dieser Wert ist nicht erlaubt."); //$NON-NLS-1$
			}
		}
		if (model.title == null || !model.title.equals(newValue)) {
			model.title = newValue;

			// gespeichert wird der zum angezeigten Eintrag gehoerende Wert
			String value = (model.defaults != null) ? (String)model.values.elementAt(model.defaults.indexOf(model.title)) : model.title;
			// Type 0 writes to AppPreferences, type 1 to the subject-bound DefaultProperty and
			// type 2 to the evaluation-bound EvalProperty; any other type stores nothing, though
			// title has already changed.
			switch (model.type) {
				case 0:
					AppPreferences.setProperty(model.name, value, enabled);
					break;
				case 1:
					model.valueType.setValue(value);
					model.valueType.writeChanges();
					break;
				case 2:
					model.renderer.setValue(value);
					model.renderer.reload();
					break;
			}
		}
	}

	@Override
	public void refresh7() {
	}

	@Override
	public JLabel getLabel() {
		return this.label;
	}

	@Override
	public JComponent getEditor() {
		return null;
	}
	
	@Override
	public JComponent getComponent() {
		return this.comboBox;
	}

	@Override
	public void clear() {
		ChoiceParameter model = this.model;
		switch (model.type) {
			case 0:
				model.title = AppPreferences.getProperty(model.name);
				break;
			case 1:
				model.valueType = DefaultProperty.get(model.valueType.getKey(), AppContext.getCurrentSubject());
				model.title = model.valueType.getValue();
				break;
			case 2:
				model.renderer = EvalProperty.get(model.renderer.getKey(), AppContext.getCurrentEvaluation());
				model.title = model.renderer.getValue();
				break;
		}
		// defaults and values are parallel lists: with values [1, 0] and defaults [Ja, Nein], a
		// stored 0 is shown as Nein, while a stored value not found in values is shown unchanged.
		if (model.defaults != null && model.values.indexOf(model.title) >= 0) {
			model.title = (String)model.defaults.get(model.values.indexOf(model.title));
		}
		this.comboBox.setSelectedItem(this.model.title);
	}

	@Override
	public String getTitle() {
		return this.model.name;
	}
}
