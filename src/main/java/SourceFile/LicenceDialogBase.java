/*
 * Licence key dialog base that uses a LicenceAction as its activator. It checks a key through
 * ClientInfo.checkLicence with the product identifier and major version from AppPreferences.
 */
package SourceFile;

public abstract class LicenceDialogBase extends LicenceKeyDialog
{

	@Override
	public final BackgroundTask createActivator()
	{
		// A new task per call, bound to this dialog so it reads the key area when it runs.
		return new LicenceAction(this);
	}


	@Override
	public final String validateKey(String key)
	{
		// Wraps the raw key in a new ClientInfo and returns whatever checkLicence returns for it.
		return ClientInfo.checkLicence(new ClientInfo(key),
		                            AppPreferences.getProperty("release.product.identifier"),
		                            AppPreferences.getInt("release.version.major"));
	}
}
