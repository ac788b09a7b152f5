/*
 * Content panel that hosts several child panels as tabs and forwards most calls to the active one.
 * Tabs are registered with addTab, built together by buildUi, and turned into the options of one
 * ChoicePanel by createWindow, which gets this view as its MessageCallback. showMessage switches
 * tabs by card name. Selection, reload, item events, content provider and depth all go to
 * activeTab, so a tab must be added before any of these are called.
 */
package SourceFile;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class TabbedViewBase extends ContentPanelBase implements MessageCallback {
    /**
     * Kept in insertion order, which is the order of the built UI and of the ChoicePanel options.
     */
    private List tabs = new ArrayList();
    /**
     * Starts as the first tab added, until showMessage picks another; it is null only while no tab
     * exists.
     */
    private ContentPanelBase activeTab;

    static {
        Logger.getLogger(TabbedViewBase.class);
    }

    protected TabbedViewBase(AbstractDesignerView manager) {
        super(manager);
    }

    protected final void addTab(ContentPanelBase panel) {
        this.tabs.add(panel);
        // Only the first added tab becomes active; later additions leave the active tab unchanged.
        if (this.activeTab == null) {
            this.activeTab = panel;
        }

    }

    @Override
    public final void buildUi() {
        // The initialized flag keeps the child tabs from being built again when buildUi is called
        // more than once.
        if (!initialized) {
            Iterator iterator = this.tabs.iterator();

            while (iterator.hasNext()) {
                ContentPanelBase tab;
                (tab = (ContentPanelBase) iterator.next()).buildUi();
            }

            this.initialized = true;
        }

    }

    @Override
    public final ChoicePanel createWindow() {
        String label = this.getLabel();
        List options = new ArrayList(this.tabs.size());
        Iterator iterator = this.tabs.iterator();

        while (iterator.hasNext()) {
            ContentPanelBase tab;
            // Each option pairs the tab's editorPanel with a FieldPanel made from its footer flag
            // and toolbar items. It also carries the tab's label and card name, and showMessage
            // later matches that card name.
            options.add(new ChoiceOption((tab = (ContentPanelBase) iterator.next()).editorPanel, new FieldPanel(tab.hasFooter(), true, tab.getToolbarItems()), tab.getLabel(), null, tab.getCardName()));
        }

        // Passes this view as the MessageCallback, along with the view's label, border and the two
        // zero arguments.
        return new ChoicePanel(label, options, this.getBorder(), 0, 0, this);
    }

    @Override
    public final void showMessage(String name) {
        Iterator iterator = this.tabs.iterator();

        while (iterator.hasNext()) {
            ContentPanelBase tab;
            // Card names are compared with Messages.equalsCollated, and the first match wins; a
            // name with no match changes nothing.
            if (Messages.equalsCollated((tab = (ContentPanelBase) iterator.next()).getCardName(), name)) {
                // The old tab is deactivated before the new one is reset, and the manager is
                // notified last, after activeTab already points to the new tab.
                this.activeTab.deactivate();
                this.activeTab = tab;
                this.activeTab.reset();
                this.manager.notifyTabChanged(this);
                break;
            }
        }

    }

    @Override
    public final void showPanel(JPanel cardsPanel) {
        CardLayout cardLayout;
        (cardLayout = (CardLayout) cardsPanel.getLayout()).show(cardsPanel, this.getCardName());
        this.setActive(true);
        if (this.toggleButton != null && !this.toggleButton.isSelected()) {
            this.toggleButton.setSelected(true);
        }

        // The active tab shows its own card in the same cards panel, after this view's card has
        // been shown.
        this.activeTab.showPanel(cardsPanel);
    }

    @Override
    protected final List collectSelection(boolean flag) {
        // The flag is passed through unchanged, so tab views such as TranslationView decide what
        // the selection contains.
        return this.activeTab.collectSelection(flag);
    }

    @Override
    public final void selectItem(Block catalog, AbstractQuestionBlock block, boolean flag) {
        this.activeTab.selectItem(catalog, block, flag);
    }

    @Override
    public final TreeNodeSelector getContentProvider() {
        return this.activeTab.getContentProvider();
    }

    @Override
    public final void reload() {
        this.activeTab.reload();
    }

    @Override
    public final void onItemChanged(Block catalog, Block block) {
        this.activeTab.onItemChanged(catalog, block);
    }

    @Override
    public final void onItemStateChanged(Block element, boolean state) {
        this.activeTab.onItemStateChanged(element, state);
    }

    @Override
    public final int getDepth() {
        return this.activeTab.getDepth();
    }
}
