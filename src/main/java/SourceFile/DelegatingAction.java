package SourceFile;

import de.talvano.common.actions.ActionRunner;

import javax.swing.JComponent;

/**
 * An action that runs another action dialog on a converted selection: the selected objects are
 * transformed first (e.g. a degree programme into the evaluations of its courses) and handed to
 * the wrapped dialog, which is then shown. This action has no dialog of its own.
 */
abstract class DelegatingAction extends BaseActionDialog2 {

    /** The dialog that runs on the transformed selection. */
    protected final BaseActionDialog2 target2;

    private final String name;

    protected DelegatingAction(BaseActionDialog2 delegate, String name) {
        super(name);
        this.target2 = delegate;
        this.name = name;
    }

    /** Converts the selection into the target of the wrapped dialog. */
    public abstract Object transform(Object selection);

    /** Called after the wrapped dialog was started. */
    public abstract void afterRun();

    /** Hands the converted selection to the wrapped dialog and shows it. */
    @Override
    public void execute() {
        target2.target = transform(target);
        ActionRunner.execute(target2);
        afterRun();
    }

    /** Showing this action runs the wrapped dialog instead. */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            execute();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public String getErrorTitle() {
        return target2.getErrorTitle();
    }

    public String getDescription() {
        return target2.getHelpText();
    }

    protected String getActionCommand() {
        return null;
    }

    public BackgroundTask getPanel() {
        return target2.getPanel();
    }

    public String format2(Object value) {
        return target2.format2(transform(value));
    }

    @Override
    public JComponent createContent() {
        return null;
    }

    /** The wrapped dialog. */
    final BaseActionDialog2 getDelegate() {
        return target2;
    }
}
