/*
 * Navigation header and question strip for the current view: back and start buttons, a page title,
 * an optional context box, a row of question panels with an explanatory HTML pane and an add
 * button, and an optional legend. setState must run first, since it registers this panel with a
 * NavigationState that then reports view and page changes. The current QuestionFilter3 then
 * reports question additions, removals and inclusion changes. Those callbacks keep itemPanels and
 * the column counter in itemConstraints in step, and recompute whether the add button may show.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public final class QuestionViewPanel extends JPanel implements NavigationListener, FilterListener {
   private NavigationState state;
   private JLabel titleLabel;
   private JLabel keyLabel;
   private JPanel keyPanel;
   JEditorPane htmlPane;
   private JPanel contentPanel;
   private JPanel optionsPanel;
   ContainerWindow listener;
   private JButton addQuestionButton;
   /**
    * Its gridx is the content column for the next question panel; the HTML pane and the add button
    * are kept in that same column, right of the last panel.
    */
   private GridBagConstraints itemConstraints;
   private GridBagConstraints addButtonConstraints;
   private GridBagConstraints paneConstraints;
   /**
    * Maps each Question4 of the current filter to the QuestionPanel3 showing it; its size also
    * decides whether the HTML pane may show (fewer than two panels).
    */
   private HashMap itemPanels = new HashMap();
   /**
    * True only while the current page is a ListPanel; the add button shows only when this and the
    * button's enabled state both hold.
    */
   private boolean canAdd = false;
   private Action addAction;
   PopupDialog explanationDialog;
   Point location;

   public final void setState(NavigationState state) {
      this.state = state;
      // Panels are removed from the layout inside the loop and the map is cleared after it, so the
      // map is not changed while its key set is iterated.
      for(Question4 question : (Set<Question4>)this.itemPanels.keySet()) {
         QuestionPanel3 panel = (QuestionPanel3)this.itemPanels.get(question);
         this.contentPanel.remove(panel);
      }

      this.itemPanels.clear();
      // A view that is already active is replayed, so its questions appear as if it had just been
      // set.
      if(state.currentView != null) {
         this.onViewSet(state.currentView);
      }

      // Registered after the replay, so later changes arrive through the listener callbacks.
      state.addNavigationListener(this);
      this.validate();
   }

   @Override
   public final void onViewSet(QuestionFilter3 filter) {
      ResultCallback callback = new ResultCallback(this, filter);
      this.addAction = new ActionTrigger(this, "Frage hinzufügen", filter, callback);
      this.addQuestionButton.setAction(this.addAction);
      // setAction reconfigures the button from the action, so the icons are applied again right
      // after it.
      this.addQuestionButton.setIcon(IconLoader.loadIcon("dd_pfeil_weiter.png"));
      this.addQuestionButton.setRolloverEnabled(true);
      this.addQuestionButton.setRolloverIcon(IconLoader.loadIcon("dd_pfeil_weiter_filled.png"));
      this.addQuestionButton.setPressedIcon(IconLoader.loadIcon("dd_pfeil_weiter_filled.png"));
      // Existing questions go through the same path as live additions; the panel then listens for
      // further changes.
      for(Question4 question : (Vector<Question4>)filter.questions) {
         this.onQuestionAdded(filter, question);
      }

      filter.addListener(this);
      this.validate();
   }

   @Override
   public final void onViewCleared(QuestionFilter3 filter) {
      // Each removal decrements the column counter once, undoing one increment made by
      // onQuestionAdded.
      for(Question4 question : (Vector<Question4>)filter.questions) {
         this.onQuestionRemoved(filter, question);
      }

      this.addAction = null;
      this.canAdd = false;
      this.addQuestionButton.setEnabled(false);
      this.addQuestionButton.setVisible(false);
      this.validate();
   }

   @Override
   public final void onPageChanged(ContentPanel page, ContentPanel previousPage, boolean previousPagePoppedUp) {
      this.titleLabel.setText(page.getTitle());
      // Only list pages allow adding a question; even there the button stays hidden while the
      // filter forbids another one.
      this.canAdd = page instanceof ListPanel;
      this.addQuestionButton.setVisible(this.canAdd && this.addQuestionButton.isEnabled());
      String subtitle = page.getSubtitle();
      // The subtitle is inserted into the HTML as is, so its markup and links are rendered and
      // reach the hyperlink listener.
      this.htmlPane.setText("<html><div with='300px'>" + subtitle + "</div></html>");
      Document document;
      // Style rules are added to the document's style sheet so body text matches the plain label
      // font and links use the configured link colour.
      if((document = this.htmlPane.getDocument()) instanceof HTMLDocument) {
         Font font = ComponentFactory2.getInstance().createPlainLabel().getFont();
         StyleSheet styleSheet;
         (styleSheet = ((HTMLDocument)document).getStyleSheet()).addRule("body {font-family: " + font.getFamily() + "; font-size: " + font.getSize() + ";}");
         Color linkColor = ChartStyles.getColor("link.text");
         styleSheet.addRule("a {color: " + Stuff.toHtmlColor(linkColor, true) + "}");
      }
      // The subtitle shows only when it has non-blank text and fewer than two question panels
      // exist: with 0 or 1 panels it shows, with 2 it hides.
      this.htmlPane.setVisible(subtitle != null && subtitle.trim().length() > 0 && this.itemPanels.size() < 2);
      // The context box shows the context title, wrapped at 600px, only while the navigation state
      // has a context.
      if(this.state.context != null) {
         this.keyLabel.setText("<html><div width='600px'>" + this.state.context.title + "</div></html>");
         this.keyPanel.setVisible(true);
      } else {
         this.keyPanel.setVisible(false);
      }

      // A page offering a non-null key list gets a fresh legend in the options row; otherwise the
      // row is emptied and hidden.
      if(page instanceof KeyProvider && ((KeyProvider)page).getKeys() != null) {
         KeyProvider keys = (KeyProvider)page;
         this.optionsPanel.removeAll();
         LegendPanel legend = LegendPanel.create(keys.getKeys());
         this.optionsPanel.add(legend);
         this.optionsPanel.validate();
         this.optionsPanel.setVisible(true);
      } else {
         this.optionsPanel.removeAll();
         this.optionsPanel.setVisible(false);
      }

      this.validate();
   }

   @Override
   public final void onQuestionChanged(QuestionFilter3 filter, Question4 question) {
   }

   @Override
   public final void onQuestionAdded(QuestionFilter3 filter, Question4 question) {
      // Each question panel is built against the root view's tally.
      DataSet results = this.state.rootView.tally;
      QuestionPanel3 panel = new QuestionPanel3(filter, question, results);
      this.itemPanels.put(question, panel);
      // The button and pane are removed and re-added so they move to the column after the new
      // panel. Example: with no panels gridx is 0, the panel goes to column 0, gridx becomes 1,
      // and pane and button move to column 1.
      this.contentPanel.remove(this.addQuestionButton);
      this.contentPanel.remove(this.htmlPane);
      this.contentPanel.add(panel, this.itemConstraints);
      ++this.itemConstraints.gridx;
      this.paneConstraints.gridx = this.itemConstraints.gridx;
      this.contentPanel.add(this.htmlPane, this.paneConstraints);
      // Here visibility depends only on the panel count; onPageChanged also checks the subtitle.
      this.htmlPane.setVisible(this.itemPanels.size() < 2);
      this.addButtonConstraints.gridx = this.itemConstraints.gridx;
      this.contentPanel.add(this.addQuestionButton, this.addButtonConstraints);
      JButton button = this.addQuestionButton;
      boolean enabled;
      // Adding is allowed only for an editable filter below its maxQuestions; with maxQuestions 3,
      // two questions enable the button and three disable it.
      if(filter.editable) {
         if(filter.questions.size() < filter.maxQuestions) {
            enabled = true;
         } else {
            enabled = false;
         }
      } else {
         enabled = false;
      }

      button.setEnabled(enabled);
      this.addQuestionButton.setVisible(this.canAdd && this.addQuestionButton.isEnabled());
      this.validate();
   }

   @Override
   public final void onQuestionRemoved(QuestionFilter3 filter, Question4 question) {
      QuestionPanel3 item;
      // A question without a panel is skipped, but the column counter below is still decremented.
      if((item = (QuestionPanel3)this.itemPanels.get(question)) != null) {
         this.contentPanel.remove(item);
         this.itemPanels.remove(question);
      }

      this.contentPanel.remove(this.addQuestionButton);
      this.contentPanel.remove(this.htmlPane);
      // Pane and button move one column left, back to where they stood before the matching
      // addition.
      --this.itemConstraints.gridx;
      this.addButtonConstraints.gridx = this.itemConstraints.gridx;
      this.paneConstraints.gridx = this.itemConstraints.gridx;
      this.contentPanel.add(this.htmlPane, this.paneConstraints);
      this.htmlPane.setVisible(this.itemPanels.size() < 2);
      this.contentPanel.add(this.addQuestionButton, this.addButtonConstraints);
      JButton button = this.addQuestionButton;
      int count = filter.questions.size();
      // Here only the question count is compared with maxQuestions.
      button.setEnabled(count < filter.maxQuestions);
      this.addQuestionButton.setVisible(this.canAdd && this.addQuestionButton.isEnabled());
      this.validate();
   }

   @Override
   public final void onInclusionChanged(QuestionFilter3 filter, boolean included) {
      JButton button = this.addQuestionButton;
      boolean enabled;
      // Same rule as in onQuestionAdded, re-evaluated when the filter's inclusion changes; the
      // layout is not revalidated, since only the button's state changes.
      if(filter.editable) {
         if(filter.questions.size() < filter.maxQuestions) {
            enabled = true;
         } else {
            enabled = false;
         }
      } else {
         enabled = false;
      }

      button.setEnabled(enabled);
      this.addQuestionButton.setVisible(this.canAdd && this.addQuestionButton.isEnabled());
   }

   public QuestionViewPanel(ContainerWindow container) {
      // Rows of the outer grid: back and start buttons with the title filling the rest of the
      // first row, then the context box, the content strip and the options row, each spanning the
      // full width.
      super(new GridBagLayout());
      this.listener = container;
      this.setOpaque(true);
      this.setBackground(ChartStyles.getColor("status.bg"));
      // One constraints object is reused for every child; GridBagLayout stores a copy when a
      // component is added, so later changes affect only components added afterwards.
      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).gridwidth = 1;
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      constraints.insets = new Insets(2, 5, 0, 0);
      ComponentFactory2 factory = ComponentFactory2.getInstance();
      JButton button;
      (button = factory.createButton("zurück", IconLoader.loadIcon("dd_pfeil_zurueck.png"))).addActionListener(new BackListener(this, container));
      // Presses within 100 ms of the previous one fire no action, so a quick double click steps
      // back only once.
      button.setMultiClickThreshhold(100L);
      button.setRolloverEnabled(true);
      button.setRolloverIcon(IconLoader.loadIcon("dd_pfeil_zurueck_filled.png"));
      button.setPressedIcon(IconLoader.loadIcon("dd_pfeil_zurueck_filled.png"));
      button.setToolTipText("Einen Schritt zurückgehen");
      button.setBackground(Color.WHITE);
      this.add(button, constraints);
      JButton startButton;
      (startButton = factory.createButton("zum Anfang", IconLoader.loadIcon("dd_kolben_start.png"))).addActionListener(new StartListener(this, container));
      startButton.setBackground(Color.WHITE);
      // The text is placed before the icon.
      startButton.setHorizontalTextPosition(SwingConstants.LEADING);
      startButton.setToolTipText("Zum Anfangsbildschirm zurückgehen");
      startButton.setRolloverIcon(IconLoader.loadIcon("dd_kolben_start_filled.png"));
      startButton.setPressedIcon(IconLoader.loadIcon("dd_kolben_start_filled.png"));
      startButton.setRolloverEnabled(true);
      constraints.insets = new Insets(2, 5, 0, 0);
      this.add(startButton, constraints);
      this.titleLabel = ComponentFactory2.getInstance().createLabel();
      this.titleLabel.setForeground(ChartStyles.getColor("status.screencaption.fg"));
      Font boldFont;
      // Bold, scaled by 1.5, for example 12pt becomes 18pt.
      Font titleFont = (boldFont = this.titleLabel.getFont().deriveFont(Font.BOLD)).deriveFont(boldFont.getSize2D() * 1.5F);
      this.titleLabel.setFont(titleFont);
      // REMAINDER ends the row, so the title takes the rest of the first row and each later child
      // gets a full row of its own.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(2, 23, 0, 0);
      this.add(this.titleLabel, constraints);
      // With 5px horizontal and 2px vertical gaps.
      this.keyPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 2));
      this.keyPanel.setOpaque(true);
      this.keyPanel.setBackground(ChartStyles.getColor("key.bg"));
      this.keyPanel.setBorder(BorderFactory.createLineBorder(ChartStyles.getColor("key.border"), 1));
      this.keyLabel = ComponentFactory2.getInstance().createPlainLabel();
      this.keyPanel.setVisible(false);
      this.keyPanel.add(this.keyLabel);
      constraints.weightx = 1.0D;
      constraints.insets = new Insets(2, 5, 0, 5);
      this.add(this.keyPanel, constraints);
      this.contentPanel = new JPanel(new GridBagLayout());
      this.contentPanel.setOpaque(false);
      // Weighty 1.0 lets the content strip take the spare vertical space.
      constraints.weighty = 1.0D;
      constraints.insets.bottom = 2;
      this.add(this.contentPanel, constraints);
      this.optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
  	  this.optionsPanel.setOpaque(false);
  	  constraints.gridwidth = GridBagConstraints.REMAINDER;
  	  constraints.fill = GridBagConstraints.HORIZONTAL;
  	  constraints.insets.top = 0;
  	  constraints.insets.bottom = 2;
  	  this.add(this.optionsPanel, constraints);
      this.itemConstraints = new GridBagConstraints();
      this.itemConstraints.gridx = 0;
      this.itemConstraints.gridy = 0;
      // Each question panel spans both content rows: the pane's row 0 and the add button's row 1.
      this.itemConstraints.gridheight = GridBagConstraints.REMAINDER;
      this.itemConstraints.anchor = GridBagConstraints.LINE_START;
      this.itemConstraints.fill = GridBagConstraints.VERTICAL;
      this.itemConstraints.insets = new Insets(0, 0, 0, 5);
      this.itemConstraints.weightx = 0.10D;
      this.htmlPane = new AntialiasedEditorPane(this, "text/html", "");
      this.htmlPane.addHyperlinkListener(new HyperlinkPopupHandler(this));
      this.htmlPane.addMouseListener(new PressPointTracker(this));
      this.htmlPane.setOpaque(false);
      // JEditorPane fires hyperlink events for HTML only when it is not editable, so this also
      // lets the hyperlink listener work.
      this.htmlPane.setEditable(false);
      this.paneConstraints = new GridBagConstraints();
      this.paneConstraints.gridheight = 1;
      this.paneConstraints.gridx = 0;
      this.paneConstraints.gridy = 0;
      // The pane sits in row 0 at the top end of its cell and takes spare width through weightx
      // 1.0.
      this.paneConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
      this.paneConstraints.fill = GridBagConstraints.HORIZONTAL;
      this.paneConstraints.weightx = 1.0D;
      this.contentPanel.add(this.htmlPane, this.paneConstraints);

      this.addQuestionButton = ComponentFactory2.getInstance().createButton("Frage hinzufügen", IconLoader.loadIcon("dd_pfeil_weiter.png"));
      this.addQuestionButton.setHorizontalTextPosition(SwingConstants.LEADING);
      // Disabled and hidden until a view is set and its filter allows adding.
      this.addQuestionButton.setEnabled(false);
      this.addButtonConstraints = new GridBagConstraints();
      this.addButtonConstraints.gridx = 0;
      this.addButtonConstraints.gridy = 1;
      // Row 1, bottom-left, under the HTML pane in the same column.
      this.addButtonConstraints.anchor = GridBagConstraints.LAST_LINE_START;
      this.addButtonConstraints.fill = GridBagConstraints.NONE;
      this.addButtonConstraints.weightx = 1.0D;
      this.contentPanel.add(this.addQuestionButton, this.addButtonConstraints);
      this.addQuestionButton.setVisible(false);
   }
}
