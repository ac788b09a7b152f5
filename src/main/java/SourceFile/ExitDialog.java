/*
 * A confirmation dialog for ending the program. Its submit listener runs quit, which stores the
 * don't-ask preference only when the box is ticked and then exits with status 0.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import net.miginfocom.layout.LC;

/**
 * Asks whether the program should really end. "Don't ask again" stores user.ask_on_exit=false,
 * so closing the window then ends the program at once.
 */
public final class ExitDialog extends ZensusDialog {
    /**
     * Created in createContent and null until then, so beforeShow and quit rely on the content
     * having been built first.
     */
    private JCheckBox dontAskBox;

    public ExitDialog() {
        super(Messages.getDefaultMessage("exitdialog.ti"), AppContext.getMainWindow());
        submitListener = this::quit;
        buildLayout();
    }

    private void quit() {
        if (dontAskBox.isSelected()) {
            AppPreferences.set("user.ask_on_exit", "false");
        }
        AppContext.exitApplication(0);
    }

    @Override
    public String getDialogTitle() {
        return Messages.getDefaultMessage("exitdialog.ti");
    }

    @Override
    protected JComponent createContent() {
        final MigPanel panel = new MigPanel(new LC().wrapAfter(1));
        panel.add(UiFactory.createLabel(Messages.getDefaultMessage("exitdialog.qu.exit")));
        dontAskBox = new JCheckBox(Messages.getDefaultMessage("exitdialog.cb.dont.ask.again"));
        panel.add(dontAskBox);
        return panel;
    }

    @Override
    protected boolean validate3() {
        // There is nothing to check, so submitting is always allowed.
        return true;
    }

    @Override
    protected String getOkText() {
        return Messages.getDefaultMessage("exitdialog.bt.exit");
    }

    @Override
    protected void beforeShow() {
        // Clears the box before each showing, so an earlier tick does not carry over.
        dontAskBox.setSelected(false);
    }
}
