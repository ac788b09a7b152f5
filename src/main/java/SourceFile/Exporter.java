/*
 * Contract for exporters: expose the entries to export, and write an export under a base path that
 * returns a String.
 */
package SourceFile;

import java.io.File;
import java.util.Collection;

/**
 * Interface eines Exporters
 */
public interface Exporter
{
   Collection getEntries();

   String export(File basePath, ShortTitled header, NamedItem desc, String selectedItems);
}
