/*
 * Each time the check box menu item fires an action, copies its selected state into the boolean
 * preference stored under the given key.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class PreferenceToggleListener
	implements ActionListener
{
	private JCheckBoxMenuItem checkBox;
	private String prefKey;

	public PreferenceToggleListener(JCheckBoxMenuItem checkBox, String key)
	{
		this.checkBox = checkBox;
		this.prefKey = key;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		AppPreferences.setBoolean(prefKey, checkBox.isSelected());
	}
}
