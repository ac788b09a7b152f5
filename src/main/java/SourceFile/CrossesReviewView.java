/*
 * Tab that walks a reviewer through recognized crosses, grouped by shape type and recognition
 * state. createEnterTask resets both indexes to -1 and starts a load; its LoadDoneListener fills
 * types and statesByType and calls refreshView. The next and previous listeners then move
 * typeIndex, stateIndex and the controller's image offset. refreshView picks the info, content or
 * finish card from those indexes and queues updateRunnable for the images. Leaving the tab hands
 * back the controller's save action.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.paper.RecoState;

import java.awt.CardLayout;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class CrossesReviewView extends Tab
{
    // fields ==================================================================

    /** Log4j logger */
    public static final Logger log = Logger.getLogger(CrossesReviewView.class);

    // components --------------------------------

    CrossesViewController previewPanel;
    /** The same controller as previewPanel, under the name the update action uses. */
    CrossesViewController controller;
    /** The same strip as crossesPanel. */
    CrossStripPanel        stripPanel;
    /** The recognition tab this review belongs to. */
    final RecognizerTab    host;
    /**
     * Position in the current type's state list. When it is -1 together with typeIndex -1, there
     * is no review position yet, and refreshView shows the info card.
     */
    int                   stateIndex        = -1;
    private JLabel        progressLabel;
    /**
     * Only the shape types that have at least one state to review, kept in createLoadTask's order
     * (PENTAGON, RECTANGLE, CIRCLE). LoadDoneListener replaces the list on each load.
     */
    List<PdfUtils.OType>  types;
    /**
     * For each listed type, the states present for it in the order MARKED, EMPTY, CORRECTED,
     * UNDECIDED. LoadDoneListener stores only non-empty lists.
     */
    Map<PdfUtils.OType, List<RecoState>> statesByType;
    /**
     * Set by the previous listener when it steps back to an earlier state of the same type.
     */
    boolean               alignPending;
    JLabel                descriptionLabel;

    // ui --------------------------------

    JButton                backButton;
    private JButton        nextButton;
    private JButton        saveButton;
    CrossStripPanel        crossesPanel;
    JSlider                sizeSlider;
    JLabel                 maxFilesLabel;
    JPanel                 cardPanel;
    CardLayout             cardLayout;
    JButton                startReviewButton;
    JButton                skipReviewButton;


    // state --------------------------------

    int         typeIndex         = -1;

    /**
     * Queued by refreshView each time the content card is shown.
     */
    ExtractCrossesAction updateRunnable = new ExtractCrossesAction(this);

    public CrossesReviewView(RecognizerTab host)
    {
        super(host);
        this.host = host;
    }

    @Override
    public final String getTitle()
    {
        return Messages.getDefaultMessage("klausrecocrossesview.ti");
    }

    /**
     * Builds the content, info and finish cards in one CardLayout panel and shows the info card
     * first.
     */
    @Override
    public final JComponent createContent()
    {
        crossesPanel = new CrossStripPanel(this);
        progressLabel = UiFactory.createStatusLabel();
        previewPanel = new CrossesViewController(crossesPanel, progressLabel);
        controller = previewPanel;
        stripPanel = crossesPanel;
        // Declared up front because the same listener instance is reused for the start-review
        // button.
        CrossesReviewNextListener nextListener;
        previewPanel.listener = new ReloadActionListener(this);

        MigPanel contentPanel = new MigPanel();
        // Cross image size, from 15 to 70 and starting at 25; each change reaches the controller's
        // imageSize through CrossesReviewSliderListener.
        sizeSlider = new JSlider(15, 70, 25);
        sizeSlider.addChangeListener(new CrossesReviewSliderListener(this));
        backButton = UiFactory.createButton(Messages.getDefaultMessage("recocrossesview.back"));
        backButton.addActionListener(new CrossesReviewPreviousListener(this));
        nextButton = UiFactory.createButton(Messages.getDefaultMessage("recocrossesview.next"));
        nextListener = new CrossesReviewNextListener(this);
        nextButton.addActionListener(nextListener);
        saveButton = UiFactory.createButton(Messages.getDefaultMessage("generic.save"), (ImageIcon) null,
                Messages.getDefaultMessage("klausrecocrossesview.tt.save"));
        saveButton.addActionListener(new CrossesReviewSaveListener(this));
        descriptionLabel = UiFactory.createLabel("");
        // The description spans the row and splits it with the info button, which is aligned
        // right.
        contentPanel.add(descriptionLabel, new CC().spanX().growX().split(2));
        contentPanel.add(UiUtils.createInfoButton(Messages.getDefaultMessage("klausrecocrossesview.description.usage.ti"),
                Messages.getDefaultMessage("klausrecocrossesview.description.usage")), new CC().alignX("right"));
        contentPanel.add(progressLabel, new CC().spanX().hideMode(3));
        // Back, Next, a growing spacer, the strip, the size label and the slider share one row
        // through split(6). The slider wraps, and the image grid below grows into the remaining
        // space.
        contentPanel.add(backButton, new CC().spanX().split(6).alignX("left"));
        contentPanel.add(nextButton);
        contentPanel.add(new JLabel(), new CC().growX());
        contentPanel.add(crossesPanel, new CC().gapAfter("unrel").alignX("center").minHeight("30").minWidth("300"));
        contentPanel.add(UiFactory.createFieldLabel(Messages.getDefaultMessage("klausrecocrossesview.size")),
                new CC().gapBefore("unrel").gapAfter("rel"));
        contentPanel.add(sizeSlider, new CC().wrap());
        contentPanel.add(previewPanel.imageGrid, new CC().grow().push().spanX());

        MigPanel infoPanel = new MigPanel();
        UiUtils.setTitledBorder(infoPanel, Messages.getDefaultMessage("klausrecocrossesview.ti.infocard"));
        infoPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausrecocrossesview.infocard.description")),
                new CC().wrap().gapY("para", "para"));
        // Hidden until LoadDoneListener finds more pages than one load holds; hideMode(3) removes
        // it from the layout while it is hidden.
        maxFilesLabel = UiFactory.createLabel("");
        infoPanel.add(maxFilesLabel, new CC().hideMode(3).wrap());
        startReviewButton = UiFactory.createDefaultButton(Messages.getDefaultMessage("klausrecocrossesview.start.review"));
        // Start review shares the next listener: with both indexes at -1, its else branch moves to
        // the first state of the first type.
        startReviewButton.addActionListener(nextListener);
        infoPanel.add(startReviewButton, new CC().alignX("center").wrap());
        // Skipping runs behind a confirmation dialog. When the skip task finishes,
        // ReviewFinishedListener refreshes this view and reloads the host.
        SkipControlTask skipAction = new SkipControlTask(previewPanel);
        skipAction.setFinishedListener(new ReviewFinishedListener(this));
        skipReviewButton = UiFactory.createActionButton(new ConfirmationDialog(skipAction,
                Messages.getDefaultMessage("klausrecocrossesview.skip.review"),
                Messages.getDefaultMessage("klausrecocrossesview.ti.skip.review")));
        infoPanel.add(skipReviewButton, new CC().alignX("center"));

        MigPanel finishPanel = new MigPanel();
        JLabel finishedLabel = UiFactory.createLabel(Messages.getDefaultMessage("klausrecocrossesview.description.finished"));
        finishedLabel.setSize(descriptionLabel.getSize());
        finishPanel.add(finishedLabel, new CC().spanX().growX());
        JButton finishBackButton = UiFactory.createButton(Messages.getDefaultMessage("recocrossesview.back"));
        finishBackButton.addActionListener(new BackActionListener2(this));
        finishPanel.add(finishBackButton);

        // PAGE_UP and PAGE_DOWN click Back and Next from the content panel and its main controls.
        // The finish card gets PAGE_UP for its own back button.
        registerKey(KeyEvent.VK_PAGE_UP, backButton, contentPanel, backButton, nextButton, previewPanel.imageGrid, sizeSlider);
        registerKey(KeyEvent.VK_PAGE_DOWN, nextButton, contentPanel, backButton, nextButton, previewPanel.imageGrid, sizeSlider);
        registerKey(KeyEvent.VK_PAGE_UP, finishBackButton, finishPanel, finishBackButton);

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(contentPanel, "content");
        cardPanel.add(infoPanel, "info");
        cardPanel.add(finishPanel, "finish");
        // Info is the first card; refreshView switches cards from then on.
        cardLayout.show(cardPanel, "info");
        return cardPanel;
    }

    /**
     * Binds the key to a click on the button for the given components.
     */
    private void registerKey(int keyCode, JButton button, JComponent component, JComponent... components)
    {
        // The key code is part of the action key, so the PAGE_UP and PAGE_DOWN bindings on the
        // same component don't overwrite each other.
        String actionKey = "ccEvt" + keyCode;
        ClickProxyAction action = new ClickProxyAction(this, button);
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0);
        // The action goes into each component's action map and the keystroke into all three input
        // maps. The key then works whether the component has focus, holds a focused descendant, or
        // only sits in the focused window.
        component.getActionMap().put(actionKey, action);
        for (JComponent target : components)
        {
            target.getActionMap().put(actionKey, action);
            target.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, actionKey);
            target.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, actionKey);
            target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, actionKey);
        }
        component.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, actionKey);
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, actionKey);
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, actionKey);
    }

    @Override
    public final String getHeadline()
    {
        return Messages.getDefaultMessage("klausrecocrossesview.ti");
    }

    @Override
    public final String getId()
    {
        return "reco_crosses";
    }

    @Override
    public final String getToolTip()
    {
        return Messages.getDefaultMessage("klausrecocrossesview.tt");
    }

    @Override
    public final void load()
    {
        // Loading only goes through createEnterTask.
        throw new UnsupportedOperationException();
    }

    /**
     * While isShownByPage reports true it returns null, so the indexes stay put and the review
     * continues. Otherwise it loads the base tab state, resets both indexes to -1 and returns a
     * fresh load task.
     */
    @Override
    public final BackgroundTask createEnterTask()
    {
        // The recognizer refreshes its steps when a page's crosses are all looked at: the shown review goes on.
        if (isShownByPage())
        {
            return null;
        }
        super.load();
        typeIndex = -1;
        stateIndex = -1;
        return createLoadTask();
    }

    /**
     * Starts a controller session over the crosses-verification folder for three shape types and
     * four states. The arrays fix the order in which types and states are stepped through.
     * LoadDoneListener gets the same arrays and filters them against what the session found.
     */
    final BackgroundTask createLoadTask()
    {
        // Hidden on each load; LoadDoneListener may show it again when more pages remain.
        maxFilesLabel.setVisible(false);
        RecoState[] states = {RecoState.MARKED, RecoState.EMPTY, RecoState.CORRECTED, RecoState.UNDECIDED};
        PdfUtils.OType[] types = {PdfUtils.OType.PENTAGON, PdfUtils.OType.RECTANGLE, PdfUtils.OType.CIRCLE};
        BackgroundTask loadAction = previewPanel.beginSession(
                AppContext.getScanFolders().getFolder(FolderType.CROSSES_VERIFICATION), types, states);
        loadAction.setFinishedListener(new LoadDoneListener(this, types, states));
        return loadAction;
    }

    @Override
    public final void save()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Leaving the tab runs the controller's save action, the same action the next listener queues
     * before loading more pages.
     */
    @Override
    public final BackgroundTask createLeaveTask()
    {
        return previewPanel.saveAction;
    }

    /**
     * A single status text, with the count of files in the crosses-verification folder formatted
     * into it.
     */
    @Override
    public final String[] getStatusTexts()
    {
        return new String[]{Messages.getDefaultMessage("recocrossesview.numleft.lb",
                Integer.valueOf(AppContext.getScanFolders().getCount(FolderType.CROSSES_VERIFICATION)))};
    }

    public static BufferedImage getStateImage(PdfUtils.OType type, RecoState state)
    {
        return getCrossImage(type, state);
    }

    /**
     * Maps a shape type and a state to an icon type: EMPTY gives the plain shape, MARKED the
     * crossed shape and CORRECTED the filled shape. Any other state, UNDECIDED included, and any
     * other type fall through to OType.EMPTY. For example, CIRCLE with MARKED gives
     * CROSSED_CIRCLE, while CIRCLE with UNDECIDED gives EMPTY.
     */
    public static BufferedImage getCrossImage(PdfUtils.OType type, RecoState state)
    {
        PdfUtils.OType imageType = PdfUtils.OType.EMPTY;
        if (type == PdfUtils.OType.CIRCLE)
        {
            switch (state)
            {
                case EMPTY:
                    imageType = PdfUtils.OType.CIRCLE;
                    break;
                case MARKED:
                    imageType = PdfUtils.OType.CROSSED_CIRCLE;
                    break;
                case CORRECTED:
                    imageType = PdfUtils.OType.FILLED_CIRCLE;
                    break;
                default:
                    break;
            }
        }
        else if (type == PdfUtils.OType.RECTANGLE)
        {
            switch (state)
            {
                case EMPTY:
                    imageType = PdfUtils.OType.RECTANGLE;
                    break;
                case MARKED:
                    imageType = PdfUtils.OType.CROSSED_RECTANGLE;
                    break;
                case CORRECTED:
                    imageType = PdfUtils.OType.FILLED_RECTANGLE;
                    break;
                default:
                    break;
            }
        }
        else if (type == PdfUtils.OType.PENTAGON)
        {
            switch (state)
            {
                case EMPTY:
                    imageType = PdfUtils.OType.PENTAGON;
                    break;
                case MARKED:
                    imageType = PdfUtils.OType.CROSSED_PENTAGON;
                    break;
                case CORRECTED:
                    imageType = PdfUtils.OType.FILLED_PENTAGON;
                    break;
                default:
                    break;
            }
        }
        return PdfUtils.getImage(imageType);
    }

    /**
     * Enabled only when the analysed folder exists and the crosses-verification, needs-correction,
     * ready-for-upload and uploaded folders together hold at least one file.
     */
    @Override
    public boolean isEnabled()
    {
        ScanFolders scanDirectory = AppContext.getScanFolders();
        if (scanDirectory.getFolder(FolderType.ANALYSED) != null && scanDirectory.getFolder(FolderType.ANALYSED).exists()
                && scanDirectory.getCountSum(FolderType.CROSSES_VERIFICATION, FolderType.NEED_CORRECTION,
                        FolderType.READY_FOR_UPLOAD, FolderType.UPLOADED) > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Chooses the card from the indexes: -1 shows info, types.size() shows finish, and any other
     * value shows content for the state at stateIndex of the type at typeIndex. stateIndex must be
     * within that type's list here, or the get throws.
     */
    static void refreshView(CrossesReviewView view)
    {
        // On the info card, start and skip are enabled only while the crosses-verification folder
        // holds files.
        if (view.typeIndex == -1)
        {
            view.cardLayout.show(view.cardPanel, "info");
            boolean hasCrosses = AppContext.getScanFolders().getCount(FolderType.CROSSES_VERIFICATION) > 0;
            view.startReviewButton.setEnabled(hasCrosses);
            view.skipReviewButton.setEnabled(hasCrosses);
            return;
        }
        // Finish sits one past the last type, the position the next listener moves to after the
        // last state.
        if (view.typeIndex == view.types.size())
        {
            view.cardLayout.show(view.cardPanel, "finish");
            return;
        }
        view.cardLayout.show(view.cardPanel, "content");
        PdfUtils.OType type = view.types.get(view.typeIndex);
        List states = (List) view.statesByType.get(type);
        RecoState state = (RecoState) states.get(view.stateIndex);
        // Each state gets its own description, with the highlight colors formatted into the
        // message as HTML colors.
        if (state == RecoState.MARKED)
        {
            view.descriptionLabel.setText(FormatHelper.wrapHtml(Messages.getDefaultMessage(
                    "klausrecocrossesview.description.crossed",
                    UiUtils.toHtmlColor(ReviewColors.CURRENT), UiUtils.toHtmlColor(ReviewColors.CHECKED))));
        }
        else if (state == RecoState.CORRECTED)
        {
            view.descriptionLabel.setText(FormatHelper.wrapHtml(Messages.getDefaultMessage(
                    "klausrecocrossesview.description.corrected",
                    UiUtils.toHtmlColor(ReviewColors.CURRENT))));
        }
        else if (state == RecoState.EMPTY)
        {
            view.descriptionLabel.setText(FormatHelper.wrapHtml(Messages.getDefaultMessage(
                    "klausrecocrossesview.description.empty",
                    UiUtils.toHtmlColor(ReviewColors.CURRENT), UiUtils.toHtmlColor(ReviewColors.UNCHECKED))));
        }
        else
        {
            // The state lists hold only the four states from createLoadTask, so any other state
            // reaching here throws.
            if (state != RecoState.UNDECIDED)
            {
                throw new IllegalStateException("Bad state for RecoCrossesView: " + state.getDisplayName());
            }
            view.descriptionLabel.setText(FormatHelper.wrapHtml(Messages.getDefaultMessage(
                    "klausrecocrossesview.description.undecided",
                    UiUtils.toHtmlColor(ReviewColors.UNCHECKED), UiUtils.toHtmlColor(ReviewColors.CHECKED))));
        }
        // Image loading is queued as an action rather than run directly, and only for the content
        // card.
        ActionRunner.queueAction(view.updateRunnable);
    }

    // sets the type index to the first type, regardless of the given index
    static int resetTypeIndex(CrossesReviewView view, int index)
    {
        view.typeIndex = 0;
        return 0;
    }
}
