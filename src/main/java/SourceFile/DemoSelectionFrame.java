/*
 * Startup window in which the user either starts the demo or activates a licence before the
 * program continues. The start button and the tab listener share the mode field, which decides
 * what confirmSelection does. On the activation path, submitting the licence dialog calls back
 * through ActivationCallback, which sets saved and calls confirmSelection a second time. When the
 * frame finishes, it sets finished, disposes itself and calls notifyAll on its own monitor, so a
 * thread waiting on the frame can continue. In IMS or professional builds the demo tab is left out
 * and the frame opens in activation mode.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public final class DemoSelectionFrame extends JFrame {

    private TooltipButton quitButton;

    /**
     * Starts as START_PROFI. TabChangeListener switches it, and in IMS or professional builds the
     * constructor does too.
     */
    DemoMode mode = DemoMode.START_PROFI;

    TooltipButton startButton;

    /**
     * Set by ActivationCallback before the licence goes to its save task. In activation mode,
     * confirmSelection finishes only when this is true.
     */
    public boolean saved;

    LicenceDialog licencePanel;

    /**
     * Ist true nachdem der Dialog fertig ist.
     *
     */
    public boolean finished;

    public DemoSelectionFrame() {
        super(Messages.getDefaultMessage(KlausMain.isImsOrProfessional() ? "klauswindow.title" : "demoselectionframe.ti"));
        setIconImage(IconLoader.loadImage("klaus-icon.png"));
        startButton = UiFactory.createButton(Messages.getDefaultMessage("demoselectionframe.bt.startdemo"));
        startButton.addActionListener(new StartButtonListener(this));
        quitButton = UiFactory.createButton(Messages.getDefaultMessage("generic.dialog.quit"));
        quitButton.addActionListener(new QuitButtonListener(this));
        // The dialog's submit listener, wired on the next line, is ActivationCallback, which saves
        // the licence and re-enters confirmSelection.
        licencePanel = new LicenceDialog();
        ((LicenceDialog) licencePanel).submitListener = new ActivationCallback(this)::refresh;
        // Closing through the window frame does nothing by default; the window event goes to
        // DemoSelectionCloseListener instead.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        addWindowListener(new DemoSelectionCloseListener(this));
        ScrollableMigPanel starterPanel = new ScrollableMigPanel(new LC().wrapAfter(1));
        starterPanel.add(UiFactory.createPlainLabel(Messages.getDefaultMessage("klausmain.demo.version.description")));
        starterPanel.add(UiFactory.createLinkLabel(Messages.getDefaultMessage("klausmain.profiurl.text"), Messages.getDefaultMessage("klausmain.profiurl.url")));
        JLabel push = new JLabel();
        starterPanel.add(push, new CC().growY().pushY());

        ScrollableMigPanel licencePane = new ScrollableMigPanel(new LC().insetsAll("0").wrapAfter(1));
        licencePane.add(licencePanel.createContent());
        push = new JLabel();
        licencePane.add(push, new CC().growY().pushY());
        JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
        // Without the demo tab only the activation tab exists, so the mode is fixed to ACTIVATE
        // further down.
        if (!KlausMain.isImsOrProfessional()) {
            tabs.add(Messages.getDefaultMessage("demoselectionframe.ti"), starterPanel);
        }
        tabs.add(Messages.getDefaultMessage("demoselectionframe.ti.activate"), licencePane);
        tabs.addChangeListener(new TabChangeListener(this, tabs, starterPanel));
        Container cp = getContentPane();
        // The width constraint is a minimum of 500, a preferred 650 and a maximum of 700 pixels.
        cp.setLayout(new MigLayout(new LC().width("500:650:700")));

        cp.add(new JLabel(IconLoader.loadIcon("klaus_logo.png")), new CC().split(2).gapAfter("unrel"));
        String info = null;
        if (KlausMain.isImsOrProfessional()) {
            info = Messages.getDefaultMessage("klausstartupdialog.ims");
        } else {
            info = Messages.getDefaultMessage("klausstartupdialog.choose.demo");
        }
        cp.add(UiFactory.createPlainLabel(info), new CC().wrap());
        cp.add(tabs, new CC().grow().push().wrap().gapTop("unrel"));

        ScrollableMigPanel buttonPanel = new ScrollableMigPanel(new LC().alignX("center").pack("pref:push", ""));
        buttonPanel.add(startButton, new CC().tag("ok"));
        buttonPanel.add(quitButton, new CC().tag("cancel"));
        cp.add(buttonPanel, new CC().alignX("center"));
        // Pressing Escape anywhere in the window ends the program through EscapeKeyAction.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(UiConstants.ESCAPE_KEYSTROKE, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", new EscapeKeyAction(this));
        if (KlausMain.isImsOrProfessional()) {
            mode = DemoMode.ACTIVATE;
            startButton.setText(Messages.getDefaultMessage("demoselectionframe.bt.activate"));
        }

        pack();
        setResizable(false);
        DialogUtils.clampToScreen(this);
        DialogUtils.centerOnOwner(this);

    }

    /**
     * In activation mode the first call only submits the licence dialog and returns. The second
     * call, made after ActivationCallback has set saved, closes the frame.
     */
    protected void confirmSelection() {
        if (mode == DemoMode.ACTIVATE) {
            if (saved) {
            } else {
                licencePanel.submit();
                return;
            }
        } else {
            // On the demo path the licence type is overridden before the frame closes.
            KlausMain.setLicenceTypeOverride("klaus-i");
        }

        finished = true;
        dispose();
        // notifyAll must run while this frame's monitor is held, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (this) {
            this.notifyAll();
        }
    }

}
