package SourceFile;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * The progress display of a running BackgroundTask, shown as the glass pane of the main window:
 * it greys out the window, swallows mouse and key input and shows a box with the task's name, a
 * progress bar (two for tasks with a secondary action), an optional extra component and a cancel
 * button for cancelable tasks. Five quick presses of Escape tell the ActionRunner to show its
 * progress display.
 */
public class ProgressDialog extends JPanel implements Displayable {

    /** The box in the middle that holds the bars; it keeps the focus while the pane is shown. */
    public final ScrollableMigPanel dialogPanel;

    public final JProgressBar progressBar = new JProgressBar();

    public JProgressBar secondaryProgressBar;

    /** Holds the component a task sends along with its progress; null when it sends none. */
    ScrollableMigPanel additionalPanel;

    /** Null for tasks that cannot be canceled. */
    public JButton cancelButton;

    /** Highlight colour of the bars, null for the default look. */
    public Color color;

    /** Time of the last Escape press, 0 before the first one. */
    public long lastUpdate;

    /** Escape presses counted in a row. */
    public int progressSteps;

    private final BackgroundTask task;

    private volatile boolean completed;

    private boolean active;

    public ProgressDialog(BackgroundTask task) {
        super(new MigLayout(new LC().align("center", "center").fill()));
        this.task = task;
        setOpaque(false);

        dialogPanel = new ScrollableMigPanel(new LC().wrapAfter(1).width("500"), new AC(), new AC().align("top"));
        dialogPanel.setBackground(Color.WHITE);
        dialogPanel.setOpaque(true);
        dialogPanel.setFocusable(true);
        dialogPanel.setBorder(new LineBorder(Color.BLACK, 1, false));

        JLabel title = new JLabel(task.getName());
        title.setFont(DialogUtils.boldFont);
        dialogPanel.add(title);

        progressBar.setValue(0);
        progressBar.setString(Messages.getDefaultMessage("progress.generic.start"));
        progressBar.setStringPainted(true);
        dialogPanel.add(progressBar, new CC().growX().height("30"));
        // Progress from the task reaches the pane only through this listener.
        task.setProgressListener(new ForwardingListener(this));

        if (task.progressDialogLevel() == BackgroundTask.PROGRESS_DIALOG_LEVEL_DOUBLE && task.getSecondaryAction() != null) {
            secondaryProgressBar = new JProgressBar();
            secondaryProgressBar.setValue(0);
            secondaryProgressBar.setString("");
            secondaryProgressBar.setStringPainted(true);
            dialogPanel.add(secondaryProgressBar, new CC().growX().height("30"));
            task.getSecondaryAction().setProgressListener(new SecondaryProgressListener(this));
        }

        if (task.isSendingAdditionalProgressComponent()) {
            additionalPanel = new ScrollableMigPanel();
            additionalPanel.add(new JLabel(""));
            dialogPanel.add(additionalPanel, new CC().alignX("center"));
        }

        if (task.cancelable()) {
            cancelButton = new JButton(Messages.getDefaultMessage("dia.bt.cancel"));
            cancelButton.addActionListener(new CancelTaskListener(task, cancelButton));
            dialogPanel.add(cancelButton, new CC().alignX("right"));
            cancelButton.addFocusListener(new FocusRequestListener(this));
        } else {
            dialogPanel.addFocusListener(new FocusRestoreListener(this));
        }
        add(dialogPanel);

        // Input meant for the window below is swallowed while the pane is shown.
        addMouseListener(new MouseAdapter() {
        });
        ProgressDialogKeyListener keys = new ProgressDialogKeyListener(this);
        addKeyListener(keys);
        dialogPanel.addKeyListener(keys);
    }

    /** The task whose progress is shown. */
    public final BackgroundTask getTask() {
        return task;
    }

    /**
     * Shows a progress report on the given bar. Runs on the event dispatch thread; the calling
     * thread never touches the components. A value of -1 makes the bar indeterminate, a value of
     * 100 or more marks the task as completed.
     */
    public final void updateProgress(final ParallelCourseConfig config, final JProgressBar bar) {
        if (config == null || bar == null) {
            return;
        }
        if (bar == progressBar && config.getProgress() >= 100) {
            completed = true;
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                int value = config.getProgress();
                bar.setIndeterminate(value == -1);
                if (value >= 0) {
                    bar.setValue(Math.min(value, 100));
                }
                String text = config.getText() != null ? config.getText() : config.getLabel();
                if (text != null) {
                    bar.setString(text);
                }
                JComponent extra = config.getComponent();
                if (additionalPanel != null && extra != null) {
                    additionalPanel.removeAll();
                    additionalPanel.add(extra);
                    additionalPanel.revalidate();
                    additionalPanel.repaint();
                }
            }
        });
    }

    /** Whether the task reported that it is done, or the pane was hidden. */
    public final boolean isCompleted() {
        return completed;
    }

    public final void applyConfig(ParallelCourseConfig config) {
        updateProgress(config, progressBar);
    }

    public final void reportProgress(ParallelCourseConfig config) {
        updateProgress(config, progressBar);
    }

    public final void setIndicator(ParallelCourseConfig config) {
        updateProgress(config, progressBar);
    }

    public final void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    public final boolean isCancelable() {
        return cancelButton != null;
    }

    public final void setBusy(boolean busy) {
        setActive(busy);
    }

    public final void setActive(boolean flag) {
        active = flag;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Hiding is final: the pane counts as completed afterwards.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            active = true;
            dialogPanel.requestFocusInWindow();
        } else {
            active = false;
            completed = true;
        }
    }

    /** Greys out the window below. */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
        g2.setColor(Color.GRAY);
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
        super.paintComponent(g);
    }

    /** Feeds the secondary action's progress into the second bar. */
    private static final class SecondaryProgressListener implements ResultConsumer {
        private final ProgressDialog owner;

        SecondaryProgressListener(ProgressDialog owner) {
            this.owner = owner;
        }

        public void accept(ParallelCourseConfig result) {
            owner.updateProgress(result, owner.secondaryProgressBar);
        }
    }

    /** Cancels the task once and disables the button, so it cannot be pressed twice. */
    private static final class CancelTaskListener implements java.awt.event.ActionListener {
        private final BackgroundTask task;
        private final JButton button;

        CancelTaskListener(BackgroundTask task, JButton button) {
            this.task = task;
            this.button = button;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            button.setEnabled(false);
            task.cancel();
        }
    }
}
