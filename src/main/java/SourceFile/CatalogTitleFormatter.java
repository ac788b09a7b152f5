/*
 * Shows a QuestionCatalog2 by getName10(); any other object is logged as an error and shown as
 * "Kein Fragenkatalog".
 */
package SourceFile;

final class CatalogTitleFormatter implements TextDescriber {
   @Override
   public final String describe(Object obj) {
      if (!(obj instanceof QuestionCatalog2)) {
         CatalogPageBase.log.error("No questioncatalog: " + obj + "; " + obj.getClass());
         return "Kein Fragenkatalog";
      } else {
         QuestionCatalog2 catalog = (QuestionCatalog2)obj;
         return catalog.getName10();
      }
   }
}
