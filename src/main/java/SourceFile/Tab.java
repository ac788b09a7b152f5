package SourceFile;

public abstract class Tab extends AbstractView {
  private TabPanel panel;
  public ModulePage page;
  protected Tab() {
    this(true);
  }

  protected Tab(final boolean withTitle) {
    super(withTitle);
  }

  public Tab(final ModulePage parent) {
    this.page = parent;
  }

  /**
   * Created on first use; later calls return the same panel.
   */
  public final DeferredPanel getInfoPanel() {
    if (panel == null) {
      panel = new TabPanel(this);
    }
    return panel;
  }

  public final DeferredPanel getPanel() {
    return getInfoPanel();
  }

  public final DeferredPanel getDeferredPanel() {
    return getInfoPanel();
  }

  public final DeferredPanel getStatusPanel() {
    return getInfoPanel();
  }

  /**
   * The one to three lines shown in the tab's info panel: the view's status lines. They read the
   * view's widgets, so the view is built first.
   */
  protected String[] getInfoLines() {
    init();
    return getStatusLines();
  }

  /** The page holding this tab shows it already: entering it again only refreshes that page. */
  protected final boolean isShownByPage() {
    return page instanceof GroupedPage && ((GroupedPage) page).currentPage == this;
  }

  /**
   * The application content panel is initialized before this tab's info panel.
   */
  @Override
  public void reset() {
    AppContext.getSecondDeferredPanel().ensureInitialized();

    getInfoPanel().ensureInitialized();
  }
}
