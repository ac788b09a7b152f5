package SourceFile;

import java.util.Vector;

/**
 * A ListPanel whose components follow the current filter view while the
 * panel is active; questions that are part of the view are hidden.
 */
public final class GroupingFilterPanel extends ListPanel implements NavigationListener, FilterListener {

	/**
	 * The filter this panel acts for.
	 */
	private NavigationState filter;

	/**
	 * Components of this panel that listen to changes of the filter view.
	 */
	private Vector groups = new Vector();

	/**
	 * Shows whether this panel is currently in a state where it responds to
	 * changes of the filter.
	 */
	private boolean active = false;

	/**
	 * Whether this panel is conditional.
	 */
	public boolean collapsible = false;

	/**
	 * Creates a new GroupingFilterPanel.
	 */
	public GroupingFilterPanel(ContainerWindow window, String title, QuestionFactory factory, boolean conditional, Class group) {

		super(window, title, factory, group);

		this.collapsible = conditional;

	}

	/**
	 * Sets the current filter for which this panel acts and verifies that all
	 * questions currently included are handled correctly.
	 */
	@Override
	public final void setFilter(NavigationState filter) {

		// Must be set before any addComponent call, which reads filter.currentView without a null
		// check.
		this.filter = filter;

		// ensure that removed questions are handled

		filter.addNavigationListener(this);

		super.setFilter(filter);

		QuestionFilter3 view = filter.currentView;

		// This only takes effect while the panel is active; otherwise activate() replays the view
		// later.
		if (view != null)
			onViewSet(view);

		validate();
	}

	/**
	 * Adds a new component and, if so desired, adds it as a listener to filter
	 * page changes.
	 * 
	 * @see ListPanel#addComponent(Item, QuestionComponent)
	 */
	@Override
	protected final void addComponent(PageElement item, QuestionComponent component) {

		super.addComponent(item, component);

		QuestionFilter3 view = filter.currentView;

		// add as listener to filter changes if this component is interested

		if (component instanceof FilterPageListener)
			groups.add((FilterPageListener) component);

		// The whole view is re-applied after each addition, so a new component whose question is
		// already in the view is hidden at once.
		if (view != null)
			onViewSet(view);

	}

	/**
	 * Registers with the given view, passes it on to the listening components
	 * and hides the components of its questions.
	 */
	@Override
	public final void onViewSet(QuestionFilter3 view) {

		// While inactive, the panel neither registers with the view nor hides anything.
		if (active == false)
			return;

		view.addListener(this);

		for (Object component : groups) {
			FilterPageListener fpl = (FilterPageListener) component;
			fpl.updateFilter(view);
		}

		// hide components of the questions in the view

		for (Question4 question : (Vector<Question4>) view.questions)
			onQuestionAdded(view, question);

		validate();

	}

	/**
	 * Shows the components of the view's questions again and unregisters all
	 * listeners from the view.
	 */
	@Override
	public final void onViewCleared(QuestionFilter3 view) {

		// Visibility is restored before the listeners are unregistered, so no hidden component is
		// left behind.
		for (Question4 question : (Vector<Question4>) view.questions)
			onQuestionRemoved(view, question);

		for (FilterPageListener it : (Vector<FilterPageListener>) groups)
			view.removeListener(it);

		view.removeListener(this);

		validate();
	}

	/**
	 * When this page gets activated, the last question is removed from an
	 * editable filter view.
	 */
	@Override
	public final void onPageChanged(ContentPanel source, ContentPanel newPage, boolean activated) {

		// Acts only when this panel itself becomes the active page and the view is editable. It
		// removes the view's last question, if the view holds any.
		if (activated && (newPage == this) && (filter != null) && (filter.currentView != null) && filter.currentView.editable) {

			if (filter.currentView.editable == false)
				throw new IllegalStateException("filter is not editable");

			if (!filter.currentView.questions.isEmpty())
				filter.currentView.removeQuestion((Question4) filter.currentView.questions.lastElement());

		}

	}

	/**
	 * @see FilterListener#onQuestionAdded(Filter, Question4)
	 */
	@Override
	public final void onQuestionAdded(QuestionFilter3 view, Question4 question) {

		// Questions without a component on this panel are ignored.
		QuestionComponent component = findComponent(question);

		if (component != null)
			component.getComponent().setVisible(false);

	}

	/**
	 * @see FilterListener#onQuestionRemoved(Filter, Question4)
	 */
	@Override
	public final void onQuestionRemoved(QuestionFilter3 view, Question4 question) {

		QuestionComponent component = findComponent(question);

		if (component != null)
			component.getComponent().setVisible(true);

	}

	/**
	 * Unused.
	 * 
	 * @see FilterListener#onQuestionChanged(Filter, Question4)
	 */
	@Override
	public final void onQuestionChanged(QuestionFilter3 view, Question4 question) {
		// ignore
	}

	/**
	 * Unused.
	 * 
	 * @see FilterListener#onInclusionChanged(Filter, boolean)
	 */
	@Override
	public final void onInclusionChanged(QuestionFilter3 view, boolean included) {
	}

	/**
	 * Releases the current view and stops responding to filter changes.
	 */
	@Override
	public final void deactivate() {

		// Requires setFilter to have run, since filter is dereferenced here. The view is released
		// before active is cleared.
		if (filter.currentView != null)
			onViewCleared(filter.currentView);

		active = false;

	}

	/**
	 * Starts responding to filter changes and applies the current view.
	 */
	@Override
	public final void activate() {

		// Must be set first, because onViewSet returns early while the panel is inactive.
		active = true;

		if (filter.currentView != null)
			onViewSet(filter.currentView);

	}

}
