/*
 * Start screen for the paper questionnaire edition, with module buttons at fixed points, a header
 * block and a license box near the bottom. The header block shows the open file name and the
 * number of captured questionnaires. beforeLayout puts the status image at the header anchor, and
 * afterLayout adds the file and count labels at offsets from it. Each reset refreshes the file
 * name and queues a rating reload, whose finished listener rewrites the count label; that label
 * must therefore already exist from afterLayout before the first reload finishes.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Erlaubt das Zugreifen auf die Module ({@link ModulePage}) der Fragebogen-Erfassung.
 */
public final class QuestorPaperPanel extends StartPanelBase {
    /**
     * Points for the first five module buttons; y rises by 94 each time (78, 172, 266, 360, 454),
     * while x grows by 30, 40, 48 and 58, giving a slanted column.
     */
    private static final Point pos1 = new Point(202, 78);
    private static final Point pos2 = new Point(232, 172);
    private static final Point pos3 = new Point(272, 266);
    private static final Point pos4 = new Point(320, 360);
    private static final Point pos5 = new Point(378, 454);
    /**
     * It has a negative x and shares its y with the fifth button; addAt receives it unchanged for
     * the license box.
     */
    private static final Point licensePos = new Point(-208, 454);
    /**
     * Anchor of the header block; the status image sits here, and the project name, file and count
     * labels are placed at offsets from it.
     */
    private static final Point headerPos = new Point(462, 172);

    /**
     * One reload task per panel, re-queued on every reset.
     */
    private ReloadRatingsAction dataRefresher = new ReloadRatingsAction();
    private JLabel fileLabel;
    /**
     * Package-visible so that CountLabelUpdater can write the count; it stays null until
     * afterLayout creates it.
     */
    JLabel capturedLabel;

    public QuestorPaperPanel(SettingsFlags frame) {
        super(frame);

        // Registered once, so every finished reload updates the count label.
        dataRefresher.setFinishedListener(new CountLabelUpdater(this));
    }

    @Override
    protected final boolean hasResponseRate() {
        return false;
    }

    @Override
    protected final Point getProjectNamePosition() {
        // The project name sits 15 pixels right of and 17 down from the header anchor, at (477,
        // 189).
        return new Point(headerPos.x + 15, headerPos.y + 17);
    }

    @Override
    protected final String getBackgroundImageName() {
        return "questor-papier_bg_left.png";
    }

    @Override
    protected final String getProjectLabelText() {
        return "Projekt:";
    }

    /**
     * Setzt die JLabels f\u00FCr die Infos der Software
     */
    @Override
    protected final void onLayoutBuilt() {
        // Both measures are read up front, though only the branch without a prepared data
        // directory displays them.
        final int permProcessing = LicenceTier.getFirstMeasure();
        final int processing = LicenceTier.getSecondMeasure();

        ScrollableMigPanel pnl = new ScrollableMigPanel(new LC().insetsAll("0"));
        pnl.setOpaque(false);

        JLabel lev = UiFactory.createLabel("Lizenz: " + LicenceTier.getTierName());
        lev.setForeground(textColor);

        // The tier label is always the box's first line; the demo branch only replaces its text.
        pnl.add(lev, new CC().gapBottom("1").gapTop("0").gapLeft("0").wrap());

        // If prepareDataDir succeeds outside demo mode, the method returns before addAt and no
        // license box is shown; in demo mode the box holds only the demo text.
        if (QuestorApp.prepareDataDir()) {
            if (!Initializer.isDemoMode()) {
                return;
            } else {
                lev.setText(Messages.getDefaultMessage("main.demoversion"));
            }
        } else {
            // Two lines follow, each with a bold number: the first measure per hour and the second
            // measure per run.
            StringBuilder monthText = new StringBuilder("<html>");

            monthText.append(FormatHelper.wrapBold(String.valueOf(permProcessing)));
            monthText.append(" Bögen pro Stunde");

            StringBuilder perProduceText = new StringBuilder("<html>");
            perProduceText.append(FormatHelper.wrapBold(String.valueOf(processing)));
            perProduceText.append(" pro Durchlauf");

            JLabel lab1 = UiFactory.createLabel(monthText.toString());
            lab1.setForeground(textColor);
            pnl.add(lab1, new CC().gapBottom("1").gapLeft("0").wrap());
            JLabel lab2 = UiFactory.createLabel(perProduceText.toString());
            lab2.setForeground(textColor);
            pnl.add(lab2, new CC().gapBottom("1").gapLeft("0").wrap());

            // The upgrade link appears only when isWithinLimits returns true; its listener
            // switches the cursor of the whole panel and opens a web address on click.
            if (LicenceTier.isWithinLimits()) {
                JLabel link = UiFactory.createLabel(FormatHelper.wrapHtml(FormatHelper.wrapUnderline("Lizenz jetzt aufstocken")));
                link.setForeground(textColor);
                link.addMouseListener(new LinkCursorListener(this));

                pnl.add(link, new CC().gapLeft("0"));
            }
        }

        // This is reached only by the demo branch and the branch without a prepared data
        // directory.
        addAt(pnl, QuestorPaperPanel.licensePos.x, QuestorPaperPanel.licensePos.y, null);
    }

