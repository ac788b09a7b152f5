/*
 * Edits a user account: login name, full name, e-mail, phone, global and area coordinator flags,
 * area role and failed-login reset. initComponents builds the widgets, and layoutComponents places
 * them according to distribution, features, the current user and two subclass hooks. loadUser
 * fills the widgets and derives permission flags by comparing the current user with the edited
 * one, and setEditable2 applies those flags. getHint validates and then asks for confirmation
 * before granting global coordination, and buildUser gathers the fields into a NamedOption.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Provides UI for editing general infos about a User.
 */
public class TextUtils extends AbstractModelEditor
{
	TextField2 usernameField;
	private String currentUsername;
	private boolean hasAssignments;
	private TextField2 fullNameField;
	private TextField2 emailField;
	private TextField2 phoneField;
	BoundCheckBox areaCoordinatorBox;
	public BoundCheckBox coordinatorBox;
	AutoSizeComboBox areaRoleCombo;
	TooltipButton resetLoginsButton;
	/**
	 * True when the loaded user has no Person; login name, full name, e-mail, coordinator flags
	 * and area role can only be edited then.
	 */
	private boolean passwordUnset;
	private boolean allowCoordinator;
	private boolean allowGlobal;
	private boolean allowArea;
	/**
	 * Set by loadUser; when it is false, setEditable2 treats every request as read-only.
	 */
	private boolean editable2 = true;
	boolean passwordReset;
	private boolean loginsFailed;
	/**
	 * Whether the loaded user already had global coordination, so confirmGlobalCoordinator only
	 * asks when the flag is newly set.
	 */
	private boolean globalCoordinator;

	public TextUtils()
	{
		super();
	}

	protected TextUtils(boolean carousel)
	{
		super(carousel);
	}

	@Override
	public void resetEditor()
	{
		usernameField.setText("");
		currentUsername = null;
		fullNameField.setText("");
		emailField.setText("");
		phoneField.setText("");
		areaCoordinatorBox.setSelected(false);
		coordinatorBox.setSelected(false);
		areaRoleCombo.setEnabled(true);
		resetLoginsButton.setEnabled(false);
		globalCoordinator = false;
	}

