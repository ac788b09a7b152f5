/*
 * Builds the header status strip: a logo docked west and, docked east, a ChoicePanel titled Status
 * that holds a row of titled sections separated by vertical bars. Optional sandbox, database and
 * user sections come first, then evaluation, phase and portal. The constructor lays out the
 * widgets and sets initial icons and tooltips. initContent refreshes the user name, evaluation
 * text, icons and tooltips, and createComponent hands out the outer panel. Both the constructor
 * and initContent dereference AppContext.getCurrentEvaluation without a null check.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Informationen fuer den Kopfbereich der Hauptansicht.
 */
public final class StatusPanel extends DeferredPanel {
	/**
	 * Label fuer Phase. *
	 */
	private JLabel phaseLabel;
	/**
	 * Label fuer Portal-Status. *
	 */
	private JLabel portalLabel;
	/**
	 * Label fuer Benutzer. *
	 */
	private JLabel userLabel = UiFactory.createEmptyLabel();
	/**
	 * Label fuer Evaluation. *
	 */
	private JTextArea evaluationArea = UiFactory.createTextEditor(3, 25, null);
	
	/**
	 * Outer panel returned by createComponent; it is built once in the constructor.
	 */
	private JPanel panel;

	/**
	 * Status-Informationene anzeigen.
	 * 
	 * @param showDatabase
	 *            Datenbank-Host anzeigen
	 * @param showUser
	 *            Flag fuer Darstellung des Benutzernamens
	 */
	public StatusPanel(boolean showDatabase, boolean showUser) {
		// Horizontal row with no insets or gaps; each section added below is a titled column that
		// grows to fill its cell.
		ScrollableMigPanel row = new ScrollableMigPanel(new LC().fill().insetsAll("0").gridGap("0","0")); //$NON-NLS-1$ //$NON-NLS-2$
		row.setOpaque(false);
		// Test-Warnung, falls im Test-Modus
		if (Initializer.isTestMode()) {
			// The sandbox section appears only in test mode, ahead of all other sections.
			row.add(createSection("Sandbox", new JLabel(IconLoader.loadIcon("sandbox.png")), false, null), new CC().grow()); //$NON-NLS-1$ //$NON-NLS-2$
			addVerticalSeparator(row);
		}
		if (showDatabase) {
			// Shows the host from the configuration of the Initializer's Database holder.
			Database db = Initializer.getDbmsHolder();
			row.add(createSection("Datenbank",  //$NON-NLS-1$
					UiFactory.createLabel(db.config.host), false, null), new CC().grow());
			addVerticalSeparator(row);
		}

		if (showUser) {
			row.add(createSection("Benutzer", this.userLabel, false, null), new CC().grow()); //$NON-NLS-1$
			addVerticalSeparator(row);
		}
		
		// The evaluation text is read-only here; initContent fills it and picks its font by
		// length.
		this.evaluationArea.setEditable(false);
		this.evaluationArea.setBackground(UiConstants.SELECTION_COLOR);
		row.add(createSection("Evaluation", this.evaluationArea, false, null), new CC().grow());
		addVerticalSeparator(row);

		Evaluation evaluation = AppContext.getCurrentEvaluation();

		// The constructor computes the initial phase and portal icons and tooltips from the
		// current evaluation, and initContent computes them again.
		this.phaseLabel = new JLabel(phaseIcon());
		this.phaseLabel.setOpaque(false);
		EvaluationType type = evaluation.getEvaluationType();
		String label = type.tooltip;
		row.add(createSection("Phase", this.phaseLabel, true, label), new CC().grow()); //$NON-NLS-1$
		addVerticalSeparator(row);
		this.portalLabel = new JLabel(portalIcon());
		this.portalLabel.setOpaque(false);
		OnlineStatus online = evaluation.getOnlineStatus();
		label = online.label;
		row.add(createSection("Portal", this.portalLabel, true, label), new CC().grow()); //$NON-NLS-1$
		
		// Caps the row at its preferred size so that it does not stretch beyond its content.
		row.setMaximumSize(row.getPreferredSize());
		
		this.panel = new ScrollableMigPanel(new LC().fill().insetsAll("0")); //$NON-NLS-1$
		this.panel.setOpaque(true);
		this.panel.setBackground(UiConstants.SELECTION_COLOR);
		// The logo is pinned to its minimum width and height and docked on the west edge.
		this.panel.add(new JLabel(AppContext.getTheme().getLogoIcon()), new CC().gap(new String[]{"20", "", "40", "10"}).width("min!").height("min!").dockWest());
		// The row is wrapped in a ChoicePanel titled Status, whose inner panel is made transparent
		// and docked east.
		ChoicePanel choicePanel = new ChoicePanel("Status", row);
		MigPanel panel = choicePanel.panel;
		panel.setOpaque(false);
		this.panel.add(panel, new CC().dockEast().gap(new String[]{"5", "5", "5", "5"})); //$NON-NLS-1$
	}
	


