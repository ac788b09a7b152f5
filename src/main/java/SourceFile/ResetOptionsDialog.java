/*
 * Shows a reset warning and, when the mode is CHOICE, radio buttons for picking what to reset;
 * with any other mode that mode is used as is. Each button click rebuilds the warning through
 * ResetOptionListener and buildMessage. validate3 asks once more in a yes/no prompt, and
 * subclasses then call applyResetTo to copy the chosen mode's flags into a ResetOptions object.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Abstrakte Basisklasse fuer den Reset Dialog.
 */
public abstract class ResetOptionsDialog extends BaseActionDialog2 {

	private ButtonGroup resetGroup;
	private JRadioButton noResetButton;
	protected JRadioButton onlyXmlButton;
	private JRadioButton deletePaperResultsButton;
	private JRadioButton deleteResultsButton;
	protected JRadioButton bothResetButton;
	
	/**
	 * CHOICE lets the user pick via the radio buttons; any other value fixes the mode and the
	 * buttons are then not added to the panel.
	 */
	protected ResetMode mode;

	/**
	 * Package-private so ResetOptionListener can replace the warning text on each selection.
	 */
	AccessPanel infoView;
	
	protected ResetOptionsDialog() {
		this(ResetMode.CHOICE);
	}
	
	protected ResetOptionsDialog(ResetMode preselectedMode){
		super("Zurücksetzen");
		this.mode = preselectedMode;
		this.buildLayout();
	}

	/**
	 * diese Methode muss von abgeleiteten Klassen aufgerufen werden,
	 * um das Zuruecksetzen vorzunehmen.
	 * @param p ein ResetParameters Objekt, das mit den durch den Benutzer
	 * ausgewaehlten Einstellungen informiert wird.
	 * @return true wenn etwas getan werden soll, false sonst.
	 */
	protected final boolean applyResetTo(ResetOptions p){
		// Example: DELETE_PAPER_RESULTS calls setDeleteStructure(false) and
		// setDeleteOptions(false, true); NOTHING leaves p untouched and returns false.
		ResetMode rm = this.selectedMode();
		if (rm == ResetMode.NOTHING) return false;
		
		p.setDeleteStructure(rm.invalidatesPaperQ);
		p.setDeleteOptions(rm.deletesResults, rm.deletesPaperResults);
		
		return true;
	}
	
	private ResetMode selectedMode(){
		// A preset mode wins over the buttons; only CHOICE consults the group, and the no-reset
		// button, matching no branch, yields NOTHING.
		if (this.mode != ResetMode.CHOICE) return this.mode;
		else{
			if (this.resetGroup.getSelection().equals(this.onlyXmlButton.getModel())) return ResetMode.INVALIDATE_PAPERQ;
			else if (this.resetGroup.getSelection().equals(this.deletePaperResultsButton.getModel())) return ResetMode.DELETE_PAPER_RESULTS;
			else if (this.resetGroup.getSelection().equals(this.deleteResultsButton.getModel())) return ResetMode.DELETE_RESULTS;
			else if (this.resetGroup.getSelection().equals(this.bothResetButton.getModel())) return ResetMode.INVALIDATE_PAPERQ_AND_DELETE_RESULTS;
			else return ResetMode.NOTHING;
		}
	}
	
