/*
 * Lets the user pick one of five ways of generating test data, each with its own counts, and on
 * confirmation builds and queues one AutoFillDataAction for the chosen mode. createContent puts
 * the five radio buttons into one ButtonGroup, fills the inventory combo, and lays out each mode
 * followed by its label and spinner pairs, separated by horizontal lines. validate3 matches the
 * group's selected model against each button to choose the constructor arguments, hands the action
 * to ActionRunner, and returns true. The random checkbox appears only when randomization is
 * allowed. Otherwise it is deselected, so every mode then passes false for it.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;

/**
 * Dialog für die Anweisung, die Datenbank zu füllen.
 * 
 */
public final class DatabaseFillDialog extends ZensusDialog
{

	/** Gruppe, damit genau ein Radiobutton ausgewählt ist. */
	private ButtonGroup modeGroup = new ButtonGroup();

	/** Ganze Evaluationen erstellen. */
	private JRadioButton wholeEvaluationButton = new JRadioButton("Ganze Evaluationen (inkl. Vls u. Bew.)", true);

	/** Bloße Fragenkataloge erstellen. */
	private JRadioButton questionCatalogButton = new JRadioButton("Fragenkataloge", false);

	/** Evaluation mit Daten füllen. */
	private JRadioButton fillEvaluationButton = new JRadioButton("Evaluation füllen", false);

	/** Diese Evaluation mit Daten füllen. */
	private JRadioButton fillThisEvaluationButton = new JRadioButton("Diese Evaluation füllen", false);

	/** Dem Inventarpool hinzufügen */
	private JRadioButton inventoryButton = new JRadioButton("Inventar hinzufügen", false);

	/** Daten absolut zufällig erzeugen. */
	private BoundCheckBox randomCheckBox = UiFactory.createSelector("absolut zufällig");

	/** Anzahl Studis für diese Evaluation. */
	private NumberSpinner thisEvaluationStudentsSpinner = UiFactory.createNumberField(100, 100000, null);

	/** Anzahl Veranstaltungen für diese Evaluation. */
	private NumberSpinner thisEvaluationEventsSpinner = UiFactory.createNumberField(1, 10000, null);

	/** Anzahl Studis beim Füllen einer Evaluation. */
	private NumberSpinner fillStudentsSpinner = UiFactory.createNumberField(100, 100000, null);

	/** Anzahl Jahre beim Füllen einer Evaluation. */
	private NumberSpinner fillYearsSpinner = UiFactory.createNumberField(1, 5, null);

	/** Anzahl Studis für ganze Evaluationen. */
	private NumberSpinner wholeStudentsSpinner = UiFactory.createNumberField(100, 100000, null);

	/** Anzahl Jahre für ganze Evaluationen. */
	private NumberSpinner wholeYearsSpinner = UiFactory.createNumberField(1, 5, null);

	/** Zahl der bloßen Fragenkataloge */
	private NumberSpinner catalogsSpinner = UiFactory.createNumberField(2, 10, null);

	/** Zahl der Fragengruppen pro Fragenkatalog */
	private NumberSpinner groupsSpinner = UiFactory.createNumberField(2, 10, null);

	/** Zahl der Fragen pro Gruppe */
	private NumberSpinner questionsSpinner = UiFactory.createNumberField(8, 20, null);

	/** Inventarauswahl */
	private JComboBox inventoryCombo = new JComboBox();

	/**
	 * Sole Konstruktor.
	 */
	public DatabaseFillDialog(final Frame owner)
	{
		super("Füllen der Datenbank", owner);

		buildLayout();
	}

	/** {@inheritDoc} */
	@Override
	public final String getDialogTitle()
	{
		return "Füllen der Datenbank";
	}

	/** {@inheritDoc} */
	@Override
	public final boolean validate3()
	{
		// Daten erzeugen
		AutoFillDataAction action;
		// The mode is found by comparing the ButtonModel the group reports as selected with each
		// button's model. wholeEvaluationButton starts selected, so one branch matches from the
		// start.
		if (modeGroup.getSelection() == wholeEvaluationButton.getModel())
		{
			// Every branch passes false as the flag before the random flag.
			action = new AutoFillDataAction(wholeStudentsSpinner.getIntValue(), wholeYearsSpinner.getIntValue(), false,
					randomCheckBox.isSelected());
		}
		else if (modeGroup.getSelection() == questionCatalogButton.getModel())
		{
			// Three counts are passed here: catalogs, groups per catalog and questions per group.
			action = new AutoFillDataAction(catalogsSpinner.getIntValue(), groupsSpinner.getIntValue(), questionsSpinner
					.getIntValue(), false, randomCheckBox.isSelected());
		}
		else if (modeGroup.getSelection() == fillEvaluationButton.getModel())
		{
			// Fills the current subject from AppContext, using the fill spinners for students and
			// years.
			action = new AutoFillDataAction(AppContext.getCurrentSubject(), fillStudentsSpinner.getIntValue(),
					fillYearsSpinner.getIntValue(), false, randomCheckBox.isSelected());
		}
		else if (modeGroup.getSelection() == fillThisEvaluationButton.getModel())
		{
			// The events spinner is passed before the students spinner, the reverse of their order
			// in the layout.
			action = new AutoFillDataAction(AppContext.getCurrentEvaluation(), thisEvaluationEventsSpinner
					.getIntValue(), thisEvaluationStudentsSpinner.getIntValue(), false, randomCheckBox.isSelected());
		}
		else if (modeGroup.getSelection() == inventoryButton.getModel())
		{
			// The selected item is cast to SurveyTemplate. The combo only ever receives
			// SurveyTemplate items in createContent.
			action = new AutoFillDataAction((SurveyTemplate) inventoryCombo.getSelectedItem(), false, randomCheckBox
					.isSelected());
		}
		else
		{
			// Reached only if the selection matches none of the five buttons, for example when no
			// selection exists.
			throw new IllegalArgumentException("Programming error.");
		}
		// Only the action chosen above is handed over. validate3 itself generates no data.
		ActionRunner.queueAction(action);

		return true;
	}

