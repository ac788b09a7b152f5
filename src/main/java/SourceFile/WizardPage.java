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
	public abstract String getTitle();

        public final void setData (DataHolder data) {
          this.data = data;
        }
        /**
         * Called after the data was set and before the page's component is shown.
         * Does nothing in default implementation.
         */
        public void prepare () {
        }
       /**
        * Returns the page component, ready to be shown.
        */
	public abstract Component getComponent();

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
	public abstract String getErrorMessage();

	/**
	 * Task to run in background after "next" button is pressed.
	 * or after "finish" buttos was pushed.
	 * May return null if no background task is to be run.
	 */
	public abstract BackgroundTask createTask();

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

	/**
	 * Whether the user may leave this page forward without running its step; a page that must be
	 * worked through (e.g. a preview) returns false.
	 */
	public boolean isSkippable() {
		return true;
	}
}
