/*
 * Editor context showing only a code plan panel, with its title hidden and a catalog list editor
 * built with both flags false; createContent simply defers to the superclass.
 */
package SourceFile;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ProjectPage extends EditorContext {
	private static final Logger log = Logger.getLogger(ProjectPage.class);

	@Override
	public final void addPanels() {
		panels.add(new CodeplanView(this));
	}

	@Override
	protected final boolean showsTitle() {
		return false;
	}

	@Override
	protected final CatalogListEditor createModel() {
		return new CatalogListEditor(this, false, false);
	}

	@Override
	public final JComponent createContent() {
		return super.createContent();
	}

}
