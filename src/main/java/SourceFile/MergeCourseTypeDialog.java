package SourceFile;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This class realizes a dialog.
 */
public class MergeCourseTypeDialog extends BaseActionDialog2 {
	@SuppressWarnings("unused")
	private static final Logger logger = Logger
			.getLogger(MergeCourseTypeDialog.class);

	private MergeStudyCourseAction result;

	private ItemListProvider targetCombo;

	/**
	 * Field infoLabel.
	 */
	private JLabel infoLabel;

	// Constructors -----------------------------------------------------------

	/**
	 * Constructor for MergeCourseTypeDialog.
	 */
	public MergeCourseTypeDialog() {
		// The same title is also returned by getName and getErrorTitle.
		super("Studiengang vereinigen");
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
		if (((DegreeRow) target).equals(targetCombo.getSelectedItem())) {
			// A non-null result is the message shown to the user. Null lets the merge go ahead.
			return "Gleicher Studiengang ausgew\u00e4hlt";
		}
		return null;
	}

	/**
	 * Method getPanel.
	 * 
	 * @return BackgroundTask
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final BackgroundTask getPanel() {
		// One action is created lazily and reused. setData overwrites the source and the
		// destination on every call.
		if (result == null) {
			result = new MergeStudyCourseAction();
		}
		// The selected table row is the course type that is deleted. The combo choice receives its
		// links, as the info text states.
		result.setData((DegreeRow) target,
				(DegreeRow) targetCombo.getSelectedItem());
		return result;
	}

	/**
	 * Method getName.
	 * @return String
	 */
	@Override
	public String getName() {
		return "Studiengang vereinigen";
	}

	/**
	 * Method execute.
	 */
	@Override
	public final void execute() {
		// The choices are reloaded before the text is updated, so the combo reflects the current
		// data each time the dialog is shown.
		targetCombo.refreshItems();
		updateInfo();
	}

	/**
	 * Method getErrorTitle.
	 * 
	 * @return String
	 */
	@Override
	public final String getErrorTitle() {
		return "Studiengang vereinigen";
	}

	/**
	 * Method createContent.
	 * 
	 * @return JComponent
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final JComponent createContent() {
		// Create controls
		targetCombo = UiFactory.createPlaceholder(null);
		// The combo's current preferred size is frozen, and the maximum is capped to it, so the
		// vertical box cannot stretch the combo.
		targetCombo.setPreferredSize(targetCombo.getPreferredSize());
		targetCombo.setMaximumSize(targetCombo.getPreferredSize());
		// Create info content
		Box info = Box.createVerticalBox();
		infoLabel = UiFactory.createLabel("");
		// Must run after infoLabel exists. With no target yet, the name part stays empty.
		updateInfo();
		info.add(UiFactory.createVerticalBox(infoLabel));
		// Create controls content
		info.add(UiFactory.createVerticalBox(UiFactory
				.createLabel("<html><b>W\u00e4hlen Sie bitte den Zielstudiengang:</b></html>"),
				targetCombo));
		// Glue control container rigid
		info.add(Box.createVerticalGlue());
		// Wrapping the box in a plain JPanel (FlowLayout) keeps it at its preferred size.
		JPanel result = new JPanel();
		result.add(info);
		return result;
	}

	/**
	 * Method updateInfo.
	 */
	private void updateInfo() {
		// Stays empty when no row is selected, so the label then shows no name.
		String name = "";
		if (target != null) {
			name = ((DegreeRow) target).toString();
		}
		// TODO Localize
		infoLabel
				.setText("<html><h2>Studiengang vereinigen</h2>Mit dieser Funktion k\u00f6nnen Sie zwei Studieng\u00e4nge vereinigen."
						+ "<br>Der in der Tabelle ausgew\u00e4hlte Studiengang wird aus der Datenbank gel\u00f6scht,"
						+ "<br>alle Verkn\u00fcpfungen mit Veranstaltungen werden auf den Ziel-Studiengang"
						+ "<br>\u00fcbertragen, den Sie hier ausw\u00e4hlen."
						+ "<h2>Hinweis</h2>Diese Operation kann nicht r\u00fcckg\u00e4ngig gemacht werden."
						+ "<p><hr><p><p><b>Gel\u00f6scht wird folgender Studiengang:</b> "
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
