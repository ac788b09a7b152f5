/*
 * Walks the user through a map of scoring conflicts one entry at a time, each pairing a user
 * Scoring with the ScoringRecord from the exam file. createContent builds the panel and loads the
 * first key from a single shared iterator; each OK press goes to validate3, which records the
 * choice in toKeep, toDelete or the Scoring's name, advances the iterator and returns true only
 * after the last conflict. validateChoice guards every step, and the updating flag keeps the
 * name-field listeners from validating while the dialog changes the field itself.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Dialog fuer die Aufloesung von Wertungskonflikten beim Synchonisieren.
 */
public final class ScoringConflictDialog extends ZensusDialog {

	/**
	 * Default text shown in the name field whenever it is empty; resetNewName writes it back.
	 */
	private static final String defaultNewName = Messages.getDefaultMessage("resolveScoringSyncConflicts.it.newname", new Object[0]);

	/**
	 * loadCurrent replaces this text with one formatted from the Scoring's last modification.
	 */
	private JLabel userRuleLabel = new JLabel(Messages.getDefaultMessage("resolveScoringSyncConflicts.it.userprefrule", new Object[]{"xx"}));
	private JLabel userNameLabel = new JLabel();
	private JLabel userValueLabel = new JLabel();

	private JLabel examRuleLabel = new JLabel(Messages.getDefaultMessage("resolveScoringSyncConflicts.it.klausfilerule", new Object[]{"xx"}));
	private JLabel examNameLabel = new JLabel();
	private JLabel examValueLabel = new JLabel();
	
	JTextField newNameField = new JTextField();
	
	private JLabel errorLabel = new JLabel("");
	
	ButtonGroup choiceGroup = new ButtonGroup();
	private JRadioButton keepUserRuleButton = new JRadioButton("", true);
	private JRadioButton deleteRuleButton = new JRadioButton("", false);
	JRadioButton renameButton = new JRadioButton("", false);
	
	/**
	 * While false, ConflictNamePropertyListener skips validation; it is cleared around every
	 * programmatic change to the name field.
	 */
	boolean updating = true;

	/**
	 * Keys are the user's Scoring objects, and values are the ScoringRecord from the exam file.
	 * Deleting a conflict removes its entry from this map.
	 */
	private HashMap conflicts;
	/**
	 * Created lazily by getConflictIterator and kept for the whole dialog, so the position
	 * survives between OK presses and remove() acts on the current entry.
	 */
	private Iterator conflictIterator;
	
	/**
	 * The Scoring key currently displayed; null once every conflict is handled.
	 */
	private Scoring current;
	
	/**
	 * toDelete collects user Scoring keys, toKeep the exam file's ScoringRecord values.
	 */
	public List toDelete = new ArrayList();
	public List toKeep = new ArrayList();
	
	/**
	 * createContent calls next() on the key iterator without checking, so the map needs at least
	 * one entry.
	 */
	public ScoringConflictDialog(HashMap conflicts){
		super(Messages.getDefaultMessage("resolveScoringSyncConflicts.ti.resolveconflicts", new Object[0]));
		this.conflicts = conflicts;
		this.buildLayout();
	}
	
	@Override
	public final String getDialogTitle() {
		return Messages.getDefaultMessage("resolveScoringSyncConflicts.ti.resolveconflicts", new Object[0]);
	}

	@Override
	public final boolean validate3() {
		
		// A failed check leaves the current conflict on screen and returns false.
		if (this.validateChoice()){
			
			if (this.keepUserRuleButton.isSelected()){
				// Keeping stores the map value, the ScoringRecord, not the key.
				this.toKeep.add(this.conflicts.get(this.current));
			}
			else if (this.deleteRuleButton.isSelected()){
				this.toDelete.add(this.current);
				// Removing through the shared iterator drops the entry from conflicts without
				// breaking the iteration, which is why the iterator is kept in a field.
				this.getConflictIterator().remove();
			}
			else{
				// Renaming changes the user's Scoring in place; the entry stays in conflicts.
				this.current.name = this.newNameField.getText();
			}
			
			if (this.getConflictIterator().hasNext()){
				this.current = (Scoring)this.getConflictIterator().next();
				this.loadCurrent();
			}
			else{
				this.current = null;
			}
			
			// True only when no conflict is left, so earlier presses just show the next one.
			return this.current == null;
		}
		else{
			return false;
		}
	}
		
	private Iterator getConflictIterator(){
		if (this.conflictIterator == null){
			this.conflictIterator =  this.conflicts.keySet().iterator();
		}
		
		return this.conflictIterator;
	}
	
	@Override
	public final boolean hasCancelButton(){
		return false;
	}
	
