/*
 * Base for a module whose screen is a card area of views beside a navigation panel of toggle
 * buttons, arranged in groups with optional title labels. createComponent asks the subclass hooks
 * for main groups and, in expert mode, side groups, registers each view as a card keyed by
 * getClassName, and picks a default or initial page. A switch runs selectPage, then leavePageThen,
 * then activatePage, then showPageNow. Leave and enter tasks, when a view supplies them, are
 * queued through ActionRunner and continue through ActivatePageCallback and ShowPageCallback.
 * currentPage is set to a view only in showPageNow.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public abstract class GroupedPage extends ModulePage
{
    public GroupedPage()
    {
        // Both maps are keyed by a view's getClassName: buttons holds one button per view, labels
        // only the views that group labels point at.
        buttons = new Hashtable();
        labels = new Hashtable();
    }

    @Override
    protected JComponent createComponent()
    {
        // createComponent can run again, so the maps and page fields are reset here; with
        // currentPage back at null, the next activate starts again from the initial page.
        buttons.clear();
        labels.clear();
        JPanel content = new JPanel(new BorderLayout());
        cardPanel = new JPanel();
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        content.add(cardPanel, "Center");
        JPanel navPanel = createPageLayoutPanel();
        currentPage = null;
        defaultPage = null;
        selectedButton = null;
        // The management view is always the first card; it stays on show when no default page owns
        // a button.
        cardPanel.add(getManageEntry(), getManageEntry().getClassName());
        AbstractView mainGroups[][] = mainPages();
        AbstractView sideGroups[][] = new AbstractView[0][];
        // Side groups are read only in expert mode, so otherwise no separator or side buttons
        // appear. A default page is set only when the module has exactly one view, for example
        // expert mode with no main groups and one side group of one view. Outside expert mode, a
        // module without main groups defaults to the management view.
        if(AppContext.isExpertMode())
        {
            sideGroups = sidePages();
            if(mainGroups.length == 0 && sideGroups.length == 1 && sideGroups[0].length == 1)
                defaultPage = sideGroups[0][0];
            else
            if(mainGroups.length == 1 && mainGroups[0].length == 1 && sideGroups.length == 0)
                defaultPage = mainGroups[0][0];
        } else
        if(mainGroups.length == 0)
            defaultPage = getManageEntry();
        else
        if(mainGroups.length == 1 && mainGroups[0].length == 1)
            defaultPage = mainGroups[0][0];
        // One ButtonGroup spans main and side buttons, so at most one page button is selected
        // across both areas.
        ButtonGroup buttonGroup = new ButtonGroup();
        addPageButtons(navPanel, mainGroups, buttonGroup);
        if(AppContext.isExpertMode() && sideGroups.length > 0)
        {
            JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
            separator.setPreferredSize(new Dimension(100, 10));
            // The separator starts a new row, spans it and keeps a 10-pixel gap above it, so the
            // side buttons sit apart from the main ones.
            navPanel.add(separator, (new CC()).gapY("10", "").spanX().growX().newline());
            addPageButtons(navPanel, sideGroups, buttonGroup);
        }
        // Without a default, the subclass hook decides. Failing that, the second view of a
        // two-entry first group is used, else its first view. With no main group, the management
        // view is used.
        if(defaultPage == null)
        {
            // For example, with main groups {create, manage} and {other} and no findInitialPage
            // override, initialPage becomes manage.
            initialPage = findInitialPage();
            if(initialPage == null)
                if(mainGroups.length == 0)
                    initialPage = getManageEntry();
                else
                if(mainGroups[0].length == 2)
                    initialPage = mainGroups[0][1];
                else
                    initialPage = mainGroups[0][0];
        } else
        {
            initialPage = defaultPage;
        }
        // The filler takes up the remaining height, so the buttons stay at the top.
        addFiller(navPanel);
        // selectedButton is set only when a button's view equals defaultPage, which means a
        // single-view module. In that case the navigation panel is left out and that view's card
        // is shown directly. Otherwise the navigation goes to getSidePosition, West by default,
        // and the management card shows until activate selects the initial page.
        if(selectedButton == null)
        {
            content.add(navPanel, getSidePosition());
            cardLayout.show(cardPanel, getManageEntry().getClassName());
        } else
        {
            cardLayout.show(cardPanel, defaultPage.getClassName());
        }
        // A subclass that supplies a bottom component should also override getBottomPosition: a
        // null BorderLayout constraint means the centre, where the card panel sits.
        JComponent bottomComponent = createBottomComponent();
        if(bottomComponent != null)
            content.add(bottomComponent, getBottomPosition());
        return content;
    }

    protected JComponent createBottomComponent()
    {
        return null;
    }

    protected String getBottomPosition()
    {
        return null;
    }

    protected String getSidePosition()
    {
        return "West";
    }

    protected void addFiller(JPanel navPanel)
    {
        navPanel.add(UiFactory.createEmptyLabel(), (new CC()).growY().pushY());
    }

    protected JPanel createPageLayoutPanel()
    {
        // MigLayout with a top inset of 20 and no vertical grid gap; the spacing between rows
        // comes from each component's own constraints.
        return new JPanel(new MigLayout((new LC()).insets("20", "0", "0", "0").gridGapY("0")));
    }

    /**
     * Consulted only when createComponent found no default page; null falls back to the rule above
     * that block.
     */
    protected AbstractView findInitialPage()
    {
        return null;
    }

    private void addPageButtons(JPanel navPanel, AbstractView groups[][], ButtonGroup buttonGroup)
    {
        // isFirst keeps this call's first label flush at the top, and later labels get an
        // unrelated gap. It restarts on each call, so the first side label also gets none, below
        // the separator's own gap.
        boolean isFirst = true;
        for(int groupIdx = 0; groupIdx < groups.length; groupIdx++)
        {
            AbstractView cards[] = groups[groupIdx];
            if(showGroupLabels())
            {
                // A label points at the second view of a two-view group, otherwise the first, and
                // its text is the first view's group title. For example, {create, manage} gets a
                // label titled from create that opens manage.
                boolean hasTwoEntries = cards.length == 2;
                AbstractView labelTarget = hasTwoEntries ? cards[1] : cards[0];
                String gapY = isFirst ? "0" : "unrel";
                isFirst = false;
                String labelText = cards[0].getGroupTitle();
                PageSelectListener listener = new PageSelectListener(this, labelTarget);
                JLabel pageLabel = UiFactory.createLabel(labelText, null, UiConstants.BOLD_CAPTION_FONT, SwingConstants.CENTER);
                // Storing the label under its target's key lets disablePage and enablePage grey it
                // out along with that view's button.
                labels.put(labelTarget.getClassName(), pageLabel);
                pageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                pageLabel.addMouseListener(new LabelMouseListener(this, pageLabel, labelTarget, listener));
                navPanel.add(pageLabel, (new CC()).growX().spanX().gapY(gapY, "rel").newline());
            }
            for(int cardIdx = 0; cardIdx < cards.length; cardIdx++)
            {
                AbstractView room = cards[cardIdx];
                // The card key is the same one used for buttons and labels, so two views with an
                // equal getClassName would overwrite each other's map entries.
                cardPanel.add(room, room.getClassName());
                AbstractButton btn = createPageButton(room);
                buttonGroup.add(btn);
                PageSelectListener listener = new PageSelectListener(this, room);
                buttons.put(room.getClassName(), btn);
                btn.addActionListener(listener);
                // cardIdx == 0 marks the button that starts the group's row.
                CC ccButton = createButtonConstraints(cardIdx == 0, cards.length);
                navPanel.add(wrapButton(btn, room), ccButton);
                // Only a button whose view is the default page can set selectedButton, which
                // createComponent then uses to leave out the navigation.
                if(room == defaultPage)
                    selectedButton = btn;
            }

        }

    }

    protected CC createButtonConstraints(boolean isFirst, int roomCount)
    {
        CC ccButton = (new CC()).height("min!").gapX("0", "0").gapY("0", "0").sizeGroupX("bt").pushX();
        // A single view's button starts a new row, spans it and is centred. With several views,
        // the first starts a new row aligned right and the rest follow aligned left, so a pair
        // meets in the middle. The size group "bt" gives all buttons the same width.
        if(roomCount == 1)
            ccButton = ccButton.spanX().alignX("center").newline();
        else
        if(isFirst)
            ccButton = ccButton.newline().alignX("right");
        else
            ccButton = ccButton.alignX("left");
        return ccButton;
    }

    protected JComponent wrapButton(AbstractButton btn, AbstractView room)
    {
        // Hook for placing extra components next to a button; the returned component is what the
        // navigation panel holds.
        return btn;
    }

    protected boolean showGroupLabels()
    {
        return true;
    }

    protected AbstractButton createPageButton(AbstractView room)
    {
        return new IconToggleButton(room.getButtonText(), room.getButtonToolTip());
    }

    @Override
    public void activate()
    {
        // On the first activation, selectPage shows the initial page. Later activations re-enter
        // the remembered page through activatePage, which runs its enter step again.
        super.activate();
        if(currentPage == null)
            selectPage(initialPage);
        else
            activatePage(currentPage);
    }

    @Override
    public void deactivated()
    {
        super.deactivated();
        // Leaving without a next view leaves currentPage as it is, so the next activate re-enters
        // the same page.
        if(currentPage != null)
            leavePageThen(null);
    }

    /**
     * The rows of pages in the main area. Modules build them under one of several names
     * (getGroups, getRows, createViews, buildSections); the first of these that a module provides
     * is used.
     */
    protected AbstractView[][] mainPages()
    {
        AbstractView[][] pages = getGroups();
        if(pages == null)
            pages = getRows();
        if(pages == null)
            pages = createViews();
        if(pages == null)
            pages = buildSections();
        // When every hook returns null the result is empty; outside expert mode, createComponent
        // then defaults to the management view.
        return pages != null ? pages : new AbstractView[0][];
    }

    /**
     * The rows of pages in the side area; like mainPages, under one of the names getSecondaryGroups,
     * getSecondaryRows, getEmptyRows, createExtraViews or getHiddenSections.
     */
    protected AbstractView[][] sidePages()
    {
        AbstractView[][] pages = getSecondaryGroups();
        if(pages == null)
            pages = getSecondaryRows();
        if(pages == null)
            pages = getEmptyRows();
        if(pages == null)
            pages = createExtraViews();
        if(pages == null)
            pages = getHiddenSections();
        return pages != null ? pages : new AbstractView[0][];
    }

    /** Main pages as some modules name them; null when the module builds them otherwise. */
    protected AbstractView[][] getGroups()
    {
        return null;
    }

    protected AbstractView[][] getRows()
    {
        return null;
    }

    protected AbstractView[][] createViews()
    {
        return null;
    }

    protected AbstractView[][] buildSections()
    {
        return null;
    }

    /** Side pages as some modules name them; null when the module builds them otherwise. */
    protected AbstractView[][] getSecondaryGroups()
    {
        return null;
    }

    protected AbstractView[][] getSecondaryRows()
    {
        return null;
    }

    protected AbstractView[][] getEmptyRows()
    {
        return null;
    }

    protected AbstractView[][] createExtraViews()
    {
        return null;
    }

    protected AbstractView[][] getHiddenSections()
    {
        return null;
    }

    /** The module's name as shown in lists; the title unless a module says otherwise. */
    public String getLabel()
    {
        return getTitle();
    }

    /** The text of the module's button in the navigation; the label unless a module says otherwise. */
    public String getButtonLabel()
    {
        return getLabel();
    }

    /** The icons of the module's button; null leaves the icons to getIcons. */
    public ModuleInfo getButtonIcons()
    {
        return null;
    }

    @Override
    public ModuleInfo getIcons()
    {
        ModuleInfo icons = getButtonIcons();
        return icons != null ? icons : super.getIcons();
    }

    /**
     * Drops the page shown, so the module starts on its initial page when it is shown again.
     * Modules that cache views of their own clear them as well.
     */
    public void release()
    {
        currentPage = null;
    }

    protected String getNothingSelectedText()
    {
        return Messages.getDefaultMessage("viewperspective.ti.nothing.selected", new Object[0]);
    }

    protected final AbstractView getManageEntry()
    {
        // Created once per module and kept across rebuilds, so its card key and instance stay the
        // same.
        if(manageEntry == null)
            manageEntry = new ManageView(this);
        return manageEntry;
    }

    public boolean selectPage(AbstractView room)
    {
        // Returns true when there is nothing to do: the page is already shown or none was given.
        if(currentPage == room || room == null)
            return true;
        if(currentPage != null)
        {
            String errorMessage = currentPage.getValidationError();
            // A validation error or a veto from either hook keeps the current page. Re-selecting
            // its button undoes any selection the click already moved in the ButtonGroup.
            if(errorMessage != null || !canLeavePage(currentPage) || !canSwitchTo(room))
            {
                AbstractButton curButton = (AbstractButton)buttons.get(currentPage.getClassName());
                curButton.setSelected(true);
                curButton.requestFocusInWindow();
                MessageBus.reportError(errorMessage);
                return false;
            } else
            {
                // Returns true as soon as the switch is started; with a leave task queued, the new
                // page appears only when that task finishes.
                leavePageThen(room);
                return true;
            }
        } else
        {
            activatePage(room);
            return true;
        }
    }

    private void leavePageThen(AbstractView nextView)
    {
        // Without a leave task, onLeave runs at once and the next view is activated directly. With
        // a task, onLeave is not called here, and the next view follows via ActivatePageCallback
        // when the task finishes.
        BackgroundTask callback = currentPage.createLeaveTask();
        if(callback == null)
        {
            currentPage.onLeave();
            if(nextView != null)
                activatePage(nextView);
            return;
        }
        if(nextView != null)
            callback.setVolatileFinishedListener(new ActivatePageCallback(this, nextView));
        ActionRunner.queueAction(callback);
    }

    final void activatePage(AbstractView room)
    {
        // Mirrors leavePageThen: without an enter task, onEnter runs and the page is shown at
        // once; otherwise ShowPageCallback shows it once the queued task finishes. Package access
        // lets ActivatePageCallback call it.
        BackgroundTask av = room.createEnterTask();
        if(av == null)
        {
            room.onEnter();
            showPageNow(room);
        } else
        {
            av.setVolatileFinishedListener(new ShowPageCallback(this, room));
            ActionRunner.queueAction(av);
        }
    }

    protected void showPageNow(AbstractView room)
    {
        // Showing the page shown again (at start, on a return) changes nothing.
        boolean changed = currentPage != null && currentPage != room;
        cardLayout.show(cardPanel, room.getClassName());
        // changed was taken before this assignment, while currentPage still held the previous
        // view.
        currentPage = room;
        // Views without a button, such as the management view, give null here.
        AbstractButton btn = (AbstractButton)buttons.get(room.getClassName());
        if(btn != null)
        {
            btn.setSelected(true);
            btn.requestFocusInWindow();
        }
        invalidate();
        repaint();
        if(changed)
            onStrategyChanged(room);
    }

    /** Told when another page takes the place of the one shown; nothing by default. */
    public void onStrategyChanged(AbstractView newStrategy)
    {
    }

    protected final boolean disablePage(AbstractView room, AbstractView roomToSelectIfCurrent, String reason)
    {
        if(room == null)
            return true;
        // A page that is on show must first be switched away from. This returns false, leaving the
        // page enabled, when no replacement is given or selectPage refuses the switch.
        if(currentPage == room && (roomToSelectIfCurrent == null || !selectPage(roomToSelectIfCurrent)))
            return false;
        // The button lookup expects the view to have one; a label exists only for views that a
        // group label points at.
        AbstractButton btn = (AbstractButton)buttons.get(room.getClassName());
        btn.setEnabled(false);
        btn.setToolTipText(reason);
        JLabel label = (JLabel)labels.get(room.getClassName());
        if(label != null)
        {
            label.setEnabled(false);
            label.setToolTipText(reason);
        }
        return true;
    }

    protected final boolean enablePage(AbstractView room)
    {
        if(room == null)
        {
            return true;
        } else
        {
            AbstractButton btn = (AbstractButton)buttons.get(room.getClassName());
            btn.setEnabled(true);
            // Enabling restores the view's own tooltip in place of the disable reason.
            btn.setToolTipText(room.getButtonToolTip());
            JLabel label = (JLabel)labels.get(room.getClassName());
            if(label != null)
            {
                label.setEnabled(true);
                label.setToolTipText(room.getButtonToolTip());
            }
            return true;
        }
    }

    protected boolean canLeavePage(AbstractView room)
    {
        return true;
    }

    /** Whether the module lets the given view be shown; a module may veto a switch to it. */
    public boolean canSwitchTo(AbstractView room)
    {
        return true;
    }

    /** Same as toPageArray, for modules that build their rows as a list of views. */
    protected static AbstractView[][] toViewArray(List l)
    {
        return toPageArray(l);
    }

    /** Same as toPageArray, for modules that build their rows as a list of groups. */
    protected static AbstractView[][] toGroupArray(List l)
    {
        return toPageArray(l);
    }

    protected static AbstractView[][] toPageArray(List l)
    {
        // Each list element must be an array castable to AbstractView[], such as Tab[], or the
        // cast throws ClassCastException.
        AbstractView p[][] = new AbstractView[l.size()][];
        for(int i = 0; i < l.size(); i++)
            p[i] = (AbstractView[])l.get(i);

        return p;
    }

    @Override
    public boolean isCancellable()
    {
        // Cancelling is refused, and the error reported, while the shown page has a validation
        // error.
        if(currentPage != null)
        {
            String msg = currentPage.getValidationError();
            if(msg != null)
            {
                MessageBus.reportError(msg);
                return false;
            }
        }
        return true;
    }

    /**
     * Why the module cannot be opened now, or null when it can. The window asks for it through
     * getIconName before it switches to the module and shows the text instead.
     */
    public String getDisabledMessage()
    {
        return super.getIconName();
    }

    @Override
    public String getIconName()
    {
        // getIconName answers with getDisabledMessage, whose default returns the inherited
        // getIconName, so a module changes the answer by overriding getDisabledMessage.
        return getDisabledMessage();
    }

    private CardLayout cardLayout;
    private JComponent cardPanel;
    private Hashtable buttons;
    private Hashtable labels;
    /**
     * The single view chosen in createComponent, or the management view; null when the module has
     * several views.
     */
    private AbstractView defaultPage;
    /**
     * The page that the first activate shows; equal to defaultPage when one exists.
     */
    private AbstractView initialPage;
    private AbstractButton selectedButton;
    /**
     * Public so that subclasses such as RecognizeQuestionnairesPage can run the shown page's leave
     * and enter hooks themselves.
     */
    public AbstractView currentPage;
    private AbstractView manageEntry;
}
