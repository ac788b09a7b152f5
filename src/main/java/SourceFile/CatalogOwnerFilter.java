/*
 * Accepts a QuestionCatalog2 when the subject of its evaluation is archived.
 */
package SourceFile;

final class CatalogOwnerFilter extends FormatHelper {
   @Override
   public final boolean accept(Object obj) {
      QuestionCatalog2 catalog = (QuestionCatalog2)obj;
      return catalog.getEvaluation().getSubject().isArchived();
   }
}
