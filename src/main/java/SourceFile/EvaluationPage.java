/*
 * Page that shows and changes the phase and portal status of the current evaluation.
 * createComponent stacks three bands separated by thin coloured bars: phase buttons, online status
 * with URL and browser button, and an action panel. The button fields are package-visible so the
 * click listeners can compare event sources against them. refreshView reads the current
 * evaluation, marks the button for its phase, makes some other phases unclickable and then updates
 * the status buttons; the listeners call it again after each click. createComponent must run
 * before refreshView, because it creates every button and field that refreshView touches.
 */
package SourceFile;

import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Seite zum Steuern der Phase und des Onlinestatus einer Evaluation.
 */
public class EvaluationPage extends ModulePage {
	
	private static final Logger LOG = Logger.getLogger(EvaluationPage.class);
	
	/**
	 * Because the phase and status panels flow vertically, the wrap after each caption starts a
	 * new column, so every icon sits above its caption.
	 */
	private static final CC centerConstraints = new CC().alignX("center").gapRight("15");
	private static final CC topWrapConstraints = new CC().alignX("center").gapRight("15").wrap().alignY("top");	
	
	
	/**
	 * Phase buttons; PhaseClickListener compares the event source against these to tell which
	 * phase was clicked.
	 */
	SelectableLabel prepareButton;
	SelectableLabel runButton;
	SelectableLabel analyzeButton;
	SelectableLabel finishedButton;
	
	
	/**
	 * Status buttons, read by StatusClickListener in the same way.
	 */
	SelectableLabel onlineButton;
	SelectableLabel offlineButton;
	private TooltipButton openBrowserButton;	
	
	/**
	 * Built through createControlPanel; refreshView passes it the current phase on every refresh.
	 */
	private ActionPanel controlPanel;
	
	private TextField2 urlField;
	
	@Override
	public final String getTitle() {
		return "Evaluation";
	}
	
	
	@Override
	protected final JComponent createComponent() {
		
		// One component per row with no insets or gaps, so the coloured separator bars touch the
		// bands around them.
		final ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(1).insetsAll("0").gridGap("0", "0"));
		
		JLabel topLabel = UiFactory.createEmptyLabel();
		topLabel.setBackground(UiConstants.TABLE_SELECTION_COLOR);
		topLabel.setOpaque(true);
		// Separator bar fixed at 10 pixels high ("10!") and stretched across the full width.
		panel.add(topLabel, new CC().height("10!").growX());		
		
		// One listener instance serves all four phase buttons and tells them apart by event
		// source.
		MouseListener phaseListener = new PhaseClickListener(this);		
		ScrollableMigPanel phasePanel = new ScrollableMigPanel(new LC().flowY());
		phasePanel.setBorder(UiFactory.createTitledEmptyBorder("Phase der Evaluation:"));
		phasePanel.setBackground(UiConstants.SELECTION_COLOR);
		phasePanel.setOpaque(true);
		
		prepareButton = addPhaseButton(EvaluationType.PREPARE, phaseListener, phasePanel);
		runButton = addPhaseButton(EvaluationType.RUN, phaseListener, phasePanel);
		analyzeButton = addPhaseButton(EvaluationType.ANALYZE, phaseListener, phasePanel);
		finishedButton = addPhaseButton(EvaluationType.FINISHED, phaseListener, phasePanel);	
		panel.add(phasePanel, new CC().growX());
		
		topLabel = UiFactory.createEmptyLabel();
		topLabel.setOpaque(true);
		topLabel.setBackground(UiConstants.TABLE_SELECTION_COLOR);
		panel.add(topLabel, new CC().height("10!").growX());
		
		MouseListener statusListener = new StatusClickListener(this);
		ScrollableMigPanel portalPanel = new ScrollableMigPanel(new LC().flowY());
		portalPanel.setBorder(UiFactory.createTitledEmptyBorder("Anzeige im Portal:"));
		portalPanel.setBackground(UiConstants.SELECTION_COLOR);
		
