/*
 * Interface for types that supply a list of settings through createSettings.
 */
package SourceFile;

import java.util.List;

public interface Generator {

    List createSettings();
}
