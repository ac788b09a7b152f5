package SourceFile;

import java.awt.Component;

import net.miginfocom.layout.CC;

public abstract class WizardPage {
	/**
	 * Set by the wizard through setData() before prepare() on every refresh, including when going
	 * back.
	 */
	public DataHolder data;
	/**
         * Panel title
         */
	public String getTitle() {
		return getPageTitle();
	}

	// Other names under which pages give their title.
	protected String getPageTitle() {
		return getStepTitle();
	}

	protected String getStepTitle() {
		throw new IllegalStateException(getClass().getName() + " defines no title");
	}

        public final void setData (DataHolder data) {
          this.data = data;
        }
        /**
         * Called after the data was set and before the page's component is shown.
         * Does nothing in default implementation.
         */
        public void prepare () {
          loadSettings();
        }
       /**
        * Returns the page component, ready to be shown.
        */
	public Component getComponent() {
		return createComponent();
	}

	/**
	 * Layout constraints the default Page to add to parent panel
	 */
	public CC getLayoutConstraints() {
		// The page fills the remaining space of the content panel.
		return new CC().push().grow();
	}

       /**
        * Callback called after this page was shown. Does nothing in default implementation.
        */
        public void onShown () {
        }

        /**
         * If null, everything seems to be fine. Else gets displayed to user when he wants to leave this panel.
         */
	public String getErrorMessage() {
		return validate();
	}

	/**
	 * Task to run in background after "next" button is pressed.
	 * or after "finish" buttos was pushed.
	 * May return null if no background task is to be run.
	 */
	public BackgroundTask createTask() {
		return applySettings();
	}

	/**
     * Callback called after the page's task has finished, before going forward
     * or submitting the wizard
     */
    public void onFinish() {
	}

        /**
         * @return a brief explanatory line to be presented to the user under the page title
         */

        public String getHeading() {
		// Null means no heading label is added above the page.
		return null;
	}

        /**
         * Whether this page requires horizontal scrolling because of its large width.
         * @return false - default
         */
        public boolean isWideLayout() {
		// True switches on horizontal scrolling and lets the panel exceed the viewport width.
		return false;
	}

        /**
         * Whether page is allowed to have vertical scrolling.
         * @return true - default
         */

        public boolean allowsVerticalScroll() {
		// Returned value is passed to setVerticalScrollPolicy() on every refresh.
		return true;
	}

	// Pages name the methods above in different ways. Each page overrides one name of a group;
	// the default of each name passes the call on to the next one.

	// --- the page component (getComponent) ---
	protected Component createComponent() {
		return buildPanel();
	}

	protected Component buildPanel() {
		return getView();
	}

	protected Component getView() {
		return getPanel();
	}

	protected Component getPanel() {
		return buildComponent();
	}

	protected Component buildComponent() {
		return createPanel();
	}

	protected Component createPanel() {
		throw new IllegalStateException(getClass().getName() + " defines no page component");
	}

	// --- the error message (getErrorMessage); null means the page may be left ---
	protected String validate() {
		return getValidationError();
	}

	protected String getValidationError() {
		return validatePage();
	}

	protected String validatePage() {
		return getError();
	}

	protected String getError() {
		return null;
	}

	// --- the task run when the page is left (createTask); null means no task ---
	protected BackgroundTask applySettings() {
		return saveSettings();
	}

	protected BackgroundTask saveSettings() {
		return getTask();
	}

	protected BackgroundTask getTask() {
		return apply();
	}

	protected BackgroundTask apply() {
		return nextStep();
	}

	protected BackgroundTask nextStep() {
		return applyChanges();
	}

	protected BackgroundTask applyChanges() {
		return createStep();
	}

	protected BackgroundTask createStep() {
		return getPageTask();
	}

	protected BackgroundTask getPageTask() {
		return saveToData();
	}

	protected BackgroundTask saveToData() {
		return saveData();
	}

	protected BackgroundTask saveData() {
		return null;
	}

	// --- preparing the page before it is shown (prepare); nothing by default ---
	protected void loadSettings() {
		onShow();
	}

	protected void onShow() {
		onEnter();
	}

	protected void onEnter() {
		loadData();
	}

	protected void loadData() {
	}
}
