/*
 * Inherits all handling from SurveyXmlImporter and only passes the import task to it.
 */
package SourceFile;

public final class HeadingXmlHandler extends SurveyXmlImporter
{
	public HeadingXmlHandler(KlausImportTask dataholder)
	{
		super(dataholder);
	}
}