	@Override
	public final boolean validate3() {
		if (!super.validate3()) return false;
		if (this.selectedMode() == ResetMode.NOTHING) return true;
		int nachfrageAntwort = JOptionPane.showConfirmDialog(
				this, 
				this.buildMessage() + "\nFortfahren?", 
				"Nachfrage", 
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.QUESTION_MESSAGE);
		// Only a Yes answer, which shares its value with OK_OPTION, returns true; No or closing
		// the prompt returns false.
		if(nachfrageAntwort == JOptionPane.OK_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final String getActionCommand() {
		return null;
	}

	
	@Override
	public void execute() {
		this.infoView.getTextComponent().setText(this.buildMessage());
		this.noResetButton.setSelected(true);
	}
	
	private void addOption(JRadioButton b){
		b.setOpaque(false);
		this.resetGroup.add(b);
	}

	@Override
	public final String getErrorTitle() {
		return this.getName();
	}

	@Override
	public final JComponent createContent() {

		this.resetGroup = new ButtonGroup();
		
		this.noResetButton = new JRadioButton("Nicht zurücksetzen");
		this.onlyXmlButton = new JRadioButton(Messages.getDefaultMessage("resetva.bt.onlyxml.coverandquest", new Object[0]));
		this.deleteResultsButton = new JRadioButton("Bewertungen löschen");
		this.deletePaperResultsButton = new JRadioButton("Nur Bewertungen aus Papierfragebögen löschen");
		this.bothResetButton = new JRadioButton(Messages.getDefaultMessage("resetva.bt.resandxml.coverandquest", new Object[0]));
		
		this.addOption(this.noResetButton);
		this.addOption(this.onlyXmlButton);
		this.addOption(this.deleteResultsButton);
		this.addOption(this.deletePaperResultsButton);
		this.addOption(this.bothResetButton);

		// Built before any button is selected, so with CHOICE it holds only the base sentence; the
		// call further down replaces it.
		String infoString = this.buildMessage();
		
		this.infoView = new AccessPanel(infoString, false);
		
		ActionListener listener = new ResetOptionListener(this);
		this.noResetButton.addActionListener(listener);
		this.onlyXmlButton.addActionListener(listener);
		this.deleteResultsButton.addActionListener(listener);
		this.deletePaperResultsButton.addActionListener(listener);
		this.bothResetButton.addActionListener(listener);

		//Voreinstellung setzen!
		this.onlyXmlButton.setSelected(true);

		// setSelected fires no ActionEvent, so the listener is invoked by hand to show the warning
		// for the preselected option; it ignores its event, so null is acceptable.
		listener.actionPerformed(null);

		ScrollableMigPanel panel = new ScrollableMigPanel(new LC().fill().wrapAfter(1).hideMode(3));
		
		DialogUtils.addLabel(panel,"Hinweis");


		JScrollPane scrol = this.infoView.getScrollPane();
		scrol.setBorder(null);
		
		panel.add(scrol, new CC().minWidth("500").minHeight("150"));
		
		if (this.mode == ResetMode.CHOICE){
			DialogUtils.addLabel(panel, "Was möchten Sie tun?");					
			panel.add(this.noResetButton);
			panel.add(this.onlyXmlButton);
			panel.add(this.deleteResultsButton);
			// The paper-only option is offered depending on Initializer's distribution checks: one
			// distribution requires EvaluationDocument.isAAClauseEnabled, another
			// SettingsFlags.isExtendedFeaturesAvailable, and all others always show it.
			if (
					   Initializer.isZiabDistribution() ? EvaluationDocument.isAAClauseEnabled()
					: Initializer.isQuestorDistribution() ? SettingsFlags.isExtendedFeaturesAvailable()
					: true){
				
				panel.add(this.deletePaperResultsButton);
			}

			panel.add(this.bothResetButton);			
		}
		
		return panel;

	}

	/**
	 * Appends one warning per effect of the current choice to a fixed base sentence. Example: with
	 * CHOICE and the "both" option selected, the paper-form warning (if paperFormWarning returns
	 * non-null) and the sentence about deleting all results are added.
	 */
	final String buildMessage(){

		String s = "Das Zurücksetzen kann nicht rückgängig gemacht werden.";
		String iwpq = null;
		
		// A preset mode is matched by value; with CHOICE the button states decide, and a null
		// warning from a subclass adds nothing.
		if (
				
				   (this.mode == ResetMode.CHOICE && (this.onlyXmlButton.isSelected() || this.bothResetButton.isSelected()))
				|| this.mode == ResetMode.INVALIDATE_PAPERQ_AND_DELETE_RESULTS
				|| this.mode == ResetMode.INVALIDATE_PAPERQ
				
			) if ((iwpq = this.paperFormWarning()) != null) s = s + iwpq;
		
		if (
				   (this.mode == ResetMode.CHOICE && (this.deleteResultsButton.isSelected() || this.bothResetButton.isSelected()))
				|| this.mode == ResetMode.INVALIDATE_PAPERQ_AND_DELETE_RESULTS
				|| this.mode == ResetMode.DELETE_RESULTS
				)
			s = s + "\nAlle Bewertungen werden unwiderruflich gelöscht.";
		
		// Only this branch covers the paper-only deletion, and it never appears together with the
		// full-deletion sentence, since the group and the preset modes allow just one of them.
		if (
				(this.mode == ResetMode.CHOICE && this.deletePaperResultsButton.isSelected())
				|| this.mode == ResetMode.DELETE_PAPER_RESULTS
				)
			s = s + "\nAlle Bewertungen aus Papierfragebögen werden unwiderruflich gelöscht. Bewertungen aus Onlinefragebögen bleiben erhalten.";


		return s;
	}

	/**
	 * Warnhinweis zu den bereits gedruckten Papierfrageboegen;
	 * kann von abgeleiteten Klassen angepasst werden.
	 */
	protected String paperFormWarning(){
		return "\nAlle bisher gedruckten Papierfragebögen werden unbrauchbar.\nDas bedeutet, dass Fragebögen, die sich noch im Umlauf befinden, nicht mehr automatisch erfasst werden können."; 
	}
	
}
