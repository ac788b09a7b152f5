/*
 * Opens the portal's base URL in the system browser after first saving the legal notice text from
 * the owning PortalOptionsPage.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenBaseUrlListener implements ActionListener
{
	@Override
	public final void actionPerformed( ActionEvent e )
	{
		// The notice is stored before the browser loads the page, so the stored text matches the
		// editor.
		owner.saveLegalNotice( );

		String url = PortalOptionsPage.getBaseUrl( );
		// An empty URL simply does nothing, and no browser is launched.
		if( Stuff.isNotEmpty( url ) )
		{
			Stuff.openBrowser( url );
		}
	}

	OpenBaseUrlListener( PortalOptionsPage owner )
	{
		this.owner = owner;
	}

	private PortalOptionsPage owner;

}