	/** {@inheritDoc} */
	@Override
	public final JComponent createContent()
	{
		// validate3 depends on these buttons sharing one group. Each call of createContent adds
		// them again.
		modeGroup.add(wholeEvaluationButton);
		modeGroup.add(questionCatalogButton);
		modeGroup.add(fillEvaluationButton);
		modeGroup.add(fillThisEvaluationButton);
		modeGroup.add(inventoryButton);

		// Templates go into the combo in the registry's order. With no inventories the combo stays
		// empty.
		for (final SurveyTemplate template : (Vector<SurveyTemplate>) InventoryRegistry.getInventories())
		{
			inventoryCombo.addItem(template);
		}

		final ScrollableMigPanel result = new ScrollableMigPanel();

		if (AppContext.isRandomizationAllowed())
		{
			// skip(1) leaves the label column empty, so the checkbox lines up with the field
			// column.
			result.add(randomCheckBox, new CC().skip(1));
			result.add(new JSeparator(SwingConstants.HORIZONTAL), new CC().spanX().growX().wrap());
		}
		else
		{
			// Keeps a hidden checkbox from passing true into any AutoFillDataAction.
			randomCheckBox.setSelected(false);
		}

		// Each mode block has a radio button spanning both columns, then label and spinner pairs
		// that wrap after each spinner.
		result.add(wholeEvaluationButton, new CC().spanX().wrap());
		result.add(UiFactory.createLabel("Anzahl Studis"));
		result.add(wholeStudentsSpinner.spinner, new CC().growX().wrap());
		result.add(UiFactory.createLabel("Anzahl Jahre"));
		result.add(wholeYearsSpinner.spinner, new CC().growX().wrap());

		result.add(new JSeparator(SwingConstants.HORIZONTAL), new CC().spanX().growX().wrap());

		result.add(fillEvaluationButton, new CC().spanX().wrap());
		result.add(UiFactory.createLabel("Anzahl Studis"));
		result.add(fillStudentsSpinner.spinner, new CC().growX().wrap());
		result.add(UiFactory.createLabel("Anzahl Jahre"));
		result.add(fillYearsSpinner.spinner, new CC().growX().wrap());

		result.add(new JSeparator(SwingConstants.HORIZONTAL), new CC().spanX().growX().wrap());

		result.add(fillThisEvaluationButton, new CC().spanX().wrap());
		result.add(UiFactory.createLabel("Anzahl Studis"));
		result.add(thisEvaluationStudentsSpinner.spinner, new CC().growX().wrap());
		result.add(UiFactory.createLabel("Anzahl Veranstaltungen"));
		result.add(thisEvaluationEventsSpinner.spinner, new CC().growX().wrap());

		result.add(new JSeparator(SwingConstants.HORIZONTAL), new CC().spanX().growX().wrap());

		result.add(questionCatalogButton, new CC().spanX().wrap());
		result.add(UiFactory.createLabel("Anzahl Kataloge"));
		result.add(catalogsSpinner.spinner, new CC().growX().wrap());
		result.add(UiFactory.createLabel("Anzahl Fragengruppen"));
		result.add(groupsSpinner.spinner, new CC().growX().wrap());
		result.add(UiFactory.createLabel("Anzahl Fragen pro Gruppe"));
		result.add(questionsSpinner.spinner, new CC().growX().wrap());

		result.add(new JSeparator(SwingConstants.HORIZONTAL), new CC().spanX().growX().wrap());

		result.add(inventoryButton, new CC().spanX().wrap());
		result.add(UiFactory.createLabel("Inventar"));
		// The inventory combo is the last component, so it needs no wrap constraint.
		result.add(inventoryCombo);

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public final void beforeShow()
	{
		// nix anzuzeigen
	}
}
