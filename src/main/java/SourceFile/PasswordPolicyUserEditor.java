/*
 * A TextUtils whose hooks turn on the failed-logins reset button and the area coordinator and area
 * role rows in the layout.
 */
package SourceFile;

public final class PasswordPolicyUserEditor extends TextUtils
{
	public PasswordPolicyUserEditor()
	{
		super();
	}

	@Override
	protected final boolean usesPasswordPolicy()
	{
		return true;
	}

	@Override
	protected final boolean createPartData()
	{
		return true;
	}

	@Override
	public final void setItemObject(Object item)
	{
		super.loadUser((User)item);
	}
}
