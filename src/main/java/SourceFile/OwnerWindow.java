/*
 * Shows modal error dialogs owned by a frame and gathers the data for an error report. notifyError
 * logs the error and opens a message dialog; when a Throwable is given, an extra button leads to
 * showExtendedInfo. showExtendedInfo builds a detail text from product, build, system, action and
 * stack trace data plus selected preferences, and lets the user add notes and send a report
 * through BugReportSender. Subclasses supply the product name, build info and additional info, and
 * may override the button factory, argument descriptions, report address and close hook.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.SQLException;
import java.awt.Component;
import java.awt.Container;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public abstract class OwnerWindow implements SqlErrorHandler, ErrorListener {

  private static final Logger logger = Logger.getLogger(OwnerWindow.class);

  /**
   * Owner of both dialogs; with null, JDialog uses a shared hidden frame as owner.
   */
  JFrame frame;

  protected OwnerWindow(JFrame frame) {
    this.frame = frame;
  }

  /**
   * SQL errors that arrive without a message are dropped; only onSqlErrorWithMessage opens a
   * dialog.
   */
  @Override
  public final void onSqlError(SQLException e) {
    //nothing to do here
  }

  @Override
  public final void onSqlErrorWithMessage(String msg, SQLException e) {
    // Treated as a non-user error with no caller class and no task, so the extended details list
    // no action.
    notifyError(msg, e, false, null, null);
  }

  @Override
  public final void notifyError(String errorMessage, Throwable t, boolean isUserError, Class callerClass, BackgroundTask task) {
    // Logged before any dialog, so the Throwable reaches the log even if the dialog is never
    // shown.
    logger.error("Error occured" + (isUserError ? ", probably user" : "") + ".", t);
    String msgText = errorMessage;
    // The hint about extended info is appended only when there is a Throwable, because only then
    // is the details button added.
    if (t != null) {
      if (isUserError) {
        msgText += "\n\n" + Messages.getDefaultMessage("errordialog.extended.user");
      } else {
        msgText += "\n\n" + Messages.getDefaultMessage("errordialog.extended");
      }
    }
    JTextArea msgPanel = new JTextArea(msgText);
    msgPanel.setEditable(false);
    msgPanel.setWrapStyleWord(true);
    msgPanel.setLineWrap(true);
    msgPanel.setFont(DialogUtils.defaultFont);
    msgPanel.setOpaque(false);
    // Caret at 0 keeps the scroll pane at the top of a long message.
    msgPanel.setCaretPosition(0);
    msgPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JScrollPane scrollPane = new JScrollPane(msgPanel);
    // Modal, so setVisible(true) below blocks until the user closes it, and onDialogClosed runs
    // after that.
    JDialog errorMessageDisplay = new JDialog(frame, true);
    errorMessageDisplay.getContentPane().setLayout(new MigLayout(new LC().fill().width("400").height("300")));
    errorMessageDisplay.getContentPane().add(scrollPane, new CC().spanX().grow().push().wrap());

    JButton button = createButtons(errorMessageDisplay.getContentPane(), errorMessageDisplay, t, errorMessage, task);
    errorMessageDisplay.setTitle(Messages.getDefaultMessage("errordialog.wt"));
    errorMessageDisplay.pack();
    // OK is the default button, so Enter closes the dialog.
    errorMessageDisplay.getRootPane().setDefaultButton(button);
    DialogUtils.centerOnOwner(errorMessageDisplay);
    button.requestFocusInWindow();
    errorMessageDisplay.setVisible(true);
    onDialogClosed();
  }

  /**
   * Hook for subclasses, called after the error dialog has closed; empty here.
   */
  public void onDialogClosed() {
  }

  /**
   * Adds OK on the left and, only for a non-null Throwable, the details button on the right; OK is
   * returned so the caller can make it default and focus it.
   */
  private JButton createButtons(Container parent, JDialog dialog, Throwable t, String errorMessage, BackgroundTask task) {
    JButton okButton = createButton(Messages.getDefaultMessage("dia.bt.ok"));
    okButton.addActionListener(new OwnerDialogCloseListener(this, dialog));
    parent.add(okButton, new CC().tag("left"));

    if (t != null) {
      JButton button = createButton(Messages.getDefaultMessage("errordialog.bt.extended"));
      button.addActionListener(new ShowExtendedInfoListener(this, t, errorMessage, task, dialog));
      parent.add(button, new CC().tag("right"));
    }
    return okButton;
  }

  /**
   * Every button of both dialogs is created here, so a subclass can change them all in one place.
   */
  public JButton createButton(String label) {
    return new JButton(label);
  }

  /**
   * Prefills the sender field of the report dialog; a null result leaves the field empty.
   */
  public String getBugReportAddress() {
    return AppPreferences.getProperty("bugreport.mailaddress");
  }

  protected abstract String getBuildInfo();

  public abstract String getProductName();

  public abstract String getAdditionalInfo();

  /**
   * Appends a "prop=value" line for each preference that is set; unset ones are skipped, so the
   * whole block can stay empty.
   */
  private static void appendSetting(@NonNls String prop, StringBuilder buffer) {
    String value = AppPreferences.getProperty(prop);
    if (value != null) {
      buffer.append(prop);
      buffer.append("=");
      buffer.append(value);
      buffer.append("\n");
    }
  }

  /**
   * Text for each action argument in the report; it is empty here, so arguments stay blank unless
   * a subclass overrides this.
   */
  public String describeArgument(Object arg) {
    return "";
  }

  //shows the error together with the technical details and offers to send an error report
  void showExtendedInfo(Throwable t, String errorMessage, BackgroundTask task) {
    JTextArea msgPanel = new JTextArea(errorMessage);
    msgPanel.setLineWrap(true);
    msgPanel.setWrapStyleWord(true);
    msgPanel.setEditable(false);
    msgPanel.setOpaque(false);
    msgPanel.setFont(DialogUtils.defaultFont);
    msgPanel.setCaretPosition(0);
    msgPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JScrollPane msgScrollPane = new JScrollPane(msgPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    // details becomes the shown report text and is also handed to BugReportSender together with
    // settings.
    StringBuilder details = new StringBuilder();
    details.append(getProductName());
    details.append("\n");
    details.append(getBuildInfo());
    details.append("\n");
    details.append(Messages.getDefaultMessage("errordialog.de.os", System.getProperty("os.name"),
        System.getProperty("os.version"), System.getProperty("os.arch")));
    details.append("\n");
    details.append(Messages.getDefaultMessage("errordialog.de.jvm",
        new Object[]{System.getProperty("java.runtime.version"), System.getProperty("java.vm.vendor")}));
    if (task != null) {
      details.append("\n");
      details.append(Messages.getDefaultMessage("errordialog.de.action",
          new Object[]{task.getName(), task.getClass().getName()}));
    }
    // instanceof is false for null, so only tasks that are ActionBase add an argument line.
    if (task instanceof ActionBase) {
      details.append("\n");
      Object argument = ((ActionBase) task).target;
      StringBuilder arguments = new StringBuilder();
      if (argument instanceof Collection) {
        Collection collection = (Collection) argument;
        // Example with 25 elements: elements 1 to 10 are described, each followed by a comma;
        // after the tenth the "more" message gets 15 and the loop stops. With exactly 10, the last
        // element gets no comma and no "more" text.
        int count = 0;
        int size = collection.size();
        for (Object element : collection) {
          count++;
          arguments.append(describeArgument(element));
          if (count < size) {
            arguments.append(", ");
          }
          //only the first ten arguments are listed
          if (count == 10 && size > 10) {
            arguments.append(Messages.getDefaultMessage("errordialog.de.more", new Object[]{Integer.valueOf(size - 10)}));
            break;
          }
        }
      } else {
        arguments.append(describeArgument(argument));
      }
      details.append(Messages.getDefaultMessage("errordialog.de.arguments", new Object[]{arguments}));
    }
    // A blank line separates the summary from the stack trace; getAdditionalInfo follows the trace
    // directly.
    details.append("\n\n");
    details.append(Stuff.stackTraceToString(t));
    details.append(getAdditionalInfo());
    details.append("\n");

    // Settings are kept apart from details and joined into the shown text only when at least one
    // was set.
    StringBuilder settings = new StringBuilder();
    appendSetting("retoo.product", settings);
    appendSetting("retoo.version", settings);
    appendSetting("retoo.installation", settings);
    appendSetting("retoo.incarnation", settings);
    appendSetting("retoo.family", settings);
    appendSetting("retoo.downloadable", settings);
    appendSetting("retoo.buildtime", settings);
    appendSetting("retoo.compiletime", settings);
    appendSetting("retoo.builder", settings);
    appendSetting("retoo.ch", settings);
    String detailText = details.toString();
    if (settings.length() > 0) {
      detailText = detailText + "\n" + settings.toString();
    }
    JTextArea detailPanel = new JTextArea(detailText);
    // No wrapping, so stack trace lines keep their layout; the horizontal scroll bar handles long
    // lines.
    detailPanel.setLineWrap(false);
    detailPanel.setEditable(false);
    detailPanel.setFont(DialogUtils.defaultFont);
    JScrollPane detailScrollPane = new JScrollPane(detailPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    JDialog dialog = new JDialog(frame, true);
    JButton closeButton = createButton(Messages.getDefaultMessage("errordialog.bt.closewindow"));
    closeButton.addActionListener(new ExtendedDialogCloseListener(this, dialog));

    // Notes the user adds to the report; unlike the other text areas it is left editable.
    JTextArea annotations = new JTextArea();
    annotations.setLineWrap(true);
    annotations.setFont(DialogUtils.defaultFont);
    JScrollPane annotationsScrollPane = new JScrollPane(annotations, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    JTextField senderField = new JTextField();
    String address = getBugReportAddress();
    senderField.setText(address != null ? address : "");

    JButton sendButton = createButton(Messages.getDefaultMessage("errordialog.senderror"));
    // The sender receives the field and the notes area themselves rather than their current text.
    sendButton.addActionListener(new BugReportSender(this, senderField, task, annotations, errorMessage, details,
        settings, dialog));

    Container contentPane = dialog.getContentPane();
    contentPane.setLayout(new MigLayout(new LC().fill().width("600")));
    contentPane.add(new JLabel(Messages.getDefaultMessage("errordialog.erroroccured")), new CC().spanX().wrap());
    contentPane.add(msgScrollPane, new CC().spanX().grow().push().gapBottom("unrel").wrap());
    contentPane.add(new JLabel(Messages.getDefaultMessage("errordialog.sentfollowinginfo")), new CC().spanX().wrap());
    contentPane.add(detailScrollPane, new CC().spanX().grow().gapBottom("unrel").wrap());
    contentPane.add(new JLabel(Messages.getDefaultMessage("errordialog.instruction")), new CC().spanX().grow().wrap());
    contentPane.add(new JLabel(Messages.getDefaultMessage("errordialog.annotations")));
    contentPane.add(annotationsScrollPane, new CC().growX().pushX().wrap());
    contentPane.add(new JLabel(Messages.getDefaultMessage("errordialog.from")));
    contentPane.add(senderField, new CC().growX().wrap());
    contentPane.add(closeButton, new CC().tag("left"));
    contentPane.add(sendButton, new CC().tag("right"));
    dialog.setTitle(Messages.getDefaultMessage("errordialog.extendedinfo"));
    dialog.pack();
    DialogUtils.clampToScreen((Component) dialog);
    DialogUtils.centerOnOwner(dialog);
    // Modal, so this call returns only after the dialog is closed.
    dialog.setVisible(true);
  }
}
