/*
 * Gives the XmlCatalog base class the fixed resource path SeminareFESEM.xml.
 */
package SourceFile;

public final class SeminarFileSettings extends XmlCatalog
{
	@Override
	protected final String getResourcePath()
	{
		return "SeminareFESEM.xml";
	}
}
