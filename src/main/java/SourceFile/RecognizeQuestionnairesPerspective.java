/*
 * Assembles the questionnaire recognition tab group. Each page button sits next to that page's
 * deferred panel, and the same panels are collected in the user project panel. buildItems always
 * adds the scan, preprocessing, session, problem and upload-problem steps, then number recognition
 * if enabled, transfer or upload, and, for the MANAGE area role, anonymize and comment pages.
 * reset initializes the scan folders before the base reset runs. refresh warns once if any answer
 * store from findNotKeptByEvaluation belongs to a barcode question. update refreshes the current
 * page, recounts the scan folders and then resets that page.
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
import org.jetbrains.annotations.NonNls;

public class RecognizeQuestionnairesPerspective extends ResultTab
{

    public RecognizeQuestionnairesPerspective()
    {
    }

    public final void reset()
    {
        AppContext.getScanFolders().initialize();
        super.reset();
    }

    public final String getTitle()
    {
        return Messages.getDefaultMessage("recognizequestionnairespersp.bt");
    }

    public final String getDescription()
    {
        return Messages.getDefaultMessage("recognizequestionnairespersp.tt");
    }

    public final String getTooltip()
    {
        return Messages.getDefaultMessage("recognizequestionnairespersp.tt");
    }

    @NonNls
    public final String getIconResource()
    {
        return "icon_recognize_questionnaires.png";
    }

    public final void refresh()
    {
        for(Iterator evaluation = ChoiceAnswerStore.findNotKeptByEvaluation(AppContext.getEvaluation(), true).iterator(); evaluation.hasNext();)
        {
            ChoiceAnswerStore cas = (ChoiceAnswerStore)evaluation.next();
            Question3 question = cas.getQuestion();
            if(question.getBarcodeType() != null)
            {
                UiFactory.showErrorMessage("F\374r mindestens eine Barcode-Frage wurde noch kein g\374ltiger Wert eingegeben.\nEs wird empfohlen f\374r alle offenen Barcodes einen Wert einzutragen, damit in den Auswertungen der Barcode selbst nicht mit angezeigt wird.");
                // break shows the warning at most once, however many barcode questions match.
                break;
            }
        }

        // The base refresh runs whether or not the warning was shown.
        super.refresh();
    }

    public final AbstractButton createPageButton(AbstractView view)
    {
        return new IconToggleButton(view.getCaption(), view.getId());
    }

    public final JComponent wrapButton(AbstractButton button, AbstractView tab)
    {
        // Zero insets and a growing second column place the button on the left and let the
        // deferred panel take the rest of the width.
        JPanel p = new JPanel(new MigLayout((new LC()).insetsAll("0"), (new AC()).gap().grow(100F)));
        p.add(button);
        // Every view passed here must be a Tab, or the cast throws.
        DeferredPanel panel = ((Tab)tab).getDeferredPanel();
        p.add(panel.getComponent(), (new CC()).growX());
        return p;
    }

    public final CC createButtonConstraints(boolean first, int currentX)
    {
        return super.createButtonConstraints(first, currentX).growX();
    }

    public final DeferredPanel getStatePanel()
    {
        // Fetched from AppContext and cast on first use; buildItems uses the field directly, so
        // this method must have run before buildItems.
        if(userProjectPanel == null)
            userProjectPanel = (UserProjectPanel)AppContext.getProjectPanel();
        return userProjectPanel;
    }

    protected final List buildItems(ParticipantType minUserLevel)
    {
        ArrayList packages = new ArrayList();
        packages.add(new Tab[] {
            new ScanDirView()
        });
        packages.add(new Tab[] {
            new PreprocessingTab()
        });
        packages.add(new Tab[] {
            new SessionInitView()
        });
        packages.add(new Tab[] {
            new LastProblemNextStepView()
        });
        if(NumbersView.isNumberRecognitionEnabled())
            packages.add(new Tab[] {
                new NumbersView()
            });
        packages.add(new Tab[] {
            new LastProblemUploadView()
        });
        if(AppContext.isTransferEnabled())
            packages.add(new Tab[] {
                new TransferView()
            });
        else
            packages.add(new Tab[] {
                new UploadView2()
            });
        // Only the MANAGE area role gets these pages; isManageMode returns true here, so
        // AnonymizeView receives true unless a subclass overrides it.
        if(AppContext.getUser().getAreaRole() == AreaRole.MANAGE)
        {
            packages.add(new Tab[] {
                new AnonymizeView(isManageMode())
            });
            packages.add(new Tab[] {
                new CommentTab()
            });
        }
        Tab tab;
        // For each entry, the loop sets the first page's page field to this perspective and then
        // appends its deferred panel to the project panel's items, in tab order.
        for(Iterator iterator = packages.iterator(); iterator.hasNext(); userProjectPanel.items.add(tab.getDeferredPanel()))
        {
            tab = ((Tab[])iterator.next())[0];
            tab.page = this;
        }

        return packages;
    }

    protected boolean isManageMode()
    {
        return true;
    }

    public final void update()
    {
        // The null checks cover the case where no page is selected; the page is refreshed before
        // the recount and reset after the base update.
        if(currentPage != null)
            currentPage.refresh();
        AppContext.getScanFolders().recountAll();
        super.update();
        if(currentPage != null)
            currentPage.reset();
    }

    private UserProjectPanel userProjectPanel;

    static 
    {
        Logger.getLogger(RecognizeQuestionnairesPerspective.class);
    }
}
