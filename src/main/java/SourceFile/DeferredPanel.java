package SourceFile;

import javax.swing.JComponent;

/**
 * Base class for a panel whose content is only created on demand, as long as
 * the registered listener has not switched this off.
 */
public abstract class DeferredPanel
{
	/**
	 * Starts as true. The listener registered in the constructor clears it on onDone, and after
	 * that ensureInitialized no longer builds content.
	 */
	boolean initialized = true; 

	protected DeferredPanel()
	{
		AppContext.addNotifiable(new DeferredInitListener(this));
	}

	/**
	 * Implement to create the component that represents the deferred panel.
	 * 
	 * @return The component.
	 */
	public abstract JComponent createComponent();

	private JComponent component;

	/**
	 * The panel's component, created on first use and then reused.
	 */
	public final JComponent getComponent()
	{
		if (component == null)
		{
			component = createComponent();
		}
		return component;
	}

	/**
	 * Fills the content again from the current data.
	 */
	public final void refresh()
	{
		initContent();
	}

	/**
	 * Implement to add the panel content, eg. buttons.
	 */
	protected abstract void initContent();

	/**
	 * Creates the panel content if the flag is still set.
	 */
	public final void ensureInitialized()
	{
		// Every call made while the flag is set runs initContent again. Nothing here clears the
		// flag.
		if (initialized)
		{
			initContent();
		}
	}
}
