/*
 * Merges one person into another. The person selected in the table is the source in target, and
 * the switch field picks the destination. createContent builds the field and the info label, and
 * execute refreshes the label's text from the current target. getActionCommand rejects choosing
 * the same person, and getPanel fills a reused MergePersonAction with both people.
 */
package SourceFile;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class MergePersonDialog extends BaseActionDialog2 {
	private static final Logger logger = Logger
			.getLogger(MergePersonDialog.class);

	/**
	 * Created on the first getPanel call and reused afterwards, with its data replaced each time.
	 */
	private MergePersonAction result;

	private SwitchField targetCombo;

	/**
	 * Field infoLabel.
	 */
	private JLabel infoLabel;

	/**
	 * Constructor for MergePersonDialog.
	 */
	public MergePersonDialog() {
		super("Person vereinigen");
		buildLayout();
	}

	/**
	 * Method getActionCommand. Returns either an error message or
	 * null if everything is fine
	 * 
	 * @return String
	 */
	@Override
	public final String getActionCommand() {
		// Don't merge with self
		if (((Person) target).equals(targetCombo.getSelectedItem())) {
			// Returned as the error text when the destination equals the source. A null return
			// lets the merge proceed.
			return "Gleiche Person ausgew\u00e4hlt";
			// TODO Localize
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final BackgroundTask getPanel() {
		if (result == null) {
			result = new MergePersonAction();
		}
		// The selected item is cast to Person, so the switch field must hold Person items.
		result.setData((Person) target,
				(Person) targetCombo.getSelectedItem());
		return result;
	}

	/**
	 * Method getName.
	 * @return String
	 */
	@Override
	public String getName() {
		return "Person vereinigen";
		// TODO Localize
	}

	/**
	 * Method execute.
	 */
	@Override
	public final void execute() {
		// Refreshes the text so that it names the current target.
		updateInfo();
	}

	/**
	 * Method getErrorTitle.
	 * 
	 * @return String
	 */
	@Override
	public final String getErrorTitle() {
		return "Person vereinigen";
		// TODO Localize
	}

	/**
	 * Method createContent.
	 * 
	 * @return JComponent
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final JComponent createContent() {
		targetCombo = UiFactory.createSwitch(null);
		logger.debug("Created PersonComboBox " + targetCombo.hashCode());
		targetCombo.setPreferredSize(targetCombo.getPreferredSize());
		targetCombo.setMaximumSize(targetCombo.getPreferredSize());
		Box info = Box.createVerticalBox();
		infoLabel = UiFactory.createLabel("");
		// infoLabel must exist before updateInfo runs. Target may still be null at this point,
		// which gives an empty name.
		updateInfo();
		info.add(UiFactory.createVerticalBox(infoLabel));
		info.add(UiFactory.createVerticalBox(UiFactory
				.createLabel("<html><b>W\u00e4hlen Sie bitte die Zielperson:</b></html>"), targetCombo));
		// Glue control container rigid
		info.add(Box.createVerticalGlue());
		JPanel result = new JPanel();
		result.add(info);
		return result;
	}

	/**
	 * Method updateInfo.
	 */
	private void updateInfo() {
		// Stays empty when there is no target, so the text ends without a name.
		String name = "";
		if (target != null) {
			name = ((Person) target).getHeader();
		}
		// TODO Localize
		infoLabel
				.setText("<html><h2>Person vereinigen</h2>Mit dieser Funktion k\u00f6nnen Sie zwei Personeneintr\u00e4ge vereinigen."
						+ "<br>Die in der Tabelle ausgew\u00e4hlte Person wird aus der Datenbank gel\u00f6scht,"
						+ "<br>alle Bewertungen und sonstigen Verkn\u00fcpfungen werden auf die Zielperson"
						+ "<br>\u00fcbertragen, die Sie jetzt ausw\u00e4hlen."
						+ "<h2>Hinweis</h2>Diese Operation kann nicht r\u00fcckg\u00e4ngig gemacht werden."
						+ "<p><hr><p><p><b>Gel\u00f6scht wird folgende Person:</b> "
						+ name + "<p><p></html>");
	}

	/**
	 * Method format2
	 * 
	 * @param target
	 *            Object
	 * 
	 * @return String
	 */
	@Override
	public final String format2(Object target) {
		return null;
	}
}
