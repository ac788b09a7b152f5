package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

/**
 * A dialog whose input is processed by an AsyncTask it creates.
 */
public interface TaskDialog {
    public AsyncTask createTask();

    /**
     * Setzt den Infotext des Dialogs.
     * 
     * @param info anzuzeigender Text
     */
    public void setInfoText(String info);

    public void setCancelListener(CancelListener2 l);

    public void setSubmitListener(CompletionListener x);

    public ZensusDialog asDialog();
}
