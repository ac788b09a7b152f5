/*
 * Dialog that shows a message and, when the result context has a navigation item of the given
 * print class, offers to go there. In that case the cancel button carries that item's title and
 * closing the dialog switches to it; without such an item the button just closes. The dialog runs
 * no action of its own: execute is empty, and the panel and action command are null.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class NoPrinterDialog extends ActionDialog {

    private String title;
    private String message;
    private NavigationItem printer;

    public NoPrinterDialog(String title, String message, Class printClass) {
        super(title);
        this.title = title;
        this.message = message;
        // check if we have a printer
        AppContext context = AppContext.getResultContext();
        // Subclasses of printClass match too, and if several items match, the last one in the list
        // wins.
        for (Object obj : context.getNavigationItems()) {
            NavigationItem item = (NavigationItem) obj;
            if (printClass.isAssignableFrom(item.getClass())) {
                printer = item;
            }
        }
        initDialog();
    }

    @Override
    public final String getActionCommand() {
        return null;
    }

    @Override
    public final BackgroundTask getPanel() {
        return null;
    }

    @Override
    public final String getName() {
        return title;
    }

    @Override
    public final void execute() {
    }

    @Override
    public final String getCancelText() {
        if (printer != null) {
            // The button text names the print item the dialog will switch to on close.
            return Messages.getDefaultMessage("printexam.er.no.printing.inplausible.open", new Object[]{printer.getTitle()});
        }
        return Messages.getDefaultMessage("generic.close", new Object[0]);
    }

    @Override
    public final boolean hasCancelButton() {
        return (true);
    }

    @Override
    public final void closeDialog() {
        // The base class closes first, and the switch follows only when a print item was found.
        super.closeDialog();

        if (printer != null) {
            AppContext.getResultContext().switchTo(printer, false);
        }
    }

    @Override
    public final String getErrorTitle() {
        return title;
    }

    @Override
    public final JComponent createContent() {
        // The message sits in a bold large label that grows to fill the panel.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC(), new AC().align("bottom"));
        panel.add(UiFactory.createLabel(message, UiConstants.BOLD_LARGE_FONT), new CC().grow().push());
        return panel;
    }
}
