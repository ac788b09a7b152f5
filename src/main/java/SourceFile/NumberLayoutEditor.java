package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Editor for number questions that enables the user to choose the layout for answering the question and the digit
 * order of the table layout.
 */
public class NumberLayoutEditor extends QuestionNumberEditor
{
	/**
	 * The application logger to use.
	 */
	private static final Logger log = Logger.getLogger(NumberLayoutEditor.class);

	/**
	 * Combo box for selecting the layout for the table.
	 */
	private AutoSizeComboBox tableLayoutCombo;

	/**
	 * The combo box for selecting one of the available number layouts for this question.
	 */
	private DefaultValueComboBox layoutSelector;

	/**
	 * Whether the loaded question has a format and thus only allows the recognition layout.
	 */
	private boolean formatOnly;

    /**
     * Creates a new editor for number questions. Passes only the first flag on to QuestionNumberEditor.
     */
    public NumberLayoutEditor(boolean first, boolean last)
    {
        // Only first is forwarded; the other two flags are always false.
        super(first, false, false);
    }

	@Override
	public final void createLabels()
	{
		super.createLabels();

		tableLayoutCombo = createTableLayoutCombo(parent);

		layoutSelector = UiFactory.createOptionComboBox(parent);
		layoutSelector.items = NumberLayout.asList();
		// Every layout change re-evaluates whether the table layout combo is usable.
		layoutSelector.addActionListener(new LayoutSelectionListener(this));
	}

	/**
	 * Immediately updates the enabled state of the table layout selector.
	 */
	final void updateTableLayoutState()
	{
		// The table layout combo is enabled only when the selector itself is enabled and MATRIX is
		// chosen. Any other choice, including no selection, disables it.
		if (!layoutSelector.isEnabled() || !NumberLayout.MATRIX.equals(layoutSelector.getSelectedItem()))
			tableLayoutCombo.setEnabled(false);
		else
			tableLayoutCombo.setEnabled(true);
	}

	/**
	 * Creates a combo box for the table layout.
	 * @param align The parent passed on to the created combo box.
	 * @return The combo box for the table layout.
	 */
	public static AutoSizeComboBox createTableLayoutCombo(Refreshable align)
	{
		AutoSizeComboBox result = UiFactory.createComboBox(align);
		// Index 0 is the unsigned entry and index 1 the signed one. setTableLayoutIndex relies on
		// this order, and isTableLayoutSelected relies on this exact literal.
		result.addItem("0123456789");
		result.addItem("1234567890");
		result.setSelectedIndex(0);
		result.updatePrototypeFromItems();
		return(result);
	}

    @Override
    protected final void addFields(ScrollableMigPanel target)
    {
        super.addFields(target);

		// Layout selector
		UiFactory.addSection(target, Messages.getDefaultMessage("numeditor.layout", new Object[0]));
        target.add(layoutSelector, GROW_X);

		// Layout for the table
		UiFactory.addSection(target, Messages.getDefaultMessage("numeditor.tablelayout", new Object[0]));
		target.add(tableLayoutCombo, GROW_X);
    }

    /**
     * Loads the given question into this editor.
     * @param question The question for which the data should be set.
     */
    private void loadQuestion(NumberQuestion question)
    {
        super.loadQuestion(question);
        disable();

		// signed selects index 1, unsigned selects index 0.
		setTableLayoutIndex(question.signed, tableLayoutCombo);

		// Questions with a format only allow the recognition layout.
		formatOnly = question.label.hasFormat();
		if (question.label.hasFormat())
        {
			layoutSelector.setEnabled(false);
			layoutSelector.setToolTipText("Für Zahlenwertfragen mit Formatangabe ist nur das Layout \""
				+ NumberLayout.RECO.label + "\" verfügbar.");
        }
        else
        {
			// Without a format, the selector follows the modified state, as in setModified.
			layoutSelector.setEnabled(modified);
			layoutSelector.setToolTipText(null);
		}
		// The default layout depends on whether the label has a format.
		layoutSelector.setDefaultValue(NumberLayout.forSetting(question.label.hasFormat()), question.category);

		// This must run after the layout selector's enabled state is set, because the table
		// combo's state is derived from it.
		updateTableLayoutState();

        enable();
    }

	/**
	 * Sets the given combo box to the entry that corresponds to the given "signed" setting.
	 * @param signed The setting to be used for the selection.
	 * @param combo The combo box to be set to the right status.
	 */
	public static void setTableLayoutIndex(boolean signed, AutoSizeComboBox combo)
	{
		combo.setSelectedIndex(signed ? 1 : 0);
	}

    /**
     * Stores the content of this editor in the given question.
     * @param question The question for which the data should be saved.
     */
    private void saveQuestion(NumberQuestion question)
    {
        super.saveToQuestion(question);
        // signed is true only when the second table layout entry is chosen.
        question.setSigned(isTableLayoutSelected(tableLayoutCombo));
		question.setCategory((NumberLayout)layoutSelector.getRealSelection());
        applyChanges(question, question.parent, false);
    }

	/**
	 * Checks whether in the given combo box the entry for signed values is currently selected.
	 * @param combo The combo box for which the selection should be checked.
	 * @return True if the selection is signed, false otherwise.
	 */
	public static boolean isTableLayoutSelected(AutoSizeComboBox combo)
	{
		// This compares by reference. It holds because the combo holds this same interned literal,
		// added in createTableLayoutCombo.
		return ("1234567890" == combo.getSelectedItem());
	}

    @Override
    protected final ImageIcon getIcon()
    {
        return (BlockType.NUMBER.icon);
    }

	@Override
	public final String getTypeName()
	{
		return (BlockType.NUMBER.label);
	}

	@Override
	public final void setModified(boolean modified)
	{
		super.setModified(modified);
		layoutSelector.setEnabled(modified && !formatOnly);
		updateTableLayoutState();
	}

	@Override
	public final void saveToQuestion(Question2 question)
	{
		saveQuestion((NumberQuestion)question);
	}

	@Override
	public final void loadQuestion(Question2 question)
	{
		loadQuestion((NumberQuestion)question);
	}

	@Override
	protected final StringBuilder buildInfoText(Question2 question)
	{
		NumberQuestion numberQuestion = (NumberQuestion)question;
		StringBuilder resultStr = super.buildInfoText(numberQuestion);

		if (resultStr.length() > 0)
			resultStr.append("<br/>");
		// numeditor.minimum is filled with integerDigits, and numeditor.maximum with
		// decimalDigits.
		String localMax = Messages.getDefaultMessage("numeditor.minimum", new Object[] {numberQuestion.integerDigits});
		resultStr.append(localMax);
		resultStr.append("<br/>");

		localMax = Messages.getDefaultMessage("numeditor.maximum", new Object[] {numberQuestion.decimalDigits});
		resultStr.append(localMax);

		return (resultStr);
	}

	@Override
	public final void saveToItem(Block element)
	{
		// saveToItem stores the editor content into the element, and setItem loads it into the
		// editor.
		saveQuestion((NumberQuestion)element);
	}

	@Override
	public final void setItem(Block element)
	{
		loadQuestion((NumberQuestion)element);
	}

	@Override
	public final Block getItem()
	{
		return (null);
	}
}