    @Override
    protected final Image getBackgroundImage() {
        return IconLoader.loadImage("questor-papier_bg.png");
    }

    @Override
    protected final String getIconName2() {
        return "questor-papier_bg_right.png";
    }

    @Override
    protected final boolean hasMode() {
        return false;
    }

    @Override
    protected final ProjectRenameDialog createProjectNameAction() {
        return new RenameProjectDialog();
    }

    @Override
    protected final void beforeLayout() {
        JLabel statusLabel = new JLabel(IconLoader.loadIcon("questor-papier-status.png"));
        addAt(statusLabel, QuestorPaperPanel.headerPos.x, QuestorPaperPanel.headerPos.y, null);
    }

    @Override
    protected final void afterLayout() {
        JLabel fileI = createLabel("Datei:");
        addAt(fileI, QuestorPaperPanel.headerPos.x + 15, QuestorPaperPanel.headerPos.y + 40, null);
        fileLabel = createLabel("X", defaultFont);
        // It is placed right of the component named projectNameLabel at y 212 and capped at 220
        // pixels wide; z-order 0 draws it above all siblings.
        add(fileLabel, new CC().pos("projectNameLabel.x2+rel", String.valueOf(QuestorPaperPanel.headerPos.y + 40)).maxWidth("220"));

        setComponentZOrder(fileLabel, 0);

        Point pPos = getProjectNamePosition();
        JLabel captureI = createLabel("Frageb\u00f6gen");
        // It is named questlabel so that populateButtons can position the edit button against it,
        // and it is centred on the project name row at y 189 minus half its height.
        addAt(captureI, QuestorPaperPanel.headerPos.x + 312, pPos.y - captureI.getHeight() / 2, "questlabel");

        capturedLabel = createLabel("X", defaultFont);
        // The count label shares the file label's row at y 212, 312 pixels right of the anchor.
        addAt(capturedLabel, QuestorPaperPanel.headerPos.x + 312, QuestorPaperPanel.headerPos.y + 40, null);
    }

    @Override
    protected final String getProjectNameMaxWidth() {
        return "145";
    }

    /**
     * Baut die Buttons f\u00FCr die verschiedenen Module auf.
     *
     * @param modules Liste der Module.
     */
    @Override
    protected final void populateButtons(List modules) {
        // This needs at least six modules in this order; the array is sized to the list, so any
        // slots beyond the sixth stay null.
        actionButtons = new ColoredIconButton[modules.size()];
        actionButtons[0] = addItemAt(QuestorPaperPanel.pos1, (ModulePage) modules.get(0), false);
        actionButtons[1] = addItemAt(QuestorPaperPanel.pos2, (ModulePage) modules.get(1), false);
        actionButtons[2] = addItemAt(QuestorPaperPanel.pos3, (ModulePage) modules.get(2), false);
        actionButtons[3] = addItemAt(QuestorPaperPanel.pos4, (ModulePage) modules.get(3), false);
        actionButtons[4] = addItemAt(QuestorPaperPanel.pos5, (ModulePage) modules.get(4), false);
        PolygonButton editButton = new PolygonButton(IconLoader.loadIcon("icon_edit.png"), "ansehen");
        // The sixth module gets an edit-icon polygon button placed right of questlabel and
        // vertically centred on it; it is the only call that passes true.
        actionButtons[5] = addItemWithConstraint(new CC().pos("questlabel.x2+rel", "questlabel.y-1+((questlabel.h-pref)/2)"), (ModulePage) modules.get(5), true, editButton);
    }

    @Override
    public final void reset() {
        super.reset();

        File openFile;
        // A project that has never been saved shows a not-saved message and loses any tooltip.
        if ((openFile = AppContext.getCurrentFile()) == null) {
            fileLabel.setText(Messages.getDefaultMessage("filedb.in.not.saved", new Object[0]));
            fileLabel.setToolTipText(null);
        } else {
            fileLabel.setText(openFile.getName());
            // This overwrites the plain name set just before; replaceAll with a quoted pattern
            // removes every literal ".questor", so "umfrage.questor" shows as "umfrage".
            fileLabel.setText(openFile.getName().replaceAll(Pattern.quote(".questor"), ""));
        }

        // The reload is queued rather than run here; CountLabelUpdater rewrites capturedLabel once
        // it finishes.
        ActionRunner.queueAction(dataRefresher);
    }
}
