/*
 * A text area for the concept page text that keeps the same generic-mode rule as the concept page
 * count: locked, with a one-page message as its tooltip.
 */
package SourceFile;

final class ConceptPageTextPanel
extends TextAreaPanel
{
    public ConceptPageTextPanel()
    {
        super(Messages.getDefaultMessage("printexam.cb.concept.page.text", new Object[0]), "print.concept.page.text", Messages.getDefaultMessage("printexam.he.concept.page.text", new Object[0]), true);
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
        // The argument decides only outside generic question mode.
        super.setEditable((editable) && (!isGenericMode));
    }
}
