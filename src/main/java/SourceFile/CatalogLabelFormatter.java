/*
 * Labels a QuestionCatalog2 as its owner subject's name, a colon and getName10(), using
 * "Hochschulweit" for the root subject; any other object is logged as an error and shown as "Kein
 * Fragenkatalog".
 */
package SourceFile;

final class CatalogLabelFormatter implements TextDescriber {
   @Override
   public final String describe(Object obj) {
      if (!(obj instanceof QuestionCatalog2)) {
         CatalogPageBase.log.error("No questioncatalog: " + obj + "; " + obj.getClass());
         return "Kein Fragenkatalog";
      } else {
         QuestionCatalog2 catalog = (QuestionCatalog2)obj;
         Subject owner = catalog.getEvaluation().getSubject();
         String ownerName;
         if (!owner.equals(Subject.getRoot())) {
            ownerName = owner.toString();
         } else {
            ownerName = "Hochschulweit";
         }

         return ownerName + ": " + catalog.getName10();
      }
   }
}
