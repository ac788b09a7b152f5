/*
 * Single dialog that maps settings between two languages of an evaluation. createContent builds
 * two language lists, where a change in the right list refills the left one, plus a scrolling
 * panel for mapping rows. On confirm, validate3 applies each row in mappings to table.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class TranslateSettingsDialog extends ZensusDialog
{
    LanguageComboBox leftList;
    LanguageComboBox rightList;
    List mappings;
    ScrollableMigPanel mappingPanel;
    Evaluation table;


    static
    {
        Logger.getLogger(TranslateSettingsDialog.class);
    }


    private TranslateSettingsDialog()
    {
        buildLayout();
    }


    private static TranslateSettingsDialog instance;


    /**
     * Created lazily on the first call and reused afterwards. Synchronized, so concurrent first
     * calls build only one dialog.
     */
    public static synchronized TranslateSettingsDialog getInstance()
    {
        if (instance == null)
        {
            instance = new TranslateSettingsDialog();
        }
        return instance;
    }


    @Override
    public final String getDialogTitle()
    {
        return "Einstellungen \u00FCbersetzen";
    }


    @Override
    public final boolean validate3()
    {
        // Applies every mapping row to survey and never rejects. mappings must hold only EntryRow
        // objects, and table must be set beforehand.
        final Iterator it = mappings.iterator();
        while (it.hasNext())
        {
            final EntryRow row = (EntryRow) it.next();
            row.applyTo(table);
        }
        return true;
    }


    @Override
    public final boolean isScrollable()
    {
        return false;
    }


    /**
     * rightList calls this listener through a method reference bound when createContent runs.
     */
    Executable listener;


    @Override
    public final JComponent createContent()
    {
        // The left list gets no callback, so picking a language there changes nothing else.
        leftList = new LanguageComboBox(new LinkedList(), null);
        listener = new TranslateLanguageChangeListener(this);
        rightList = new LanguageComboBox(new LinkedList(), listener::execute);

        // mappings and mappingPanel start empty each time createContent runs.
        mappings = new ArrayList();
        mappingPanel = new ScrollableMigPanel(
            new LC().fill().wrapAfter(2).hideMode(3));

        // Content width is bounded to 500–900 and height to 300–600. The mapping scroll pane spans
        // both columns and takes the spare space.
        ScrollableMigPanel p = new ScrollableMigPanel(new LC().fill().width("500:900").height("300:600").wrapAfter(2));
        p.add(leftList);
        p.add(rightList);

        p.add(UiFactory.createScrollPane(mappingPanel, 20, 31), new CC().minWidth("10").gap("0", "0", "0", "0").grow().push().spanX());
        return p;
    }


    @Override
    public final void beforeShow()
    {
    }
}
