/*
 * Base for the panels a ContainerWindow shows: both constructors go through init, which sets the
 * background from the main.content.bg style and keeps the window as the controller. Subclasses
 * supply a title; the subtitle is empty unless overridden.
 */
package SourceFile;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class ContentPanel extends JPanel {


    protected ContainerWindow controller;

    public ContentPanel(ContainerWindow _c, LayoutManager lm) {
        super(lm);
        init(_c);
    }

    public ContentPanel(ContainerWindow _c) {
        init(_c);
    }

    private void init(ContainerWindow _c) {
        setBackground(ChartStyles.getColor("main.content.bg"));
        setOpaque(true);
        controller = _c;
    }

    public abstract String getTitle();

    public String getSubtitle() {
        return "";
    }

}