		portalPanel.setOpaque(true);
		onlineButton = addStatusButton(OnlineStatus.ONLINE, statusListener, portalPanel);
		offlineButton = addStatusButton(OnlineStatus.OFFLINE, statusListener, portalPanel);

		openBrowserButton = new TooltipButton("Im Browser öffnen");
		openBrowserButton.addActionListener(new OpenBrowserListener(this));
		
		// The URL field is read-only and has no border or background, so it reads like a label;
		// refreshView fills it.
		urlField = UiFactory.createFieldOfWidth(10);
		urlField.setEditable(false);
		urlField.setBackground(null);
		urlField.setBorder(null);
		
		portalPanel.add(UiFactory.createLabel("URL für diese Evaluation:", UiConstants.BOLD_LARGE_FONT), new CC().split(2).gapLeft("30"));
		portalPanel.add(urlField, new CC().growX().pushX().gapLeft("30"));		
		portalPanel.add(openBrowserButton, new CC().gapLeft("30"));
		
		panel.add(portalPanel, new CC().growX());		

		topLabel = UiFactory.createEmptyLabel();
		topLabel.setOpaque(true);
		topLabel.setBackground(UiConstants.TABLE_SELECTION_COLOR);
		panel.add(topLabel, new CC().height("10!").growX());
		
		controlPanel = createControlPanel();
		
		// The control panel takes all remaining space and is anchored to the top.
		panel.add(controlPanel.panel, new CC().grow().push().alignY("top").gapTop("15"));		

		// Initial fill of the buttons and the URL from the current evaluation; this needs every
		// field assigned above.
		refreshView();
	
