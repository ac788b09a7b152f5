/*
 * Extends the read-only heading view with controls that pick the question, filter mode and answers
 * that decide whether a block appears on the form. loadFrom reads the block's filters into the
 * widgets through applyFilterState. With more than one filter it hides the single-filter controls
 * and shows a count and a button that opens filterDialog. saveTo turns the widgets into a
 * QuestionFilter2 through createFilterState, replaces filters where needed and updates every
 * affected block. selectedFilter carries the last shown question between calls, and createLabels
 * must run before addFields, which places the widgets createLabels builds.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class FilterBlockEditor extends HeadingBlockEditor {
	private static final Logger logger = Logger.getLogger(FilterBlockEditor.class);

	private FilterItemComboBox filterBox;
	private FilterQuestionComboBox filterTypeBox;
	private AnswerTablePanel answersPanel;

	private MultipleChoiceQuestion selectedFilter;
    private JLabel countLabel;
	private TooltipButton editButton;
	FilterDialog filterDialog;
	private JLabel typeLabel3;
	private JLabel answersLabel;

	public FilterBlockEditor(boolean editable, boolean focusable) {
		super(editable, false, false, false);
	}

	@Override
	protected final void addFields(ScrollableMigPanel panel) {
		super.addFields(panel);

		// Each label is followed by its widget; answersLabel holds the text Filtertyp and
		// typeLabel3 holds Antworten, and loadFrom hides both with their widgets.
		UiFactory.addRow(panel, "Filterfrage", UiFactory.createNamedButton("Hilfe", UiFactory.buildDescriptionHtml("Wählen Sie hier die Frage aus, " +
			"die darüber entscheiden soll, ob der aktuell gewählte Block im Fragebogen erscheinen soll.", (String) null, (String) null)));
		panel.add(filterBox, GROW_X);
		answersLabel = UiFactory.createPlainLabel("Filtertyp");
		UiFactory.addRow(panel, answersLabel);
		panel.add(filterTypeBox, GROW_X);
		typeLabel3 = UiFactory.createPlainLabel("Antworten");
		UiFactory.addRow(panel, typeLabel3);
		panel.add(answersPanel.scrollPane, new CC().growX().growY().pushY());
		panel.add(countLabel, new CC().skip(1));
		panel.add(editButton, new CC().skip(1));
	}

	@Override
	public final void loadFrom(FilteredQuestionBlock block) {
		super.loadFrom(block);
		disable();

		filterDialog.setBlock(block);

		int cnt = block.getFilterCount();

		// With at most one filter, getFilter(0) is what the widgets show; for example three
		// filters give "Es sind 3 Filterfragen vorhanden." and the state MULTIPLE_FILTERS.
		QuestionFilter2 state = block.getFilter(0);
		final List filterQuestions = collectFilterQuestions(block);

		boolean filtered = cnt > 1;
		if (filtered) {
			String txt = "Es sind " + cnt + " Filterfragen vorhanden.";
			this.countLabel.setText("<html>" + txt + "</html>");

			if (block.getVisible()) {
				editButton.setText("Filterfragen bearbeiten");
				// A visible block gets an edit button that is enabled only when the catalog offers
				// candidate questions. Otherwise the button only views, stays enabled because cnt
				// is above one here, and the dialog is disabled.
				editButton.setEnabled(!filterQuestions.isEmpty());
				this.filterDialog.setEnabled(true);
			}
			else {
				editButton.setText("Filterfragen ansehen");
				editButton.setEnabled(cnt > 1);
				this.filterDialog.setEnabled(false);
			}
			state = QuestionFilter2.MULTIPLE_FILTERS;
		}

		editButton.setVisible(filtered);
		countLabel.setVisible(filtered);

		answersPanel.scrollPane.setVisible(!filtered);
		typeLabel3.setVisible(!filtered);
		filterTypeBox.setVisible(!filtered);
		answersLabel.setVisible(!filtered);

		// Widgets are enabled only for a visible block with at least one candidate question, and
		// useMany needs two or more; one candidate gives false.
		applyFilterState(state, filterBox, null, filterTypeBox, answersPanel, filterQuestions, block.getVisible() && !filterQuestions.isEmpty(),
			false, true, filterQuestions.size() > 1);

		selectedFilter = state != null ? state.question : null;
		panel.repaint();
		enable();
	}

	/**
	 * With no catalog the list is empty, which leaves the filter widgets disabled in both loadFrom
	 * and saveTo.
	 */
	protected static List collectFilterQuestions(FilteredQuestionBlock block) {
		ArrayList list = new ArrayList();
		QuestionCatalog catalog = block.getCatalog();
		if (catalog == null) return list;
		catalog.collectUnderQuestion(block, list);
		return list;
	}

	@Override
	protected final LC buildLayout(boolean includeMargin, boolean focusable) {
		// Hide mode 3 makes invisible components take no room, so the rows loadFrom hides collapse
		// instead of leaving gaps.
		return super.buildLayout(includeMargin, focusable).hideMode(3);
	}

	@Override
	public final void createLabels() {
		super.createLabels();
		filterBox = new FilterItemComboBox(parent);
		filterTypeBox = new FilterQuestionComboBox(parent);
		answersPanel = new AnswerTablePanel(parent);
		filterDialog = new FilterDialog();
		// On submit, FilterDialogListener applies changes to the blocks the dialog returns and
		// reloads the current item into this editor.
		filterDialog.setSubmitListener(new FilterDialogListener(this)::refresh);

		editButton = UiFactory.createButton("");
		editButton.addActionListener(new FilterDialogOpener(this));

		countLabel = UiFactory.createEmptyLabel();
	}

	@Override
	public final void saveTo(FilteredQuestionBlock block) {
		// The enabled flag is captured before disable() and written back directly, just before the
		// affected blocks are updated.
		boolean wasEnabled = enabled;
		disable();

		HashSet changedQuestions = new HashSet();
		QuestionFilter2 newState = createFilterState(selectedFilter, filterBox, null, filterTypeBox, answersPanel);
		// the existing filters are only replaced when a question filter or no filter was chosen
		if (newState != null && newState != QuestionFilter2.NO_FILTER) {
			if (newState.question != null) {
				// Questions are gathered both before the filters are cleared and after the new one
				// is added, so blocks that lose or gain the filter are both updated.
				changedQuestions.addAll(block.getQuestions2());
				block.clearFilters();
			}
		}
		else {
			changedQuestions.addAll(block.getQuestions2());
			block.clearFilters();
		}
		if (newState != null && newState.question != null) {
			block.addFilterItem(newState);
			selectedFilter = newState.question;
		}
		else {
			selectedFilter = null;
		}
		changedQuestions.addAll(block.getQuestions2());

		final List filterQuestions = collectFilterQuestions(block);
		applyFilterState(newState, filterBox, null, filterTypeBox, answersPanel, filterQuestions, block.getVisible() && !filterQuestions.isEmpty(), false,
			true, filterQuestions.size() > 1);
		logger.debug("Selected: " + newState + " " + filterBox.getSelectedItem());
		changedQuestions.add(block);
		enabled = wasEnabled;

		// The set keeps each block once by equals, so a block gathered twice, or the block itself,
		// is updated only one time.
		for (Iterator iterator = changedQuestions.iterator(); iterator.hasNext(); ) {
			Block paperElement = (Block) iterator.next();
			applyChanges(paperElement, paperElement.parent, false);
		}

		// Choosing multiple filters opens the dialog instead of reloading; any other choice
		// reloads so the widgets show what the block now stores.
		if (newState == QuestionFilter2.MULTIPLE_FILTERS) {
			filterDialog.setEnabled(true);
			ActionRunner.execute(filterDialog);
		}
		else {
			loadFrom(block);
		}
	}

	/**
	 * When the selected question differs from question, the type box, the optional operator box
	 * and the answer table are refilled for it first, with no preselected answers passed. The
	 * operator stays OR unless filterVisible is given, and saveTo passes null. With no question
	 * selected, the box's special entry is returned.
	 */
	protected static QuestionFilter2 createFilterState(MultipleChoiceQuestion question, FilterItemComboBox filterBox, LogicOperatorComboBox filterVisible,
														FilterQuestionComboBox operatorBox, AnswerTablePanel answerTable) {
		MultipleChoiceQuestion filterQuestion = filterBox.getSelectedQuestion();
		if (filterQuestion != null) {
			if (question == null || !question.equals(filterQuestion)) {
				operatorBox.setQuestion(filterQuestion);

				if (filterVisible != null) {
					filterVisible.populate(filterQuestion);
				}

				answerTable.setItems(filterQuestion.getChoices(), null);
			}
			FilterCondition filterScope = operatorBox.getSelectedFilter();
			LogicOperator filterOperator = LogicOperator.OR;
			if (filterVisible != null) {
				filterOperator = filterVisible.getSelectedFilter();
			}
			List selectedAnswers = answerTable.getSelectedItems();
			return new QuestionFilter2(filterQuestion, selectedAnswers, filterScope, filterOperator);
		}

		logger.debug("filter: " + filterBox.getSelectedItem());
		return filterBox.getSelectedSpecial();
	}

	/**
	 * The item list is set first, and none when hideList is true. A null state clears the answers,
	 * a question filter selects question, mode, scope and answers, and a special state is selected
	 * as itself. The dependent widgets need enabled plus a non-null state, while the filter box
	 * follows enabled alone.
	 */
	protected static void applyFilterState(QuestionFilter2 state, FilterItemComboBox filterBox, LogicOperatorComboBox filterVisible,
											FilterQuestionComboBox filterTypeBox, AnswerTablePanel answersPanel, List filterQuestions,
											boolean enabled, boolean hideList, boolean useAll, boolean useMany) {
		filterBox.setItems(hideList ? null : filterQuestions, useAll, useMany);
		filterTypeBox.setFromSpecial(state);
		if (filterVisible != null) {
			filterVisible.populateFromQuestion(state);
		}

		if (state == null) {
			filterBox.setSelectedItem(null);
			answersPanel.clearItems();
			answersPanel.setEnabled(false);
		}
		else if (state.question != null) {
			filterBox.setSelectedItem(state.question);
			filterTypeBox.setSelectedItem(state.mode);

			if (filterVisible != null) {
				filterVisible.setSelectedItem(state.scope);
			}

			List answers = state.question.getChoices();
			List selectedAnswers = state.filterValues;
			answersPanel.setItems(answers, selectedAnswers);
		}
		else {
			filterBox.setSelectedItem(state);
		}

		boolean on = enabled && state != null;
		filterTypeBox.setEnabled(on);

		if (filterVisible != null) {
			filterVisible.setEnabled(on);
		}

		answersPanel.setEnabled(on);
		filterBox.setEnabled(enabled);
	}

	@Override
	public final void setModified(boolean changed) {
		// Editing needs an editable editor. super is not called, so the heading field keeps the
		// read-only state that loadFrom gives it.
		changed = changed && editable;
		filterBox.setEnabled(changed);
		filterTypeBox.setEnabled(changed);
		answersPanel.setEnabled(changed);
	}

	@Override
	public final void saveToItem(Block item) {
		saveTo((FilteredQuestionBlock) item);
	}

	@Override
	public final void setItem(Block item) {
		loadFrom((FilteredQuestionBlock) item);
	}
}
