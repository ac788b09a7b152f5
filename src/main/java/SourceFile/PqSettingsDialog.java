/*
 * Manages the paper questionnaire settings of one kind in a split pane. The left side is a list of
 * available settings with a toolbar; the right side is a PanelHost editor for the single selected
 * setting. Changes reported through ReloadCallback call refreshState(true), which saves the editor
 * before loading the new selection. The updating flag suppresses those calls while the dialog
 * changes the list or editor itself. validate3 refuses while the editor reports a hint; otherwise
 * it saves and notifies changeListener.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dialog for managing the paper questionnaire settings
 */
public final class PqSettingsDialog extends ZensusDialog {

	/**
	 * Created in createContent and null until then; beforeShow and validate3 rely on it.
	 */
	private PanelHost editor;
	private ScrollableMigPanel panel;
	private PqSettingsPanel actions;
	private QuestionnaireKind2 kind;
	/**
	 * True when refreshState may run; it is cleared around internal updates so nested calls return
	 * at once.
	 */
	private boolean updating = true;
	/**
	 * Told after the settings were saved, so the owner can reload its choice of settings.
	 */
	Refreshable2 changeListener;

	public PqSettingsDialog(QuestionnaireKind2 kind) {
		super(titleFor(kind));
		this.kind = kind;
		buildLayout();
	}

	@Override
	public final String getDialogTitle() {
		return titleFor(kind);
	}

	private static String titleFor(QuestionnaireKind2 mode) {
		String s = "Papierfragebogeneinstellungen";
		if (mode == QuestionnaireKind2.GENERIC) {
			s = s + " (generische Bögen)";
		}
		return s;
	}

	@Override
	public final boolean validate3() {
		String s;
		// A non-null hint from the editor is treated as a blocking error message.
		if ((s = editor.getHint()) != null) {
			UiFactory.showErrorMessage(s);
			return false;
		}
		// Saving comes before the listener call, so the owner reloads the saved values.
		editor.saveSettings();
		if (changeListener != null) {
			changeListener.refresh();
		}
		return true;
	}

	@Override
	public final JComponent createContent() {
		// The content is built only once; later calls return the same panel, so the editor and
		// toolbar persist across showings.
		if (panel == null) {
			editor = new PanelHost(this.kind);
			ReloadCallback callback = new ReloadCallback(this);
			this.actions = new PqSettingsPanel(editor, callback);
			PqSettingsPanel pq = this.actions;
			QuestionnaireKind2 mode = this.kind;
			// The kind is set before the toolbar is built, because the preview action and the
			// standard button are chosen from it.
			pq.settingsSet = mode;
			PqSettingsPanel pqAlias1;
			JPanel actionPanel = (pqAlias1 = this.actions).panel;
			PqSettingsPanel pqAlias2;
			// The toolbar items are built once per PqSettingsPanel and cached in panelListeners.
			if ((pqAlias2 = this.actions).panelListeners == null) {
				ArrayList list = new ArrayList();
				ToolbarButton newButton = new ToolbarButton(
						IconLoader.loadIcon("tb_new_pqs.png"),
						"neue Papierfragebogeneinstellung");
				newButton.addActionListener(new EditActionListener(pq));
				list.add(newButton);
				list.add(FormItem.SMALL_GAP);
				PanelHelper helper = pq.helper;
				helper.owner = pq;
				ToolbarButton importButton = new ToolbarButton(
						IconLoader.loadIcon("tb_import_pqs.png"),
						"Papierfragebogeneinstellung aus Datei importieren");
				importButton.addActionListener(new PqSettingsImportListener(pq));
				importButton.altValidator = new NullActionValidator(pq);
				list.add(importButton);
				ToolbarButton exportButton = new ToolbarButton(IconLoader.loadIcon("tb_export_pqs.png"), "Papierfragebogeneinstellung(en) in Datei exportieren");
				exportButton.addActionListener(new ExportActionListener(pq));
				exportButton.altValidator = new NonEmptySelectionValidator(pq);
				list.add(exportButton);
				list.add(FormItem.SMALL_GAP);
				ToolbarButton duplicateButton = new ToolbarButton(
						IconLoader.loadIcon("tb_duplicate.png"),
						"Einstellung(en) duplizieren");
				duplicateButton.addActionListener(new DuplicateActionListener(pq));
				duplicateButton.altValidator = new DuplicateValidator(pq);
				list.add(duplicateButton);
				ToolbarButton deleteButton = new ToolbarButton(
						IconLoader.loadIcon("tb_delete.png"), "Einstellung(en) löschen");
				deleteButton.addActionListener(new DeleteActionListener(pq));
				deleteButton.altValidator = new DeleteValidator(pq);
				list.add(deleteButton);

				list.add(FormItem.SMALL_GAP);
				PreviewAction previewAction;
				// NORMAL settings get a PreviewAction; every other kind, GENERIC included, gets a
				// PaperPreviewAction.
				if (pq.settingsSet == QuestionnaireKind2.NORMAL) {
					previewAction = new PreviewAction();
				} else {
					previewAction = new PaperPreviewAction();
				}
				ToolbarButton previewButton = new ToolbarButton(
						IconLoader.loadIcon("tb_preview_pqs.png"),
						"Vorschau erzeugen");
				previewButton
				.addActionListener(new TranslateActionListener(pq, previewAction));
				previewButton.altValidator = new SingleSelectionValidator(pq);
				list.add(previewButton);

				list.add(FormItem.SMALL_GAP);
				// The standard button appears only for NORMAL settings outside the root subject,
				// while the system-default button is always added.
				if (pq.settingsSet == QuestionnaireKind2.NORMAL && !AppContext
						.getCurrentSubject().equals(Subject.getRoot())) {
					list.add(pq.createStandardButton());
				}
				list.add(pq.createSystemDefaultButton());
				pq.panelListeners = (FormItem[]) list
						.toArray(new FormItem[list.size()]);
			}
			ChoicePanel availablePanel = new ChoicePanel("Verfügbar", actionPanel,
					pq.panelListeners);
			ChoicePanel settingsPanel = new ChoicePanel(
					"Papierfragebogeneinstellungen", editor.getComponent());
			MigPanel leftPanel = availablePanel.panel;
			JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					leftPanel, settingsPanel.panel);

			// A resize weight of 0 gives all extra width to the editor side.
			pane.setResizeWeight(0.0D);
			panel = new ScrollableMigPanel(new LC().fill().wrapAfter(1).insetsAll("0"));
			panel.add(pane, new CC().grow().push());
		}
		return panel;
	}

	/**
	 * Loads the list's single selected setting into the editor, saving the editor first when z is
	 * true. With no single selection, the editor is reset and hidden. Clearing updating for the
	 * duration makes any nested call return immediately.
	 */
	final void refreshState(boolean z) {
		if (!updating)
			return;
		updating = false;
		if (z)
			editor.saveSettings();
		ListItem2 setting;
		if ((setting = actions.getSingleSelectedSetting()) != null)
			editor.setItemObject(setting);
		else
			editor.resetState(true);
		editor.getComponent().setVisible(setting != null);
		updating = true;
	}

	@Override
	public final void beforeShow() {
		// Calls caused by switching the panel to this kind are suppressed; the following
		// refreshState(false) then loads the selection without saving the editor's previous state.
		updating = false;
		actions.setSettingsSet(kind);
		updating = true;
		refreshState(false);
	}

	@Override
	public final boolean hasCancelButton() {
		return false;
	}

	@Override
	public final boolean isScrollable() {
		return false;
	}

}
