/*
 * Binds a Setting to a LanguageValueEditor. The constructor loads the setting into the editor and
 * registers for its finish event. onFinished writes the editor's part data back for the current
 * evaluation with the fixed argument 0, and skips the write when the editor returns null.
 */
package SourceFile;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

public final class ExportPanelController implements FinishedListener3 {
	private Setting data;
	private LanguageValueEditor view = new LanguageValueEditor(true);
	
	public ExportPanelController(Setting data) {
		this.data = data;
		this.view.setItem(data);
		this.view.addListener(this);
	}

	@Override
	public void onFinished() {
		Map updated = this.view.createPartData();
		if (updated != null) {
			this.data.setValuesForEvaluation(AppContext.getCurrentEvaluation(), 0, updated);
		}
	}

	public JComponent createComponent() {
		JComponent comp = this.view.getComponent();
		comp.setOpaque(true);
		comp.setBackground(AppContext.getTheme().getPanelColor());
		return comp;
	}

	public JLabel createLabel() {
		return new JLabel(this.data.label);
	}
}
