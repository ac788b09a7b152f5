package SourceFile;

import java.awt.MenuContainer;

import javax.swing.RootPaneContainer;

/**
 * Top-level window hosting the content pages; as RootPaneContainer and MenuContainer it also owns
 * the root pane and the menus.
 */
public interface ContainerWindow extends MenuContainer, RootPaneContainer {

    public abstract void setMenuEnabled(boolean flag);

    public abstract void showPage(PageElement pageelement);

    public abstract void showHome();

    public abstract void setPosition(int i, int j);

    public abstract void hidePage(PageElement pageelement);

    public abstract void hideAll();

    public abstract void markPage(PageElement pageelement);

    public abstract void setProfileOrder(int ai[], ProfileListener profilelistener);

    public abstract void refresh();

    public abstract void showResult(ResultItem resultitem);

    public abstract void resetView();

    public abstract void showFormat(FileChooserField datafileformat);

    public abstract void close();

}
