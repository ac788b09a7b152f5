/*
 * Builds the modal progress window for a BackgroundTask and relays progress updates to it. The
 * constructor first marks the owners as waiting, then lays out the title, the main bar, an
 * optional second bar, an optional extra panel and an optional cancel button, and registers
 * listeners on the task. applyConfig and showProgress hand each update to a ProgressUpdater on the
 * event dispatch thread. Hiding the dialog is the one teardown path: it flags completion, clears
 * the wait messages and disposes the window.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Modal, undecorated dialog that shows a BackgroundTask's progress on one bar, or two when the
 * task asks for it. While it is open, the main frame and every parent dialog get Stuff.showWaitMessage with the
 * wait text. Hiding it calls Stuff.showWaitMessage on them again with null.
 */
public final class ProgressDialog2 extends JDialog implements Displayable {

  private ScrollableMigPanel panel;

  /**
   * The main bar, shown for every task; it starts at 0 with the generic start message painted as
   * its text.
   */
  public JProgressBar progressBar = new JProgressBar();
  /**
   * Created only when the task's level is PROGRESS_DIALOG_LEVEL_DOUBLE, otherwise null.
   */
  JProgressBar secondaryProgressBar;

  /**
   * Created only when the task sends an additional progress component; at construction it holds
   * one empty label.
   */
  ScrollableMigPanel additionalPanel;
  public Color foregroundColor;

  /**
   * These dialogs are marked waiting in the constructor and cleared on hide; both loops iterate
   * the list, so it must not be null.
   */
  private List parentDialogs;

  public ProgressDialog2(BackgroundTask task, List parentDialogs) {
    this(AppFrames.getMainFrame(), task, parentDialogs);
  }

  private ProgressDialog2(final JFrame frame, final BackgroundTask task, List parentDialogs) {
    // Modal, owned by the main frame and titled with the task name.
    super(frame, task.getName(), true);

    this.parentDialogs = parentDialogs;
    // Wait messages are set before any layout work, so the owners show them during construction.
    for (Object parentDialog : this.parentDialogs) {
      JDialog dia = (JDialog) parentDialog;
      Stuff.showWaitMessage(dia, "Bitte warten");
    }
    Stuff.showWaitMessage(frame, "Bitte warten");

    setUndecorated(true);

    final BackgroundTask task1 = task;
    panel = new ScrollableMigPanel(new LC().wrapAfter(1).width("500").fill(),
        new AC(),
        new AC().align("top"));
    this.panel.setBackground(Color.WHITE);
    this.panel.setOpaque(true);
    this.progressBar.setValue(0);
    this.progressBar.setString(Messages.getDefaultMessage("progress.generic.start"));
    this.progressBar.setStringPainted(true);

    if (this.foregroundColor != null) {
      this.progressBar.setForeground(this.foregroundColor);
    }
    // Progress events of the main task reach this dialog through ProgressForwardingListener.
    task1.setProgressListener(new ProgressForwardingListener(this));

    JLabel labTitle = new JLabel(task1.getName());
    labTitle.setFont(DialogUtils.boldFont);
    this.panel.add(labTitle);
    this.panel.add(this.progressBar, new CC().growX().height("30"));

    // Level DOUBLE adds a second bar, fed by the secondary action's own listener rather than the main
    // task's.
    if (task1.progressDialogLevel() == BackgroundTask.PROGRESS_DIALOG_LEVEL_DOUBLE) {
      this.secondaryProgressBar = new JProgressBar();
      this.secondaryProgressBar.setValue(0);
      this.secondaryProgressBar.setString("");

      if (this.foregroundColor != null) {
        this.secondaryProgressBar.setForeground(this.foregroundColor);
      }
      this.secondaryProgressBar.setStringPainted(true);
      this.panel.add(this.secondaryProgressBar, new CC().growX().height("30"));

      task1.getSecondaryAction().setProgressListener(new DelegatingListener(this));
    }

    if (task1.isSendingAdditionalProgressComponent()) {
      this.additionalPanel = new ScrollableMigPanel();
      this.additionalPanel.add(new JLabel(""));
      this.panel.add(this.additionalPanel, new CC().alignX("center"));
    }

    if (task1.cancelable()) {
      final JButton button = new JButton(Messages.getDefaultMessage("dia.bt.cancel"));
      // The listener gets the dialog, the task and the button itself.
      button.addActionListener(new CancelButtonListener(this, task1, button));
      this.panel.add(button, new CC().alignX("right"));
    }

    this.panel.setBorder(new LineBorder(Color.BLACK, 1, false));

    setLayout(new MigLayout(new LC().align("center", "center").fill()));

    add(panel);
    // The window system cannot close it. Only setVisible(false) does, which also undoes the
    // Stuff.showWaitMessage calls.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    pack();

    // Centering runs after pack, once the dialog's size is known.
    DialogUtils.centerOnOwner(this);
  }

  /**
   * Updates may arrive from the task's thread, so invokeLater moves the bar update onto the event
   * dispatch thread.
   */
  final void showProgress(final ParallelCourseConfig config, final JProgressBar bar) {
    EventQueue.invokeLater(
        new ProgressUpdater(this, config, bar)
    );
  }

  @Override
  public final void applyConfig(final ParallelCourseConfig config) {
    showProgress(config, progressBar);
  }

  @Override
  public final void setActive(boolean b) {
  }

  @Override
  public final boolean isActive() {
    // Always reports active; setActive ignores its argument.
    return true;
  }

  /** Set once the dialog was hidden, which also disposes it. */
  private volatile boolean completed;

  @Override
  public final boolean isCompleted() {
    return completed;
  }

  @Override
  public final void setVisible(boolean visible) {
    // For a modal dialog, super.setVisible(true) blocks until the dialog is hidden; cleanup runs
    // only in the call made with false.
    super.setVisible(visible);

    if (!visible) {
      completed = true;
      for (Object parentDialog : parentDialogs) {
        JDialog dia = (JDialog) parentDialog;
        Stuff.showWaitMessage(dia, null);
      }
      Stuff.showWaitMessage(AppFrames.getMainFrame(), null);
      dispose();
    }
  }

}
