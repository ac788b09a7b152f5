/*
 * Configures the raw-data CSV export with fixed settings instead of user preferences: semicolon
 * columns, a double-quote text delimiter, '.' as decimal separator and UTF-8 encoding. Scan info
 * and images are included, scan columns are not, and unanswered items stay blank. The export
 * itself runs in RawDataCsvExport.
 */
package SourceFile;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class ExaminatorCsvExport extends RawDataCsvExport
{
   private static final Logger log = Logger.getLogger(ExaminatorCsvExport.class);

   public ExaminatorCsvExport()
   {

   }

   @Override
   protected final boolean includeScanInfo()
   {
      return true;
   }

   @Override
   protected final boolean hasScanColumns()
   {
      return false;
   }

   @Override
   @NotNull
   protected final String getDecimalSeparator()
   {
      return ".";
   }

   @Override
   public final String getTextDelimiter()
   {
      return "\"";
   }

   @Override
   public final String getColumnDelimiter()
   {
      return ";";
   }

   @Override
   public final Encoding getEncoding()
   {
      return Encoding.UTF_8;
   }

   @Override
   final boolean isBlankIfUnanswered()
   {
      return true;
   }

   @Override
   final boolean includeImages()
   {
      return true;
   }

   @Override
   public String getName()
   {
      return Messages.getDefaultMessage("klausexport.in.exporting.examinator");
   }
}
