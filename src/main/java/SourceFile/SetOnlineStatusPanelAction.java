/*
 * Dialog that lets the user choose online or offline for several waves and passes the choice to
 * the SetOnlineStatusAction it owns. createContent builds the two grouped radio buttons once and
 * caches the panel. execute resets the selection to offline. getPanel hands the target to the
 * status action, copies the online button's state into its flag and returns that action as the
 * background task to run.
 */
package SourceFile;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class SetOnlineStatusPanelAction extends BaseActionDialog2
{

	/** Builds the dialog's layout. */
	private void initialize() {
		initDialog();
	}
	private static Logger logger = Logger.getLogger(SetOnlineStatusPanelAction.class);

	private ScrollableMigPanel panel;
	private ActionRadioButton  onlineButton;
	private ActionRadioButton  offlineButton;

	private SetOnlineStatusAction setStatusAction = new SetOnlineStatusAction();

	public SetOnlineStatusPanelAction()
	{
		super("Onlinestatus ändern");
		initialize();
	}

	@Override
	public final String getActionCommand()
	{
		// Copies the current selection into the action's flag as well, but returns null.
		setStatusAction.online = onlineButton.isSelected();
		return null;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		setStatusAction.apply(target);
		// The flag is set after apply, so it reflects the selection at the moment the task is
		// handed out.
		setStatusAction.online = onlineButton.isSelected();
		return setStatusAction;
	}

	@Override
	public String getName()
	{
		return "Onlinestatus ändern";
	}

	@Override
	public final void execute()
	{
		// Uses the button fields, so createContent must have run before, or they are still null.
		offlineButton.setSelected(true);
		onlineButton.setSelected(false);
	}

	@Override
	public final String getErrorTitle()
	{
		return "Onlinestatus ändern";
	}

	@Override
	public JComponent createContent()
	{
		// Built only once; later calls return the same panel with its current selection.
		if (panel == null)
		{
			panel = new ScrollableMigPanel();
			offlineButton = new ActionRadioButton("offline", null, true);
			onlineButton = new ActionRadioButton("online", null, false);

			// The ButtonGroup makes the two buttons mutually exclusive.
			ButtonGroup group = new ButtonGroup();
			group.add(offlineButton);
			group.add(onlineButton);


			DialogUtils.addLabel(panel, "Onlinestatus für mehrere Wellen ändern");
			panel.add(offlineButton, new CC().wrap());
			panel.add(onlineButton, new CC().wrap());
		}
		return panel;
	}

	public final String format2(Object singleObject)
	{
		return null;
	}
}
