/*
 * A page-count spinner for the concept pages. In generic question mode it is always locked and its
 * tooltip shows a one-page message.
 */
package SourceFile;

final class ConceptPageCountPanel
extends SpinnerPanel
{
    public ConceptPageCountPanel()
    {
        super(Messages.getDefaultMessage("printexam.cb.concept.page.count", new Object[0]), "print.concept.page.count", Messages.getDefaultMessage("printexam.he.concept.page.count", new Object[0]));
    }

    @Override
    public final void setEditable(boolean editable)
    {
        boolean isGenericMode = Application.isGenericQuestionMode();
        if (isGenericMode) {
            setErrorMessage(Messages.getDefaultMessage("klo.conceptpagecount.er.onepage", new Object[0]));
        } else {
            setErrorMessage(null);
        }
        // Generic mode overrides the argument: even setEditable(true) leaves the spinner disabled
        // there, and the tooltip is cleared only outside it.
        super.setEditable((editable) && (!isGenericMode));
    }
}
