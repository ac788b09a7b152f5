/*
 * Describes a PdfUtils.OType by its getName(), and anything else, null included, as an empty
 * string.
 */
package SourceFile;

import de.talvano.common.pdf.PdfUtils;

public final class OTypeNameProvider implements TextDescriber {
  @Override
  public final String describe(Object obj) {
    if (!(obj instanceof PdfUtils.OType)) {
      return "";
    } else {
      PdfUtils.OType ot;
      return (ot = (PdfUtils.OType) obj).getName();
    }
  }
}
