package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

/**
 * Action that runs a ZensusDialog.
 */
public final class ZensusDialogAction extends ActionBase
{

    // ~ Instance fields ----------------------------------------------------------------------------------------------------------------------

  private ZensusDialog dialog;
  private Class dialogClass;
  private String title;


    // ~ Constructors -------------------------------------------------------------------------------------------------------------------------

  private ZensusDialogAction(ZensusDialog dialog, Class dialogClass)
  {
      // An empty title makes getNotApplicableMessage fall back to the inherited message.
      this(dialog, dialogClass, "");
  }

    /**
     * Creates a new ZensusDialogAction object.
     */
    public ZensusDialogAction(ZensusDialog dialog, Class dialogClass, String title)
    {
        super();
        this.dialogClass = dialogClass;
        this.dialog = dialog;
        this.title = title;
    }

    public ZensusDialogAction(ZensusDialog dialog)
    {
        // The dialog class is fixed to ZensusDialog and the title is empty here.
        this(dialog, ZensusDialog.class);

    }

    // ~ Methods ------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final void execute()
    {
        ActionRunner.execute(dialog);
    }

    /**
     * @return The dialog title.
     */
    @Override
    public final String getName()
    {
        // Name and command name both come from the dialog's own title. The title field only feeds
        // getNotApplicableMessage.
        return dialog.getTitle();
    }

    @Override
    public final int progressDialogLevel()
    {
        // OverdueEmailReminder, unlike this action, reports PROGRESS_DIALOG_LEVEL_SINGLE.
        return PROGRESS_DIALOG_LEVEL_NONE;
    }

    /**
     * @return The dialog title.
     */
    @Override
    public final String getCommandName()
    {
        return dialog.getTitle();
    }

    /**
     * @return Always null.
     */
    @Override
    public final String format2(Object o)
    {
        return null;
    }

    /**
     * @return The message given to the constructor, or the default one if none was given.
     */
    @Override
    public final String getNotApplicableMessage()
    {
        if (!"".equals(title))
            return title;
        return super.getNotApplicableMessage();
    }
}
