package SourceFile;

import javax.swing.JComponent;

public final class ActionWrapper extends BaseActionDialog2
{
    private ActionBase delegate;

    private String label;

    public ActionWrapper(ActionBase delegate)
    {
        this(delegate, null);
    }

    public ActionWrapper(ActionBase delegate, String label)
    {
        super("");
        this.delegate = delegate;
        this.label = label;
        
        // There is no dialog: createContent returns null and setVisible does nothing. The action
        // therefore counts as confirmed from the start for the dialog runner (isConfirmed reads confirmed).
        confirmed = true;
    }
    
    public final BackgroundTask getPanel()
    {
        // Returns the delegate itself, after handing it the current target.
        delegate.apply(target);
        return delegate;
    }

    public final String getLabel()
    {
        return label != null ? label : getName();
    }

    public final JComponent createContent()
    {
        return null;
    }
    
    public final void confirm()
    {
        confirmed = true;
    }

    public final String getDescription() {
        return delegate.getDescription();
    }

    public final String checkApplicable(Object target) {
        return delegate.checkApplicable(target);
    }
    
    public final String getCommandName() {
        return delegate.getCommandName();
    }

    public final String getErrorTitle() {
        return delegate.getTitle();
    }

    public final String getName() {
        return delegate.getName();
    }

    public final String getActionCommand() {
        // Without a target the fixed text is returned and the delegate is not asked.
        return (target == null) ? "Kein Zielobjekt gewählt." : delegate.checkApplicable(target);
    }

    public final void setVisible(boolean visible) {
    }

    /** The wrapper shows no dialog, so there are no fields to prepare before it runs. */
    @Override
    public final void execute() {
    }

    public final String getNotApplicableMessage() {
        return delegate.getNotApplicableMessage();
    }

    public final String getImageIconName() {
        return delegate.getImageIconName();
    }
}
