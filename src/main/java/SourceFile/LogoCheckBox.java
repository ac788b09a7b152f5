/*
 * Wraps a checkbox that switches a logo on or off. The flag is stored either as a DefaultProperty
 * of a Subject or as an EvalProperty of an Evaluation, and which store is used depends on whether
 * group is non-null; each public constructor sets exactly one of group and token. refreshCheck
 * reads the stored flag, saveLogo writes the box's state back, and LogoCheckBoxListener refuses a
 * checked box when logoExists finds no logo.
 */
package SourceFile;

import javax.swing.JCheckBox;

public final class LogoCheckBox
{
	public JCheckBox checkBox;
	private String logoName;
	private Evaluation token;
	private Subject group;
	private String logoKey;
	private ImageType logoRule;

	public LogoCheckBox(String selectorText, String logoInternalName, String logoProperty, boolean saveOnChange, Subject group)
	{
		this(selectorText, logoInternalName, logoProperty, saveOnChange, null, null, group);
	}

	public LogoCheckBox(String selectorText, String logoInternalName, String logoProperty, boolean saveOnChange, Evaluation token, ImageType logoRule)
	{
		this(selectorText, logoInternalName, logoProperty, false, token, logoRule, null);
	}

	private LogoCheckBox(String selectorText, String logoInternalName, String logoProperty, boolean saveOnChange, Evaluation token, ImageType logoRule, Subject group)
	{
		this.logoKey = logoProperty;
		this.logoName = logoInternalName;
		this.token = token;
		this.group = group;
		this.logoRule = logoRule;

		if (selectorText == null)
			selectorText = Messages.getDefaultMessage("logochooser.cb.choose.logo");

		checkBox = UiFactory.createCheckBox(selectorText, false);

		// The listener is added before refreshCheck, so the initial selection already passes
		// through it.
		checkBox.addItemListener(new LogoCheckBoxListener(this, saveOnChange));

		refreshCheck();
	}

	public final void saveLogo()
	{
		boolean flag = checkBox.isSelected();

		if (group != null)
		{
			DefaultProperty ggh = DefaultProperty.get(logoKey, group);
			ggh.setBoolean(flag);
			ggh.save();
		}
		else
		{
			EvalProperty ghn = EvalProperty.get(logoKey, token);
			ghn.set(flag);
			ghn.save();
		}
	}

	boolean logoExists()
	{
		if (group != null)
		{
			return Document2.exists(logoName, group);
		}
		else
		{
			return EvalImage.exists(logoName, token.getKey().intValue(), logoRule);
		}
	}

	public final void refreshCheck()
	{
		boolean exists = logoExists();
		boolean enabled;
		if (group != null)
			enabled = DefaultProperty.get(logoKey, group).isTrue();
		else
			enabled = EvalProperty.get(logoKey, token).isEnabled();
		// The box shows as checked only when the logo exists and the stored flag is on; a flag
		// left on for a missing logo shows as unchecked.
		checkBox.setSelected(exists && enabled);
	}

	public final void setCheckEnabled(boolean enabled)
	{
		checkBox.setEnabled(enabled);
	}
}
