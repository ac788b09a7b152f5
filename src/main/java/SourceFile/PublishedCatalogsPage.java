/*
 * Lists catalogs of the current subject's primary and secondary catalog evaluations in one table
 * and offers publish, revoke and reopen actions for a selected row.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class PublishedCatalogsPage extends FormPanelBase
{
	@Override
	public final List getViewList( )
	{
		return null;
	}

	@Override
	public final AbstractModelEditor getEditModel( )
	{
		return null;
	}

	@Override
	protected final RuleMode getEvalMode( )
	{
		return RuleMode.NEVER;
	}

	@Override
	public final void reloadData( )
	{
		// With no primary catalog evaluation, an empty list is used so the secondary evaluation's
		// catalogs can still be appended.
		Evaluation eval = AppContext.getCurrentSubject( ).getCatalogEvaluation( );
		List cats;
		if( eval != null )
		{
			cats = eval.getCatalogs( false );
		}
		else
		{
			cats = new Vector( );
		}
		// Secondary catalogs are appended after the primary ones, so the row order is primary
		// first.
		eval = AppContext.getCurrentSubject( ).getSecondaryCatalogEvaluation( );
		if( eval != null )
		{
			cats.addAll( eval.getCatalogs( false ) );
		}
		formModel.setRows( cats );
	}

	@Override
	protected final String getTitle( )
	{
		return "Ver\u00f6ffentlichte Kataloge";
	}

	@Override
	public final String getId( )
	{
		return "Ver\u00f6ffentlichte Kataloge";
	}

	@Override
	public final String getTooltip( )
	{
		return "Bereits ver\u00f6ffentlichte Kataloge verwalten";
	}

	@Override
	protected final CatalogType getEvalKind( )
	{
		return CatalogType.PUBLISHED;
	}

	/** Whether the view lists published catalogs. */
	protected final boolean isPublishedView( )
	{
		return true;
	}

	private List actions;

	@Override
	final List getSingleActions( )
	{
		if( actions == null )
		{
			actions = new ArrayList( 3 );
			actions.add( new ActionWrapper( new PublishCatalogAction( ) ) );
			actions.add( new ActionWrapper( new RevokeCatalogAction( ) ) );
			actions.add( new ActionWrapper( new ReopenCatalogAction( ) ) );
		}
		return actions;
	}

}
