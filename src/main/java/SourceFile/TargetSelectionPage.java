/*
 * Wizard page that asks who receives the mails. It builds its radio buttons once, on first
 * display. createTask records the chosen mode, and for test mails the address, in MailWizardData,
 * then returns the search task that sorts existing and missing questionnaires.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class TargetSelectionPage extends WizardPage
{
	JRadioButton testAddressButton;
	JTextField testAddressField;
	/**
	 * The settings panel whose questionnaires the search task reads.
	 */
	QuestionnairePrintPanel dataSource;
	private JPanel panel;
	private List targets;
	private List radioButtons;

	public TargetSelectionPage(QuestionnairePrintPanel dataSource)
	{
		super();
		this.dataSource = dataSource;
	}

	@Override
	public final String getTitle()
	{
		return "An wen sollen die E-Mails verschickt werden?";
	}

	@Override
	public final Component getComponent()
	{
		// Built only on first display. targets and radioButtons are parallel lists, matched by
		// index.
		if (panel == null)
		{
			testAddressField = new JTextField(15);
			panel = new JPanel();
			radioButtons = new ArrayList();
			BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
			panel.setLayout(layout);

			ButtonGroup group;
			group = new ButtonGroup();

			// Button order is main lecturers, main and additional lecturers, test address, then
			// category addresses when that feature is on.
			List list = new LinkedList();

			list.add(RecipientMode.DOZENTEN);
			list.add(RecipientMode.DOZ_ZUSDOZ);
			list.add(RecipientMode.ONE_ADR);

			if (Initializer.isFeatureEnabled(Feature.CATEGORY_EMAILS))
			{
				list.add(RecipientMode.CATEGORY_EMAILS);
			}

			targets = list;

			for (Object o : targets)
			{
				RecipientMode target = (RecipientMode) o;
				JRadioButton button = new JRadioButton(target.label);
				radioButtons.add(button);
				group.add(button);
				panel.add(DialogUtils.createRightAlignedRowDefault(button));

				// Only the test-address button gets the address row and a listener that switches
				// the field on and off.
				if (target == RecipientMode.ONE_ADR)
				{
					testAddressButton = button;
					panel.add(DialogUtils.createRightAlignedRowDefault(new Component[] {
							Box.createHorizontalStrut(15), UiFactory.createLabel("Test-Adresse:"),
							testAddressField }));
					button.addItemListener(new TestAddressToggleListener(this));
				}
			}

			((JRadioButton) radioButtons.get(0)).setSelected(true);
			// The first button starts selected, so the address field starts disabled.
			testAddressField.setEnabled(testAddressButton.isSelected());
		}

		return panel;
	}

	@Override
	public final String getErrorMessage()
	{
		// Before the panel exists there is no button and so no error.
		if (testAddressButton != null)
		{
			if (testAddressButton.isSelected() && !Stuff.isValidEmail(testAddressField.getText()))
			{
				return "E-Mail-Adresse ungültig";
			}
		}

		return null;
	}

	@Override
	public final BackgroundTask createTask()
	{
		// getComponent must have run first, since radioButtons is only set there. The ButtonGroup
		// allows at most one selected button.
		for (int i = 0; i < radioButtons.size(); i++)
		{
			JRadioButton button = (JRadioButton) radioButtons.get(i);

			if (button.isSelected())
			{
				((MailWizardData) data).targetType = (RecipientMode) targets.get(i);
			}
		}

		if (((MailWizardData) data).targetType == null)
		{
			throw new IllegalStateException("unknown target");
		}

		// The address is cleared for other modes, so a leftover test address is not used.
		if (((MailWizardData) data).targetType == RecipientMode.ONE_ADR)
		{
			((MailWizardData) data).singleAddress = testAddressField.getText();
		}
		else
		{
			((MailWizardData) data).singleAddress = null;
		}

		return new SearchExistingTask(this);
	}
}
