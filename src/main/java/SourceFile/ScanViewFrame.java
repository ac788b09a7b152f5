package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * <p>
 * This frame shows a scanned page.
 * </p>
 */
public final class ScanViewFrame extends JFrame {

    /**
     * View component.
     */
    private CheckboxColors view;

    /**
     * Label with some info.
     */
    JLabel infoLabel;

    /**
     * Current page.
     */
    AbstractRecognizedPage page;

    /**
     * Zoom mode (answer width by default).
     */
    int zoomMode = 22;

    /**
     * Display name of paper.
     */
    String displayName;

    /**
     * Scan PDF file.
     */
    File scanFile;

    /**
     * Recognized file to show in view.
     */
    File recFile;

    /**
     * Need pack?
     */
    boolean needsPack = true;

    /**
     * Refresh task.
     */
    final BackgroundTask task = new ScanTask(this);

    /**
     * create an instance of this class.
     */
    ScanViewFrame() {
        // The frame starts at 500x800, but the first showScan packs it to the preferred size.
        super("Scanansicht");
        this.setSize(500, 800);
        this.setIconImage(AppContext.getTheme().getAppIcon().getImage());
        // The view gets true as its last argument only in the Klaus distribution while KlausMain
        // is active.
        boolean defined = Initializer.isKlausDistribution()
                && KlausMain.isActive();
        this.view = new CheckboxColors(null, null, true, defined);
        // The caption stays "NONE" until refresh sets it to the display name, once no load task is
        // pending.
        this.view.setCaption("NONE");

        JToggleButton bnZoomFullPage = UiFactory.createToggleButton("tb_zoom_fullpage", "png", Messages.getDefaultMessage("openimage.it.zoom.full.page", new Object[0]), new ZoomFullPageListener(this), false);
        JToggleButton bnZoomFitWidth = UiFactory.createToggleButton("tb_zoom_fitwidth", "png", Messages.getDefaultMessage("openimage.it.zoom.page.width", new Object[0]), new ZoomFitWidthListener(this), false);
        JToggleButton bnZoomHalfWidth = UiFactory.createToggleButton("tb_zoom_50", "png", Messages.getDefaultMessage("openimage.it.zoom.half.page.width", new Object[0]), new ZoomHalfWidthListener(this), false);
        JToggleButton bnZoomAnswerWidth = UiFactory.createToggleButton("tb_zoom_answerwidth", "png", Messages.getDefaultMessage("openimage.it.zoom.answer.width", new Object[0]), new ZoomAnswerWidthListener(this), true);
        JToggleButton bnZoomOriginal = UiFactory.createToggleButton("tb_zoom_1_1", "png", Messages.getDefaultMessage("openimage.it.zoom.original", new Object[0]), new ZoomOriginalListener(this), false);

        // The five zoom buttons form one group, so only one zoom mode shows as selected.
        UiFactory.createButtonGroup(new AbstractButton[]{bnZoomFullPage, bnZoomFitWidth, bnZoomHalfWidth, bnZoomAnswerWidth, bnZoomOriginal});
        // Answer width is selected here because the zoomMode default of 22 is the value
        // ZoomAnswerWidthListener sets.
        bnZoomAnswerWidth.setSelected(true);

        final TooltipButton bnClose = UiFactory.createButton(Messages.getDefaultMessage("openimage.it.close", new Object[0]));
        bnClose.addActionListener(new CloseListener(this));
        this.infoLabel = UiFactory.createEmptyLabel();

        final ScrollableMigPanel tbColors = new ScrollableMigPanel(new LC().fill());
        // The info label spans the whole first row. The empty pushX label below pushes the five
        // zoom buttons, split into one cell, to the right.
        tbColors.add(this.infoLabel, new CC().spanX().wrap());
        tbColors.add(new JLabel(), new CC().pushX());
        tbColors.add(bnZoomFullPage, new CC().split(5));
        tbColors.add(bnZoomFitWidth);
        tbColors.add(bnZoomHalfWidth);
        tbColors.add(bnZoomAnswerWidth);
        tbColors.add(bnZoomOriginal, new CC().wrap());

        final CheckboxColors view = this.view;
        JScrollPane spSheet = view.scrollPane;

        // Every resize of the scroll pane refreshes the view, so the zoom is computed again for
        // the new size.
        spSheet.addComponentListener(new ResizeListener(this));

        // The scroll pane takes all spare space, and the close button gets its own centred row.
        tbColors.add(spSheet, (new CC()).spanX().push().grow());
        tbColors.add(bnClose, (new CC()).spanX().alignX("center"));

        this.add(tbColors);

    }

    /**
     * Create an instance of this class from within the package.
     *
     * @param b not used
     */
    ScanViewFrame(byte b) {
        this();
    }

    /**
     * Refresh view.
     */
    final void refresh() {
        // A non-null task means the view has to load. When it finishes, ShowScanListener queues
        // the frame's task, which calls refresh again. This repeats until createLoadTask returns
        // null, and only then is the caption set.
        final BackgroundTask t = this.view.createLoadTask(scanFile, recFile, page, zoomMode, displayName, AppContext.getScanFolders().pngDir, true);
        if (t != null) {
            t.setFinishedListener(new ShowScanListener(this));
            ActionRunner.queueAction(t);
        } else {
            this.getRootPane().invalidate();
            this.getRootPane().repaint();
            this.view.setCaption(displayName);
        }
    }

    /** Shows the given scan in this frame; see showScan. */
    public final void setData(String name, File scanFile, File recFile, String displayName) {
        showScan(this, name, scanFile, recFile, displayName);
    }

    /**
     * Shows the given scan in the frame, making it visible if necessary.
     *
     * @param frame       frame to show the scan in
     * @param name        name shown in the info label
     * @param scanFile    scan PDF file
     * @param recFile     recognized file to load
     * @param displayName display name of paper
     */
    static void showScan(ScanViewFrame frame, String name, File scanFile, File recFile, String displayName) {
        if (!frame.isVisible()) {
            frame.setVisible(true);
        }
        // If loading fails, the error is only logged. The page, view, file fields and label stay
        // as before.
        final AbstractRecognizedPage newPage;
        try {
            newPage = Bounds.readPage(recFile);
        } catch (ClassNotFoundException e) {
            ScanViewer.LOG.error(e);
            return;
        } catch (IOException e) {
            ScanViewer.LOG.error(e);
            return;
        }
        frame.scanFile = scanFile;
        frame.recFile = recFile;
        frame.displayName = displayName;
        // The name is shortened to a limit of 100 for the label, and the tooltip holds the full
        // scan path. scanFile must not be null.
        frame.infoLabel.setText(Messages.getDefaultMessage("openimage.it.file", new Object[]{Stuff.shorten(name, 100)}));
        frame.infoLabel.setToolTipText(scanFile.getAbsolutePath());
        frame.page = newPage;
        frame.refresh();
        // The frame is packed only on the first call, so sizes the user sets later are kept.
        if (frame.needsPack) {
            frame.needsPack = false;
            frame.pack();
        }
    }
}
