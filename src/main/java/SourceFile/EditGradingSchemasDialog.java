/*
 * Dialog for editing grading schemas: the left list shows every schema that is not flagged, and
 * the right side edits the selected one's name, round method, flags and the key chosen in the flag
 * editor's combo. The listener classes each hold this dialog and work directly on its
 * package-visible fields. selectedSchema is the schema the editors show, and saveCurrentSchema
 * writes the editors back into it before another schema is shown or the dialog validates. Only
 * schemas whose fixed field is true can be edited or deleted. validate3 checks every name, then
 * adds new fixed schemas to the custom list, drops deleted ones, applies the starred default and
 * saves.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Logger;

public class EditGradingSchemasDialog extends ZensusDialog
{

	private static final Logger logger = Logger.getLogger(EditGradingSchemasDialog.class);
	
	TextField2 nameField;
	
	/**
	 * Holds the listed schemas and, when present, the GradingSchema.DIVIDER entry, which the
	 * selection code skips and the delete code removes once it reaches index 0.
	 */
	SortedListModel schemaModel;
	TooltipList schemaList;
	/**
	 * Schemas deleted while the dialog is open; validate3 removes them from the custom schema list
	 * and clears this list only after saving.
	 */
	List removedSchemas = new ArrayList();
	
	ScoringWidget flagEditor;
	AutoSizeComboBox roundMethodBox;
	
	private TooltipButton newFlagButton; 
	private TooltipButton deleteFlagButton;
	
	private AbstractAction defaultAction;
	
	/**
	 * The schema the editors currently show; set by showSchema, written back by saveCurrentSchema
	 * and changed directly by NameCommitCallback and RoundMethodListener.
	 */
	GradingSchema selectedSchema;
	
	private TooltipButton deleteButton;
	private JLabel descriptionLabel;
	
	/**
	 * Each caption joins a modifiable or not-modifiable note with the shared default-schema note
	 * inside html tags, so the label renders and wraps it as HTML.
	 */
	private static final String notModifiableSchemaText = 
		new StringBuilder("<html>")
		.append(Messages.getDefaultMessage("editgradingschemas.notmodifiableschematext", new Object[0]))
		.append(Messages.getDefaultMessage("editgradingschemas.defaultschematext", new Object[0]))
		.append("</html>").toString();
	
	private static final String modifiableSchemaText = 
		new StringBuilder("<html>").append(Messages.getDefaultMessage("editgradingschemas.modifiableschematext", new Object[0]))
		.append(Messages.getDefaultMessage("editgradingschemas.defaultschematext", new Object[0]))
		.append("</html>").toString(); 
	
	/**
	 * While false, SchemaSelectionListener and RoundMethodListener return at once and
	 * SelectionGuard vetoes nothing, so beforeShow can refill the list without saving or
	 * committing anything.
	 */
	boolean listenersEnabled = true;
	
	/**
	 * Index of the last real schema shown; SchemaSelectionListener compares it with the divider's
	 * index to tell which way the selection moved.
	 */
	int previousIndex = -1;
	
	/**
	 * Round method last written to a schema, put back into the combo when a flag edit cannot be
	 * committed.
	 */
	GradingType lastRoundMethod = GradingType.NORMAL;
	
	public EditGradingSchemasDialog()
	{
		super();
		buildLayout();
	}
	
	@Override
	public final String getDialogTitle()
	{
		return Messages.getDefaultMessage("editgradingschemas.ti", new Object[0]);
	}
	
	@Override
	public final boolean validate3()
	{
		// If a flag edit cannot be committed the check stops at once. Otherwise saveCurrentSchema
		// writes the shown schema back, so its current name and keys are the ones checked.
		if(!flagEditor.commitEdit())
			return false;
		saveCurrentSchema();
		final List names = new ArrayList();
	   // Names are checked from last to first, each lower-cased, so a duplicate is reported at the
	   // earlier entry. With "Basic" at index 0 and "basic" at index 2, index 2 records "basic"
	   // first, and index 0 is then the one found and selected.
	   for (int i2 = schemaModel.getItems().size() - 1; i2 >= 0; i2--)
		{
			final GradingSchema schema = (GradingSchema) schemaModel.getItems().get(i2);
			final String curName = Messages.toLowerCaseLocalized(schema.name);
			if(curName == null || curName.isEmpty())
			{
				schemaList.setSelectedValue(schema, true);
				UiFactory.showErrorMessage(Messages.getDefaultMessage("editgradingschemas.er.emptyname.text", new Object[0]));
				nameField.requestFocusInWindow();
				return false;
			}
			
			final GradingSchema absolute = Application.getAbsoluteGradingSchema();
			final String absoluteName = absolute.name;
			
			// Only fixed schemas are barred from taking the absolute schema's name.
			if(schema.fixed && Messages.equalsLocalized(curName, absoluteName))
			{
				schemaList.setSelectedValue(schema, true);
				UiFactory.showErrorMessage(Messages.getDefaultMessage("editgradingschemas.er.invalidname.text", new Object[] { absoluteName }));
				nameField.requestFocusInWindow();
				return false;
			}
			
			// The offending schema is selected and the name field focused only when it is fixed,
			// because showSchema makes the name field editable only for fixed schemas.
			if(names.contains(curName))
			{
				if(schema.fixed)
					schemaList.setSelectedValue(schema, true);
				UiFactory.showErrorMessage(Messages.getDefaultMessage("editgradingschemas.er.duplicatename.text", new Object[0]));
				if(schema.fixed)
					nameField.requestFocusInWindow();
				return false;
			}
			names.add(curName);
		}
	   
	   // Once every name passes, each fixed schema not yet in the loaded custom list is appended.
	   // changed records whether any was, and the list is sorted only in that case.
	   boolean changed = false;
	   final List customSchemas = Application.loadCustomGradingSchemas();
	   for (final Iterator i = schemaModel.getItems().iterator();i.hasNext();)
		{
			final GradingSchema schema = (GradingSchema) i.next();
			if((schema.fixed) && (!customSchemas.contains(schema)))
			{
				changed = true;
				customSchemas.add(schema);
			}
			// Every starred schema is passed to setDefaultGradingSchema in list order, so when
			// several are starred the last call is made with the last of them.
			if(schema.starred)
				Application.setDefaultGradingSchema(schema);
		}
		// Removal runs after the additions. Any failed check returns before this point, so
		// removedSchemas keeps its deletions for the next attempt.
		customSchemas.removeAll(removedSchemas);
		
		if(changed)
			Collections.sort(customSchemas);
		
		Application.saveCustomGradingSchemas();
		removedSchemas.clear();
		return true;
	}
	
	@Override
	public final boolean hasCancelButton()
	{
		return false;
	}
	
	@Override
	public final JButton getOkButton()
	{
		return null;
	}
	
	@Override
	public final JComponent createContent()
	{
		// Combo offering every GradingType; RoundMethodListener writes the choice into the shown
		// schema.
		roundMethodBox = UiFactory.createComboBox((Refreshable) null);
		roundMethodBox.setBackground(Color.WHITE);
		roundMethodBox.setItems(GradingType.getAll());

		
		roundMethodBox.addActionListener(new RoundMethodListener(this));

		// The callback checks and applies the name when the field commits. The focus adapter
		// commits any pending flag edit when the name field gains focus.
		nameField = UiFactory.createField(10, 50, new NameCommitCallback(this));
		nameField.addFocusListener(new ListFocusAdapter(this));
		nameField.setMinimumSize(nameField.getPreferredSize());
		flagEditor = new ScoringWidget(20);
		
		flagEditor.addActionListener(new NameResetListener(this));

		schemaModel = new SortedListModel();

		schemaList = new TooltipList(schemaModel);
		
		// SelectionGuard is added as the list selection model's veto; it reports a veto only when
		// listeners are enabled and the flag editor cannot commit.
		GuardedSelectionModel selectionModel;
		final GuardedSelectionModel model = selectionModel = new GuardedSelectionModel();
		selectionModel.addVeto(new SelectionGuard(this));

		schemaList.setSelectionModel(model);

		schemaList.setCellRenderer(new SeparatorListCellRenderer());
		schemaList.setVisibleRowCount(8);
		schemaList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		schemaList.addListSelectionListener(new SchemaSelectionListener(this));
		schemaList.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		final JScrollPane schemaScrollPane = UiFactory.createScrollPane(schemaList);
		
		schemaScrollPane.setMinimumSize(new Dimension(155, 100));

		final TooltipButton copyButton = UiFactory.createIconButton(IconLoader.getIcon("copy.png"),
				Messages.getDefaultMessage("editgradingschemas.bt.copyschema", new Object[0]));
		copyButton.addActionListener(new CopySchemaListener(this));

		deleteButton = UiFactory.createIconButton(IconLoader.getIcon("delete.png"),
				Messages.getDefaultMessage("editgradingschemas.tt.deleteschema", new Object[0]));
		deleteButton.addActionListener(new DeleteSchemaListener(this));

		final TooltipButton actionButton = UiFactory.createIconButton(Theme.STAR_ICON,
				Messages.getDefaultMessage("editgradingschemas.bt.useasdefault", new Object[0]));
		actionButton.addActionListener(new UseAsDefaultListener(this));

		newFlagButton = UiFactory
				.createButton(Messages.getDefaultMessage("klausgrading.bt.new", new Object[0]), IconLoader.getIcon("flag_small.png"));
		newFlagButton.addActionListener(new AddFlagListener(this));

		deleteFlagButton = UiFactory.createButton(Messages.getDefaultMessage("klausgrading.bt.delete", new Object[0]),
				IconLoader.getIcon("flag_small.png"));
		deleteFlagButton.addActionListener(new DeleteFlagListener(this));

		descriptionLabel = UiFactory.createEmptyLabel();
		// The maximum width is capped at the flag editor's width so the HTML wraps while both
		// captions are measured. Short.MAX_VALUE leaves the height unbounded, and the cap is removed again
		// afterwards.
		final Dimension pref1 = flagEditor.getMinimumSize();
		final Dimension maxLabelSize = new Dimension(pref1.width, Short.MAX_VALUE);
		descriptionLabel.setMaximumSize(maxLabelSize);
		descriptionLabel.setText(modifiableSchemaText);
		final Dimension pref2 = descriptionLabel.getPreferredSize();

		Dimension prefSize;
		final Dimension pref1copy = prefSize = new Dimension(pref2);
		descriptionLabel.setText(notModifiableSchemaText);
		final Dimension pref = descriptionLabel.getPreferredSize();
		// keep the larger of both texts' sizes so the layout does not jump
		if (pref.height < prefSize.height)
		{
			descriptionLabel.setPreferredSize(pref1copy);
			descriptionLabel.setText(modifiableSchemaText);
		}
		else
		{
			descriptionLabel.setPreferredSize(pref);
			descriptionLabel.setText(notModifiableSchemaText);
		}
		descriptionLabel.setMinimumSize(descriptionLabel.getPreferredSize());
		descriptionLabel.setMaximumSize(null);

		// beforeShow fills the list and calls showSchema, which touches the name field, round
		// combo, flag buttons, delete button and caption. It therefore has to run after all of
		// these exist and before the layout is assembled.
		beforeShow();

		final JPanel mainPanel = new JPanel(new GridBagLayout());
		final Dimension preferredSize = new Dimension(990, 540);
		mainPanel.setPreferredSize(preferredSize);
		mainPanel.setMinimumSize(preferredSize);
		
		final GridBagConstraints constraints = new GridBagConstraints();

		// Column 0 holds the schema toolbar in row 0 and the schema list across rows 1 to 3.
		// Column 1 holds, from top to bottom, the flag toolbar, the name and round row, the flag
		// editor and the caption, and only column 1 takes extra width.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		final Box topLeftBox = BoxFactory.createRightAlignedRow(3,
				new Component[]
				{Box.createHorizontalStrut(2), copyButton, deleteButton, actionButton});

		topLeftBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		final int h = copyButton.getPreferredSize().height;
		topLeftBox.setBorder(new MatteBorder(1, 0, 1, 1, UiConstants.DARK_BLUE_COLOR));
		topLeftBox.setBackground(Theme.BACKGROUND_COLOR);
		topLeftBox.setOpaque(true);
		mainPanel.add(topLeftBox, constraints);

		constraints.gridx = 1;

		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		final Box topRightBox = BoxFactory.createRightAlignedRow(3,
				new Component[]
				{Box.createHorizontalStrut(2), newFlagButton, deleteFlagButton});

		topRightBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		topRightBox.setBorder(new MatteBorder(1, 0, 1, 0, UiConstants.DARK_BLUE_COLOR));
		final int newIfHeight = Math.max(h, newFlagButton.getPreferredSize().height);
		// Both toolbars get the same height, the taller of the copy and new-flag buttons plus 15,
		// so their borders line up; buttons 24 and 26 high give 41 for both.
		final int ifHeight = newIfHeight + 15;
		final Dimension pref1copy2 = new Dimension(topLeftBox.getPreferredSize().width, ifHeight);
		topLeftBox.setPreferredSize(pref1copy2);
		topLeftBox.setMinimumSize(pref1copy2);

		final Dimension pref2copy = new Dimension(topRightBox.getPreferredSize().width, ifHeight);
		topRightBox.setPreferredSize(pref2copy);
		topRightBox.setMinimumSize(pref2copy);
		topRightBox.setBackground(Theme.BACKGROUND_COLOR);
		topRightBox.setOpaque(true);

		mainPanel.add(topRightBox, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridheight = 3;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;

		schemaScrollPane.setBorder(new MatteBorder(0, 0, 1, 1, UiConstants.DARK_BLUE_COLOR));
		mainPanel.add(schemaScrollPane, constraints);

		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		// The row keeps its natural size at the left.
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;

		final AutoSizeComboBox flagCombo = flagEditor.getCombo();
		flagCombo.setBackground(Color.WHITE);
		final Box leftBox = BoxFactory.createRightAlignedRow(0,
				new Component[]
				{
						UiFactory.createLabel(Messages.getDefaultMessage("editgradingschemas.la.name", new Object[0])),
						Box.createHorizontalStrut(2), nameField, Box.createHorizontalStrut(15),
						UiFactory.createLabel(Messages.getDefaultMessage("editgradingschemas.la.roundmethod", new Object[0])),
						Box.createHorizontalStrut(2), roundMethodBox, Box.createHorizontalStrut(15),
						UiFactory.createLabel(Messages.getDefaultMessage("editgradingschemas.la.passedfrom", new Object[0])),
						Box.createHorizontalStrut(2), flagCombo});

		leftBox.setBorder(new EmptyBorder(10, 20, 10, 20));
		mainPanel.add(leftBox, constraints);

		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;

		flagEditor.setBorder(new MatteBorder(0, 0, 1, 0, UiConstants.DARK_BLUE_COLOR));
		mainPanel.add(flagEditor, constraints);

		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		// The caption stays at the top of its cell.
		constraints.anchor = GridBagConstraints.NORTH;
		descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		descriptionLabel.setBorder(new CompoundBorder(new MatteBorder(0, 0, 1, 0, UiConstants.DARK_BLUE_COLOR),
				new EmptyBorder(20, 20, 20, 20)));
		mainPanel.add(descriptionLabel, constraints);

		mainPanel.setBackground(Color.WHITE);

		mainPanel.setOpaque(true);
		return mainPanel;
	}

	/**
	 * Writes the editors back into selectedSchema: first the name, then one key per flag name with
	 * its label, points and selected state; a null or non-fixed schema is left untouched.
	 */
	final void saveCurrentSchema()
	{
		if(selectedSchema == null || !selectedSchema.fixed)
			return;

		selectedSchema.setName(nameField.getText());
		

		final List namesList = flagEditor.getNames();

		final int namesSize = namesList.size();

		final List valuesList = new ArrayList(flagEditor.getValues());

		// One value is appended beyond those the editor reported: 10000 when the last is below
		// 10000, otherwise 10100, which is also used for an empty list. For 5000 and 8000 the list
		// becomes 5000, 8000, 10000.
		if (!valuesList.isEmpty() && (((Integer) valuesList.get(valuesList.size() - 1)).intValue() < 10000))
			valuesList.add(Integer.valueOf(10000));
		else
			valuesList.add(Integer.valueOf(10100));
		final int selectedIndex = flagEditor.getCombo().getSelectedIndex();

		final List keys = selectedSchema.keys;

		final int keySize = keys.size();

		// Existing keys are updated in place up to the shorter count; beyond that, keys are either
		// appended from the editor or removed.
		final int minSize = Math.min(namesSize, keySize);

		for (int i = 0; i < minSize; i++)
		{
			final GradeKey entry = (GradeKey) keys.get(i);
			entry.setLabel((String) namesList.get(i));
			// Editor values are hundredths of a point and integer division keeps whole points, so
			// 8050 becomes 80.
			entry.setPoints(Integer.valueOf(((Integer) valuesList.get(i)).intValue() / 100));

			// selectedKey is changed only when a key's index equals the combo's selected index.
			if (i == selectedIndex)
				selectedSchema.selectedKey = entry;
		}

		if (keySize < namesSize)
		{
			for (int i = keySize; i < namesSize; i++)
			{
				selectedSchema.addKey(new GradeKey(Integer.valueOf(((Integer) valuesList.get(i)).intValue() / 100),
						(String) namesList.get(i), null), (i == selectedIndex));
			}
			return;
		}
		// Surplus keys are removed from the end so the indices still to go do not shift; with 5
		// keys and 3 names, index 4 and then index 3 are removed.
		for (int i = keySize - 1; i >= namesSize; i--)
			keys.remove(i);
	}

	@Override
	public final void beforeShow()
	{
		// With listeners off, clearing and reselecting neither saves into the old schema nor asks
		// for a commit. showSchema is called directly at the end because the selection listener
		// skipped the change.
		listenersEnabled  = false;
		schemaModel.clear();
		// Flagged schemas are left out of the list.
		for (final GradingSchema gradingSchema : (List<GradingSchema>) Application.getAllGradingSchemas())
			if (!gradingSchema.flagged)
				schemaModel.addItem(gradingSchema, true);
		// Index 0 may hold the divider, in which case the schema after it is selected.
		schemaList.setSelectedIndex(0);
		if (schemaList.getSelectedValue() == GradingSchema.DIVIDER)
			schemaList.setSelectedIndex(1);
		listenersEnabled = true;
		showSchema(getSelectedSchema());
	}

	final GradingSchema getSelectedSchema()
	{
		return (GradingSchema) schemaList.getSelectedValue();
	}

	@Override
	public final Action getCloseAction()
	{
		// The parent's close action is wrapped once and cached, so every caller gets the same
		// GuardedDefaultAction.
		if (defaultAction == null)
		{
			final Action actionListener = super.getCloseAction();
			defaultAction = new GuardedDefaultAction(this, actionListener);
		}
		return defaultAction;
	}

	void showSchema(final GradingSchema schema)
	{
		selectedSchema = schema;
		flagEditor.setData(schema);
		// The fixed flag alone decides editability: the name field, round combo, both flag buttons
		// and the delete button follow it, and the delete tooltip and caption switch with it.
		final boolean deletingAllowed = schema.fixed;
		nameField.setText(schema.name);
		nameField.setEditable(deletingAllowed);
		newFlagButton.setEnabled(deletingAllowed);
		deleteFlagButton.setEnabled(deletingAllowed);
		roundMethodBox.setSelectedItem(schema.roundMethod);
		roundMethodBox.setEnabled(deletingAllowed);
		deleteButton.setEnabled(deletingAllowed);
		if (!deletingAllowed)
			deleteButton.setToolTipText(Messages.getDefaultMessage("editgradingschemas.tt.builtinschemasnotdeletable", new Object[0]));
		else
			deleteButton.setToolTipText(Messages.getDefaultMessage("editgradingschemas.tt.deleteschema", new Object[0]));
		descriptionLabel.setText(captionFor(schema));
	}
	
	/**
	 * Returns modifiableSchemaText for fixed schemas and notModifiableSchemaText otherwise; these
	 * are the two texts measured in createContent.
	 */
	private static String captionFor(final GradingSchema schema)
	{
		if (schema.fixed)
			return modifiableSchemaText;
		return notModifiableSchemaText;
	}
}
