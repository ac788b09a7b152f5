package SourceFile;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A table that is valid only if all of its children are valid
 */
public abstract class ValidatedGroupPanel extends BaseTableModel implements Checkable {
	static Logger logger = Logger
			.getLogger(ValidatedGroupPanel.class);

	protected ValidatedGroupPanel() {
		super();
	}

	/**
	 * @param preload
	 */
	protected ValidatedGroupPanel(boolean preload) {
		super(preload);
	}

	@Override
	public final boolean isValid() {
		// Every child must be Checkable. The first invalid child ends the check, and an empty
		// child list counts as valid.
		for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
			Checkable child = (Checkable) iter.next();
			if (!child.isValid()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * get the child panels as a list
	 * 
	 * @return a list
	 */
	protected abstract List getChildren();
}
