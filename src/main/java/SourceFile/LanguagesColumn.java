/*
 * Read-only column joining each row's course languages with ", " through StringUtils.join, so the
 * text comes from each Language's toString and an empty list yields an empty string.
 */
package SourceFile;

import org.apache.commons.lang3.StringUtils;

public final class LanguagesColumn extends TableColumn2
{
	public LanguagesColumn(EntityTableModelBase source)
	{
		super();

		this.source = source;
	}

	@Override
	public final String getTitle()
	{
		return "Sprachen";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final int getDefaultWidth()
	{
		return 120;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		return StringUtils.join(source.getEntity(rowIndex).getLanguagesList(), ", ");
	}


	private EntityTableModelBase source;
}
