/*
 * Builds a data-entry page: a docker panel with a recent-entries side panel docked on the right,
 * and a scrolling column that holds a title, the subclass's entry editor, an optional extra input,
 * a submit button and an optional bottom component. Subclasses supply the editor, the button label
 * and the validation message. SubmitListener, SubmitAction and ResetAction call back into these
 * through the shared sidePanel and helpTopic fields. Enter and Escape run submit and reset while
 * focus is inside the column, and entering the page resets the editor.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public abstract class AbstractEntryView extends AbstractView {
  protected AbstractEntryView() {}

  protected AbstractEntryView(final boolean checkImageServer) { super(checkImageServer); }

  @Override
  protected final JComponent createContent() {
    ScrollableMigPanel panelDocker = new ScrollableMigPanel(new LC().wrapAfter(1).fill());

    sidePanel = new RecentEntriesPanel();
    // The side panel is fixed at 150 by 80 with unrelated gaps on both sides. sidePanel must be
    // set here before any submit runs, because both submit handlers add to it.
    panelDocker.add(sidePanel.createPanel(), new CC().dockEast().alignY("top").width("150!").height("80!").gapX("unrel", "unrel"));

    // The column wraps after each component, so every item gets its own row, and it has zero
    // insets inside the scroll pane.
    ScrollableMigPanel p = new ScrollableMigPanel(new LC().wrapAfter(1).fill().insetsAll("0"));

    JLabel titleLabel = UiFactory.createLabel(getTitle());
    titleLabel.setFont(UiConstants.LARGE_TITLE_FONT);
    p.add(titleLabel, new CC().gapBottom("unrel"));

    p.add(getEntryEditor().getComponent(), new CC().alignY("top").grow().push());
    // The keys are bound on the inner column, not on the docker, so Enter and Escape act only
    // while focus is in the editor area.
    bindEnterEscape(p, new SubmitAction(this), new ResetAction(this));

    JComponent bottomComponent = getExtraInputComponent();
    if(bottomComponent != null)
      p.add(bottomComponent, new CC().alignY("top").growX());

    TooltipButton btnSubmit = UiFactory.createButton(getButtonLabel());
    btnSubmit.addActionListener(new SubmitListener(this));
    p.add(btnSubmit, new CC().alignX("left").alignY("top"));

    JComponent c;
    if((c = getBottomComponent()) != null)
      p.add(c, new CC().spanX().alignY("top"));

    // Horizontal scrolling is off, so the column only ever scrolls vertically.
    JScrollPane s = UiFactory.createScrollPane(p, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    s.setBorder(null);
    
    panelDocker.add(s, new CC().grow().push());
    
    if(AppPaths.isMac()) {
      panelDocker.setBorder(BorderFactory.createEtchedBorder());
    }
    
    return panelDocker;
  }

  protected JComponent getBottomComponent() {
    return null;
  }

  /**
   * Clearing after a submit is on unless the DONT_CLEAR_ANLEGEVIEWS feature is enabled.
   */
  protected boolean isClearEnabled() {
    return (!Initializer.isFeatureEnabled(Feature.DONT_CLEAR_ANLEGEVIEWS));
  }

  JComponent getExtraInputComponent() {
    return null;
  }

  protected void onReset() {}

  @Override
  public final String getViewKey() {
    return "neu";
  }

  abstract AbstractModelEditor getEntryEditor();

  abstract String getButtonLabel();

  protected abstract String getValidationMessage();

  @Override
  public void refresh() {
  }

  /** Entering the page offers the choices as they are now, e.g. persons added on another page. */
  @Override
  public void onEnter() {
    super.onEnter();
    reset();
  }

  @Override
  public void reset() {
    // The editor is cleared first, then the subclass hook runs, then a repaint shows the cleared
    // state.
    getEntryEditor().resetEditor();
    onReset();
    repaint();
  }

  RecentEntriesPanel sidePanel;
  /**
   * Passed to the side panel as the recent entry on each accepted submit.
   */
  String helpTopic;

  /** Within the panel, Enter runs the submit action and Escape the reset action. */
  protected static void bindEnterEscape(javax.swing.JComponent panel, javax.swing.Action submit, javax.swing.Action reset) {
    javax.swing.InputMap keys = panel.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    javax.swing.ActionMap actions = panel.getActionMap();
    keys.put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0), "submitEntry");
    actions.put("submitEntry", submit);
    keys.put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0), "resetEntry");
    actions.put("resetEntry", reset);
  }
}
