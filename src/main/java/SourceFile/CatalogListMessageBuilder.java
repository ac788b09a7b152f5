/*
 * Builds the message for a set of selected blocks. The editor's disabled reason is returned first
 * if set. Otherwise the blocks are turned into catalogs, and the result of
 * DeleteCatalogAction.validateCatalogs is returned, which is a message or null.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Validator that builds the validation message for a catalog list.
 * 
 */
public final class CatalogListMessageBuilder implements StringJoiner {

	private CatalogListEditor editor;
	
	
	public CatalogListMessageBuilder(CatalogListEditor pEditor) {
		editor = pEditor;
	}


	@Override
	public final String join(Collection pItems) {
		if (editor.disabledReason != null) {
			return editor.disabledReason;
		}
		
		List catalogList = new ArrayList();
		Iterator it = pItems.iterator();
		while (it.hasNext()) {
			Block item = (Block) (it.next());
			QuestionCatalog cat = item.asQuestionCatalog();
			// Blocks that are not catalogs are logged and skipped, so a selection with no catalogs
			// reaches validation empty and gets its at-least-one-catalog message.
			if (cat == null) {
				CatalogListEditor.LOG.error("Element should be a catalog but is not: " +item);
				continue;
			}
			
			catalogList.add(cat);
		}
		
		return DeleteCatalogAction.validateCatalogs(catalogList);
	}

}
