/*
 * Abstract base for catalog list pages whose only single-selection action is a catalog import.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * base page for catalog lists that offers an import action.
 */
public abstract class CatalogPageBase extends FormPanelBase {

	static final Logger log = Logger.getLogger(CatalogPageBase.class);

	private List pageList;

	public List getViewList() {
		return null;
	}

	@Override
	final List getSingleActions() {
		// The action list is built on the first call, and the same list is returned on every later
		// call.
		if (pageList == null) {
			pageList = new ArrayList();
			pageList.add(new ActionWrapper(new ImportCatalogAction()));
		}
		return pageList;
	}

}
