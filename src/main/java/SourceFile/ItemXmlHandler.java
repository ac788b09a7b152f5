/*
 * Inherits all handling from SurveyXmlImporter and only passes the import task to it.
 */
package SourceFile;

public final class ItemXmlHandler extends SurveyXmlImporter
{
	public ItemXmlHandler(KlausImportTask dataholder)
	{
		super(dataholder);
	}
}
