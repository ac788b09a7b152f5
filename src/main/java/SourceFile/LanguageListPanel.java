package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelListener;

/**
 * A panel showing the languages of a course, allowing for moving the entries
 * around and for generating, regenerating and invalidating paper sheets.
 */
public class LanguageListPanel extends AbstractTableView {

	/**
	 * Created lazily by getTableModel; reloadData expects it to exist already.
	 */
	LanguageTableModel model;

	Course2 sheets;

	/**
	 * Passed to the model on every reload. ShowAllLanguagesAction replaces it with all available
	 * languages.
	 */
	List selectedLanguages;

	/**
	 * Set by ShowAllLanguagesAction and never reset here, so after that "show all" stays refused.
	 */
	boolean allShown;

    private TableModelListener tableListener;

	public LanguageListPanel(final TableModelListener tableListener) {
		super(false);
        // Stored before init() so the listener is already set if the table model gets built during
        // initialisation.
        this.tableListener = tableListener;
		init();
	}

	@Override
	protected final AbstractModelEditor getEditModel() {
		// this table doesn't support direct editing
		return null;
	}

	@Override
	protected final List getViewList() {
		// this table doesn't support views
		return null;
	}

	@Override
	protected final BaseTableModel getTableModel() {
		// The listener is attached only when the model is first built, so it is never registered
		// twice.
		if (model == null) {
			model = createViewSwitcher();
			model.addTableModelListener(tableListener);
		}
		return model;
	}

	protected LanguageTableModel createViewSwitcher() {
		return new LanguageTableModel();
	}

	@Override
	protected void commitValue(final Object target) {
		// no caching for this table
	}

	@Override
	protected final boolean hasDefaultView() {
		return false;
	}

	@Override
	protected void loadValue(final Object source) {
		// not supported
	}

	@Override
	protected final void reloadData() {
		// Precondition: getTableModel has already run, otherwise model is still null.
		model.load(sheets, selectedLanguages);
	}

	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	protected List getMultiActions() {
		List actions = new LinkedList();
		actions.add(new ActionWrapper(new ShowAllLanguagesAction(this)));
		actions.add(new ActionWrapper(new MoveUpAction(this)));
		actions.add(new CreateSheetsAction(this, GenerationMode.CHOICE));
		actions.add(new ActionWrapper(new MoveDownAction(this)));
		actions.add(new RegenerateSheetsAction(this));
        actions.add(new InvalidateSheetsAction(this));
		return actions;
	}

	/**
	 * Shows the languages of the given course, followed by the other given languages, and reads
	 * the table again.
	 */
	public final void refreshSelection(Course2 sheet, ArrayList languages) {
		this.sheets = sheet;
		this.selectedLanguages = languages;
		getTableModel();
		reload(true, true);
	}

	/**
	 * The selected languages in the order the table shows them.
	 */
	public final List getLanguages() {
		List result = new ArrayList();
		if (model == null || model.selections == null) {
			return result;
		}
		for (Iterator it = model.languages.iterator(); it.hasNext();) {
			Object language = it.next();
			if (Boolean.TRUE.equals(model.selections.get(language))) {
				result.add(language);
			}
		}
		return result;
	}

	@Override
	protected final String getTitle() {
		return null;
	}

	@Override
	public final String getId() {
		return null;
	}

	@Override
	public final String getDescription() {
		return null;
	}
}