	@Override
	protected void layoutComponents(JPanel panel)
	{
		if (Initializer.isExtendedDistribution())
		{
			panel.add(UiFactory.createLabel(Messages.getDefaultMessage("usereditor.username")));
			panel.add(usernameField);

			boolean coordinationEditor = AppContext.getUser().isHidden();
			if (coordinationEditor)
			{
				panel.add(UiFactory.createLabel(Messages.getDefaultMessage("usereditor.coordinator")));
				panel.add(coordinatorBox, new CC().growX(0));
			}

			// createPartData is a hook that returns false here; subclasses that return true get
			// the area coordinator and area role rows.
			if (createPartData())
			{
				if (coordinationEditor && Initializer.isFeatureEnabled(Feature.TWO_LEVEL_AREAS))
				{
					panel.add(UiFactory.createLabel(Messages.getDefaultMessage("usereditor.areacoordinator")));
					panel.add(areaCoordinatorBox, new CC().growX(0));
				}
				if (!Initializer.isQuestorProDistribution() && (coordinationEditor || AppContext.getUser().isCoordination()))
				{
					panel.add(UiFactory.createLabel(Messages.getDefaultMessage("usereditor.arearole")));
					panel.add(areaRoleCombo);
				}
			}
			panel.add(UiFactory.createLabel(Messages.getDefaultMessage("usereditor.fullname")));
			panel.add(fullNameField);
			panel.add(UiFactory.createLabel(Messages.getDefaultMessage("usereditor.email")));
			panel.add(emailField);
			panel.add(UiFactory.createLabel(Messages.getDefaultMessage("usereditor.phone")));
			panel.add(phoneField);

			if (usesPasswordPolicy())
			{
				if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES))
					panel.add(resetLoginsButton, new CC().skip(1));
			}
		}
		else
		{
			panel.add(UiFactory.createLabel(Messages.getDefaultMessage("usereditor.email")));
			panel.add(emailField);
		}
	}

	protected boolean usesPasswordPolicy()
	{
		return false;
	}

	protected boolean createPartData()
	{
		return false;
	}

	@Override
	public void initComponents()
	{
		usernameField = UiFactory.createField(20, 20, this);
		fullNameField = UiFactory.createField(20, 50, this);
		emailField = UiFactory.createField(20, 50, this);
		phoneField = UiFactory.createField(20, 50, this);

		areaCoordinatorBox = UiFactory.createSelector(this, false);
		coordinatorBox = UiFactory.createSelector(this,false);

		areaCoordinatorBox.addActionListener(new CoordinatorToggleListener(this));
		areaRoleCombo = UiFactory.createComboBox(this);
		areaRoleCombo.setTextFormatter(AreaRole.DISPLAY_NAME_FORMATTER);
		areaRoleCombo.setItems(AreaRole.getAvailable());

		resetLoginsButton = UiFactory.createButton("Fehlgeschlagene Logins zurücksetzen");
		resetLoginsButton.addActionListener(new ResetLoginsListener(this));
	}

	public NamedOption buildUser()
	{
		currentUsername = usernameField.getText();
		AreaRole ar = (AreaRole) areaRoleCombo.getSelectedItem();
		boolean ca = areaCoordinatorBox.isSelected();

		NamedOption n = new NamedOption(currentUsername, ca, ar, fullNameField.getText(), emailField.getText(), phoneField.getText());
		// A pending password reset is passed on by setting referenceId to 0 in the NamedOption.
		if (passwordReset) n.referenceId = 0;
		return n;
	}

	public final void loadUser(User user)
	{
		// enabled stays false while the fields are filled, so listeners that check it, such as
		// ResetLoginsListener, ignore the changes this causes.
		enabled = false;
		passwordReset = false;

		// The username field is filled from getLoginName(); currentUsername keeps it as the
		// original for validateUsername.
		currentUsername = user.getLoginName();
		usernameField.setText(currentUsername);
		fullNameField.setText(user.getFullname());
		emailField.setText(user.getEmail());
		phoneField.setText(user.getPhone());
		areaCoordinatorBox.setSelected(user.isCoordination());
		globalCoordinator = user.isHidden();
		coordinatorBox.setSelected(globalCoordinator);
		areaRoleCombo.setSelectedItem(user.getAreaRole());
		loginsFailed = user.isPasswordExpired();
		resetLoginsButton.setEnabled(loginsFailed);
		hasAssignments = !user.getSubjectsOf(false).isEmpty();
		passwordUnset = user.getPerson() == null;
		User current = AppContext.getUser();
		// No permission flag ever applies to one's own account. Example: a hidden current user
		// editing another, non-hidden user gets allowCoordinator, allowGlobal and allowArea all
		// true, unless that user is a coordination user, which clears allowArea.
		allowCoordinator = !current.equals(user) && current.isHidden() && (!Initializer.isQuestorProDistribution() || !user.isHidden());
		allowGlobal = !current.equals(user) && current.isHidden();
		allowArea = !current.equals(user) && !user.isCoordination() && (!Initializer.isQuestorProDistribution() || !user.isHidden());
		// Editing is allowed for one's own account, for any account when the current user is
		// hidden, and otherwise only for users who are neither coordination nor hidden.
		editable2 = current.equals(user) || current.isHidden() || !user.isCoordination() && !user.isHidden();

		enabled = true;
	}

	@Override
	public final String getLabel()
	{
		return Messages.getDefaultMessage("usereditor.ti");
	}

	@Override
	public final String getHint()
	{
		// hasAssignments decides between null and an empty list, which validateUser reads for the
		// exclusive coordinator check.
		String res = validateUser(hasAssignments ? null : new ArrayList());
		if (res != null)
			return res;
		return confirmGlobalCoordinator();
	}

	public final String confirmGlobalCoordinator()
	{
		// enabled is lowered while the box may be changed here and is raised again on both exits.
		enabled = false;
		if (coordinatorBox.isSelected() && !globalCoordinator)
		{
			if (!UiFactory.confirm("Globalkoordinationsrechte ändern", "Wollen Sie diesem Konto wirklich Globalkoordinationsrechte geben?"))
			{
				coordinatorBox.setSelected(false);
				enabled = true;
				// A non-null result, which getHint returns in place of a message; the box has been
				// unchecked again.
				return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
			}
			coordinatorBox.setSelected(true);
			globalCoordinator = true;
		}
		enabled = true;
		return null;
	}

	public String validateUser(List assignments)
	{
		String username = usernameField.getText();
		String res = Stuff.validateField(username, Messages.getDefaultMessage("usereditor.username"));
		if (res != null) return res;
		res = validateUsername(currentUsername, username);
		if (res != null) return res;
		// a null list means the account has assignments
		if ((coordinatorBox.isSelected()) && Initializer.isQuestorProDistribution() && (assignments == null || !assignments.isEmpty()))
			return Messages.getDefaultMessage("usereditor.er.exclusivecoord");
		return null;
	}

	@Override
	public final JComponent getSelectorComponent()
	{
		return usernameField;
	}

	@Override
	public void setEditable2(boolean editable)
	{
		// The flags from loadUser can only narrow the request. editable2 false forces read-only,
		// and most fields also need passwordUnset and, for the coordinator boxes and area role,
		// their allow flag; the phone field needs only editable.
		if (!editable2) editable = false;
		super.setEditable2(editable);
		usernameField.setEditable(editable && passwordUnset);
		fullNameField.setEditable(editable && passwordUnset);
		emailField.setEditable(editable && passwordUnset);
		phoneField.setEditable(editable);
		areaCoordinatorBox.setEnabled(editable && passwordUnset && allowCoordinator);
		coordinatorBox.setEnabled(editable && passwordUnset && allowGlobal);
		areaRoleCombo.setEnabled(editable && passwordUnset && allowArea);
		resetLoginsButton.setEnabled(loginsFailed && editable);
	}

	public static String validateUsername(String original, String entered)
	{
		// An entered name equal to the original skips the exists check, so an unchanged name is
		// not reported as taken; a name such as "9user" is then rejected for its leading digit.
		if (!Messages.equalsCollated(original, entered) && User.existsName(entered))
			return Messages.getDefaultMessage("usereditor.er.usernameexists");
		// entered must be non-empty, or charAt throws; validateUser runs Stuff.validateField on it
		// first.
		char first = entered.charAt(0);
		if (first >= '0' && first <= '9')
			return Messages.getDefaultMessage("usereditor.er.usernamemustnotstartwithdigit");
		return null;
	}

	@Override
	public void setItemObject(Object item)
	{
		loadUser((User)item);
	}
}
