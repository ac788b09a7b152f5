package SourceFile;

import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

/**
 * This class realizes an Ui panel.
 */
public final class MergeEventTypeDialog extends BaseActionDialog2
{	

	// Instance attributes ----------------------------------------------------
	
	/**
	* The result for this dialog
	*/
	private MergeEventTypeAction result;
	
	/**
	 * Lets user select a eventType
	 */
	private CourseTypeComboBox targetCombo;
	
	// Constructors -----------------------------------------------------------
	
	/**
	 * Constructor for the dialog.
	 */
	public MergeEventTypeDialog()
	{
		super("Veranstaltungstypen zusammenfassen");
		buildLayout();
	}
	
	/**
	 * This method checks the chosen target
	 *
	 * @return	        a user message or null if everything is ok
	 */
	@Override
	public final String getActionCommand()
	{
		// Don't merge with self
		if (((CourseType)target).equals(targetCombo.getSelectedItem())) return "Gleicher Typ ausgew\u00e4hlt";
		// Beyond this point the two types differ, and both are needed to compare their catalogue
		// items.
		CourseType eventType = (CourseType)target;
		CourseType other = (CourseType)targetCombo.getSelectedItem();
		// Check if the types have different subitems
		// Get subitems
		List<QuestionCatalog2> subitems = eventType.getSubItems();
		List<QuestionCatalog2> otherSubitems = other.getSubItems();
		// Only checks that every item of the source is also in the destination; extra items in the
		// destination do not count. Example: source {A,B}, destination {A,B,C} is not different;
		// source {A,C}, destination {A,B} is.
		boolean different = false;
		for (QuestionCatalog2 subitem : subitems) {
			if (!otherSubitems.contains(subitem)) {
				different = true;
				break;
			}
		}
		if (different){
			
			// Only courses of the current evaluation are checked for existing results.
			List<Course2> list = Course2.findByType(AppContext.getEvaluation(), eventType);
			for (Course2 course2 : list) {
				// A single course with results is enough to refuse the merge once the catalogues
				// differ.
				if (course2.hasAnyAnswers())
					return "Unterschiedliche Kataloge zugeordnet, und es liegen bereits Bewertungen vor";
			}
		}
		
		return null;
	}
	
	/**
	 * This method lets the dialog act upon the target
	 * 
	 * @return a BackgroundTask
	 */
	@Override
	public final BackgroundTask getPanel()
	{
		// One action is created lazily and reused. setData replaces source and destination on each
		// call.
		if (result == null) result = new MergeEventTypeAction();
		result.setData((CourseType)target,(CourseType)targetCombo.getSelectedItem());
		return result;
	}
	
	/**
	 * Method getName.
	 * @return String
	 */
	@Override
	public final String getName()
	{
		return "Veranstaltungstypen zusammenfassen";
	}
	
	/**
	 * This method does nothing for this dialog.
	 */
	@Override
	public final void execute()
	{}
	
	/**
	 * This method is used to display an error message.
	 *
	 * @return the error title
	 */
	@Override
	public final String getErrorTitle()
	{
		return "Veranstaltungstypen zusammenfassen";
	}
	
	/**
	 * This method creates the controls for this dialog
	 *
	 * @return	        the components
	 */
	@Override
	public final JComponent createContent()
	{
		// Create content
		targetCombo = UiFactory.createToggleSetting(null,false);
		ScrollableMigPanel content = new ScrollableMigPanel();
		// Width 400 bounds the HTML label so its text wraps instead of widening the dialog.
		content.add(UiFactory.createLabel(
				"<html><h2>Veranstaltungstypen zusammenfassen</h2>" +
				"<p>Mit dieser Funktion k\u00f6nnen Sie zwei Veranstaltungstypen zu einem zusammenfassen." +
				" Der in der Tabelle ausgew\u00e4hlte Veranstaltungstyp wird aus der Datenbank gel\u00f6scht," +
				" alle Veranstaltungen und sonstigen Verkn\u00fcpfungen werden auf den Veranstaltungstyp \u00fcbertragen, den Sie in" +
				" diesem Dialog ausw\u00e4hlen." +
				"<p><b>Diese Operation kann nicht r\u00fcckg\u00e4ngig gemacht werden.</b> </html>"),new CC().width("400").wrap());
		content.add(UiFactory.createLabel("Zieltyp:"),new CC().wrap());
		content.add(targetCombo);
		return content;
	}
	
	/**
	 * Method layoutAndPack.
	 */
	@Override
	public final void layoutAndPack() {
		super.layoutAndPack();
		// The fixed size is set after the superclass packs, so the pack cannot override it. The
		// dialog is then centred using that size.
		setSize(UiConstants.MEDIUM_DIALOG_SIZE);
		DialogUtils.centerOnOwner(MergeEventTypeDialog.this);
	}
	
	/**
	 * Method format2
	 * @param t Object
	 * @return String 
	 */
	@Override
	public final String format2(Object t)
	{
		return null;
	}
}
