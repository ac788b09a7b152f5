package SourceFile;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Base of every view: a panel that shows the view's title (and description, when there is one)
 * above the component built by {@link #createContent()}.
 * <p>
 * The no-argument constructor builds the content right away, so a subclass constructor can use
 * the widgets that createContent made. A subclass that must store some fields first passes false
 * and calls {@link #init()} itself once they are set.
 * <p>
 * The texts a view shows (title, description, tooltip, category, ...) are asked for under several
 * names by the pages that host views; each name falls back to the more general one, so a view
 * only overrides the names it has something special for.
 */
public abstract class AbstractView extends JPanel {

    private static final Logger log = Logger.getLogger(AbstractView.class);

    /** The component made by createContent, null until init ran. */
    private JComponent content;

    private boolean initialized;

    /** The view is built when it is first shown (or its content asked for), after the subclass set its fields. */
    protected AbstractView() {
        this(false);
    }

    @Override
    public void addNotify() {
        init();
        super.addNotify();
    }

    protected AbstractView(boolean initNow) {
        setLayout(createLayout());
        setOpaque(false);
        if (initNow) {
            init();
        }
    }

    /**
     * Builds the view: header and content. Runs once; later calls do nothing.
     */
    protected void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        content = createContent();
        JComponent header = createHeader();
        if (getLayout() instanceof BorderLayout) {
            if (header != null) {
                add(header, BorderLayout.NORTH);
            }
            if (content != null) {
                add(content, BorderLayout.CENTER);
            }
        } else {
            if (header != null) {
                add(header, "dock north");
            }
            if (content != null) {
                add(content, "grow, push");
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("initialized view " + getClassName());
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /** The component made by createContent, or null before init. */
    public final JComponent getContent() {
        init();
        return content;
    }

    /**
     * The layout of this panel; the header docks north and the content fills the rest.
     */
    public LayoutManager createLayout() {
        return new BorderLayout();
    }

    /**
     * The title (bold) and the description (plain, left out where it repeats the title) above the
     * content; null when the view has no title.
     */
    protected JComponent createHeader() {
        String title = getHeading();
        if (title == null || title.length() == 0) {
            return null;
        }
        JPanel header = new JPanel(new BorderLayout(0, 4));
        header.setOpaque(false);
        header.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(UiConstants.BOLD_LARGE_FONT);
        header.add(titleLabel, BorderLayout.NORTH);
        String description = getDescription();
        if (description != null && description.length() > 0 && !description.equals(title)) {
            JLabel descriptionLabel = new JLabel(description.startsWith("<html>") ? description
                    : "<html>" + description + "</html>");
            header.add(descriptionLabel, BorderLayout.CENTER);
        }
        return header;
    }

    /**
     * Builds the view's component. The default takes the one made by {@link #createView()}.
     */
    protected JComponent createContent() {
        Object view = createView();
        if (view instanceof JComponent) {
            return (JComponent) view;
        }
        throw new IllegalStateException(getClass().getName() + " builds no component");
    }

    /**
     * Another name under which a view may build its component; see {@link #createContent()}.
     */
    protected Object createView() {
        throw new IllegalStateException(getClass().getName()
                + " implements neither createContent nor createView");
    }

    /** Same as {@link #createContent()}, for hosts that build the component themselves. */
    public JComponent createComponent() {
        return createContent();
    }

    // ---------------------------------------------------------------- life cycle

    /** Loads the view's values again from the data. */
    public void reset() {
    }

    /** Updates the view after the data changed; by default it loads the values again. */
    public void refresh() {
        reset();
    }

    /** Brings the enabled states in line with the data; called after init and on entering. */
    public void updateState() {
    }

    /** Called when the user has finished with the view; finishes pending work if possible. */
    public void finishIfReady() {
    }

    /** The view is about to be shown. */
    public void onEnter() {
        updateState();
    }

    /** The view is about to be left. */
    public void onLeave() {
    }

    /** A task to run before the view is shown, or null to call {@link #onEnter()} directly. */
    public BackgroundTask createEnterTask() {
        return null;
    }

    /** A task to run before the view is left, or null to call {@link #onLeave()} directly. */
    public BackgroundTask createLeaveTask() {
        return null;
    }

    /** The task that loads the view's data in the background, or null when loading is immediate. */
    public BackgroundTask getLoadAction() {
        return null;
    }

    /** The task that saves the view's data in the background, or null when saving is immediate. */
    public BackgroundTask getSaveAction() {
        return null;
    }

    public void load() {
        reset();
    }

    public void save() {
    }

    /** Whether the view holds changes that are not saved. */
    public boolean isDirty() {
        return false;
    }

    /** Whether the view may be left out of a sequence of views. */
    public boolean isOptional() {
        return false;
    }

    /** Whether all required input is there. */
    public boolean isComplete() {
        return getValidationError() == null;
    }

    /** Why the view cannot be left or saved, or null when its input is valid. */
    public String getValidationError() {
        return null;
    }

    public void close() {
        dispose();
    }

    /** Releases listeners and resources the view holds. */
    public void dispose() {
    }

    /** The task this view belongs to, if any. */
    public BackgroundTask getParentNode() {
        return null;
    }

    // ---------------------------------------------------------------- identity

    /** The unique identifier of the view. */
    public String getId() {
        return getClass().getName();
    }

    /** The name of the card the view is shown on. */
    public String getClassName() {
        return getClass().getName();
    }

    protected String getKey() {
        return getId();
    }

    public String getViewKey() {
        return getKey();
    }

    public String getSectionKey() {
        return getKey();
    }

    public String getSectionId() {
        return getSectionKey();
    }

    public String getGroupKey() {
        return getCategory();
    }

    public String getIconKey() {
        return null;
    }

    protected String getFilePatternKey() {
        return getKey();
    }

    /** The permission a user needs to see the view, or null when everybody may. */
    public String getRequiredPermission() {
        return null;
    }

    // ---------------------------------------------------------------- texts

    /** The title shown above the view. */
    protected String getTitle() {
        return "";
    }

    protected String getHeading() {
        return getTitle();
    }

    public String getFullTitle() {
        return getTitle();
    }

    public String getLongTitle() {
        return getFullTitle();
    }

    public String getShortTitle() {
        return getTitle();
    }

    public String getTabTitle() {
        return getShortTitle();
    }

    public String getSubtitle() {
        return null;
    }

    public String getDisplayName() {
        return getTitle();
    }

    public String getCaption() {
        return getShortTitle();
    }

    public String getHeadline() {
        return getTitle();
    }

    protected String getPageTitle() {
        return getTitle();
    }

    public String getMenuText() {
        return getShortTitle();
    }

    public String getButtonText() {
        return getShortTitle();
    }

    public String h_() {
        return getTitle();
    }

    /** A sentence on what the view is for. */
    public String getDescription() {
        return getName6();
    }

    /** Another name of the description. */
    public String getName6() {
        return null;
    }

    public String getToolTip() {
        return getTooltip();
    }

    /** Another name of the tooltip; pages give theirs under either name. */
    public String getTooltip() {
        return getDescription();
    }

    public String getButtonToolTip() {
        return getToolTip();
    }

    /** Status lines shown for the view. */
    public String[] getStatusTexts() {
        return new String[0];
    }

    public String[] getStatusLines() {
        return getStatusTexts();
    }

    public String[] getStatusText() {
        return getStatusLines();
    }

    /** The group of views this one is listed in. */
    public String getCategory() {
        return null;
    }

    public String getGroupName() {
        return getCategory();
    }

    public String getMenuCategory() {
        return getCategory();
    }

    public String getCategoryTitle() {
        return getCategory();
    }

    public String getGroupTitle() {
        return getGroupName();
    }

    public String getHelpKey() {
        return null;
    }

    public String getHelpTopic() {
        return getHelpKey();
    }

    public String getHelpId() {
        return getHelpTopic();
    }

    /** The verb naming what the view's actions do. */
    public String getActionVerb() {
        return null;
    }
}
