/*
 * Lets the user flag, in a two-column table, which questions ask for demographic data, using
 * public fields that the caller fills: questions gives the row order, excluded holds one flag per
 * row at the same index, and answerMap maps each Question3 to a Set of answers. QuestionTableModel
 * reads and writes those fields directly, and ClearSelectionListener resets all flags.
 * getExcludedItems then turns the flags into a set of answers, and hasAnswers reports whether
 * there are any source questions at all.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

/**
 * Ein Dialog, mit dem gewählt werden kann, welche Fragen demographische Daten
 * erfragen. Falls für eine dieser Fragen nur wenige Antworten vorliegen, wird
 * keine Destille-Datei exportiert.
 */
public final class DemographicQuestionDialog extends ZensusDialog {

	/**
	 * Keys are Question3 objects, values are Sets of answers; the constructor does not fill it, so
	 * hasAnswers guards against null.
	 */
	public HashMap answerMap;
	public ArrayList questions = new ArrayList();
	/**
	 * One flag per entry of questions, shown as the table's "Stoppt" column; its length must cover
	 * every row the table model asks for.
	 */
	public Boolean[] excluded;

	public QuestionTableModel tableModel;
	
	/** Erzeugt einen neuen Dialog
	 */
	public DemographicQuestionDialog() {
		super();
		this.buildLayout();
	}

	@Override
	public final JComponent createContent() {
		Box b = DialogUtils.createPaddedColumn();

		this.tableModel = new QuestionTableModel(this);
		
		JTable demographicQuestionsTable = new JTable(this.tableModel);
		// Column 0 is the checkbox column, pinned at 50 pixels; column 1 holds the question text.
		demographicQuestionsTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		demographicQuestionsTable.getColumnModel().getColumn(0).setMaxWidth(50);
		demographicQuestionsTable.getColumnModel().getColumn(1).setPreferredWidth(300);
		
		JLabel label = UiFactory.createLabel("<html>Bitte wählen Sie in der folgenden Tabelle die Fragen aus, die demographische Daten abfragen.<br>Für Veranstaltungen, die für Antworten zu diesen Fragen wenige Bewertungen haben, wird <br>keine Destille-Datei erzeugt. Dadurch wird die Anonymität der TeilnehmerInnen geschützt.</html>");
		JButton link = UiFactory.createNamedButton(
				"Problematische Fälle", 
				"<html><h2>Erklärung zu möglichen Problemen</h2>"+
				"Möglicherweise kann mit Hilfe der Destille-Datei auf einzelne Befragte rückgeschlossen werden. Zum Beispiel könnte es"+
				" eine Frage nach dem Studiengang geben, und bei einer der Antwortmöglichkeiten dazu hat nur eine Person ihr Kreuz gesetzt."+
				"<br>Mit Hilfe der Daten-Destille kann man nun nach dieser Frage filtern und so die Antworten dieser einen Person auf alle anderen Fragen herausfinden. Falls" +
				" die Destille-Datei der Dozentin/dem Dozenten zur Verfügung gestellt werden soll, ist dies ein Anonymitätsproblem."+
				"<br>Das Programm weiß jedoch nicht, ob eine Frage solch eine demographische Zielrichtung hat - z.B. bei einer Frage nach der Qualität des Tafelbilds ist auch" +
				" eine \"einzelne Antwort\" kein Problem, da man nicht weiß, wer sie gegeben hat."+
				"<h2>Weiteres Vorgehen</h2>"+
				"Bitte wählen Sie in der folgenden Tabelle die Fragen aus, die demographische Daten abfragen."+
				" Für Veranstaltungen, die für Antworten zu diesen Fragen wenige Bewertungen haben, wird keine Destille-Datei erzeugt. Dadurch wird" +
				" die Anonymität der TeilnehmerInnen geschützt."+
				"<br>Wenn die Anonymität der TeilnehmerInnen nicht geschützt werden muss, klicken Sie den Knopf <i>alle abwählen</i>.</html>");
		
		b.add(
				UiFactory.createBox(4, new Component[]{label, Box.createHorizontalGlue(), link})
		);
		b.add(UiFactory.createSpacer());
		JButton clearSelection = new JButton("Alle abwählen"); 
		b.add(UiFactory.createVerticalBox(new Component[]{clearSelection}));
		// The listener writes straight into excluded, the same array the table model reads.
		clearSelection.addActionListener(new ClearSelectionListener(this));
		
		JScrollPane scrollPane = UiFactory.createScrollPane(demographicQuestionsTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(550, 400));
		
		b.add(
				scrollPane
		);
		return b;
	}

	@Override
	public final void beforeShow() {

	}

	@Override
	public final boolean validate3() {
		return true;
	}

	@Override
	public final String getDialogTitle() {
		return "Probleme beim Destille-Export";
	}

	/** Liefert alle Antworten der erfassten Fragen, ohne die Antworten der
	 * ausgewählten Fragen.
	 *
	 * @return eine Liste der Antworten, deren Reihenfolge beliebig ist.
	 */
	public final Vector getExcludedItems() {
		// Starts from the union of every question's answers; a HashSet drops duplicates, so the
		// returned order is arbitrary.
		Set excludedItems = new HashSet();
		
		for (Iterator iter = this.answerMap.keySet().iterator(); iter.hasNext();) {

			Question3 quest = (Question3) iter.next();
			excludedItems.addAll((Set)this.answerMap.get(quest));
		}
		
		//Antworten der ausgewählten Fragen wieder entfernen
		
		for (Iterator iter = this.answerMap.keySet().iterator(); iter.hasNext();) {

			Question3 quest = (Question3) iter.next();
			// The position in questions is the index into excluded, so each key of answerMap is
			// expected to appear in questions.
			int index = this.questions.indexOf(quest);
			
			if (this.excluded[index]) {
				// Removal runs after the full union, so an answer shared by a flagged and an
				// unflagged question is dropped too. Example: Q1 -> {a, b}, Q2 -> {b, c}, only Q2
				// flagged gives [a].
				excludedItems.removeAll((Set)this.answerMap.get(quest));
			} 
		}

		return new Vector(excludedItems);

	}

	/** Liefert wahr, wenn unter den möglichen Quellfragen eine liegt, zu der es
	 * passende Antworten gibt.
	 *
	 * @return wahr, wenn Antworten vorliegen.
	 */
	public final boolean hasAnswers() {
		// False both for a map that was never set and for an empty one.
		if (this.answerMap == null) return false;
		if (this.answerMap.size() > 0){
			return true;
		}
		else{
			return false;
		}
	}
}
