/*
 * Lists the global catalogs of the root subject's catalog evaluation and offers actions to revoke
 * and unlink, copy, or fully reopen them.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class PublishedGlobalCatalogsPage extends AlwaysEnabledBasePage
{
	@Override
	public final List getViewList( )
	{
		return null;
	}

	@Override
	public final void reloadData( )
	{
		// Expects the root subject to have a catalog evaluation, since the result is used without
		// a null check.
		Evaluation eval = Subject.getRoot( ).getCatalogEvaluation( );
		formModel.setRows( eval.getGlobalCatalogs( false ) );
	}

	@Override
	protected final RuleMode getEvalMode( )
	{
		return RuleMode.NEVER;
	}

	@Override
	protected final String getTitle( )
	{
		return "Ver\u00f6ffentlichte globale Fragenkataloge verwalten";
	}

	@Override
	public final String getId( )
	{
		return "Ver\u00f6ffentlichte";
	}

	@Override
	public final String getTooltip( )
	{
		return "Ver\u00f6ffentlichte globale Fragenkataloge verwalten";
	}

	@Override
	protected final CatalogType getEvalKind( )
	{
		return CatalogType.NAMEZAHL;
	}

	private List actions;

	@Override
	final List getSingleActions( )
	{
		if( actions == null )
		{
			actions = new ArrayList( );
			actions.add( new ActionWrapper( new CompositeAction(
					new RevokeCatalogAction( ), new UnlinkCatalogAction( ) ) ) );
			actions.add( new ActionWrapper( new CopyCatalogAction( true ) ) );
			actions.add( new ActionWrapper( new ReopenCatalogAction(
					"Ganz zur\u00fcckziehen und wieder im Katalogdesigner zug\u00e4nglich machen" ) ) );
		}
		return actions;
	}

	/** Whether the view lists published catalogs. */
	protected final boolean isPublishedView( )
	{
		return true;
	}

}
