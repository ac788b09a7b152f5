package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * base page for catalog lists that offers an import action.
 */
public abstract class CatalogPageBase extends FormPanelBase {

	private List pageList;

	public List getViewList() {
		return null;
	}

	/**
	 * Built once: a single import action shared by all catalog pages.
	 */
	@Override
	final List getPageList() {
		if (pageList == null) {
			pageList = new ArrayList();
			pageList.add(new ActionWrapper(new ImportCatalogAction()));
		}
		return pageList;
	}

}
