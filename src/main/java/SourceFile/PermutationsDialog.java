/*
 * Lets the user choose how to permute the exam and generates the permuted versions. createContent
 * builds three option checkboxes, a neutral-answer placement combo and eight name fields, of which
 * the first permutationCount are active. beforeShow loads the stored options and names. The add,
 * remove, toggle and mode listeners change permutationCount and set permutationsChanged. validate3
 * writes the options to the evaluation. When permutationsChanged is set, it replaces the old
 * permutations with new ones and gives each course a permutation number; otherwise it only stores
 * the edited names. listenersEnabled mutes the listeners while the dialog sets its controls
 * itself.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class PermutationsDialog extends ZensusDialog
{

	/**
	 * Hinweistext, der bei aktiven Permutationen angezeigt wird.
	 */
	private final String permutationNote = Messages.getDefaultMessage("klausoptionsdialog.it.no.changes.if.permutations.active", new Object[0]);

	public PermutationsDialog()
	{
		super(Messages.getDefaultMessage("klausoptionsdialog.bt.permutations", new Object[0]));
		buildLayout();

	}

	private BoundCheckBox examPartCheckBox;
	/**
	 * F&uuml;r die Auswahl der Verf&auml;hrens f&uuml;r das Shufflen der Vignetten.
	 */
	private BoundCheckBox vignetteCheckBox;

	/**
	 * Checkbox, um die Antworten zu shufflen.
	 */
	private BoundCheckBox answersCheckBox;

	/**
	 * Eingabefelder f&uuml;r die zus&auml;tzlichen Klausuren.
	 */
	Vector answerFields;

	/**
	 * Zeigt die Anzahl der als n&auml;chstes zu generierenden Versionen an.
	 */
	JLabel countLabel;

	/**
	 * Container f&uuml;r die Eingabefelder.
	 */
	private Box fieldBox;

	/**
	 * Mit diesem Button kann die Anzahl der Klausuren erh&ouml;ht werden.
	 */
	private TooltipButton addButton;

	/**
	 * Mit diesem Button kann die Anzahl der Klausuren reduziert werden.
	 */
	private TooltipButton removeButton;

	/**
	 * Offers the PermutationPlacement values. Its row is shown only when the exam allows neutral
	 * answers.
	 */
	private AutoSizeComboBox placementCombo;

	/**
	 * Set to false by beforeShow and PermutationToggleListener while they change controls in code.
	 * The listeners return early while it is false.
	 */
	boolean listenersEnabled = true;

	@Override
	public final JComponent createContent()
	{
		JButton _permutationButton = UiFactory.createNamedButton(Messages.getDefaultMessage("klausoptionsdialog.bt.permutations", new Object[0]), Messages
				.getDefaultMessage("klausoptionsdialog.he.permutations.text", new Object[] { permutationNote }));
		// answerFields and countLabel must exist before resetAnswerFields runs at the end of this
		// method.
		answerFields = new Vector();
		countLabel = new JLabel("0");
		JLabel _placementLabel = UiFactory.createLabel(FormatHelper.wrapHtml(permutationNote));

		examPartCheckBox = UiFactory.createSelector(Messages.getDefaultMessage("klausoptionsdialog.cb.permutations.exampart", new Object[0]));
		// Each checkbox gets its own listener bound to that box, because the listener reads the
		// box's selection.
		examPartCheckBox.addActionListener(new PermutationToggleListener(this, examPartCheckBox));

		vignetteCheckBox = UiFactory.createSelector(Messages.getDefaultMessage("klausoptionsdialog.cb.permutations.vignette", new Object[0]));
		vignetteCheckBox.addActionListener(new PermutationToggleListener(this, vignetteCheckBox));

		placementCombo = new AutoSizeComboBox();
		placementCombo.setTextFormatter(PermutationPlacement.labeler);
		placementCombo.setArrayItems(PermutationPlacement.values());
		placementCombo.addActionListener(new PermutationModeListener(this));
		placementLabel = UiFactory.createLabel(Messages.getDefaultMessage("klauspermudia.combo.nap", new Object[0]));

		addButton     = UiFactory.createButton("+");
		removeButton  = UiFactory.createButton("-");
		fieldBox      = Box.createVerticalBox();
		removeButton.addActionListener(new RemoveSlotListener(this));
		addButton.addActionListener(new AddSlotListener(this));

		answersCheckBox = UiFactory.createSelector(Messages.getDefaultMessage("klausoptionsdialog.cb.permutations.answers", new Object[0]));
		answersCheckBox.addActionListener(new PermutationToggleListener(this, answersCheckBox));
		JButton _answerButton = UiFactory.createNamedButton(Messages.getDefaultMessage("klausoptionsdialog.bt.answerpermutations", new Object[0]), Messages
				.getDefaultMessage("klausoptionsdialog.he.answerpermutations.text", new Object[] { permutationNote }));

		// hideMode(3) makes hidden components take no space, so hiding the placement row in
		// beforeShow leaves no gap.
		MigPanel _pane = new MigPanel(new LC().hideMode(3).wrapAfter(1));
		_pane.add(examPartCheckBox, new CC().split(2));
		_pane.add(_permutationButton);
		_pane.add(vignetteCheckBox);

		_pane.add(answersCheckBox, new CC().split(2));
		_pane.add(_answerButton);
		_pane.add(placementLabel, new CC().split(2));
		_pane.add(placementCombo);

		_pane.add(_placementLabel);
		// split(4) puts the label, the count and the plus and minus buttons on one row.
		_pane.add(UiFactory.createLabel(Messages.getDefaultMessage("klausoptionsdialog.num.permutations", new Object[0])), new CC().split(4));
		_pane.add(countLabel);
		_pane.add(addButton);
		_pane.add(removeButton);
		_pane.add(UiFactory.createLabel(Messages.getDefaultMessage("klausoptionsdialog.permuation.name.on.questionnaire", new Object[0])));
		_pane.add(fieldBox);
		// Fills fieldBox with the eight fields and sets the starting count of 3.
		resetAnswerFields();
		return _pane;
	}

	public static boolean canUsePermutations()
	{
		return Application.canUserChangeExam();
	}

	@Override
	public final void beforeShow()
	{
		// examPartCheckBox is set only in createContent, so this skips loading when no content has
		// been built.
		if (examPartCheckBox == null)
		{
			return;
		}
		// Each showing starts with no pending change, so an OK without changes only stores the
		// names.
		permutationsChanged = false;
		int permanz = 0;
		QuestionCatalog2 doc = Application.getExamDefinition();
		// With more than one stored permutation, their names fill the first fields; for example, 4
		// stored permutations fill fields 0 to 3 and set the count to 4. With 0 or 1 the count
		// falls back to 3. Only the 0 case also marks a change, so OK then generates permutations
		// straight away.
		if ((permanz = doc.permutations.getPermutationCount()) > 1)
		{
			for (int pos = 0; pos < permanz; pos++)
			{
				String number = doc.getPermutationName(pos);
				JTextField field = (JTextField) answerFields.elementAt(pos);
				field.setText(number);
			}
		}
		else
		{
			if (permanz == 0)
			{
				permutationsChanged = true;
			}
			permanz = 3;
		}

		permutationCount = permanz;
		countLabel.setText(String.valueOf(permutationCount));

		Evaluation eval = Application.getEvaluation();
		// Listeners are off while the controls are set from the evaluation, so loading is not
		// counted as a user change.
		listenersEnabled = false;
		boolean _answersEnabled = KlausPermutationGroup.answerPermutation.get(eval);
		answersCheckBox.setSelected(_answersEnabled);
		examPartCheckBox.setSelected(KlausPermutationGroup.permuteWithinExamParts.get(eval));
		vignetteCheckBox.setSelected(KlausPermutationGroup.permuteWithinVignettes.get(eval));

		boolean _showPlacementCombo = doc.isNeutralAnswersAllowed();

		if (_showPlacementCombo)
		{
			placementCombo.setSelectedItem(PermutationPlacement.fromNumber(KlausPermutationGroup.neutralPosition.getInt(eval)));
			// The combo is usable only while answer permutation is selected, the same rule
			// updateControlStates applies.
			placementCombo.setEnabled(_answersEnabled);
		}

		placementLabel.setVisible(_showPlacementCombo);
		placementCombo.setVisible(_showPlacementCombo);

		listenersEnabled = true;
		// Runs after the listeners are back on, to set enabling and tooltips for the state just
		// loaded.
		updateControlStates();
	}

	@Override
	public final boolean validate3()
	{
		if (examPartCheckBox == null)
		{
			return true;
		}
		QuestionCatalog2 doc = Application.getExamDefinition();

		Evaluation eval = Application.getEvaluation();
		// The options are written to the evaluation on every OK, whether or not permutations are
		// rebuilt.
		KlausPermutationGroup.answerPermutation.set(eval, this.answersCheckBox.isSelected());
		KlausPermutationGroup.permuteWithinExamParts.set(eval, this.examPartCheckBox.isSelected());
		KlausPermutationGroup.permuteWithinVignettes.set(eval, this.vignetteCheckBox.isSelected());
		if (doc.isNeutralAnswersAllowed())
		{
			PermutationPlacement placement = (PermutationPlacement) this.placementCombo.getSelectedItem();
			KlausPermutationGroup.neutralPosition.setInt(eval, placement.number);
		}

		if (permutationsChanged)
		{
			// Old permutations are dropped first. If no option is both enabled and selected,
			// nothing is rebuilt and the user is told the permutations were deleted.
			ResetExamAction.resetPermutations();
			// A box counts only when it is enabled and selected, so an option that
			// updateControlStates disabled, for example on a printed exam, is ignored even if it
			// is checked.
			boolean _needsPermuation = (this.examPartCheckBox.isEnabled() && this.examPartCheckBox.isSelected())
					|| (this.vignetteCheckBox.isEnabled() && this.vignetteCheckBox.isSelected())
					|| (this.answersCheckBox.isEnabled() && this.answersCheckBox.isSelected());

			if (_needsPermuation)
			{
				QuestionCatalog2 copy = Application.getExamDefinition();
				// Questions in the whole block tree get external ids before the permutations are
				// built from the exam.
				ensureExternalIds(copy.getTopBlock());
				String[] names = new String[this.permutationCount];
				// Only the first permutationCount fields are read; the disabled fields after them
				// are ignored.
				for (int pos = 0; pos < this.permutationCount; pos++)
				{
					JTextField field = (JTextField) this.answerFields.elementAt(pos);
					names[pos] = field.getText();
				}

				List<Page> permutations = PermutationStore.buildPermutations(
						names,
						copy,
						this.examPartCheckBox.isEnabled() && this.examPartCheckBox.isSelected(),
						this.vignetteCheckBox.isEnabled() && this.vignetteCheckBox.isSelected(),
						this.answersCheckBox.isEnabled() && this.answersCheckBox.isSelected(),
						(PermutationPlacement) this.placementCombo.getSelectedItem());

				for (Iterator pIterator = permutations.iterator(); pIterator.hasNext();)
				{
					Page doc2 = (Page) pIterator.next();
					doc.addPermutation(doc2);
				}

				doc.save();
				MessageBus.reportInfo(Messages.getDefaultMessage("klausoptionsdialog.it.x.permuations.generated", new Object[] { this.permutationCount }));
				// Courses get permutation numbers in turn: with 3 permutations the courses receive
				// 0, 1, 2, 0, 1 and so on, in the order findAll returns them.
				int numPerms = permutations.size();
				int permNum = 0;

				List<Course2> allCourses = Course2.findAll(AppContext.getCurrentEvaluation());
				for (Iterator iterator = allCourses.iterator(); iterator.hasNext();)
				{
					Course2 teilnehmer = (Course2) iterator.next();
					teilnehmer.setAttribute(AttributeKey.KLAUS_PERMUTATION_NUM, String.valueOf(permNum));
					teilnehmer.writeChanges();
					permNum = (permNum + 1) % numPerms;
				}
			}
			else
			{
				MessageBus.reportInfo(Messages.getDefaultMessage("klausoptionsdialog.it.permutations.deleted", new Object[0]));
			}

			permutationsChanged = false;
		}
		else
		{
			// Without a rebuild only the names change: field pos is stored under "pnam." followed
			// by pos+1, so the first field goes to pnam.1.
			for (int pos = 0; pos < this.permutationCount; pos++)
			{
				JTextField field = (JTextField) this.answerFields.get(pos);
				String name = field.getText();
				doc.permutations.store.setAttributeValue("pnam." + (pos + 1), name);
			}

			doc.save();

		}

		// Runs on both paths, after everything has been saved.
		DataChangeDispatcher.dispatch(LoadHandler.getInstance());
		return true;
	}

	/**
	 * Walks the block tree depth first. Each question without an EXTERNAL_ID gets its own id as a
	 * string and is saved. An element without a question is treated as a nested block and
	 * searched.
	 */
	private static void ensureExternalIds(QuestionBlock bl)
	{

		for (Iterator iterator = bl.items.getElements().iterator(); iterator.hasNext();)
		{
			ChildElement elem = (ChildElement) iterator.next();
			if (elem.question != null)
			{
				Question3 question = elem.question;
				if (question.getAttribute(QuestionMetaKey.EXTERNAL_ID) == null)
				{
					question.setExternalId(String.valueOf(question.getId()));
					question.save();
				}
			}
			else
			{
				ensureExternalIds(elem.questionBlock);
			}
		}

	}

	/**
	 * Erzeugt die Eingabefelder f&uuml;r die Namen der Permutationen und setzt
	 * die Anzahl der Permutationen auf den Startwert zur&uuml;ck.
	 */
	private void resetAnswerFields()
	{
		// Builds exactly eight fields, the limit AddSlotListener checks. All start disabled with
		// default index labels, and updateControlStates enables the first permutationCount of
		// them.
		fieldBox.removeAll();
		answerFields.clear();
		for (int i = 0; i < 8; i++)
		{
			JTextField newField = UiFactory.createEmptyTextField(20);
			// Fixing the minimum and maximum to the preferred size stops the vertical box from
			// stretching the fields.
			newField.setMaximumSize(newField.getPreferredSize());
			newField.setMinimumSize(newField.getPreferredSize());
			newField.setText(Stuff.indexLabel(i + 1));
			fieldBox.add(newField);
			answerFields.add(newField);
			newField.setEnabled(false);
		}

		permutationCount = 3;
		countLabel.setText(String.valueOf(permutationCount));
	}

	/**
	 * Aktualisiert Aktivierung und Tooltips der Bedienelemente
	 * anhand des Zustands der Klausur.
	 */
	final void updateControlStates()
	{
		boolean docCanDoPermutation;
		QuestionCatalog2 doc = Application.getExamDefinition();
		// There are three cases, checked in order. A printed exam disables every option. An exam
		// with no free-text or multiple-choice question at any depth also disables every option.
		// Otherwise each option is enabled unless a feature of the exam rules it out, and a
		// tooltip then gives the reason.
		if (doc.isPrinted())
		{
			docCanDoPermutation = false;
			examPartCheckBox.setEnabled(docCanDoPermutation);
			vignetteCheckBox.setEnabled(docCanDoPermutation);
			answersCheckBox.setEnabled(docCanDoPermutation);
			placementCombo.setEnabled(docCanDoPermutation);
			examPartCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.questionnaires.already.printed", new Object[0]));
			vignetteCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.questionnaires.already.printed", new Object[0]));
			answersCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.questionnaires.already.printed", new Object[0]));
			placementCombo.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.questionnaires.already.printed", new Object[0]));
		}
		else if (!hasVignettesOrAnswers(doc.getTopBlock()))
		{
			docCanDoPermutation = false;
			examPartCheckBox.setEnabled(docCanDoPermutation);
			vignetteCheckBox.setEnabled(docCanDoPermutation);
			answersCheckBox.setEnabled(docCanDoPermutation);
			placementCombo.setEnabled(docCanDoPermutation);
			examPartCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.no.questions.yet", new Object[0]));
			vignetteCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.no.questions.yet", new Object[0]));
			answersCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.no.questions.yet", new Object[0]));
			placementCombo.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.no.questions.yet", new Object[0]));
		}
		else
		{
			docCanDoPermutation = true;
			if (doc.hasKlausQuestions())
			{
				examPartCheckBox.setEnabled(false);
				examPartCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.no.question.permutation.pagebreaks.in.examparts", new Object[0]));
			}
			else if (doc.hasSpecialQuestions())
			{
				examPartCheckBox.setEnabled(false);
				examPartCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.no.question.permutation.distances.in.examparts", new Object[0]));
			}
			else
			{
				examPartCheckBox.setEnabled(true);
				examPartCheckBox.setToolTipText(null);
			}

			answersCheckBox.setEnabled(true);
			answersCheckBox.setToolTipText(null);
			// Placement only matters for answer permutation, so the combo follows that checkbox.
			placementCombo.setEnabled(answersCheckBox.isSelected());
			placementCombo.setToolTipText(null);

			if (doc.getTopBlock().containsVignette())
			{
				if (doc.hasVaQuestions())
				{
					vignetteCheckBox.setEnabled(false);
					vignetteCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.no.question.permutation.pagebreaks.in.vignettes", new Object[0]));
				}
				else if (doc.hasPermutedQuestions())
				{
					vignetteCheckBox.setEnabled(false);
					vignetteCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.no.question.permutation.distances.in.vignettes", new Object[0]));
				}
				else
				{
					vignetteCheckBox.setEnabled(true);
					vignetteCheckBox.setToolTipText(null);
				}
			}
			else
			{
				vignetteCheckBox.setEnabled(false);
				vignetteCheckBox.setToolTipText(Messages.getDefaultMessage("klausoptionsdialog.tt.no.vignettes.yet", new Object[0]));
			}

		}

		// In the enabled branch the answers box is always enabled, so its selection alone is
		// enough. In the disabled branches docCanDoPermutation makes this false.
		boolean fieldsEnabled =
				docCanDoPermutation
				&& ((examPartCheckBox.isEnabled() && examPartCheckBox.isSelected())
				|| (vignetteCheckBox.isEnabled() && vignetteCheckBox.isSelected())
				|| answersCheckBox.isSelected());

		// Only the active fields are changed; fields after permutationCount stay disabled.
		for (int i = 0; i < permutationCount; i++)
		{
			JTextField field = (JTextField) answerFields.elementAt(i);
			field.setEnabled(fieldsEnabled);
		}

		addButton.setEnabled(fieldsEnabled);
		removeButton.setEnabled(fieldsEnabled);
		countLabel.setEnabled(fieldsEnabled);
	}

	/**
	 * @param block Der Block, in dem gesucht werden soll.
	 * @return True, wenn schon mindestens eine Frage-Antwort-Kombination enthalten ist.
	 */
	private static boolean hasVignettesOrAnswers(QuestionBlock block)
	{

		// Returns true as soon as any question at any depth is free-text or multiple choice. Both
		// the question and the nested block of each element are checked, and an empty block yields
		// false.
		for (Iterator iterator = block.items.getElements().iterator(); iterator.hasNext();)
		{
			ChildElement element = (ChildElement) iterator.next();
			if (element.question != null)
			{
				if (element.question.isFreeText())
				{
					return true;
				}
				else if (element.question.isMultipleChoice())
				{
					return true;
				}
			}

			if (element.questionBlock != null)
			{
				if (hasVignettesOrAnswers(element.questionBlock))
				{
					return true;
				}
			}

		}

		return false;
	}

	@Override
	public final String getDialogTitle()
	{
		return Messages.getDefaultMessage("klausoptionsdialog.ti.gen.random.permutations", new Object[0]);
	}

	/**
	 * Z&auml;hlt die zuletzt aktiven Eingabefelder.
	 */
	int permutationCount;

	/**
	 * Wird gesetzt, sobald sich eine Einstellung ge&auml;ndert hat, die neue
	 * Permutationen erfordert.
	 */
	boolean permutationsChanged;

	/**
	 * Beschriftung der Platzierungsauswahl.
	 */
	private JLabel placementLabel;

}
