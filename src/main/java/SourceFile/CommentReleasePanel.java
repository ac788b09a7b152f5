/*
 * Moderation view that works through the current evaluation's unreleased free-text comments one at
 * a time. The vector comments acts as a queue: its first element is the comment on display, and
 * the delete and release listeners each remove element 0 and then call refreshView. createContent
 * must run before reset or refreshView, because those write to the label, text area and buttons
 * that it creates.
 */
package SourceFile;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class CommentReleasePanel extends AbstractView
{
  private static final Logger log = Logger.getLogger(CommentReleasePanel.class);

  /**
   * Shared with DeleteCommentListener and ReleaseCommentListener, which remove from its front;
   * reset replaces it entirely.
   */
  Vector comments = new Vector();

  private JLabel countLabel;
  JTextArea textArea;
  private JButton deleteButton;
  private JButton releaseButton;

  final Comment getCurrentComment()
  {
    // Vector.firstElement throws NoSuchElementException on an empty vector, which is why
    // refreshView disables both buttons in that case.
    return (Comment) comments.firstElement();
  }

  protected final String getTitle()
  {
    return "Öffentliche Freitextkommentare freigeben";
  }

  public final String getMenuText()
  {
    return "Öffentliche Freitextkommentare freigeben";
  }

  public final String getMenuCategory()
  {
    return "verwalten";
  }

  public final String getId()
  {
    return "Freigabe";
  }

  public final void refresh()
  {
    DataChangeDispatcher.dispatch(SilentHandler.getInstance());
  }

  public final void reset()
  {
    // Reloads the queue for the current evaluation and discards any position reached in the old
    // one.
    comments = Comment.findFreetextIdsByEvaluation(AppContext.getCurrentEvaluation());
    refreshView();
  }

  final void refreshView()
  {
    String commentText;
    if (comments.isEmpty())
    {
      commentText = "Keine freizugebenden Kommentare";
      deleteButton.setEnabled(false);
      releaseButton.setEnabled(false);
      // With nothing left, the placeholder text is shown read-only.
      textArea.setEditable(false);
    }
    else
    {
      Comment currentComment = getCurrentComment();
      commentText = currentComment.getText();
      deleteButton.setEnabled(true);
      releaseButton.setEnabled(true);
      // The text stays editable so the moderator can change it before releasing it.
      textArea.setEditable(true);
    }
    log.debug("Setze:" + commentText);
    textArea.setText(commentText);
    // Shows the number of remaining comments, for example "3" before a release and "2" after it.
    countLabel.setText("" + comments.size());
    repaint();
  }

  protected final JComponent createContent()
  {
    countLabel = UiFactory.createEmptyLabel();
    AccessPanel filterField = new AccessPanel("", true);
    textArea = filterField.createTextArea();

    deleteButton = UiFactory.createButton("löschen");
    deleteButton.addActionListener(new DeleteCommentListener(this));

    releaseButton = UiFactory.createButton("freigeben");
    releaseButton.addActionListener(new ReleaseCommentListener(this));

    Box mainBox = Box.createVerticalBox();
    mainBox.add(Box.createVerticalGlue());

    Component[] elements = new Component[] {
        UiFactory.createLabel("Anzahl nicht verarbeiteter Kommentare:"),
        countLabel };
    mainBox.add(UiFactory.createVerticalBox(elements));

    mainBox.add(Box.createVerticalStrut(5));

    elements = new Component[] {
        filterField.getPanel() };
    mainBox.add(UiFactory.createVerticalBox(elements));
    mainBox.add(Box.createVerticalStrut(5));

    elements = new Component[] {
        releaseButton, deleteButton };
    mainBox.add(UiFactory.createVerticalBox(elements));
    mainBox.add(Box.createVerticalGlue());

    elements = new Component[] {
        mainBox };

    return UiFactory.createHorizontalBox(elements);
  }
}
