/*
 * Holds what the user is looking at: the root survey, the current question filter, a stack of
 * visited panels and the listeners told of filter changes. setCurrentView clears any previous
 * filter first, so listeners get onViewCleared for the old filter before onViewSet for the new
 * one. Setting the same filter again notifies no one.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

public final class NavigationState {


    public Survey rootView;

    public QuestionFilter3 currentView;

    public Stack history = new Stack();

    public Vector navigationListeners = new Vector();

    public ResultCollector handler;

    public ResultItem context;

    public final void setCurrentView(QuestionFilter3 view) {
        if(currentView == view) return;
        if(currentView != null) clearCurrentView();
        currentView = view;
    	List listenerList;
        // Listeners are copied first, so a callback may add or remove listeners without breaking
        // iteration over the Vector.
        for(Iterator it1 = (listenerList = new ArrayList(navigationListeners)).iterator(); it1.hasNext();) {
            NavigationListener listener;
            listener = (NavigationListener)it1.next();
            listener.onViewSet(view);
        }
    }

    public final ContentPanel currentPage() {
        // The top of history is the current panel; on an empty stack, peek throws
        // EmptyStackException.
        return (ContentPanel)history.peek();
    }

    public final void addNavigationListener(NavigationListener l) {
        navigationListeners.add(l);
    }

    public final void clearCurrentView() {
        QuestionFilter3 oldView;
    	if(currentView == null) return;
        oldView = currentView;
        // The field is cleared before notifying, so listeners already see no current view and get
        // the old filter only as the argument.
        currentView = null;
    	List listenerList;
        for(Iterator it1 = (listenerList = new ArrayList(navigationListeners)).iterator(); it1.hasNext();) {
            NavigationListener listener;
            listener = (NavigationListener)it1.next();
            listener.onViewCleared(oldView);
        }
    }

}
