/*
 * Deletes the comment currently shown in CommentReleasePanel, drops it from the front of the queue
 * and shows the next one.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteCommentListener implements ActionListener
{
  private CommentReleasePanel panel;

  DeleteCommentListener(CommentReleasePanel panel)
  {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    Comment currentComment = panel.getCurrentComment();
    // The text is read for the message before delete() runs.
    MessageBus.reportInfo(currentComment.getText() + " wurde gelöscht.");
    currentComment.delete();
    panel.comments.remove(0);
    panel.refreshView();
  }
}
