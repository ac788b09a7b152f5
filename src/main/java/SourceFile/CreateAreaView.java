package SourceFile;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Page on which a new subject area is created below an existing one. Without full access the
 * new area can only be placed below the current scope.
 */
public final class CreateAreaView extends AbstractEntryView {

	private final boolean fullAccess;
	private AreaForm form;

	public CreateAreaView(boolean fullAccess) {
		this.fullAccess = fullAccess;
	}

	@Override
	protected final String getTitle() {
		return "Bereich anlegen";
	}

	@Override
	final String getButtonLabel() {
		return "Bereich anlegen";
	}

	@Override
	final AbstractModelEditor getEntryEditor() {
		if (form == null) {
			form = new AreaForm(fullAccess);
		}
		return form;
	}

	/**
	 * Creates the area when a name is given.
	 *
	 * @return null once the area was created, otherwise an error message
	 */
	@Override
	protected final String getValidationMessage() {
		String hint = form.getHint();
		if (hint != null) {
			return hint;
		}
		Subject parent = (Subject) form.parentBox.getSelectedItem();
		Subject created = Subject.create(form.nameField.getText().trim(), parent);
		if (created == null) {
			return "Konnte den Bereich nicht anlegen.";
		}
		MessageBus.reportInfo("Neuer Bereich " + created.getName() + " wurde angelegt.");
		helpTopic = created.getName();
		return null;
	}

	@Override
	public final String getCategoryTitle() {
		return "Bereiche";
	}

	@Override
	public final String getId() {
		return "Bereiche";
	}

	/**
	 * Name of the new area and the area it is placed below.
	 */
	static final class AreaForm extends AbstractModelEditor {
		private final boolean fullAccess;
		TextField2 nameField;
		JComboBox parentBox;

		AreaForm(boolean fullAccess) {
			// The components are built once fullAccess is set, as they depend on it.
			super(false);
			this.fullAccess = fullAccess;
			initComponents();
			rebuildUi();
			resetEditor();
		}

		@Override
		public final void initComponents() {
			nameField = UiFactory.createField(30, 100, this);
			parentBox = new JComboBox();
		}

		@Override
		protected final void layoutComponents(JPanel panel) {
			panel.add(UiFactory.createLabel("Name:"));
			panel.add(nameField, new CC().growX());
			panel.add(UiFactory.createLabel("Unterhalb von:"));
			panel.add(parentBox, new CC().growX());
		}

		/**
		 * Empties the name and offers the scope and, with full access, the areas directly below the
		 * root as parent: areas are listed only two levels below the root (Subject.getDescendants).
		 */
		@Override
		public final void resetEditor() {
			enabled = false;
			nameField.setText("");
			parentBox.removeAllItems();
			Subject scope = AppContext.getCurrentScope();
			if (scope != null) {
				parentBox.addItem(scope);
				if (fullAccess) {
					for (Object area : Subject.hasNonRootParent.filterRejected(Subject.loadActive(scope))) {
						parentBox.addItem(area);
					}
				}
			}
			enabled = true;
		}

		@Override
		public final String getLabel() {
			return "Bereich";
		}

		@Override
		public final String getHint() {
			if (nameField.getText().trim().length() == 0) {
				return "Bitte einen Namen f\u00fcr den Bereich angeben.";
			}
			if (parentBox.getSelectedItem() == null) {
				return "Bitte den \u00fcbergeordneten Bereich w\u00e4hlen.";
			}
			return null;
		}

		@Override
		public final JComponent getSelectorComponent() {
			return nameField;
		}
	}
}
