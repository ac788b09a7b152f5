/*
 * Module that leads through questionnaire processing as a column of steps, one view per group,
 * each button shown beside that step's status panel. The step views are built once and cached, and
 * each step's status panel is registered with a summary panel that createContentPanel creates
 * lazily. The staged flag only chooses the button icons. Activation prepares the scan folders and
 * the image-changed dialog before the inherited page handling runs, and refresh recounts the scan
 * folders between leaving and re-entering the shown page.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class RecognizeQuestionnairesPage extends GroupedPage
{
    public RecognizeQuestionnairesPage(boolean staged)
    {
        pages = null;
        batchMode = staged;
    }

    @Override
    public final void activate()
    {
        AppContext.getScanFolders().initialize();
        ImageChangedDialog.setController(this);
        // pages[0][0] is the scan directory view; this relies on mainPages having already built
        // pages, since the field starts as null.
        ImageChangedDialog.setSource(pages[0][0]);
        super.activate();
    }

    @Override
    public final String getButtonLabel()
    {
        return Messages.getDefaultMessage("recognizequestionnairespersp.bt", new Object[0]);
    }

    @Override
    public final String getDescription()
    {
        return Messages.getDefaultMessage("recognizequestionnairespersp.tt", new Object[0]);
    }

    @Override
    public final String getTitle()
    {
        return Messages.getDefaultMessage("recognizequestionnairespersp.tt", new Object[0]);
    }

    @Override
    protected final JComponent wrapButton(AbstractButton btn, AbstractView room)
    {
        // The wrapper puts the button and the status panel in one row; the status panel grows to
        // fill the space left.
        JPanel wrapper = new JPanel(new MigLayout((new LC()).insetsAll("0"), (new AC()).gap().grow(100F)));
        wrapper.add(btn);
        // Every view built in mainPages is a Tab, so the cast holds for all buttons of this
        // module.
        wrapper.add(((Tab)room).getStatusPanel().getComponent(), (new CC()).growX());
        return wrapper;
    }

    @Override
    protected final CC createButtonConstraints(boolean isFirst, int roomCount)
    {
        // growX lets the wrapper fill the row; with one view per group, the inherited constraints
        // already span and centre it.
        return super.createButtonConstraints(isFirst, roomCount).growX();
    }

    @Override
    public final ModuleInfo getButtonIcons()
    {
        if (!batchMode)
            return ModuleInfo.ofNames("np_bogenerkennung", "np_bg", null);
        else
            return ModuleInfo.ofNames("mp_bogenerkennung", "mp_bg", "Bogenverarbeitung");
    }

    @Override
    protected final DeferredPanel createContentPanel()
    {
        // Created on first use and kept, so mainPages and the content area share one summary
        // panel.
        if(summaryPanel == null)
            summaryPanel = (SummaryPanel)AppContext.createSummaryPanel();
        return summaryPanel;
    }

    @Override
    protected final AbstractView[][] mainPages()
    {
        // Caching means a rebuild reuses the same views and does not register their status panels
        // a second time. The first build needs summaryPanel, which createContentPanel creates, to
        // exist already. Each step forms its own group, so there are 8 groups, or 9 with the
        // numbers view. With no default page, the first group's ScanDirView becomes the initial
        // page.
        if (pages == null)
        {
            // The basic sequence of views.
            List tabbed = new ArrayList();
            tabbed.add(new Tab[] {new ScanDirView()});
            tabbed.add(new Tab[] {new PreprocessingTab()});
            tabbed.add(new Tab[] {new RecognitionTab()});
            tabbed.add(new Tab[] {new ProblemPageNoCorrection()});

            if (NumbersView.isAvailable())
                tabbed.add(new Tab[] {new NumbersView()});

            tabbed.add(new Tab[] {new ProblemPageWithCorrection()});

            // Exactly one of the transfer and upload views is added, depending on transfer mode.
            if (AppContext.isTransferMode())
                tabbed.add(new Tab[] {new TransferView()});
            else
                tabbed.add(new Tab[] {new UploadView2()});

            tabbed.add(new Tab[] {new AnonymizeView(isAnonymizeEditable())});

            if (showComments())
                tabbed.add(new Tab[] {new CommentTab()});

            // Register the status panel of each view with the summary.
            for (Iterator it = tabbed.iterator(); it.hasNext(); )
            {
                Tab[] group = (Tab[]) it.next();
                // group[0] is the step's only view.
                summaryPanel.children.add(group[0].getStatusPanel());
            }

            // Convert list to array
            pages = toPageArray(tabbed);
        }
        return pages;
    }
    
    /**
     * Hook for subclasses to leave out the comment step.
     */
    protected boolean showComments()
    {
        return true;
    }
    
    /**
     * Passed to AnonymizeView when the steps are built; subclasses can return false.
     */
    protected boolean isAnonymizeEditable()
    {
        return true;
    }

    @Override
    protected final AbstractView[][] sidePages()
    {
        return new AbstractView[0][];
    }

    @Override
    public final void refresh()
    {
        // The hooks are called directly, so any leave or enter tasks the page defines do not run
        // during a refresh.
        if(currentPage != null)
            currentPage.onLeave();
        AppContext.getScanFolders().recountAll();
        super.refresh();
        if(currentPage != null)
            currentPage.onEnter();
    }

    private AbstractView pages[][];
    private SummaryPanel summaryPanel;
    private boolean batchMode;

    static 
    {
        Logger.getLogger(RecognizeQuestionnairesPage.class);
    }
}
