package de.talvano.common.gui;

import SourceFile.Messages;
import SourceFile.EscapeKeyListener;
import SourceFile.DialogTask;
import SourceFile.DialogCancelButtonListener;
import SourceFile.DialogCloseListener;
import SourceFile.DialogWindowCloseListener;
import SourceFile.DialogCloseAction;
import SourceFile.CancelListener2;
import SourceFile.CompletionListener;
import SourceFile.MigPanel;
import SourceFile.ComponentPlacer;
import SourceFile.DialogUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public abstract class AbstractDialog extends JDialog {


    private static final Logger logger = Logger.getLogger(AbstractDialog.class);
    private static ComponentPlacer scrollHelper;

    /**
     * One shared instance, applied only when a dialog has no minimum size of its own.
     */
    private static final Dimension minimumSize = new Dimension(300, 100);

    public CompletionListener submitListener;
    public CancelListener2 cancelListener;

    protected JButton cancelButton;
    public JButton okButton;
    private AbstractAction closeAction;

    private JScrollPane scrollPane;

    /**
     * <p/>
     * <p/>
     * Damit pack() nur einmal ausegefuehrt werden muss, wird diese Variable
     * beim ersten aufruf von <code>setVisible(true)</code> auf <code>false</code> gesetzt<br>
     * <p/>
     * </p>
     *
     *
     */
    public boolean needsLayout = true;

    /**
     * Konstruktor
     *
     *
     * @param title TitelString
     */
    protected AbstractDialog(String title, Frame owner) {
        this(title, owner, true);
    }

    /**
     * Konstruktor
     *
     *
     * @param title TitelString
     */
    protected AbstractDialog(String title, Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Konstruktor
     *
     *
     * @param title TitelString
     */
    protected AbstractDialog(String title, Dialog owner, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * @param scrollHelper -
     */
    public static void setScrollHelper(ComponentPlacer scrollHelper) {
        AbstractDialog.scrollHelper = scrollHelper;
    }

    /**
     * can be called from outside to close the dialog
     */
    public void closeDialog() {
        // The dialog is hidden even when no cancel listener is set.
        this.setVisible(false);
        if (this.cancelListener != null) {
            this.cancelListener.onCancel();
        }
    }

    @Override
    public void pack() {
        try {
            // Exceptions from packing are logged. The DialogTask is still scheduled on the event
            // dispatch thread.
            super.pack();
        }
        catch (Exception e) {
            logger.error(e);
        }
        SwingUtilities.invokeLater(new DialogTask(this));
    }

    /** Packs the dialog without scheduling the DialogTask again (DialogTask calls this). */
    public static void invokeSuperPack(AbstractDialog dialog) {
        dialog.packWindow();
    }

    private void packWindow() {
        super.pack();
    }


    /**
     * <p/>
     * is called on submit.<br>
     * <p/>
     *
     * @return true if the dialog may be submitted
     */
    protected abstract boolean validate3();

    protected JComponent createButtonPanel() {

        MigPanel buttonPanel = new MigPanel(new LC().alignX("center").pack("pref:push", ""));
        buttonPanel.setOpaque(false);
        buttonPanel.setBackground(Color.WHITE);

        // The empty growing labels on both sides keep the buttons centred.
        buttonPanel.add(new JLabel(), new CC().growX().pushX());

        // The cancel button is always created with its listener, even when it is not added to the
        // panel, so cancelButton is never null afterwards.
        cancelButton = new JButton();
        cancelButton.setText(getCancelText());
        cancelButton.addActionListener(new DialogCancelButtonListener(this));
        okButton = new JButton();
        okButton.setText(getOkText());
        okButton.addActionListener(new DialogCloseListener(this));


        // The tags let MigLayout's button-order rules place OK and Cancel.
        if (hasOkButton()) buttonPanel.add(okButton, new CC().tag("ok"));

        if (hasCancelButton() && isCancelAllowed()) {
            buttonPanel.add(cancelButton, new CC().tag("cancel"));
        }

        buttonPanel.add(new JLabel(), new CC().growX().pushX());

        return buttonPanel;
    }

    /**
     * <p/>
     * Oeberschreibt diese Methode um eine Beschriftung fuer den
     * OK-Button zu definieren.
     * <p/>
     * Ueber folgende Messages-Keys koennen auch die Default-Werte ueberschrieben werden.
     * Hierbei ist eine Uebersetzung fuer jede Sprache moeglich.
     * <p/>
     * dia.bt.ok
     * </p>
     *
     *
     * @return the caption to use
     */
    protected String getOkText() {
        return Messages.getDefaultMessage("dia.bt.ok", new Object[0]);
    }

    /**
     * <p/>
     * Override this method to return the button label of you ChoiceDialog.
     * <p/>
     * Ueber folgende Messages-Keys koennen auch die Default-Werte ueberschrieben werden.
     * Hierbei ist eine Uebersetzung fuer jede Sprache moeglich.
     * <p/>
     * dia.bt.cancel
     * </p>
     *
     *
     * @return the cancel button label
     */
    protected String getCancelText() {
        return Messages.getDefaultMessage("dia.bt.cancel", new Object[0]);
    }

    protected abstract JComponent createContent();


    /** Whether the dialog shows an OK button; dialogs that only inform may leave it out. */
    public boolean hasOkButton() {
        return true;
    }

    public boolean hasCancelButton() {
        return true;
    }

    protected boolean isCancelAllowed() {
        return true;
    }

    protected JButton getOkButton() {
        return this.okButton;
    }

    /** Builds the dialog's layout once the subclass has set its fields (see buildLayout). */
    protected void initDialog() {
        buildLayout();
    }

    protected void buildLayout() {
        final Container container = getContentPane();
        container.setLayout(new MigLayout(new LC().insetsAll("0")));

        // Buttons are created before the content, so createContent can already use okButton and
        // cancelButton.
        final JComponent buttonPanel = createButtonPanel();
        final JComponent content = createContent();

        if (this.isScrollable()) {
            this.scrollPane = DialogUtils.createSizedScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            this.scrollPane.setViewportView(content);
            this.scrollPane.setBorder(null);

            // scrollHelper is static and applies to every scrollable dialog.
            if (scrollHelper != null) {
                scrollHelper.attach(this.scrollPane, content);
            }

            container.add(this.scrollPane, new CC().grow().push().minWidth(getMinWidthConstraint(this.scrollPane)));
        }
        else {
            container.add(content, new CC().grow().push());
        }


        if (buttonPanel != null) {
            container.add(buttonPanel, new CC().newline().height("pref!").growX().pushX());
        }

        // The default button comes from getOkButton(), which subclasses may override. Focus in
        // setVisible uses the field instead.
        final JButton okButton = getOkButton();
        if (okButton != null) {
            this.getRootPane().setDefaultButton(okButton);
        }

        // Closing the window goes through DialogWindowCloseListener instead of simply hiding the
        // dialog.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new DialogWindowCloseListener(this));

        // Escape is bound whenever a cancel button is wanted, even if isCancelAllowed() is false.
        if (this.hasCancelButton()) {
            DialogUtils.addKeyListener2(container, new EscapeKeyListener(this));
        }

    }

    @NonNls
    protected String getMinWidthConstraint(JScrollPane scrollPane) {
        return "10";
    }

    protected final void setHorizontalScrollPolicy(boolean show) {
        // These have no effect before buildLayout has run, or for non-scrollable dialogs.
        if (this.scrollPane != null) {
            this.scrollPane.setHorizontalScrollBarPolicy(show ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        }
    }

    protected final void setVerticalScrollPolicy(boolean show) {
        if (this.scrollPane != null) {
            this.scrollPane.setVerticalScrollBarPolicy(show ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        }
    }

    /**
     * can be overridden to make scrolling nice
     *
     *
     * @return whether the content in this dialog should be scrollable
     */
    public boolean isScrollable() {
        return true;
    }

    public void layoutAndPack() {
        // Limits are set only if the subclass has not chosen its own. They are set before packing.
        if (!this.isMinimumSizeSet()) {
            this.setMinimumSize(minimumSize);
        }
        if (!this.isMaximumSizeSet()) {
            this.setMaximumSize(DialogUtils.getUsableScreenSize(this));
        }
        // super.pack() skips the overridden pack, so no DialogTask is scheduled from here.
        super.pack();
        DialogUtils.clampToScreen(this);
        DialogUtils.centerOnOwner(this);
    }

    public Action getCloseAction() {
        if (closeAction == null) {
            closeAction = new DialogCloseAction(this);
        }
        return closeAction;
    }

    public void submit() {
        logger.debug("Submitting");
        // If validation fails, the dialog stays open and no listener is told.
        if (this.validate3()) {
            logger.debug("Submitting2");
            this.setVisible(false);
            if (this.submitListener != null) {
                this.submitListener.refresh();
            }
        }
    }

    public final void setSubmitListener(CompletionListener submitListener) {
        this.submitListener = submitListener;
    }

    public final void setCancelListener(CancelListener2 cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * <p/>
     * the 'focus-component' should be requested to focus after the layout was build.<br>
     * use this to set the focus after layout or return 'null' to let the default button
     * implementation do that's job...
     * <p/>
     * </p>
     *
     *
     * @return a focus-component or null, if you are content with the default-focus
     */
    public JComponent getFocusComponent() {
        return null;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {

            // Runs on every show, before the first layout.
            beforeShow();

            /* Fuehre pack() nur ein einziges mal aus */
            if (this.needsLayout) {
                this.layoutAndPack();
                this.needsLayout = false;
            }
            else {
                DialogUtils.clampToScreen(this);
            }

            /* Fokussiere Fokus-Komponente oder OK-Button */
            final JComponent focusComponent = getFocusComponent();
            if (focusComponent != null) {
                focusComponent.requestFocusInWindow();
            }
            else if (this.okButton != null) {
                this.okButton.requestFocusInWindow();
            }
        }

        // Also runs when hiding.
        DialogUtils.moveToOwnerScreen(this);

        super.setVisible(visible);
    }

    protected abstract void beforeShow();

    public final boolean isNeedsLayout() {
        return needsLayout;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        logger.debug("IN x: " + x + " y: " + y + " w: " + width + " h: " + height);
        // The work area is looked up from the requested top-left corner. Example: area 0,0
        // 1920x1040 and request x=1800 w=400. The width fits, but 1800+400 > 1920, so x becomes
        // 1520.
        Rectangle safe = DialogUtils.getScreenWorkArea(new Point(x, y));
        logger.debug("SAFE " + safe);
        // An oversized width is cut to the area width and pinned to its left edge. For example,
        // w=2500 becomes 1920 with x=0.
        if (width > safe.width) {
            width = safe.width;
            x = safe.x;
        }
        if (height > safe.height) {
            height = safe.height;
            y = safe.y;
        }
        if (x < safe.x) x = safe.x;
        if (y < safe.y) y = safe.y;
        if (x + width > safe.x + safe.width) x = safe.x + safe.width - width;
        if (y + height > safe.y + safe.height) y = safe.y + safe.height - height;
        logger.debug("OUT x: " + x + " y: " + y + " w: " + width + " h: " + height);
        super.setBounds(x, y, width, height);
    }

    public static Logger getLogger() {
        return logger;
    }
}
