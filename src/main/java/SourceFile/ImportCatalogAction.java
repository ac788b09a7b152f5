/*
 * Links the catalog held in target into the evaluation currently held by AppContext, then
 * dispatches a data change through the CloseHandler instance.
 */
package SourceFile;

/** Katalog in eine Evaluation importieren */
public final class ImportCatalogAction extends AbstractZeroLevelAction
{
   public final String getCommandName()
   {
      return "Gewählten Katalog in die aktuelle Evaluation verknüpfen";
   }

   public final void execute()
   {
      Evaluation evaluation = AppContext.getEvaluation();
      evaluation.addCatalog((QuestionCatalog2) target);
      DataChangeDispatcher.dispatch(CloseHandler.getInstance());
   }

   public final String getName()
   {
      return "Katalog importieren";
   }

   /**
    * Returns null for every argument.
    */
   public final String format2(Object e) {
      return null;
   }
}
