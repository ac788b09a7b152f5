package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Führt die gesetzte Aktion für jedes Objekt der als Ziel gesetzten Liste aus.
 * Name, Titel und Beschreibung sind die der gesetzten Aktion.
 */
public class ForEachAction extends ActionBase {

    private static final Logger logger = Logger.getLogger(ForEachAction.class);

    /**
     * Die für jedes Objekt der Liste ausgeführte Aktion.
     */
    private ActionBase delegate;

    private TextDescriber valueFormatter;

    public ForEachAction() {
    }

    public ForEachAction(ActionBase delegate) {
        setDelegate(delegate);
    }

    /**
     * Sets the delegate with TextDescriber.DEFAULT as the progress text formatter.
     */
    protected final void setDelegate(ActionBase delegate) {
        initialize(delegate, TextDescriber.DEFAULT);
    }

    private void initialize(ActionBase delegate, TextDescriber valueFormatter) {
        this.delegate = delegate;
        this.valueFormatter = valueFormatter;
    }

    /**
     * Every element is checked before any is processed. One element failing the check means none
     * is processed.
     */
    public void execute() {
        if(findFirstError((List)target) != null)
        {
            logger.fatal("Not applicable but called");
            throw new IllegalArgumentException();
        }
            
        int i = 0, n = ((List)target).size();
        for (Iterator iterator = ((List)target).iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            // Cancellation is checked before each element. Elements already processed stay
            // processed.
            checkCanceled();
            final String progressTitle = valueFormatter.describe(object);

            // The progress text is cut to 40 characters.
            fireProgress(i++, n, delegate.getName(), Stuff.truncate(progressTitle, 40));
            // The same delegate runs apply, preExecute and execute, in that order, for each
            // element.
            delegate.apply(object);
            delegate.preExecute();
            delegate.execute();
        }
        // Fired once, after the last element.
        delegate.fireFinishedEvent();
    }

    public final String getTitle() {
        return delegate.getTitle();
    }

    public final String getDescription() {
        return delegate.getDescription();
    }

    public String getName() {
        return delegate.getName();
    }

    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    public boolean cancelable() {
        return true;
    }

    public final String getCommandName() {
        return getName();
    }

    public final String getNotApplicableMessage() {
        return delegate.getNotApplicableMessage();
    }

    /**
     * Gibt die Fehlermeldung des ersten Elements der Liste zurück, für das die
     * delegierte Aktion eine Fehlermeldung hat; oder null.
     * @param list
     * @return Fehlermeldung des ersten festgestellten Fehlers oder null, wenn es keinen gibt.
     */
    private String findFirstError(List list)
    {
        // An empty list gives null.
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String error;
            if ((error = delegate.checkApplicable(iterator.next())) != null)
                return error;
        }
        return null;
    }

    /**
     * target must be a List, otherwise the cast throws ClassCastException.
     */
    public final String checkApplicable(Object target) {
        return findFirstError((List) target);
    }


}
