package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Keeps the test-address field enabled exactly while the test-address radio button is selected, on
 * both selection and deselection events.
 */
final class TestAddressToggleListener implements ItemListener
{
	private TargetSelectionPage page;

	TestAddressToggleListener(TargetSelectionPage page)
	{
		super();
		this.page = page;
	}

	@Override
	public final void itemStateChanged(ItemEvent event)
	{
		page.testAddressField.setEnabled(page.testAddressButton.isSelected());
	}
}