	@Override
	public final JComponent createContent() {
		
		// Cleared while the widgets are built so font and text changes do not trigger validation.
		this.updating = false;
		
		JPanel basePanel = new ScrollableMigPanel(new MigLayout(new LC().wrapAfter(1).fill()));
		JPanel boxPanel = new ScrollableMigPanel(new MigLayout(new LC().wrapAfter(1).fill()));
		
		JPanel lineUser = new ScrollableMigPanel(new MigLayout(new LC().wrapAfter(3).fill()));
		JPanel lineKlausfi = new ScrollableMigPanel(new MigLayout(new LC().wrapAfter(3).fill()));
		JPanel lineName = new ScrollableMigPanel(new MigLayout(new LC().wrapAfter(2).fill()));

		
		userNameLabel.setFont(UiConstants.LARGE_FONT);
		userValueLabel.setFont(UiConstants.LARGE_FONT);

		examNameLabel.setFont(UiConstants.LARGE_FONT);
		examValueLabel.setFont(UiConstants.LARGE_FONT);

		boxPanel.setBorder(UiFactory.createLineBorder(UiConstants.LIGHT_GREY_COLOR));		
		errorLabel.setForeground(UiConstants.ERROR_COLOR);
		
		//Zeile der Benutzerwertung:
		lineUser.add(userNameLabel);
		lineUser.add(userValueLabel);
		lineUser.add(this.keepUserRuleButton, new CC().width("60").alignX("right"));
		
		//Zeile der Wertung aus der Klausurdatei:
		lineKlausfi.add(examNameLabel);
		lineKlausfi.add(examValueLabel);
		lineKlausfi.add(this.deleteRuleButton, new CC().width("60").alignX("right"));
		
		//Die Namenszeile enthaelt folgende Widgets:
		lineName.add(newNameField, new CC().growX().push());
		// Sets the default name before the listeners are attached, so neither reacts to it.
		this.resetNewName();
		newNameField.addFocusListener(new ConflictNameFocusListener(this));
		newNameField.addPropertyChangeListener(new ConflictNamePropertyListener(this));
		
		lineName.add(this.renameButton, new CC().width("60").alignX("right"));
		
		// Grouping the three buttons makes them exclusive; keep starts selected.
		this.choiceGroup.add(this.keepUserRuleButton);
		this.choiceGroup.add(this.deleteRuleButton);
		this.choiceGroup.add(this.renameButton);
		
		boxPanel.add(this.userRuleLabel, new CC().split(2).growX().pushX());
		boxPanel.add(new JLabel(Messages.getDefaultMessage("resolveScoringSyncConflicts.it.keep", new Object[0])), new CC().alignX("right"));		
		boxPanel.add(lineUser, new CC().growX());
		
		boxPanel.add(this.examRuleLabel);
		boxPanel.add(lineKlausfi, new CC().growX());
		
		boxPanel.add(new JLabel(Messages.getDefaultMessage("resolveScoringSyncConflicts.it.renameuserprefrule", new Object[0])));		
		boxPanel.add(lineName, new CC().growX());
		
		boxPanel.add(this.errorLabel, new CC().growX());

		//jetzt noch eine kleine Ueberschrift und fertig ...
		JLabel descriptionLabel = new JLabel(Messages.getDefaultMessage("resolveScoringSyncConflicts.it.resolveconflicts", new Object[0]));
		descriptionLabel.setFont(UiConstants.LARGE_FONT);
		basePanel.add(descriptionLabel);
		basePanel.add(new JLabel(Messages.getDefaultMessage("resolveScoringSyncConflicts.it.resolvePrompt", new Object[0])));
		basePanel.add(boxPanel, new CC().growX());
		
		// Loads the first conflict; the map must not be changed by other code while this iterator
		// is in use.
		this.current = (Scoring)this.getConflictIterator().next();
		this.loadCurrent();				
		this.updating = true;
		
		return basePanel;
		
	}
	
	private void setUserRuleText(String newText){
		this.userRuleLabel.setText(newText);
	}
	
	private void setUserNameText(String newText){
		this.userNameLabel.setText(newText);
	}
	
	private void setUserValueText(String newText){
		this.userValueLabel.setText(newText);
	}
	
	private void setExamRuleText(String newText){
		this.examRuleLabel.setText(newText);
	}
	
	private void setExamNameText(String newText){
		this.examNameLabel.setText(newText);
	}
	
	private void setExamValueText(String newText){
		this.examValueLabel.setText(newText);
	}

	private void setErrorText(String newText){
		this.errorLabel.setText(newText);
	}	

	final void resetNewName(){
		// Clearing updating stops the font and text change from reaching validateChoice through
		// the property listener.
		this.updating = false;
		this.newNameField.setFont(UiConstants.ITALIC_TEXT_FONT);
		this.newNameField.setText(defaultNewName);
		this.setErrorText("");
		this.updating = true;
	}

