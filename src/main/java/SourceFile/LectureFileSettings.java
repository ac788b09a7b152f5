/*
 * Gives the XmlCatalog base class the fixed resource path VorlesungenFEVOR.xml.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public final class LectureFileSettings extends XmlCatalog
{
	@NonNls
	@Override
	protected final String getResourcePath()
	{
		return "VorlesungenFEVOR.xml";
	}
}
