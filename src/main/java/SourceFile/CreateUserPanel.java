/*
 * Collects a new account's data in the nested form and, when validation passes, creates the user,
 * links the chosen area and saves it. getValidationMessage first takes the form's hint and then
 * checks that the trimmed login name is unused, so an error at either step leaves nothing created.
 * The form decides from the fullAccess flag handed down by the page which roles are offered, and
 * the chosen role's coordination flag is passed to User.create.
 */
package SourceFile;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.miginfocom.layout.CC;

/**
 * Page on which a new user account is created: login name, password, full name, contact data
 * and the role in the area chosen. Only with full access can an account get a coordinating role.
 */
public final class CreateUserPanel extends AbstractEntryView {

	/**
	 * Handed to the form, which uses it to filter the roles offered.
	 */
	private final boolean fullAccess;
	private UserForm form;

	public CreateUserPanel(boolean fullAccess) {
		this.fullAccess = fullAccess;
	}

	@Override
	protected final String getTitle() {
		return "Benutzer anlegen";
	}

	@Override
	final String getButtonLabel() {
		return "Benutzer anlegen";
	}

	@Override
	final AbstractModelEditor getEntryEditor() {
		if (form == null) {
			form = new UserForm(fullAccess);
		}
		return form;
	}

	/**
	 * Creates the account when the data are complete and the login name is free.
	 *
	 * @return null once the account was created, otherwise an error message
	 */
	@Override
	protected final String getValidationMessage() {
		String hint = form.getHint();
		if (hint != null) {
			return hint;
		}
		String name = form.nameField.getText().trim();
		if (User.existsName(name)) {
			return "Es gibt bereits einen Benutzer mit diesem Namen.";
		}
		AreaRole role = (AreaRole) form.roleBox.getSelectedItem();
		// The password leaves the field as a new String; the other text fields are trimmed, so " x
		// " is stored as "x".
		User created = User.create(name, new String(form.passwordField.getPassword()), role.isCoordination(), role,
				form.emailField.getText().trim(), form.phoneField.getText().trim(), form.fullNameField.getText().trim());
		if (created == null) {
			return "Konnte den Benutzer nicht anlegen.";
		}
		// JComboBox.getSelectedObjects holds only the selected item, so at most one area is
		// linked, and none if the box is empty.
		for (Object area : form.areaBox.getSelectedObjects()) {
			created.addSubject((Subject) area);
		}
		// Stores the area links added above, which are made after User.create.
		created.writeChanges();
		MessageBus.reportInfo("Neuer Benutzer " + name + " wurde angelegt.");
		helpTopic = name;
		return null;
	}

	@Override
	public final String getCategoryTitle() {
		return "Benutzer";
	}

	@Override
	public final String getId() {
		return "Benutzer";
	}

	/**
	 * The data of a new account.
	 */
	static final class UserForm extends AbstractModelEditor {
		private final boolean fullAccess;
		TextField2 nameField;
		JPasswordField passwordField;
		JPasswordField repeatField;
		TextField2 fullNameField;
		TextField2 emailField;
		TextField2 phoneField;
		JComboBox roleBox;
		JComboBox areaBox;

		UserForm(boolean fullAccess) {
			// The components are built once fullAccess is set, as they depend on it.
			super(false);
			this.fullAccess = fullAccess;
			initComponents();
			rebuildUi();
		}

		@Override
		public final void initComponents() {
			nameField = UiFactory.createField(30, 50, this);
			passwordField = UiFactory.createPasswordField(20);
			repeatField = UiFactory.createPasswordField(20);
			fullNameField = UiFactory.createField(30, 100, this);
			emailField = UiFactory.createField(30, 100, this);
			phoneField = UiFactory.createField(30, 50, this);
			roleBox = new JComboBox();
			areaBox = new JComboBox();
			// A role is kept when fullAccess is true or the role is not coordinating, so without
			// full access no coordinating role reaches roleBox.
			for (Object available : AreaRole.getAvailable()) {
				AreaRole role = (AreaRole) available;
				// Coordinating roles are only offered with full access.
				if (fullAccess || !role.isCoordination()) {
					roleBox.addItem(role);
				}
			}
		}

		@Override
		protected final void layoutComponents(JPanel panel) {
			panel.add(UiFactory.createLabel("Benutzername:"));
			panel.add(nameField, new CC().growX());
			panel.add(UiFactory.createLabel("Passwort:"));
			panel.add(passwordField, new CC().growX());
			panel.add(UiFactory.createLabel("Passwort wiederholen:"));
			panel.add(repeatField, new CC().growX());
			panel.add(UiFactory.createLabel("Name:"));
			panel.add(fullNameField, new CC().growX());
			panel.add(UiFactory.createLabel("E-Mail:"));
			panel.add(emailField, new CC().growX());
			panel.add(UiFactory.createLabel("Telefon:"));
			panel.add(phoneField, new CC().growX());
			panel.add(UiFactory.createLabel("Rolle:"));
			panel.add(roleBox, new CC().growX());
			panel.add(UiFactory.createLabel("Bereich:"));
			panel.add(areaBox, new CC().growX());
		}

		@Override
		public final void resetEditor() {
			enabled = false;
			nameField.setText("");
			passwordField.setText("");
			repeatField.setText("");
			fullNameField.setText("");
			emailField.setText("");
			phoneField.setText("");
			// Preselects the last role offered, e.g. index 2 of three; with no roles nothing is
			// selected and getHint reports the missing role.
			if (roleBox.getItemCount() > 0) {
				roleBox.setSelectedIndex(roleBox.getItemCount() - 1);
			}
			areaBox.removeAllItems();
			// The area list is rebuilt from the active subjects of the current scope on each
			// reset.
			for (Object area : Subject.loadActive(AppContext.getCurrentScope())) {
				areaBox.addItem(area);
			}
			enabled = true;
		}

		@Override
		public final String getLabel() {
			return "Benutzer";
		}

		@Override
		public final String getHint() {
			// Checks run in order and only the first failure is reported: name, non-empty
			// password, matching repeat, then role.
			if (nameField.getText().trim().length() == 0) {
				return "Bitte einen Benutzernamen angeben.";
			}
			if (passwordField.getPassword().length == 0) {
				return "Bitte ein Passwort angeben.";
			}
			// Arrays.equals compares the two char arrays element by element, so an empty repeat
			// against the password abc fails.
			if (!java.util.Arrays.equals(passwordField.getPassword(), repeatField.getPassword())) {
				return "Die Passw\u00f6rter stimmen nicht \u00fcberein.";
			}
			if (roleBox.getSelectedItem() == null) {
				return "Bitte eine Rolle w\u00e4hlen.";
			}
			return null;
		}

		@Override
		public final JComponent getSelectorComponent() {
			return nameField;
		}
	}
}
