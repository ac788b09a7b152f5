/*
 * Swing menu item whose constructors choose the click handler from the type of the second
 * argument. A ZensusDialog or an ActionDialog is run through ActionRunner.execute, and a
 * BackgroundTask is queued through ActionRunner.queueAction. An AbstractCatalogAction is executed
 * with the given context object, and a plain ActionListener is attached unchanged. Each
 * constructor sets the title and adds exactly one listener.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import org.jetbrains.annotations.NonNls;

public final class ActionMenuItem extends JMenuItem {
    public ActionMenuItem(String title, ZensusDialog dialog) {
        super(title);
        this.addActionListener(new DialogActionListener(this, dialog));
    }

    public ActionMenuItem(@NonNls String title, BackgroundTask action) {
        super(title);
        this.addActionListener(new RunnerActionListener(this, action));
    }

    public ActionMenuItem(String title, ActionDialog action) {
        super(title);
        this.addActionListener(new ActionDialogListener(this, action));
    }

    public ActionMenuItem(String title, ActionListener listener) {
        super(title);
        this.addActionListener(listener);
    }

    public ActionMenuItem(String title, AbstractCatalogAction action, Object context) {
        super(title);
        this.addActionListener(new CallbackActionListener(this, action, context));
    }
}
