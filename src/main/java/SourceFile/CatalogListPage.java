/*
 * Table page listing the question catalogs of the current evaluation, with the standard catalog
 * type. reloadData fills the form model from the evaluation. getSingleActions supplies the
 * per-item actions, built once and cached in cachedItems.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public class CatalogListPage extends FormPanelBase
{
    protected List cachedItems;

    @Override
    protected final List getViewList()
    {
        return null;
    }


    @Override
    public final void reloadData()
    {
        final Evaluation eval = AppContext.getCurrentEvaluation();
        // The table shows the catalogs of the current evaluation.
        final List catalogs = eval.getCatalogs(false);
        formModel.setRows(catalogs);
    }




    @Override
    protected final String getTitle()
    {
        return "Fragenkataloge der aktuellen Evaluation";
    }


    @Override
    public final String getId()
    {
        return "Aktuelle Kataloge";
    }


    @Override
    public final String getName6()
    {
        return "Fragenkataloge der aktuellen Evaluation";
    }


    @Override
    protected final CatalogType getEvalKind()
    {
        return CatalogType.STANDARD;
    }


    @Override
    List getSingleActions()
    {
        // The list is built on the first call, and the same list and action objects are returned
        // on every later call.
        if (cachedItems == null)
        {
            // Taking a catalog over, publishing, deleting and archiving each go through a
            // confirmation dialog with its own message and title. Unlinking is added without one.
            final ConfirmationDialog copy = new ConfirmationDialog(
                new CopyLinkedCatalogAction(),
                "Wirklich den Katalog in die aktuelle Evaluation"
                + "\u00FCbernehmen?\n" +
                "Damit geht die Vergleichbarkeit mit anderen Evaluationen, die\n" +
                "denselben Katalog benutzen, verloren.",
                "Best\u00E4tigung");

            // Publishing combines the publish and import actions into one confirmed step. The
            // message warns that the catalog can no longer be changed afterwards.
            final ConfirmationDialog publish = new ConfirmationDialog(
                new CompositeAction(new PublishCatalogAction(),
                        new ImportCatalogAction()),
                        "Den Fragenkatalog $$ wirklich ver\u00F6ffentlichen?\n" +
                        "Er kann danach nicht mehr ge\u00E4ndert werden.",
                "Wirklich ver\u00F6ffentlichen?");

            final ConfirmationDialog del = new ConfirmationDialog(
                new DeleteDataTask("Fragenkatalog", "L\u00F6schen des Katalogs nicht m\u00F6glich."),
                "Fragenkatalog $$ l\u00F6schen",
                "L\u00F6schen");

            final ConfirmationDialog archive = new ConfirmationDialog(
                new ArchiveQuestionnaireAction(),
                "Fragenkatalog $$ wirklich ins Archiv verschieben?\n" +
                "Er ist dann nur noch dort sichtbar.",
                "Best\u00E4tigen");

            cachedItems = new ArrayList(4);
            cachedItems.add(new UnlinkCatalogDialog());
            cachedItems.add(copy);
            cachedItems.add(publish);
            cachedItems.add(del);
            cachedItems.add(archive);
        }
        return cachedItems;
    }

}
