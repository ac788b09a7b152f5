/*
 * Main exam-editing panel, kept as a single instance: it shows the exam's element tree, builds its
 * toolbar once and places new or changed elements relative to the selection. getInstance picks the
 * class by licence; initView then binds the instance to an ExamPerspective and creates the outline
 * tree once. A static MathMlDialog holds filter state; the static apply and check methods update
 * it and getIncludedNames and getExcludedNames read it. The toolbar listeners and title providers
 * share fields such as deleter, duplicator, importSource, importJob and fileChooser, and several
 * of these exist only after getToolbarItems has run.
 */
package SourceFile;

import org.jetbrains.annotations.Nullable;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class KlausurView extends ContentPanelBase
{

	/**
	 * Package-wide logger; the catalog title providers log MixedTypeException through it.
	 */
	static final Logger LOG = Logger.getLogger(KlausurView.class);

	/**
	 * Created lazily by getInstance under the class lock and not reassigned anywhere else.
	 */
	private static KlausurView instance;

	/**
	 * Guards initView so the perspective setup and tree creation happen only once per instance.
	 */
	private boolean initialized2 = false;

	/**
	 * Dialog behind the exam-part button; getToolbarItems hands it to createTypedButton only with
	 * an advanced licence.
	 */
	private final EditQuestionDialog questionEditorTree = new EditQuestionDialog(
			new ExamPartEditor(false, true, false, true));


	/**
	 * These three dialogs are created at the start of getToolbarItems and stay null until then;
	 * createTypedButton needs them non-null because it sets their submitListener.
	 */
	EditQuestionDialog vignetteTree;
	EditQuestionDialog freeTextTree;
	EditQuestionDialog mcChoiceTree;

	/**
	 * Shared by every instance and created in the static block below; the static filter methods
	 * store their results in its flags.
	 */
	static final MathMlDialog filterState;


	/**
	 * Filled once by getToolbarItems, which returns the same array on later calls.
	 */
	FormItem[] toolbarButtons;

	/**
	 * The submitListener of each preview dialog is set when its toolbar button is built.
	 */
	PrintExamsDialog regularPreview = new PrintExamsDialog(PreviewMode.REGULAR);
	PrintExamsDialog sampleSolutionPreview = new PrintExamsDialog(
			PreviewMode.SAMPLE_SOLUTION);

	private PermutationsDialog permutationDialog = new PermutationsDialog();

	private ScoringSchemeDialog solutionOption = new ScoringSchemeDialog();

	/**
	 * deleter and duplicator are created in getToolbarItems; DeleteListener, DuplicateListener and
	 * getExtraItems read them afterwards.
	 */
	DuplicateElementsTask duplicator;
	DeleteElementsTask deleter;
	MultiDModelEditor questionnaire;
	/**
	 * Created by IliasImportListener on the first click and run by IliasImportJob.
	 */
	QtiImportModule importJob = null;
	/**
	 * Created in the constructor with a FinishedListener; ImportFileListener sets its file and
	 * replaceExisting before opening its dialog.
	 */
	ImportKlausurAction importSource;
	/**
	 * Created lazily by ImportFileListener for opening files.
	 */
	FileSettingField fileChooser;
	private List children;

	/**
	 * Registers the multi-selection editor with ExamPerspective and attaches a FinishedListener to
	 * importSource; the tree itself waits for initView.
	 */
	protected KlausurView()
	{
		super();
		initialized2 = false;

		questionnaire = new MultiDModelEditor();
		ExamPerspective.registerListener(questionnaire);
		importSource = new ImportKlausurAction();
		importSource.setFinishedListener(new FinishedListener(this));
	}

	/**
	 * Returns the same instance either way; a second call with another manager is ignored.
	 */
	public final KlausurView initView(ExamPerspective manager)
	{
		if (initialized2)
		{
			return this;
		}

		this.setupPerspective(manager, false);
		treeView = new OutlineTreeView(this, manager, true);

		initialized2 = true;
		return this;
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance. A professional licence
	 * yields an ExamEditorPanel, otherwise a plain KlausurView; callers still need initView.
	 */
	public final static synchronized KlausurView getInstance()
	{
		if (instance == null)
		{
			if (KlausMain.isProfessionalLicence())
			{
				instance = new ExamEditorPanel();
			}
			else
			{
				instance = new KlausurView();
			}
		}
		return instance;
	}

	/**
	 * Runs once when the class loads, so filterState exists before any static filter method or
	 * instance uses it.
	 */
	static
	{
		Messages
				.getDefaultMessage("klausurview.solutionsampleaction.de.placeholder");
		filterState = new MathMlDialog();
	}

	/**
	 * Returns a new button on each call. Its click handler is a ToolbarFilterListener bound to
	 * that same button, and it is validated by a MathMlPreviewValidator.
	 */
	public static final ToolbarButton createMathMlPreviewButton()
	{
		ToolbarButton mml = new ToolbarButton(
				IconLoader.load("tb_mathmlpreview.png"),
				Messages.getDefaultMessage("mathmldialog.button.preview"));

		mml.validator = new MathMlPreviewValidator();

		mml.addActionListener(new ToolbarFilterListener(mml));
		return mml;
	}

	/**
	 * Sets questionEnabled to the result of setAnswers and resets showHint. The loop stops at the
	 * first answer that contains a placeholder, sets showHint and shows the hint label. With two
	 * answers where only the second has a placeholder, it returns at the second. When no answer
	 * has one, the label's visibility is left as it was.
	 */
	public static void applyFilterList(List list)
	{
		filterState.questionEnabled = filterState.setAnswers(list);
		filterState.showHint = false;
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			String answer = (String) iterator.next();
			if (Stuff.containsPlaceholder(answer))
			{
				filterState.showHint = true;
				filterState.hintLabel.setVisible(true);
				return;
			}
		}
	}

	/**
	 * answerEnabled takes the result of setQuestion, and a true result clears the error message.
	 * The hint label then shows if the question (showSolution) or the last sample solution
	 * (showHint) contains a placeholder.
	 */
	public static void applyFilterText(String question)
	{
		filterState.answerEnabled = filterState.setQuestion(question);
		if (filterState.answerEnabled)
		{
			filterState.errorMessage = "";
		}
		filterState.showSolution = Stuff.containsPlaceholder(question);

		filterState.hintLabel.setVisible(filterState.showSolution
				|| filterState.showHint);
	}

	/**
	 * Overwrites questionEnabled, which applyFilterList also sets, so the last of the two calls
	 * wins. showHint is recomputed from this solution alone, and the label follows the same rule
	 * as in applyFilterText.
	 */
	public static void checkFilterText(String solution)
	{
		filterState.questionEnabled = filterState.setSampleSolution(solution);
		filterState.showHint = Stuff.containsPlaceholder(solution);
		filterState.hintLabel.setVisible(filterState.showSolution
				|| filterState.showHint);
	}

	/**
	 * Does nothing when copyText(true) returns true. The scheme dialog is stored on the
	 * perspective before the save is queued, which opens it when done, as DialogOpenListener2 does.
	 * scoringScheme may be null.
	 */
	public final void saveDocument(@Nullable ScoringRecord scoringScheme,
			boolean ignoreLocalScheme)
	{
		if (copyText(true))
		{
			return;
		}

		this.questionnaire.clear();
		solutionOption.selectScheme(scoringScheme, ignoreLocalScheme);
		((ExamPerspective) this.manager).pendingDialog = solutionOption;
		ActionRunner.queueAction(((ExamPerspective) this.manager).buildSaveTask((Collection) null, true));

	}

	/**
	 * Returns null when questionEnabled is set, otherwise the dialog's error details;
	 * getExcludedNames applies the same rule with answerEnabled.
	 */
	public static String[] getIncludedNames()
	{
		if (filterState.questionEnabled)
		{
			return null;
		}
		return filterState.getErrorDetails();
	}

	public static String[] getExcludedNames()
	{
		if (filterState.answerEnabled)
		{
			return null;
		}
		return filterState.getErrorDetails();
	}

	/**
	 * The selected element when it is a block (exam part, question, ...), null without one.
	 */
	public final AbstractQuestionBlock getCurrentBlock()
	{
		Object selected = getSelectedItem();
		return selected instanceof AbstractQuestionBlock ? (AbstractQuestionBlock) selected : null;
	}

	/** Whether exactly one block is selected, which can then be edited. */
	public final boolean isQuestionSelected()
	{
		return getSelectedItems().size() == 1 && getCurrentBlock() != null;
	}

	/**
	 * The catalog all selected elements belong to; without a selection the designer's catalog.
	 * Elements of different catalogs throw a MixedTypeException.
	 */
	public final QuestionCatalog getCommonType()
	{
		QuestionCatalog common = null;
		// The first non-null catalog becomes the reference, and later elements without a catalog
		// are skipped. Any other catalog, compared by identity, throws. For example, A, null, A
		// returns A; null, A, B sets A at the second element and throws at the third.
		for (Iterator it = getSelectedItems().iterator(); it.hasNext();)
		{
			QuestionCatalog catalog = ((Block) it.next()).getCatalog();
			if (common == null)
			{
				common = catalog;
			}
			else if (catalog != null && catalog != common)
			{
				throw new MixedTypeException("selected elements belong to different catalogs");
			}
		}
		// Falls back to getSelectedCatalog when the selection is empty or no selected element has
		// a catalog.
		return common != null ? common : getSelectedCatalog();
	}

	/** Opens the dialog to edit the selected block, as the edit button does. */
	public final void openEditQuestion(EditQuestionDialog dialog)
	{
		// Reuses the edit button's listener, called directly with a null event.
		new OpenEditQuestionListener(this, dialog).actionPerformed(null);
	}

	@Override
	public final String getCardName()
	{
		return "KlausurView";
	}

	@Override
	public final Border getBorder()
	{
		// A new border on each call, one pixel on top and bottom only, in the theme's border
		// colour.
		return new MatteBorder(1, 0, 1, 0, AppContext.getTheme().getBorderColor());
	}

	@Override
	public final String getLabel()
	{
		return Messages.getDefaultMessage("klausurview.ti");
	}

	@Override
	public final String getIconName()
	{
		return null;
	}

	@Override
	public final boolean hasFooter()
	{
		return true;
	}

	@Override
	public final boolean isShowingTitle()
	{
		return false;
	}

	@Override
	public final int getDepth()
	{
		return 0;
	}

	@Override
	public final List getExtraItems()
	{
		// Built on the first call from deleter and duplicator as they are at that moment; later
		// calls return the same list.
		if (children == null)
		{
			children = new ArrayList();
			children.add(deleter);
			children.add(duplicator);
		}
		return children;
	}

	@Override
	public final OptionsView getMultiEditor()
	{
		return questionnaire;
	}

	/**
	 * Builds the toolbar once and caches it; later calls return the same array. The editor
	 * dialogs, deleter and duplicator are created first because the button factories below read
	 * them.
	 */
	@Override
	public FormItem[] getToolbarItems()
	{

		if (toolbarButtons == null)
		{

			FreeTextEditor fte = new FreeTextEditor(false, true, true);
			freeTextTree = new EditQuestionDialog(fte);
			// Toolbar editors are registered with ExamPerspective, as the multi-editor is in the
			// constructor.
			ExamPerspective.registerListener(fte);

			MultipleChoiceEditor mce = new MultipleChoiceEditor(false, true,
					true);
			mcChoiceTree = new EditQuestionDialog(mce);
			ExamPerspective.registerListener(mce);

			vignetteTree = new EditQuestionDialog(new ImageQuestionEditor(false,
					true, false, true));

			// Clears the shared filter dialog's solution and question before the buttons are
			// created.
			filterState.setSampleSolution("");
			filterState.setQuestion("");
			deleter = new DeleteElementsTask(this, true);
			duplicator = new DuplicateElementsTask(this);

			// The initial capacity is only a hint, since the number of buttons depends on licence
			// and enabled features.
			Vector members = new Vector(15);

			/* fehler checker */

			members.add(createMcChoiceButton(new ElementErrorChecker(this,
					new ElementTextProvider(this, BlockType.MCHOICE))));

			members.add(createFreeTextButton(new ElementErrorChecker(this,
					new ElementTextProvider(this, BlockType.FREETEXT))));

			members.add(FormItem.SMALL_GAP);

			// The exam-part button is added only with an advanced licence.
			if (KlausMain.isAdvancedLicence())
			{
				members.add(createTypedButton(BlockType.EXAMPART, Messages
						.getDefaultMessage("klausurview.tt.newexampart"),
						questionEditorTree, new ExamPartNameProvider(this,
								new ElementTextProvider(this, BlockType.EXAMPART))));
			}

			members.add(createVignetteButton(new ElementTextProvider(this,
					BlockType.VIGNETTE)));

			members.add(FormItem.SMALL_GAP);

			ToolbarButton pagebreak = new ToolbarButton(IconLoader
					.load("tb_new_pagebreak.png"), Messages
					.getDefaultMessage("klausurview.tt.insertpagebreak"));

			pagebreak.addActionListener(new InsertPageBreakListener(this));

			// The page-break button is validated against a questionnaire page break through
			// PageBreakValidator.
			pagebreak.validator = new PageBreakValidator(this, new PaperPageBreak(
					PageBreakType.QUESTIONNAIRE));

			members.add(pagebreak);

			members.add(FormItem.SMALL_GAP);
			members.add(createDuplicateButton());
			members.add(createDeleteButton());

			members.add(FormItem.LARGE_GAP);

			ToolbarButton importItem = new ToolbarButton(IconLoader
					.load("tb_import_catalog.png"), Messages
					.getDefaultMessage("klausurview.tt.importfromklausfile"));

			importItem.addActionListener(new ImportFileListener(this));

			// The file-import button shows the catalog label of the selection, using the same
			// logic as IliasTitleProvider.
			importItem.validator = new CatalogTitleProvider2(this);

			members.add(importItem);

			// The second import button exists only when its feature is enabled.
			if (Initializer.isFeatureEnabled(Feature.KLAUS_ILIAS_IMPORT))
			{

				ToolbarButton iliasImport = new ToolbarButton(IconLoader
						.load("tb_ilias.png"), Messages
						.getDefaultMessage("klausurview.tt.importiliastest"));

				// The job runs importJob, which the listener creates on the first click.
				IliasImportJob job = new IliasImportJob(this);
				iliasImport.addActionListener(new IliasImportListener(this,
						job, false));

				iliasImport.validator = new IliasTitleProvider(this);

				members.add(iliasImport);
			}

			members.add(FormItem.LARGE_GAP);

			members.add(createQuestionnairePreviewButton());

			SampleSolutionListener sampleSubmit = new SampleSolutionListener(this);
			DialogOpenListener2 sampleOpener = new DialogOpenListener2(this,
					sampleSolutionPreview, true);
			ToolbarButton sampleSolution = new ToolbarButton(IconLoader
					.load("tb_sample_solution_klaus.png"), Messages
					.getDefaultMessage("klausurview.previewandsolution.co.samplesolution"));
			// Dialog buttons follow one pattern: the dialog's submitListener handles confirmation,
			// and a DialogOpenListener2 on the button opens the dialog.
			sampleSolutionPreview.submitListener = sampleSubmit;
			sampleSolution.addActionListener(sampleOpener);
			members.add(sampleSolution);
			members.add(FormItem.LARGE_GAP);

			ToolbarButton scoring = new ToolbarButton(IconLoader
					.load("tb_scoring_klaus.png"), Messages
					.getDefaultMessage("klausoptionsdialog.tt.scorings"));
			scoring.addActionListener(new ScoringButtonListener(this));
			members.add(scoring);

			ToolbarButton checkScoring = new ToolbarButton(IconLoader
					.load("tb_check_scoring_klaus.png"), Messages
					.getDefaultMessage("klausoptionsdialog.tt.check.scorings"));
			checkScoring.addActionListener(new CoherenceCheckListener(
					this));
			members.add(checkScoring);

			// The permutations group, with its leading gap, appears only when canUsePermutations
			// allows it.
			if (PermutationsDialog.canUsePermutations())
			{
				members.add(FormItem.LARGE_GAP);
				permutationDialog.submitListener = new PermutationSubmitListener(this);
				DialogOpenListener2 permutationOpener = new DialogOpenListener2(this,
						permutationDialog, false);
				ToolbarButton permutations = new ToolbarButton(IconLoader
						.load("tb_paper_permutations_klaus.png"),
						Messages.getDefaultMessage("klausoptionsdialog.tt.permutations"));
				permutations.addActionListener(permutationOpener);
				permutations.validator = new PermutationValidator(this);
				members.add(permutations);
			}


			members.add(FormItem.LARGE_GAP);

			members.add(this.createMathMlPreviewButton());

			members.add(CharacterMapDialog
					.createCharacterMapWindow());

			toolbarButtons = new FormItem[members.size()];

			// toArray fills the array sized just above, keeping the buttons and gaps in the order
			// they were added.
			toolbarButtons = (FormItem[]) members.toArray(toolbarButtons);

		}

		return toolbarButtons;
	}

	/**
	 * Relies on treeView being the OutlineTreeView that initView creates, since the cast below
	 * needs its tree.
	 */
	@Override
	public final ChoicePanel createWindow()
	{
		ChoicePanel wnd = super.createWindow();

		((OutlineTreeView) treeView).getTree().addTreeExpansionListener(new TreeExpansionHandler(this));

		return wnd;
	}

	/**
	 * Each typed-button factory passes its editor dialog to createTypedButton; the vignette
	 * factory also wraps its provider in a WrappedNameProvider.
	 */
	final FormItem createMcChoiceButton(StringJoiner provider)
	{
		return createTypedButton(BlockType.MCHOICE, Messages
				.getDefaultMessage("klausurview.tt.newmcbutt"), mcChoiceTree,
				provider);
	}

	FormItem createFreeTextButton(StringJoiner provider)
	{
		return createTypedButton(BlockType.FREETEXT, Messages
				.getDefaultMessage("klausurview.tt.newfreetext"), freeTextTree,
				provider);
	}

	FormItem createVignetteButton(StringJoiner provider)
	{
		return createTypedButton(BlockType.VIGNETTE, Messages
				.getDefaultMessage("klausurview.tt.newvignette"),
				vignetteTree, wrapNameProvider(provider));
	}

	@NotNull
	final StringJoiner wrapNameProvider(StringJoiner provider)
	{
		return new WrappedNameProvider(this, provider);
	}

	final FormItem createDuplicateButton()
	{
		ToolbarButton dup = new ToolbarButton(IconLoader.load("tb_duplicate.png"),
				Messages.getDefaultMessage("klausurview.tt.duplicateelements"));

		dup.addActionListener(new DuplicateListener(this));
		dup.validator = new DuplicateTitleProvider(this);

		return dup;
	}

	final FormItem createDeleteButton()
	{
		DeleteListener remover = new DeleteListener(this);
		StringJoiner validator = new DeleteTitleProvider(this);

		ToolbarButton b = new ToolbarButton(
				IconLoader.load("tb_delete.png"),
				Messages.getDefaultMessage("klausurview.tt.deleteelements"));
		b.addActionListener(remover);
		b.validator = validator;

		return b;
	}

	final FormItem createQuestionnairePreviewButton()
	{
		PrintPreviewListener submitListener = new PrintPreviewListener(this);
		DialogOpenListener2 opener = new DialogOpenListener2(this,
				regularPreview, true);
		ToolbarButton b = new ToolbarButton(IconLoader
				.load("tb_preview_questionnaire_klaus.png"), Messages
				.getDefaultMessage("klausurview.previewandsolution.co.preview"));
		regularPreview.submitListener = submitListener;
		b.addActionListener(opener);
		return b;
	}

	/**
	 * Invisible elements are left untouched. The catalog and exam-part flag are read before the
	 * element is moved or removed, because they decide the reload at the end.
	 */
	@Override
	public final void removeItem(Block element, boolean recycle)
	{
		if (!element.getVisible())
		{
			return;
		}

		QuestionCatalog qb = element.getCatalog();
		boolean examPart = element.isExamPart();

		if (element.isValid())
		{
			// Removes the first child again and again, re-reading the level after each removal, so
			// nested content goes before the element itself. Stops at a child that cannot be removed.
			for (int level = element.getLevel(); level > 1; level = element
					.getLevel())
			{
				Block an = element.getChildAt(0);
				if (an.canMarkChanged() && an.getVisible())
				{
					removeItem(an, recycle);
				}
				else
				{
					break;
				}
			}
		}

		// An element that can mark itself changed and is not being recycled is relocated with
		// argument 1; every other element is removed outright.
		if (element.canMarkChanged() && !recycle)
		{
			element.relocate(1);
		}
		else
		{
			element.remove();
		}

		// Removing an exam part that has a catalog rebuilds the tree without expanding every node.
		if (examPart && qb != null)
		{
			this.reload(false);
		}

	}

	@Override
	public final void reload()
	{
		this.reload(true);
	}

	/**
	 * Commits the open editor before the tree is rebuilt from the perspective's elements, then
	 * resets scrolling. reload() passes true; removeItem passes false.
	 */
	final void reload(boolean expandAll)
	{
		this.commitEditor();
		this.treeView.setElements(((ExamPerspective) manager).getElements(), expandAll);
		this.resetScroll();
	}

	/**
	 * Each call replaces the given dialog's submitListener with a TypedDialogSubmitListener bound
	 * to it; the button's listener opens that dialog.
	 */
	final ToolbarButton createTypedButton(BlockType type, String string,
			EditQuestionDialog editor, StringJoiner provider)
	{

		ToolbarButton b = new ToolbarButton(type.icon,
				string);

		b.addActionListener(new TypedButtonListener(this, editor));
		b.validator = provider;

		editor.submitListener = new TypedDialogSubmitListener(this, editor);

		return b;
	}

	/**
	 * Chooses an editor by exact class, so subclasses fall through to the generic factory. Only
	 * the multiple-choice and free-text editors are registered with ExamPerspective. Every
	 * non-null result is made editable; the generic factory may return null, which is passed on.
	 */
	@Override
	AbstractEditor createEditor(Class c,
			boolean ignoreExtraOptions)
	{
		AbstractEditor editor = null;
		if (c.equals(MultipleChoiceQuestion.class))
		{
			MultipleChoiceEditor mce = new MultipleChoiceEditor(true,
					false, false);
			editor = mce;
			ExamPerspective.registerListener(mce);
		}
		else if (c.equals(FreeTextQuestion.class))
		{
			FreeTextEditor fte = new FreeTextEditor(true, false, false);
			editor = fte;
			ExamPerspective.registerListener(fte);
		}
		else if (c.equals(QuestionCatalog.class))
		{
			editor = new ScoringSchemeEditor(true, false, false);
		}
		else if (c.equals(Explanation.class))
		{
			editor = new ExamAlignmentPanel(true, false, false, false);
		}
		else if (c.equals(FilteredQuestionBlock.class))
		{
			editor = new IteratingBlockEditor(true, false, false, false);
		}
		else if (c.equals(Vignette.class))
		{
			editor = new ImageQuestionEditor(true, false, false, false);

		}
		else if (c.equals(ExamPart.class))
		{
			editor = new ExamPartEditor(true, false, false, false);
		}
		else
		{
			editor = AbstractEditor.createEditor(c, true, false);
		}

		if (editor != null)
		{
			editor.setEditable(true);
		}

		return editor;
	}

	/** The exam has no recycle bin: a deleted element leaves its block for good. */
	@Override
	public final void removeElement(Block element, boolean toPreview)
	{
		element.remove();
	}

	/**
	 * Reagiert auf Aenderungen im Editor
	 */
	@Override
	protected final void onNodeChanged(EditQuestionDialog edit)
	{
		Block element = edit.getEditedQuestion();
		if (element == null)
		{
			return;
		}

		// No target: onItemChanged places the new element by the selection (into a selected
		// block, after a selected question).
		onItemChanged(element, null);
	}

	/**
	 * Inserts an element relative to an explicit target or to the selection. Page breaks and paper
	 * distances take their own path. Other elements resolve to a parent and an offset: exam parts
	 * go beside other parts, and questions placed on catalog level go into the first exam part,
	 * which is created if missing.
	 */
	@Override
	public final void onItemChanged(Block element, Block target)
	{
		AbstractQuestionBlock parent;
		// Only the last selected element decides where the break goes.
		if (element.isPageBreak() || element.isPaperDistance())
		{
			List selectedItems = getSelectedItems();
			Block last;

			if (!selectedItems.isEmpty())
			{
				last = (Block) selectedItems
						.get(selectedItems.size() - 1);
				// getParent returning the element itself marks a block. If the block's node is
				// expanded or not found, last is dropped, so the break lands at offset 0 of the
				// resolved parent.
				if ((parent = last.getParent()) == last)
				{
					TreeController treeView = this.getTreeView();
					TreeNode[] path = treeView.getPathOf(parent, parent.parent);

					// an expanded (or unknown) block node keeps the break inside the block
					if (path == null
							|| getTreeView().getTree().isExpanded(new TreePath(path)))
					{
						last = null;
					}
				}
				parent = resolveTarget(
						(Block) selectedItems.get(selectedItems.size() - 1), this);
			}
			else
			{
				// Without a selection list, the single selected item and its parent are used.
				last = (Block) this.getSelectedItem();
				parent = last.getParent();
			}
			if (parent == null)
			{
				return;
			}

			int offset = 0;
			if (last != null)
			{
				offset = computeDepth(parent, last, this);

			}

			parent.insertElement(element, offset, 0);
			getTreeView().selectElement(element, parent, true);

			return;

		}

		// Einfuegemarker sammeln
		boolean part;
		int offset = 0;
		if (target == null)
		{
			List markings = getSelectedItems();
			if (!markings.isEmpty())
			{
				target = (Block) markings.get(markings.size() - 1);

				parent = target.getParent();
				// Inserting an exam part at a selected block: if the block is collapsed, the part
				// moves up to the block's parent when it has one. If the block is expanded, the
				// target is dropped so the part is not placed after the selection.
				if (parent == target && element.isExamPart())
				{
					if (!getTreeView().getTree().isExpanded(
							getTreeView().getTree().getSelectionPath()))
					{
						if (parent.parent != null)
						{
							parent = parent.parent;
						}
					}
					else
					{
						target = null;
					}
				}
				else
				{
					// A selection inside a vignette is treated as the vignette itself.
					AbstractQuestionBlock targetParent = target.parent;
					if (targetParent != null && targetParent.isVignette())
					{
						target = targetParent;
					}
				}
			}
			else
			{
				target = (Block) this.getSelectedItem();
				parent = target.getParent();
			}
		}
		else
		{
			// An explicit target is used with the parent field it holds.
			parent = target.parent;
		}

		if (parent == null)
		{
			return;
		}
		// A section selected inside a vignette goes after the vignette, in the vignette's parent,
		// so sections are not nested in vignettes.
		if (parent.isVignette())
		{
			if (parent.parent != null && element.isSection())
			{
				target = parent;
				parent = parent.parent;
			}
		}
		// A page break after the last element of an exam part goes behind the part, in the part's
		// parent. For example, with three elements and the target at visible index 2, 2 equals
		// size minus 1, so the break is inserted at the part's index plus 1.
		if (parent.isExamPart() && element.isPageBreak())
		{
			if (parent.indexOfVisibleElement(target, 0) == parent.elements
					.size() - 1)
			{

				parent.parent.insertElement(element, parent.parent
						.indexOfVisibleElement(parent, 0) + 1, 0);
				getTreeView().selectElement(element, parent.parent, true);
				return;
			}
		}

		if (target != null)
		{
			// The default position is right after the target; without a target the offset stays 0.
			offset = parent.indexOfVisibleElement(target, 0) + 1;

			// If the target is a section whose tree node is selected, the element goes to the
			// start of that section. A section inserted next to a section that is not an exam part
			// uses the target's parent as that position.
			if (target.isSection())
			{
				AbstractQuestionBlock position;
				if (element.isSection()
						&& !target.isExamPart())
				{
					position = target.parent;
				}
				else
				{
					position = target.asSection();
				}
				DefaultMutableTreeNode nd = getTreeView().findNode(
						position, parent);
				if (nd != null)
				{
					TreeNode[] path = nd.getPath();
					if (path != null && path.length > 0)
					{
						TreePath tp = new TreePath(path);
						if (getTreeView().getTree().isPathSelected(tp))
						{
							offset = 0;
							parent = position;
						}
					}
				}
			}
		}

		// An exam part is inserted only next to another exam part, or next to the part that holds
		// a vignette: it goes after that part in the grandparent, followed by a full reload. Under
		// any other parent that is not a catalog, nothing is inserted.
		if (part = element.isExamPart())
		{
			if (parent.isQuestionCatalog())
			{
				// on catalog level the part is appended at the end below
			}
			else if (parent.isVignette() || parent.isExamPart())
			{
				if (parent.isVignette())
				{
					parent = parent.parent;
					if (parent == null)
					{
						return;
					}
				}
				AbstractQuestionBlock p;
				if ((p = parent.parent) == null)
				{
					return;
				}
				offset = p.elements.indexOf(parent) + 1;
				parent = parent.parent;

				parent.insertElement(element, offset, 0);
				this.reload(true);
				getTreeView().selectElement(element, parent, true);
				return;
			}
			else
			{
				return;
			}
		}

		// part is still true here only when parent is the catalog, so the part is appended after
		// the catalog's existing elements.
		if (part)
		{
			offset = parent.elements.size();
		}
		else if (parent.isQuestionCatalog())
		{
			AbstractQuestionBlock firstPart = null;
			for (int i = 0; i < parent.elements.size(); i++)
			{
				Block child = parent.getChildAt(i);
				if (child.isExamPart())
				{
					firstPart = child.asExamPart();
					break;
				}
			}
			if (firstPart != null)
			{
				parent = firstPart;
			}
			else if (parent.isQuestionCatalog())
			{
				// A catalog with no exam part gets an empty one appended, and the element becomes
				// its first child.
				ExamPart pt;
				parent.appendElement(pt = new ExamPart(""));
				parent = pt;
				offset = 0;
			}
		}

		parent.insertElement(element, offset, 0);
		QuestionCatalog qb;
		// After a part is appended, the tree is reloaded with every node expanded only when the
		// catalog then holds exactly three elements.
		if (part && (qb = parent.getCatalog()).elements.size() == 3)
		{
			this.reload(true);
		}

		getTreeView().selectElement(element, parent, true);
	}

	@Override
	protected final BlockType[] getEditorTypes()
	{
		return BlockType.commonTypes;
	}

}
