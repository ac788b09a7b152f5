package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * A Panel allowing the user to select a grouping for a given question and
 * creating the correct filter answer list from its input.
 */
abstract class GroupSelectionPanel extends JPanel {

	/**
	 * The label used to report errors during selection.
	 */
	private JLabel errorLabel = ComponentFactory2.getInstance().createLabel();

	/**
	 * Presents to the user a panel for the selection of grouping and standard
	 * actions to accept/cancel the dialog.
	 */
	public static Vector chooseGroups(QuestionFilter3 filter, Question4 question, DataSet summary, JComponent owner) {

		GroupSelectionPanel groupPanel = null;

		// The editor type is chosen by the filter's option count first, and only then by the
		// question's style.
		if (filter.optionCount == -23) {

			groupPanel = new AnswerGroupEditor(question, filter.getStates(question), summary);

		} else if (question.style == 1) {

			groupPanel = new FixedGroupEditor(question, filter.getStates(question), filter.optionCount, summary);

		} else {

			groupPanel = new GroupAssignmentPanel(question, filter.getStates(question), filter.optionCount, summary);

		}

		// ensure that the panel fits on the screen; if it does not, wrap it
		// into a scroll pane

		JComponent scrollPanel = groupPanel;

		if (DialogUtils.fitsOnScreen(groupPanel.getPreferredSize()) == false) {
			JScrollPane scrollPane = new JScrollPane(groupPanel);
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			// The preferred size is padded by 40 px each way before DialogUtils.limitToScreen
			// applies factors of 0.8; for example, a 600x900 panel asks for 640x940 before
			// limiting.
			scrollPane.setPreferredSize(DialogUtils.limitToScreen(new Dimension(groupPanel.getPreferredSize().width + 40, groupPanel.getPreferredSize().height + 40), 0.8, 0.8));
			scrollPanel = scrollPane;
		}

		// show a dialog containing the panel

		int choice = JOptionPane.showOptionDialog(owner, scrollPanel, "Gruppen festlegen", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);

		// Any other result, including closing the dialog (CLOSED_OPTION), falls through and
		// returns the current states.
		if (choice == JOptionPane.OK_OPTION) {

			// read the groups

			try {

				// with option count -23 groups may leave answers out;
				// otherwise, all values must be enumerated
				validateSelection(groupPanel.getSelection(), question.getOptionLabels(), filter.optionCount != -23);

				return groupPanel.getSelection();

			} catch (GroupException e) {
				// After the warning, the unchanged states are returned, so a rejected grouping
				// keeps the previous one.
				JOptionPane.showMessageDialog(owner, "Es gab Probleme bei der Gruppenauswahl:\n" + e.getLocalizedMessage() + "\nDie Auswahl wurde abgebrochen.", "Problem bei der Auswahl", JOptionPane.WARNING_MESSAGE);
			}

		}

		// on cancel or any error, simply return the current state

		return filter.getStates(question);

	}