	final boolean validateChoice(){
		
		//wenn nichts angekreuzt ist, so wird umbenennen gewaehlt
		//und die Schaltflaeche nicht weiter geschaltet.
		if (this.choiceGroup.getSelection() == null){
			this.renameButton.setSelected(true);
			return false;
		}
		
		if (this.renameButton.isSelected()){
			//wenn der Name leer oder nicht eindeutig ist, darf die Schaltflaeche
			//zum weiter nicht weiter geschaltet werden.
			if ((this.newNameField.getText() == null) || this.newNameField.getText().isEmpty()){
				this.setErrorText(Messages.getDefaultMessage("resolveScoringSyncConflicts.err.emptyname", new Object[0]));
				this.newNameField.requestFocus();
				this.pack(); //The size of this dialog needs to adjust
				return false;	
			}
			
			// isUniqueName checks against every stored ScoringRecord, not against the other
			// conflicts in this dialog.
			if (!isUniqueName(this.newNameField.getText())){
				this.setErrorText(Messages.getDefaultMessage("resolveScoringSyncConflicts.err.duplicatename", new Object[0]));
				this.newNameField.requestFocus();
				this.pack(); //The size of this dialog needs to adjust
				return false;	
			}
		
			this.setErrorText("");
			return true;
		}
		
		if (this.keepUserRuleButton.isSelected()){
			//wenn die Benutzerwertung eine Standardwertung ist, darf nur umbenannt werden.
			//schalte Knopf also nicht weiter.
			if (ScoringRecord.getStandardRules(false).contains(this.conflicts.get(this.current))){
				this.keepUserRuleButton.setEnabled(false);
				this.deleteRuleButton.setSelected(true);
				this.setErrorText(Messages.getDefaultMessage("resolveScoringSyncConflicts.it.deleteimpossible", new Object[0]));
				return false;
			}
		}
		
		//falls eine Aussage gemacht ist, darf der Knopf weiter geschaltet werden.
		this.setErrorText("");
		return true;
				
	}
	
	/**
	 * Fuellt den Dialog mit den Werten des aktuellen Konflikts.
	 */
	private void loadCurrent(){
		
		if (this.conflicts == null || this.conflicts.isEmpty()) return;
		
		if (this.current == null) return;
		
		// Times are shown without the part after the last colon, so "10:15:30" becomes "10:15".
		String lmUser = this.current.lastModification.toString();
		String lmKl = ((ScoringRecord)this.conflicts.get(this.current)).getLastModification().toString();
		
		this.setUserRuleText(Messages.getDefaultMessage("resolveScoringSyncConflicts.it.userprefrule", new Object[]{lmUser.substring(0, lmUser.lastIndexOf(":"))}));
		// Names and expressions are passed to Stuff.abbreviate with limits of 20 and 30 for the
		// labels.
		this.setUserNameText(Stuff.abbreviate(this.current.name, 20));
		this.setUserValueText(Stuff.abbreviate(this.current.expression, 30));
		
		this.setExamRuleText(Messages.getDefaultMessage("resolveScoringSyncConflicts.it.klausfilerule", new Object[]{lmKl.substring(0, lmKl.lastIndexOf(":"))}));
		this.setExamNameText(Stuff.abbreviate(((ScoringRecord)this.conflicts.get(this.current)).getName16(), 20));
		this.setExamValueText(Stuff.abbreviate(((ScoringRecord)this.conflicts.get(this.current)).getExpression(), 30));
		
		// The OK button reads "next" while further conflicts remain.
		this.updateNextButton();
		
		// The same standard-rule test as in validateChoice decides whether keep is offered for
		// this conflict.
		if (ScoringRecord.getStandardRules(false).contains(this.conflicts.get(this.current))){
			this.keepUserRuleButton.setEnabled(false);
			this.setErrorText(Messages.getDefaultMessage("resolveScoringSyncConflicts.it.deleteimpossible", new Object[0]));
		}
		else{
			this.keepUserRuleButton.setEnabled(true);
			this.setErrorText("");
		}
		
	}

	private void updateNextButton(){
		// Because the current key was already taken from the iterator, hasNext tells whether
		// another conflict follows; with a single conflict the button always reads OK.
		if ((this.conflicts.size() > 1) && this.getConflictIterator().hasNext()){
			this.okButton.setText(Messages.getDefaultMessage("generic.bt.next", new Object[0]));
		}
		else{
			this.okButton.setText(Messages.getDefaultMessage("generic.bt.ok", new Object[0]));
		}
	}
	
	/**
	 * Prueft, ob der Name unter den vorhandenen Bewertungsschemata noch nicht vergeben ist.
	 */
	private static boolean isUniqueName(String name){
		
		Iterator localSchemes = ScoringRecord.loadAll().iterator();
		ScoringRecord current;
		
		while (localSchemes.hasNext()){
			current = (ScoringRecord)localSchemes.next();
			// Both names are trimmed before the collated comparison, so " Punkte" and "Punkte"
			// count as the same name.
			if (Messages.equalsCollated(current.getName16().trim(), name.trim())) return false;
		}
		
		return true;
	}

	@Override
	public final void beforeShow() {
		// Refreshes the labels and button text for the current conflict before display.
		loadCurrent();
	}

}
