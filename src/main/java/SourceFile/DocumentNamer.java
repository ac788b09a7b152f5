/*
 * Contract for naming documents: a base name, plus names built from a basis object.
 */
package SourceFile;

import java.util.HashMap;

public interface DocumentNamer {
	
	public String getBaseName();
	
	public String buildName(Object basis, HashMap namecache);

}
