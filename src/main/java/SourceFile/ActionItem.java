package SourceFile;

import javax.swing.JComponent;

/**
 * Offers a background action in a table view's action list: the dialog shows what the action
 * does, and once confirmed the action runs for the selected entry (or entries).
 */
public final class ActionItem extends BaseActionDialog2 {
    private final ActionBase action;

    public ActionItem(ActionBase action) {
        super(action.getTitle());
        this.action = action;
        initDialog();
    }

    /** Null, which lets the action run, when it applies to the selection; else why not. */
    @Override
    protected String getActionCommand() {
        return action.checkApplicable(target);
    }

    @Override
    public String format2(Object selection) {
        return action.format2(selection);
    }

    /** The action gets the selection before the dialog shows. */
    @Override
    protected void execute() {
        action.apply(target);
    }

    @Override
    public BackgroundTask getPanel() {
        return action;
    }

    @Override
    public String getName() {
        return action.getName();
    }

    @Override
    public String getErrorTitle() {
        return action.getTitle();
    }

    @Override
    public String getHelpText() {
        return action.getDescription();
    }

    @Override
    public JComponent createContent() {
        return UiFactory.createLabel(action.getDescription());
    }
}
