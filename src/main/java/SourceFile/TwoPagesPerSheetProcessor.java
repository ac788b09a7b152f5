/*
 * Imposes two pages of the input PDF onto one sheet by delegating to
 * PdfFormatter.imposeTwoPagesPerSheet. The Course2 argument of insertFields is ignored, so the
 * result depends only on the input and output paths.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Kopiert zwei Seiten auf eine.
 */
public class TwoPagesPerSheetProcessor implements PdfProcessor
{
    // ~ Static fields/initializers ----------------------------------------------------------------------------------------------------------------------

  private static final Logger logger;
  static
  {
      logger = Logger.getLogger(TwoPagesPerSheetProcessor.class);
  }

    @Override
    public final void insertFields(String in, String out, Course2 c)
    {
        PdfFormatter.imposeTwoPagesPerSheet(in, out);
    }

    @Override
    public final String getDescription()
    {
        return "Zwei Seiten auf eine kopieren";
    }

}
