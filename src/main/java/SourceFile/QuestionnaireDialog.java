package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.miginfocom.layout.LC;

/**
 * Tabellenansicht, in der Einstellungen bearbeitet werden k&ouml;nnen.
 * 
 */
public class QuestionnaireDialog extends AbstractTableView {
	/**
	 * Konstruktor.
	 * 
	 * @param definitions Parametergruppe
	 */
	public QuestionnaireDialog(DbParamGroup definitions) {
		// Varargs wraps the single group into a one-element array.
		this(null, null, null, null, null, definitions);
	}

	/**
	 * Konstruktor.
	 * 
	 * @param definitions
	 *            Parametergruppe
	 * @param other
	 *            Dialog
	 * @param fixedAssignment
	 *            Evaluation; <code>null</code> f&uuml;r die aktuelle
	 */
	public QuestionnaireDialog(DbParamGroup definitions, Dialog other,
			Evaluation fixedAssignment) {
		this(other, fixedAssignment, null, null, null, definitions);
	}

	public QuestionnaireDialog(Dialog other, Evaluation fixedAssignment,
			String tla, String tlb, String tlc, DbParamGroup... definitions0) {
		super(false);
		// Assigned before init() and refreshTable(), because getTitle, createFooter and reloadData
		// read these fields.
		questionnaires = definitions0;
		context = fixedAssignment;
		init();
		if (other != null)
			getEditModel();
		refreshTable();
	}
	
	/**
	 * &Uuml;bersetzen-Button, falls es internationalisierte Einstellungen
	 * gibt, die noch nicht sichtbar sind.
	 */
	@Override
	protected final ScrollableMigPanel createFooter() {
		// The footer is null, meaning no button, when the feature is off or when nothing needs
		// translating.
		if (!Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
			return null;
		boolean needs = false;
		// This filter must match the one in ShowRowsListener, so the button appears exactly when
		// the dialog would get rows.
		for (DbParamGroup definitions0 : questionnaires)
			for (Setting definition : definitions0.getSettings())
				if (definition.internationalized && !definition.list &&
						!definition.isVisible(createViewSwitcher())) {
					needs = true;
					// The break leaves only the inner loop. The outer loop keeps going, but needs
					// stays true.
					break;
				}
		if (!needs)
			return null;
		TooltipButton rowToggle = new TooltipButton("Übersetzen");
		rowToggle.addActionListener(new ShowRowsListener(this));
		ScrollableMigPanel footer = new ScrollableMigPanel(new LC().insetsAll("0").gridGapX("0"));
		footer.add(rowToggle);
		return footer;
	}

	/**
	 * Bearbeitungsmodell.
	 * 
	 * @return Bearbeitungsmodell
	 */
	@Override
	public final AbstractModelEditor getEditModel() {
		// Created once and reused. commitValue and loadValue read panel directly, so this must
		// have run before them.
		if (panel == null)
			panel = new LanguageValueEditor();
		return panel;
	}

	/**
	 * Objektliste.
	 * 
	 * @return Objektliste
	 */
	@Override
	public final List getViewList() {
		return null;
	}

	/**
	 * Einzelbearbeitungsdialog soll genutzt werden.
	 * 
	 * @return <code>true</code>, wenn Single Selection Mode
	 */
	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	/**
	 * Mehrfachselektionsaktionen.
	 * 
	 * @return Aktionen f&uuml;r Mehrfachselektion
	 */
	@Override
	protected final List getMultiActions() {
		// Built on first use and cached, so the same action instances are returned every time.
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new ConfirmationDialog(new ResetDefaultsAction(), "Auf Vorgabe zurücksetzen",
					"Bestätigen", new NameLabelProvider(this)));
		}
		return actions;
	}

	/**
	 * Tabellenmodell zur&uuml;ckgeben.
	 * 
	 * @return Tabellenmodell
	 */
	@Override
	public BaseTableModel getTableModel() {
		if (model == null) {
			model = new DbParamsTableModel();
		}
		return model;
	}

	final Evaluation createViewSwitcher() {
		// A null context means the current evaluation, looked up again on every call. It is not
		// captured at construction.
		if (context == null) {
			return AppContext.getCurrentEvaluation();
		}
		return context;
	}

	/**
	 * Daten neu laden.
	 */
	@Override
	public final void reloadData() {
		model.load(questionnaires, createViewSwitcher());
	}

	/**
	 * Dialog-Titel.
	 * 
	 * @return Titel
	 */
	@Override
	protected String getTitle() {
		if (titleOverride != null) {
			return titleOverride;
		}
		// A null or empty group array yields an empty title instead of failing. Otherwise the
		// first group names the dialog.
		if (questionnaires == null || questionnaires.length == 0) {
			return "";
		}
		return questionnaires[0].getDisplayName();
	}

	/**
	 * Kennung.
	 * 
	 * @return ID
	 */
	@Override
	public final String getId() {
		if (subtitleOverride != null) {
			return subtitleOverride;
		}
		if (questionnaires == null || questionnaires.length == 0) {
			return "";
		}
		return questionnaires[0].getKey();
	}

	/**
	 * Eindeutige Kennung dieser Instanz.
	 * 
	 * @return Klassenname mit laufender Nummer
	 */
	@Override
	public final synchronized String getClassName() {
		// The id is fixed on first call, and the counter rises only then, giving for example
		// "SourceFile.QuestionnaireDialog.0" and then ".1". getClass() reports a subclass name if
		// there is one.
		if (identity == null) {
			identity = this.getClass().getName() + "." + instanceCounter++;
		}
		return identity;
	}

	/**
	 * &Uuml;berschrift.
	 * 
	 * @return &Uuml;berschrift
	 */
	@Override
	public final String getName6() {
		if (headingOverride != null) {
			return headingOverride;
		}
		if (questionnaires == null || questionnaires.length == 0) {
			return "";
		}
		return questionnaires[0].getDisplayName();
	}

	/**
	 * Symbolschl&uuml;ssel.
	 * 
	 * @return Schl&uuml;ssel
	 */
	@Override
	public final String getIconKey() {
		return "einstellungen";
	}

	/**
	 * Auf Vorgabewerte zur&uuml;cksetzen.
	 */
	public final void reload() {
		model.applyDefaults();
	}

	/**
	 * Einstellung in die Editiermaske laden.
	 * 
	 * @param player
	 *            View-Objekt
	 */
	@Override
	public final void commitValue(Object player) {
		Setting itm = (Setting) player;
		panel.setItem(itm);
	}

	/**
	 * Werte aus der Editiermaske in die Einstellung &uuml;bertragen.
	 * 
	 * @param player
	 *            View-Objekt
	 */
	@Override
	public final void loadValue(Object player) {
		Setting itm = (Setting) player;
		Map<Language, String> vals = panel.createPartData();
		// A null map from the form means nothing is written back.
		if (vals != null) {
			itm.setValuesForEvaluation(createViewSwitcher(), 0, vals);
		}
	}

	private LanguageValueEditor panel;
	protected DbParamsTableModel model;
	private String titleOverride;
	private String subtitleOverride;
	private String headingOverride;
	DbParamGroup[] questionnaires;
	private Evaluation context;
	private List actions;
	private String identity;
	private static int instanceCounter = 0;
	{
		titleOverride = null;
		subtitleOverride = null;
		headingOverride = null;
	}
}
