/*
 * Dialog holding an in-memory map from each filtered participant to a Boolean selection:
 * beforeShow fills it from each participant's attribute and reloads the table, the table and its
 * buttons edit it, and submit writes every entry back as an attribute string and saves it.
 * validate3 accepts any state.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Dialog for marking participants as reference group of the sliding clause.
 */
public final class ReferenceGroupDialog extends ZensusDialog
{

    static final Logger importLog = Logger.getLogger(ParticipantCsvImporter.class);

    static final Logger variantLog = Logger.getLogger(KlausVariantColumn.class);

    /**
     * Keys are Course2, values Boolean; it is created anew in beforeShow and is null before that.
     */
    Map selections;

    private ReferenceGroupView table = new ReferenceGroupView(this);

    public ReferenceGroupDialog()
    {
        initDialog();
    }

    @Override
    public final String getDialogTitle()
    {
        return "Referenzgruppen-Zuweisung";
    }

    @Override
    public final boolean validate3()
    {
        return true;
    }

    @Override
    public final void submit()
    {
        for( final Course2 c : (Set<Course2>) selections.keySet() )
        {
            // String.valueOf writes "true" or "false", which beforeShow reads back with
            // Boolean.parseBoolean; every entry is written, changed or not.
            c.setAttribute(AttributeKey.AA_CLAUSE_REFEREE, String.valueOf(selections.get(c)));
            c.writeChanges();
        }
        // Runs after all writes so the refreshed view sees the saved values.
        AppContext.refreshCurrent();
        super.submit();
    }

    @Override
    public final JComponent createContent()
    {
        final MigPanel stage = new MigPanel( new LC().minWidth("990").fill() );
        stage.add(table,new CC().push().grow());
        return stage;
    }

    @Override
    public final void beforeShow()
    {
        // A missing or unrecognised attribute gives false, since parseBoolean returns true only
        // for "true" in any case.
        selections = new HashMap();
        for( final Course2 c : Application.getFilteredParticipants() )
        {
            selections.put(c, Boolean.parseBoolean(c.getAttribute(AttributeKey.AA_CLAUSE_REFEREE)));
        }
        table.reloadData();
    }

}
