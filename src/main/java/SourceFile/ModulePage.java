package SourceFile;

import java.awt.Image;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public abstract class ModulePage extends JPanel implements NavigationItem, Describable, PageLifecycle {
  @NonNls
  private static final Logger logger = Logger.getLogger(ModulePage.class);
  private DeferredPanel contentPanel;
  private boolean built;

  @Override
  public final String getHeader() {
    return getClass().getName();
  }

  @Override
  public abstract String getTitle();

  public boolean isCancellable() {
    return true;
  }

  /**
   * Rebuilds the whole page from scratch on every call, including through rebuild().
   */
  @Override
  public void reset3() {
    removeAll();
    setLayout(new MigLayout(new LC().insetsAll("0")));
    setOpaque(true);

    ModulePage page;
    page = this;

    Image image;
    image = AppContext.getTheme().getHeaderImage();

    ImagePanel header;
    header = new ImagePanel(image);
    header.setLayout(new MigLayout(new LC().fillX().insets("5", "5", "5", "5")));
    header.setOpaque(false);

    JButton projectsButton;
    projectsButton = AppContext.getTheme().createProjectsButton();
    projectsButton.addActionListener(new PerspectiveActionListener(page));
    header.setBackground(AppContext.getTheme().getHeaderBackground());
    // The header is opaque only without an image, so the background colour shows just in that
    // case.
    header.setOpaque(image == null);

    header.add(projectsButton, new CC().gapAfter("unrel"));

    JLabel titleLabel;
    titleLabel = UiFactory.createLabel(page.getTooltip(), UiConstants.TITLE_FONT);
    titleLabel.setForeground(AppContext.getTheme().getHeaderForeground());

    // The icon is shown only for cancellable pages.
    if (page.isCancellable()) {
      ModuleInfo icons;
      icons = page.getIcons();
      header.add(new JLabel(icons.normalIcon));
    }

    header.add(titleLabel, new CC().shrinkX(30));

    // Empty label that grows and pushes the content panel and help button to the right edge.
    header.add(new JLabel(), new CC().growX().pushX());

    WindowPlacement placement;
    placement = AppContext.getWindowPlacement();
    // NONE creates no content panel. CREATE_DONT_DISPLAY creates it but keeps it out of the
    // header.
    if (placement != WindowPlacement.NONE) {
      contentPanel = page.createContentPanel();
      if (placement != WindowPlacement.CREATE_DONT_DISPLAY) {
        header.add(contentPanel.createComponent(), new CC().shrinkX(50));
      }
    }

    if (page.getHelpTopic() != null) {
      JButton button;
      String subString;
      subString = Messages.getDefaultMessage("generic.he.perspective", page.getTooltip());

      button = UiFactory.createNamedButton(subString, page);
      button.setOpaque(false);
      button.setToolTipText(Messages.getDefaultMessage("generic.tt.help.for.perspective",
        page.getTooltip()));
      header.add(button);
    }

    add(header, new CC().dockNorth());

    JComponent content;
    content = page.createComponent();
    // A null component is only logged; it is still added below.
    if (content == null) {
      logger.fatal("Programming error: " + getClass() +
          ".createPerspective() returns null.");
    }

    add(content, new CC().grow().push());

    if (AppContext.getWindowPlacement() != WindowPlacement.NONE) {
      activated();
    }

    setBackground(AppContext.getTheme().getPageBackground());

    invalidate();
    doLayout();
    validate();
    repaint();

    built = true;
  }

  protected abstract JComponent createComponent();

  @Override
  public void activated() {
    activate();
  }

  @Override
  public void deactivated() {
  }

  @Override
  public BackgroundTask getLeaveTask() {
    return null;
  }

  @Override
  public void leave() {
    deactivated();
  }

  // ActionProvider: the page as the current item of the main window.

  /** Shows the page's current state again. */
  public void refresh() {
    activated();
  }

  /** The task to run when the page is left; see getLeaveTask. */
  public BackgroundTask createAction() {
    return getLeaveTask();
  }

  public void close() {
    leave();
  }

  /** Builds the page's content anew. */
  public void reset() {
    reset3();
  }

  protected DeferredPanel createContentPanel() {
    return AppContext.getSecondDeferredPanel();
  }

  @Override
  public String getSubtitle() {
    return null;
  }

  @Override
  public ModuleInfo getIcons() {
    String mainIcon;
    mainIcon = "np_bg";
    String backgroundIcon;
    backgroundIcon = "void";
    return ModuleInfo.ofNames("void", mainIcon, (String) null);
  }

  /** The module's name as shown in lists; the title unless a module says otherwise. */
  public String getLabel() {
    return getTitle();
  }

  @NonNls
  public String getPerspectiveKey() {
    return null;
  }

  /**
   * Does nothing until reset3() has created a content panel, or when the mode is NONE.
   */
  @Override
  public void activate() {
    if (this.contentPanel != null && AppContext.getWindowPlacement() != WindowPlacement.NONE) {
      this.contentPanel.ensureInitialized();
    }
  }

  @Override
  public boolean isEnabled4() {
    return true;
  }

  @Override
  public String getIconName() {
    return getSubtitle();
  }

  @Override
  public String getHelpTopic() {
    return null;
  }

  /**
   * Text shown as the page's heading and tooltip; by default its title.
   */
  public String getTooltip() {
    return getTitle();
  }

  /**
   * Reads the page's data again and builds it anew.
   */
  public void reload() {
    rebuild();
  }

  /**
   * The page's description, as given by getDescription.
   */
  public String describe() {
    return getDescription();
  }

  /**
   * A line describing the page; by default its title.
   */
  public String getDescription() {
    return getTitle();
  }

  /**
   * Why the page cannot be opened now, or null when it can; the page describes itself.
   */
  public String getDisabledReason() {
    return isEnabled4() ? null : describe();
  }

  /**
   * Builds the page again from the current data, e.g. after an import.
   */
  public void refreshState() {
    rebuild();
  }

  @Override
  public void rebuild() {
    reset3();
  }

  @Override
  public void update() {
    activate();
  }
}
