package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Action that deletes the selected catalogs and converts them into a block of questions.
 * 
 */
final class DeleteCatalogAction extends AbstractCatalogAction {
	
	private CatalogListEditor editor;
	
	
	DeleteCatalogAction(CatalogListEditor pEditor) {
		editor = pEditor;
	}
	
	
	@Override
	public final String getName() {
		return "Kataloge löschen";
	}

	/**
	 * After confirmation, each catalog becomes a question group with the same name in the
	 * structure. Its questions move into that group, then the catalog is removed.
	 */
	public final void deleteCatalogs(List selection) {
		// choose the confirmation message
		String msg;
		if (selection.size() > 1) {
			msg = "Wollen Sie die gewählten Kataloge wirklich löschen?";
		} else {
			msg = "Wollen Sie den gewählten Katalog wirklich löschen?";
		}
		if (!UiFactory.confirm("Wirklich löschen?", msg)) {
			return;
		}
		
		// remove one by one
		editor.listening = false;
		// listening is false for the whole loop, so selection events fired by the removals are
		// ignored. It is set back only after updateCatalogs.
		for (int i = selection.size() - 1; i >= 0; i--) {
			QuestionCatalog cat = (QuestionCatalog) selection.get(i);
			
			// create a question group from the catalog
			FilteredQuestionBlock block = new FilteredQuestionBlock(cat.language, cat.getName(), false, RepeatMode.VERANSTALTUNG, false, false);
			
			// insert the group
			AbstractDesignerView.getStructure().insertElement(block, 0, 1);
			
			// move the questions into the group
			ArrayList items = new ArrayList(cat.elements);
			// Iterating over a copy of cat.children keeps the loop stable while moveToParent takes
			// questions out of the catalog.
			int index = 0;
			ListIterator it = items.listIterator();
			while (it.hasNext()) {
				Block item = (Block) (it.next());
				// Only questions move, packed from index 0 in their original order. Other children
				// are removed together with the catalog.
				if (item.isQuestion()) {
					item.moveToParent(block, index++, false, 1);
				}
			}
			
			// remove the catalog
			editor.catalogModel.removeCatalog(cat);
		}
		editor.view.refreshViewsInternal();
		editor.listening = true;
	}
	
	/**
	 * Returns null when every catalog may be deleted. Otherwise it returns HTML with the distinct
	 * getLabelFor messages, each wrapped at 80 columns.
	 */
	public static String validateCatalogs(List selection) {
		// check if at least some catalog is selected
		if (selection == null || selection.size() <= 0) {
			return "Mindestens ein Katalog muss ausgewählt sein.";
		}
		
		// check if the catalogs can be deleted
		Vector messages = null;
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			QuestionCatalog cat = (QuestionCatalog) (it.next());
			String msg = cat.getLabelFor((Collection) Arrays.asList(new QuestionCatalog[] { cat }));
			// Repeated messages are kept once, and messages stays null until the first one. For
			// example, two catalogs that both report X give "<html>X<br></html>".
			if (msg != null && (messages == null || !messages.contains(msg))) {
				if (messages == null) {
					messages = new Vector();
				}
				
				messages.add(msg);
			}
		}
		if (messages != null && !messages.isEmpty()) {
			StringBuffer buf = new StringBuffer("<html>");
			it = messages.iterator();
			while (it.hasNext()) {
				String msg = Stuff.wrapText((String) (it.next()), 80, false);
				buf.append(msg);
				buf.append("<br>");
			}
			buf.append("</html>");
			return buf.toString();
		}
		
		return null;
	}

	@Override
	public final String checkSelection(Object pArg) {
		return validateCatalogs((List) pArg);
	}

	@Override
	public final void execute(Object pArg) {
		deleteCatalogs((List) pArg);
	}
	
}
