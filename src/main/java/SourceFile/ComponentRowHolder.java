/*
 * Wraps a FullTextTableFilter as a form item. The editor panel is built on the first getComponent
 * call and then cached. Its first child is re-added to the panel's layout with a constraint for
 * full width, zero horizontal gaps and a fixed 21-pixel height.
 */
package SourceFile;

import java.awt.LayoutManager2;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Haelt das Editor-Panel eines {@link FullTextTableFilter} und passt die Layout-Bedingung
 * seiner ersten Komponente an.
 */
public class ComponentRowHolder extends FormItem  {

	private JComponent component;

	public FullTextTableFilter panelBuilder;

	static {
		Logger.getLogger(ComponentRowHolder.class);
	}
	
	public ComponentRowHolder(Refreshable paramList, Refreshable tableModel) {
		panelBuilder = new FullTextTableFilter(paramList, tableModel);
	}
	
	@Override
	public final JComponent getComponent() {
		if (component == null) {
			component = panelBuilder.createEditorPanel();
			// The constraint is applied only when the layout accepts constraint objects; otherwise
			// the panel is returned as built.
			if (component.getLayout() instanceof LayoutManager2) {
				LayoutManager2 lm = (LayoutManager2) component.getLayout();
				CC cc = new CC().growX().gapX("0", "0").height("21!");
				// Assumes the built panel has at least one child.
				lm.addLayoutComponent(component.getComponent(0), cc);
			}
		}
		return component;
	}
	
}
