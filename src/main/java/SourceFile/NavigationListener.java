/*
 * Receives page changes and, from NavigationState, notice that the current question filter was set
 * or cleared.
 */
package SourceFile;

public interface NavigationListener {


    public abstract void onPageChanged(ContentPanel contentpanel, ContentPanel contentpanel1, boolean flag);

    public abstract void onViewSet(QuestionFilter3 questionfilter);

    public abstract void onViewCleared(QuestionFilter3 questionfilter);

}