	/**
	 * The separator grows in Y and spans all rows, so it reaches the full height of the row.
	 */
	private static void addVerticalSeparator(ScrollableMigPanel row) {
		row.add(UiFactory.createVerticalSeparator(2, 10, UiConstants.ACTIVE_BLUE_COLOR), new CC().growY().spanY());
	}

	/**
	 * Horizontal counterpart used inside a section; it grows in X and spans the column width under
	 * the title.
	 */
	private static void addHorizontalSeparator(ScrollableMigPanel row) {
		row.add(UiFactory.createHorizontalSeparator(2, 10, UiConstants.ACTIVE_BLUE_COLOR), new CC().growX().spanX());
	}

	/**
	 * Maps the current evaluation type to its phase icon; any type other than the four listed
	 * yields null, which leaves the label without an icon.
	 */
	private static ImageIcon phaseIcon() {
		Evaluation evaluation = AppContext.getCurrentEvaluation();
		EvaluationType type = evaluation.getEvaluationType();
		if (type == EvaluationType.PREPARE) {
			return IconLoader.loadIcon("status_vorbereitung.png"); //$NON-NLS-1$
		} else if (type == EvaluationType.RUN) {
			return IconLoader.loadIcon("status_durchfuehrung.png"); //$NON-NLS-1$
		} else if (type == EvaluationType.ANALYZE) {
			return IconLoader.loadIcon("status_analyse.png"); //$NON-NLS-1$
		} else if (type == EvaluationType.FINISHED) {
			return IconLoader.loadIcon("status_beendet.png"); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * ONLINE gets the online icon; every other status, including null, gets the offline icon.
	 */
	private static ImageIcon portalIcon() {
		Evaluation evaluation = AppContext.getCurrentEvaluation();
		OnlineStatus online = evaluation.getOnlineStatus();
		return online == OnlineStatus.ONLINE ? IconLoader.loadIcon("status_online.png") : IconLoader.loadIcon("status_offline.png"); //$NON-NLS-1$
	}

	@Override
	public JComponent createComponent() {
		return this.panel;
	}

	@Override
	public void initContent() {
		this.userLabel.setText(AppContext.getUser().getDisplayName());
		Evaluation evaluation = AppContext.getCurrentEvaluation();
		String description = evaluation.getLabel(false);
		if (de.talvano.zensus.Initializer.isUnizensusDistribution()) {
			
			String subject = AppContext.getCurrentSubject().getName9();
			// The subject goes on a new line when label and subject together are under 30
			// characters, otherwise after a comma; a 12-character label and a 10-character subject
			// give 22, so a newline.
			description += description.length() + subject.length() < 30 ? "\n" : ", "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			description += subject;
		}
		this.evaluationArea.setText(description);
		// The length includes the appended separator and subject; 30 or more characters switch to
		// TEXT_FONT, and shorter text uses DEFAULT_FONT.
		if (description.length() < 30) {
			this.evaluationArea.setFont(UiConstants.DEFAULT_FONT);
		}
		else {
			this.evaluationArea.setFont(UiConstants.TEXT_FONT);
		}
		this.portalLabel.setIcon(portalIcon());
		OnlineStatus online = AppContext.getCurrentEvaluation().getOnlineStatus();
		this.portalLabel.setToolTipText(online.label);
		this.phaseLabel.setIcon(phaseIcon());
		EvaluationType type = AppContext.getCurrentEvaluation().getEvaluationType();
		this.phaseLabel.setToolTipText(type.tooltip);
	}
	
	/**
	 * Abschnitt fuer Statusanzeige erzeugen.
	 */
	private static ScrollableMigPanel createSection(String title, JComponent component, boolean center, String tooltip) {
		// Builds one section column: a bold title on the header color, a horizontal separator,
		// then the component on white, centered horizontally when center is set. The tooltip is
		// attached to the whole column unless Stuff.isEmpty(tooltip, true) holds.
		ScrollableMigPanel col = new ScrollableMigPanel(new LC().flowY().insetsAll("0").gridGap("0","0").fill());
		if (!Stuff.isEmpty(tooltip, true)) {
			col.setToolTipText(tooltip);
		}
		JLabel titleLabel = UiFactory.createStyledLabel(title, UiConstants.BOLD_LARGE_FONT);
		Color background = AppContext.getTheme().getHeaderColor();
		titleLabel.setBackground(background);
		titleLabel.setOpaque(true);
		// A 2-pixel border in the title's own background color pads it without a visible outline.
		titleLabel.setBorder(new LineBorder(background, 2, false));
		col.add(titleLabel, new CC().growX().pushX());
		addHorizontalSeparator(col);
		component.setBackground(Color.WHITE);
		component.setOpaque(true);
		CC cc = new CC().grow().push().gap(new String[]{"2", "2", "2", "2"});
		if (center) {
			cc = cc.alignX("center");
		}
		col.add(component, cc);
		col.setBackground(Color.WHITE);
		return col;
	}
}