	/**
	 * Creates the panel showing the question, a chart of its answers and the
	 * grouping instructions.
	 */
	protected GroupSelectionPanel(Question4 question, DataSet tally) {

		super(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(5, 5, 5, 0);
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;

		// add a description of the question-to-be-grouped

		JPanel descriptionPanel = new JPanel(new GridBagLayout());

		JLabel questionLabel = ComponentFactory2.getInstance().createPlainLabel();
		// The div width and the width passed to getHtmlText are both 200 px, so the text wraps at
		// the width it was prepared for.
		questionLabel.setText("<html><div width='200'><p><strong>" + question.getHtmlText(200) + "</strong></p><p>" + question.getDescription() + "</p></div></html>");

		descriptionPanel.add(questionLabel, gbc);

		// show a chart containing the label data

		HistogramPainter chart = new HistogramChart(ChartStyles.firstStyle);

		// prepare data

		String[] labels = question.options;

		// For styles 3 and 4 the chart is labelled with the option labels instead of the raw
		// options.
		if (question.style == 3)
			labels = question.getOptionLabels();
		else if (question.style == 4)
			labels = question.getOptionLabels();

		StatisticsBase model = new StatisticRow(tally, question, labels);

		// create the canvas displaying the chart

		Dimension canvasSize = new Dimension(200, 150);
		// Setting the size, preferred size and minimum size all to 200x150 keeps GridBagLayout
		// from shrinking the chart.
		JPanel canvas = new ChartCanvas(this, chart, canvasSize, model);
		canvas.setSize(canvasSize);
		canvas.setPreferredSize(canvasSize);
		canvas.setMinimumSize(canvasSize);
		canvas.setOpaque(false);

		// REMAINDER ends the row, so the chart sits to the right of the question text.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(5, 0, 5, 5);
		descriptionPanel.add(canvas, gbc);

		// put a framed panel square around the header

		descriptionPanel.setOpaque(true);
		descriptionPanel.setBackground(ChartStyles.getColor("question.bg"));
		descriptionPanel.setBorder(BorderFactory.createLineBorder(ChartStyles.getColor("question.border"), 1));

		// The reused constraints keep gridwidth REMAINDER, so the header, the instructions and the
		// error label each take their own row.
		gbc.insets = new Insets(11, 5, 0, 5);
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		add(descriptionPanel, gbc);

		// add a text describing the form of grouping

		JLabel txtLabel = ComponentFactory2.getInstance().createPlainLabel();
		// This runs inside the superclass constructor, so a subclass override executes before that
		// subclass's own fields are initialised.
		txtLabel.setText("<html><div width='400'>" + getInstructions() + "</div></html>");

		gbc.insets = new Insets(5, 5, 11, 5);
		add(txtLabel, gbc);

		// add an error label, typically hidden

		errorLabel.setForeground(Color.RED);
		// Stays hidden until setError receives non-blank text.
		errorLabel.setVisible(false);
		add(errorLabel, gbc);

	}

	/**
	 * Returns instructions for this kind of grouping. Concrete subtypes overwrite
	 * this method with their instructions.
	 */
	protected String getInstructions() {

		return "Bitte geben Sie f\u00fcr jede Gruppe die Zahlen oder Buchstaben der zugeh\u00f6rigen Antworten an." + "<ul><li>Eine einzelne Antwort k\u00f6nnen Sie "
				+ "direkt eingeben: <em>5</em></li><li>Bei Bereichen geben Sie bitte die erste "
				+ "und die letzte Antwort des Bereiches an, getrennt durch einen "
				+ "Bindestrich: <em>A-C</em></li><li>Mehrere Einzelantworten oder Bereiche "
				+ "bitte durch Komma trennen: <em>1,3-5,9</em></li></ul>Jede Antwort darf in h\u00f6chstens einer Gruppe sein. ";

	}

	/**
	 * Reads the answers and returns a filter-compliant answer vector.
	 * 
	 * @return a vector of boolean arrays. boolean i in array j means that answer
	 *         i is contained in group j.
	 */
	protected abstract Vector getSelection();

	/**
	 * Ensures that the given selection of answers is not empty, that its groups
	 * cover all answers if so required, and that it contains no answer more than
	 * once.
	 * 
	 * @param selection
	 *            the selected set of groups.
	 * @param options
	 *            the answer label names.
	 * @param requireAllOptionsEnumerated
	 *            if true, every group must have an entry for each option.
	 * @throws GroupException
	 *             if the selection was invalid.
	 */
	protected static void validateSelection(Vector selection, String[] options, boolean requireAllOptionsEnumerated) throws GroupException {

		// A null or empty selection is rejected before any group is inspected.
		if ((selection == null) || (selection.isEmpty()))
			throw new GroupException("Es wurde nichts ausgew\u00e4hlt.");

		// marks the answers already assigned to a group

		boolean[] assigned = new boolean[options.length];

		// iterate over groups and check that (a) they have the required size and
		// (b) no answer is contained in more than one group

		for (int i = 0; i < selection.size(); i++) {

			// Each element must be a boolean[]; any other type throws ClassCastException.
			boolean[] group = (boolean[]) selection.get(i);

			// Without this requirement a group may be shorter than the option list; answers past
			// its end count as unassigned in that group.
			if (requireAllOptionsEnumerated && (group.length != options.length))
				throw new GroupException("In Gruppe " + (i + 1) + " wurden nicht genug Antworten ausgew\u00e4hlt.");

			for (int j = 0; j < group.length; j++) {

				if (group[j]) {

					// Example: groups {true,false,true} and {false,true,true} fail at index 2, and
					// the message names options[2].
					if (assigned[j])
						throw new GroupException("Antwort " + options[j] + " ist in mehr als einer Gruppe.");

					assigned[j] = true;

				}

			}

		}

	}

	/**
	 * Displays an error message in the panel and resizes the containing window
	 * (if any) to ensure correct fit.
	 */
	protected final void setError(String error) {

		errorLabel.setText(error);
		// Null or blank text hides the label; clearError relies on this.
		errorLabel.setVisible((error != null) && (error.trim().length() > 0));

		// Packing lets the dialog window grow or shrink with the error line; without a Window
		// ancestor only validate runs.
		if (getTopLevelAncestor() instanceof Window)
			((Window) getTopLevelAncestor()).pack();

		validate();

	}

	/**
	 * Clears the current error message and resizes the panel.
	 */
	protected final void clearError() {
		setError("");
	}

}
