/*
 * Integer column that counts, per row's course, the tokens of TokenType.getTypeOne() across every
 * AuthDomain found for that course, recomputing on each getValue call.
 */
package SourceFile;

import java.util.Vector;

public final class EventTokensColumn extends TableColumn2
{
	public EventTokensColumn(EntityTableModelBase source, boolean visible)
	{
		this.source = source;

		this.visible = visible;
	}

	@Override
	public final String getTitle()
	{
		return "Veranstaltungs-Tokens";
	}

	@Override
	public final boolean isSortable()
	{
		// Sorting is enabled only when visible was passed as true.
		return visible;
	}

	@Override
	public final Class getType()
	{
		return Integer.class;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		Course2 course = source.getEntity(rowIndex);

		Vector<AuthDomain> domains = AuthDomain.findDomainsOf(course);

		return Token.countInDomains(domains, TokenType.getTypeOne());
	}


	private EntityTableModelBase source;

	private boolean visible;
}
