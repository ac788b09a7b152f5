/*
 * Editor form for one subscription, with four label and field pairs laid out in order.
 * initComponents creates the fields and must run before the layout, reset or load methods, which
 * all use them. loadSubscription copies a Notification's event number, event name, e-mail address
 * and last raw id into the fields. resetEditor empties them again.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Form for one Notification. Event number and name stay read-only; setEditable2 applies the
 * editable state to the other two fields only.
 */
final class SubscriptionPanel extends AbstractModelEditor {

	private TextField2	  numberField;
	private TextField2	  nameField;
	TextField2			  emailField;
	NumberSpinner			 rawIdField;

	@Override
	public final void resetEditor() {
		// enabled is held false only while fields are filled in code, and the same bracket appears
		// in loadSubscription.
		enabled = false;
		numberField.setText("");
		nameField.setText("");
		emailField.setText("");
		// 0 is also the value a subscription without maxRaw shows, so a cleared form and a missing
		// id look the same.
		rawIdField.setValue(Integer.valueOf(0));
		enabled = true;
	}

	@Override
	public final void setEditable2(boolean value) {
		super.setEditable2(value);
		// Even when value is true, number and name stay read-only.
		numberField.setEditable(false);
		nameField.setEditable(false);
		emailField.setEditable(value);
		rawIdField.setEditable2(value);
	}

	@Override
	public final void layoutComponents(JPanel panel) {

		panel.add(UiFactory.createLabel("Veranstaltungsnummer"));
		panel.add(numberField);

		panel.add(UiFactory.createLabel("Veranstaltungsname"));
		panel.add(nameField);

		panel.add(UiFactory.createLabel("E-Mail-Adresse"));
		panel.add(emailField);

		panel.add(UiFactory.createLabel("RAW-Id letzter Versand"));
		// The wrapped spinner component is added, not the NumberSpinner object itself.
		panel.add(rawIdField.spinner);

	}

	@Override
	public final void initComponents() {
		numberField = UiFactory.createField(20, 50, this);
		numberField.setEditable(false);
		nameField = UiFactory.createField(20, 100, this);
		nameField.setEditable(false);
		emailField = UiFactory.createField(20, 100, this);
		rawIdField = UiFactory.createNumberField(1, 0, 10000000, this);
	}

	@Override
	public final String getLabel() {
		return "Abonnement";
	}

	@Override
	public final String getHint() {
		return null;
	}

	@Override
	public final JComponent getSelectorComponent() {
		// The e-mail field serves as the selector component, since it is the first editable field.
		return emailField;
	}

	public final void loadSubscription(Notification subscription) {
		enabled = false;
		numberField.setText(subscription.event.getKvvId());
		nameField.setText(subscription.event.getName());
		emailField.setText(subscription.email);
		// A null maxRaw is shown as 0 rather than left at the previous value.
		if (subscription.maxRaw != null) {
			rawIdField.setValue(subscription.maxRaw);
		} else {
			rawIdField.setValue(Integer.valueOf(0));
		}
		enabled = true;
	}

}