		return panel;
	}
	
	
	/**
	 * Hook that subclasses can override to supply another action panel; it is called once per
	 * createComponent.
	 */
	protected ActionPanel createControlPanel() {
		return new ActionPanel();
	}
	
	
	/**
	 * Adds the phase icon with the phase description as its text, registers the shared listener,
	 * and adds a bold caption built from the phase label and description.
	 */
	private static SelectableLabel addPhaseButton(EvaluationType state, MouseListener listener, ScrollableMigPanel panel) {
		
		SelectableLabel button = new SelectableLabel(phaseIcon(state), state.description);
		button.addMouseListener(listener);
		panel.add(button, centerConstraints);
		panel.add(UiFactory.createLabel(state.label, state.description, UiConstants.BOLD_LARGE_FONT), topWrapConstraints);
		
		return button;		
	}
	
	
	private static SelectableLabel addStatusButton(OnlineStatus status, MouseListener listener, JPanel panel) {
		
		SelectableLabel button = new SelectableLabel(statusIcon(status), status.label);
		button.addMouseListener(listener);
		panel.add(button, centerConstraints);
		panel.add(UiFactory.createLabel(status.label, status.label, UiConstants.BOLD_LARGE_FONT), topWrapConstraints);
		
		return button;		
	}
	
	
	/**
	 * Maps each of the four phases to its icon file; any other value yields null.
	 */
	private static ImageIcon phaseIcon(EvaluationType state) {
		
		final ImageIcon result;
		
		if (state == EvaluationType.PREPARE) {
			result = IconLoader.loadIcon("status_vorbereitung.png");
		} else if (state == EvaluationType.RUN) {
			result = IconLoader.loadIcon("status_durchfuehrung.png");
		} else if (state == EvaluationType.ANALYZE) {
			result = IconLoader.loadIcon("status_analyse.png");		
		} else if (state == EvaluationType.FINISHED) {
			result = IconLoader.loadIcon("status_beendet.png");			
		} else {
			result = null;
		}
		
		return result;
	}
	
	
	/**
	 * Maps ONLINE and OFFLINE to their icon files; any other value yields null.
	 */
	private static ImageIcon statusIcon(OnlineStatus state) {
		
		final ImageIcon result; 
		
		if (state == OnlineStatus.ONLINE) {
			result = IconLoader.loadIcon("status_online.png");			
		} else if (state == OnlineStatus.OFFLINE) {
			result = IconLoader.loadIcon("status_offline.png");
		} else {
			result = null;
		}
		
		return result;
	}
	
	
	
	/**
	 *  Aktualisiert Phasenbuttons, URL und Steuerbuttons.
	 */
	final void refreshView() {
		
		final Evaluation eval = AppContext.getCurrentEvaluation();
		
		// The URL is shown whatever the online status; only the browser button depends on that
		// status.
		urlField.setText(eval.getPublicUrl());
		
		final EvaluationType state = eval.getEvaluationType();
		
		
		controlPanel.showPhase(state);
		
		// Clears the previous selection mark on all four phase buttons before the current phase is
		// marked.
		unlockButtons(new SelectableLabel[]{prepareButton, runButton, analyzeButton, finishedButton});
		
		// Each phase locks the phases it may not jump to: PREPARE locks ANALYZE and FINISHED, RUN
		// locks FINISHED, ANALYZE locks PREPARE, and FINISHED locks PREPARE and RUN. Example: in
		// RUN the finished button is set inactive, so PhaseClickListener returns early when it is
		// clicked. An unknown phase marks and locks nothing.
		if (state == EvaluationType.PREPARE) {
			prepareButton.setSelected();
			lockButtons(new SelectableLabel[]{analyzeButton, finishedButton});
			
		} else if (state == EvaluationType.RUN) {
			runButton.setSelected();	
			lockButtons(new SelectableLabel[]{finishedButton});
			
		} else if (state == EvaluationType.ANALYZE) {
			analyzeButton.setSelected();	
			lockButtons(new SelectableLabel[]{prepareButton});
			
		} else if (state == EvaluationType.FINISHED) {
			finishedButton.setSelected();
			lockButtons(new SelectableLabel[]{prepareButton, runButton});
		}
		
		refreshStatusButtons();
	}
	
	
	/** Lays the page out again and repaints it once its buttons changed. */
	private void refreshControls() {
		revalidate();
		repaint();
	}
	
	
	/**
	 * Sets the buttons inactive; both click listeners return early on inactive buttons.
	 */
	private static void lockButtons(SelectableLabel[] buttons) {
		
		for (SelectableLabel button:buttons) {
			button.setActive(false);			
		}
	}
	
	
	/**
	 * Only clears the selection mark of each button.
	 */
	private static void unlockButtons(SelectableLabel[] buttons) {
		
		for (SelectableLabel button:buttons) {
			button.clearSelection();			
		}
	}
	
	
	/**
	 * Marks the button for the current online status, treating any status other than ONLINE as
	 * offline, and enables the browser button only when online. It ends with a relayout.
	 */
	private void refreshStatusButtons() {
		
		unlockButtons(new SelectableLabel[]{onlineButton, offlineButton});
		
		if (AppContext.getCurrentEvaluation().getOnlineStatus() == OnlineStatus.ONLINE) {
			onlineButton.setSelected();
			openBrowserButton.setEnabled(true);
		} else {
			offlineButton.setSelected();
			openBrowserButton.setEnabled(false);
		}
		
		refreshControls();
	}	
	
	
	@Override
	public final String getDescription() {
		return "Evaluation steuern";
	}
	
	
	@Override
	public final String getTooltip() {
		return "Evaluation steuern"; 
	}

	
	@Override
	public final ModuleInfo getIcons() {		
		return ModuleInfo.ofNames("mp_evaluationen", "mp_bg", getTooltip());
	}
		
	
	/**
	 * Relayouts first, then refreshView rereads the evaluation and relayouts again through
	 * refreshStatusButtons.
	 */
	@Override
	public final void refreshState() {
		refreshControls();
		refreshView();
	}
	
}
