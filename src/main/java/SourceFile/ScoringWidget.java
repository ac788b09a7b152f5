/*
 * Draws a horizontal points bar from zero to a total, split by boundary markers into named
 * intervals. The user can rename intervals through an overlaid text field and switch into add or
 * remove modes. Mouse and key input go to helper objects built with this widget. setData,
 * setValues and reset all pass through applyValues, which also fills the combo box that mirrors
 * the names. paintComponent caches marker, label and hit-test positions whenever valueXs is empty
 * or the width changed, so clearing valueXs is how other methods force a new layout. hotIndex,
 * dragIndex and commitIndex are one-shot requests that the next paint uses and resets, and with an
 * advanced licence a rule value from GradingSchema.getRules() is spliced into the displayed
 * boundaries without entering values or names.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * The scoring widget shows a bar of point values with marked boundaries and the names of the intervals
 * between them. Names can be edited and boundaries added or removed with the mouse.
 */
public class ScoringWidget extends JComponent {
    static final Logger logger = Logger.getLogger(ScoringWidget.class);

    /**
     * Palette: dark red fills the bar below the selected interval and forest green the rest. Rose
     * and lime highlight hovered segments below and at or above the selection, lime also marks a
     * hovered marker, and deep green draws markers and text.
     */
    private static Color colorDarkRed = new Color(153, 0, 0);
    private static Color colorRose = new Color(197, 110, 110);
    private static Color colorForest = new Color(53, 117, 84);
    public static final Color colorLime = new Color (166, 201, 116);
    private static Color colorDeepGreen = new Color(2, 82, 41);

    /**
     * A single text field is reused for every name edit; it stays hidden outside EDIT mode and
     * startEdit places it over the edited name.
     */
    private JTextField editField = UiFactory.createField(5, 40);
    /**
     * commitEdit shows this tooltip for the first four rejected names; a fifth rejection switches
     * to an error dialog.
     */
    private static final StatusMessage duplicateNameTip =
            new StatusMessage(MessageType.TOOLTIP, Messages.getDefaultMessage("scoringwidget.er.duplicatename"));
    private static final StatusMessage emptyNameTip =
            new StatusMessage(MessageType.TOOLTIP, Messages.getDefaultMessage("scoringwidget.er.emptyname"));
    /**
     * Boundary point values, one per marker. The pointer insertion in paintComponent counts
     * entries up to the first larger one, so it only lands between the right neighbours when the
     * list is ascending.
     */
    List<Integer> values;
    /**
     * Interval names, one more than values: entry 0 names the segment left of the first boundary,
     * and entry i names the segment starting at values[i-1].
     */
    List names;
    /**
     * Total points at the right end of the bar. Zero makes paintComponent draw only an empty bar,
     * so the percent divisions by this value are never reached.
     */
    public int currentValue;
    /**
     * Index into names and the combo of the chosen interval. The bar turns from red to green at
     * values[selectedIndex-1], or at the left edge when it is 0.
     */
    int selectedIndex;
    /**
     * Component width of the last layout; any other width makes paintComponent rebuild every
     * cached position list.
     */
    int lastWidth = -1;
    /**
     * Cached pixel x of each displayed boundary, including a spliced-in rule pointer. An empty
     * list forces the next paint to recompute this and every list below.
     */
    ArrayList valueXs = new ArrayList();
    /**
     * Holds the baseline y, not an x, of each boundary's points label, taken from one of three
     * stacked rows.
     */
    private ArrayList valueLabelXs = new ArrayList();
    /**
     * x position and baseline of each displayed name, in displayed order.
     */
    private ArrayList nameXs = new ArrayList();
    private ArrayList nameBaselines = new ArrayList();
    /**
     * Hit-test rectangles for markers, names and bar segments, rebuilt with the layout;
     * updateHotIndex reads nameBounds and segmentBounds, and startEdit receives a nameBounds
     * entry.
     */
    ArrayList<Rectangle> valueBounds = new ArrayList<>();
    ArrayList<Rectangle> nameBounds = new ArrayList<>();
    ArrayList<Rectangle> segmentBounds = new ArrayList<>();
    /**
     * Set by markDirty. Under an advanced licence the next paint reloads the rule pointer and
     * relayouts.
     */
    private boolean dirty;
    /**
     * Rule point value, with pointerIndex as its position among the displayed boundaries or null
     * when not shown. Displayed entries after the pointer sit one index further on than in values
     * and names.
     */
    private Integer pointerValue;
    Integer pointerIndex;
    /**
     * Index in values of the marker under the mouse, painted lime; -1 for none.
     */
    int hoverIndex = -1;
    /**
     * Index in names of the name being edited in editField.
     */
    private int editIndex = -1;
    private static final Font labelFont = UiConstants.DEFAULT_FONT;
    /**
     * Vertical layout from the top, one lineHeight per text row. With a 12-point font: lineHeight
     * 14, title 19, footer 33, percent rows 57 and 71, markers from 76, and bar fill from 95 to
     * 115.
     */
    private static final int lineHeight = labelFont.getSize() + 2;
    private static final int titleBaseline = 5 + lineHeight;
    private static final int footerBaseline = titleBaseline + lineHeight;
    static final int valueBaseline = footerBaseline + 10 + lineHeight;
    private static final int barTop = valueBaseline + lineHeight + 5;
    private static final int barBottom = barTop + 10 + (10 - 1);
    EditMode mode = EditMode.NORMAL;
    private boolean showValues;
    /**
     * Baseline of the first points-label row below the bar; applyValues sets it together with
     * panelHeight.
     */
    private int infoBaseline;
    int panelHeight;
    /**
     * Index of a name whose editor should open on the next paint, once its nameBounds are known;
     * -1 for none.
     */
    int commitIndex = -1;
    /**
     * Index of the segment or name under the mouse, valid for the coming paint only;
     * paintComponent resets it to -1 at its end.
     */
    int hotIndex = -1;
    boolean editable;
    AutoSizeComboBox combo;
    private List listeners = new ArrayList();
    /**
     * While false, fireAction sends nothing; applyValues and refreshCombo clear it while they
     * change the combo.
     */
    boolean notify = true;
    /**
     * Consecutive rejected commits, counted separately for duplicate and for blank names.
     */
    private int duplicateNameAttempts;
    private int emptyNameAttempts;
    int leftMargin;
    /**
     * Point value, not an index, of a drag preview marker; the next paint draws it and then resets
     * it to -1.
     */
    int dragIndex = -1;
    /**
     * Hint texts drawn at the title and footer baselines above the bar; null hides them.
     */
    String topInfo;
    String bottomInfo;
    /**
     * Cleared by setData, after which getScale and snapToScale use steps of 100 instead of
     * scaleStep.
     */
    boolean useScale = true;
    /**
     * Snapping step in points, read again from the exam definition on every applyValues.
     */
    int scaleStep;

    /**
     * Create an empty scoring widget.
     */
    public ScoringWidget(int questionDefaultPoints) {
        setFocusable(true);
        leftMargin = 20;
        // No data is shown until a setter runs, so values stays null and paint draws only the
        // empty bar.
        addMouseListener(new ScoringMouseHandler(this));
        addMouseMotionListener(new ScoringMouseMotionListener(this));
        // A null layout lets editField keep the absolute bounds that startEdit gives it.
        setLayout(null);
        add(editField);
        editField.setSize(new Dimension(50, 50));
        editField.setLocation(10, 10);
        editField.setVisible(false);
        // Both bindings use WHEN_IN_FOCUSED_WINDOW, so the keys act whenever any component of the
        // window has focus, not only the field.
        editField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(UiConstants.ENTER_KEYSTROKE, "ENTER");
        editField.getActionMap().put("ENTER", new ChooseAction(this));
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(UiConstants.ESCAPE_KEYSTROKE, "ESCAPE");
        getActionMap().put("ESCAPE", new ClearAction(this));
        setMinimumSize(new Dimension(500, 3 * lineHeight));
    }

    /**
     * Get the combo box associated with this scoring widget.
     * @return combo box
     */
    public final AutoSizeComboBox getCombo() {
        // The combo is created on first request and filled from names at once; until then
        // refreshCombo and applyValues skip it.
        if (combo == null) {
            combo = UiFactory.createComboBox(new PassedBoxListener(this));
            refreshCombo();
        }
        return combo;
    }

    /**
     * Set scoring scheme that should be used to display points as grades.
     *
     * @param gradeScheme the scoring scheme
     */
    public final void setData(GradingSchema gradeScheme) {
        // Key points are scaled by 100 against a total of 10000, so a key point of 45 lands at
        // 4500, 45% of the bar. The scheme is shown without point labels and is editable only when
        // it is fixed.
        final List values = new LinkedList();
        for (Integer i : (List<Integer>) gradeScheme.getKeyPoints()) {
            values.add(i * 100);
        }
        final List names = gradeScheme.getKeyLabels();
        final int selectedIndex = gradeScheme.getSelectedIndex();
        applyValues(10000, names, values, selectedIndex, false, gradeScheme.fixed);
        // Set after applyValues, so getScale and snapToScale step by 100 for this scheme.
        useScale = false;
    }

    /**
     * Reset the widget to an empty scheme.
     */
    public final void reset() {
        // Total 10000 with empty lists gives a bare bar from 0% to 100%. Because the read-only
        // combo is then empty, applyValues adds one placeholder entry.
        applyValues(10000, Collections.EMPTY_LIST, Collections.EMPTY_LIST, -1, false, false);
    }

    /**
     * Set scoring scheme and total points; values are shown and the widget is editable.
     * @param questionDefaultPoints default question points
     * @param names list of names for the scoring scheme
     * @param values points mapped to the names
     * @param selectedIndex position in a scoring interval
     * @param editable not used
     */
    public final void setValues(int questionDefaultPoints, List names, List values, int selectedIndex, boolean editable) {
        applyValues(questionDefaultPoints, names, values, selectedIndex, true, true);
    }

    /**
     * Set scoring scheme, total points and selected interval.
     * @param questionDefaultPoints default question points
     * @param names list of names for the scoring scheme
     * @param values points mapped to the names
     * @param selectedIndex position in a scoring interval
     * @param showValues true for displaying values
     * @param editable whether the widget should be editable
     */
    private void applyValues(int questionDefaultPoints, List names, List values, int selectedIndex, boolean showValues,
            boolean editable) {
        // Notification stays off for the whole update, so the combo changes below fire no action.
        notify = false;
        currentValue = questionDefaultPoints;
        this.names = names;
        this.values = values;
        this.selectedIndex = selectedIndex;
        this.editable = editable;
        this.showValues = showValues;
        scaleStep = Application.getExamDefinition().getPointsInterval().durationMs;
        // Point labels add one text row. With barTop 76 and a 12-point font, infoBaseline is 129
        // with values shown and 115 without, and panelHeight is one row further.
        infoBaseline = barTop + 10 + 20 + 9 + (showValues ? labelFont.getSize() + 2 : 0);
        panelHeight = infoBaseline + labelFont.getSize() + 2;
        setMinimumSize(new Dimension(500, panelHeight + 3 * lineHeight));
        if (mode != EditMode.NORMAL) {
            mode = EditMode.NORMAL;
        }
        // Clearing valueXs forces a full relayout on the next paint.
        valueXs.clear();
        repaint();

        refreshCombo();
        if (combo != null) {
            // A read-only scheme with no names still gets one placeholder entry, and the local
            // selectedIndex, not the field, is moved to it.
            if (!editable && combo.getItemCount() == 0) {
                combo.addItem(Messages.getDefaultMessage("gradingwidget.not.applicable"));
                combo.updatePrototype(Messages.getDefaultMessage("gradingwidget.not.applicable"));
                selectedIndex = 0;
            }
            combo.setSelectedIndex(selectedIndex);
            combo.setEnabled(editable);
        }
        notify = true;
    }

    /**
     * Cancel any edit or extended add/remove mode.
     *
     * @return true if cancel was consumed, false otherwise
     */
    public final boolean cancelModes() {
        // Edit mode is left first, and add or remove mode only when no edit was open, so each call
        // leaves at most one mode.
        if (exitEditMode() || exitAddRemoveMode()) {
            return true;
        }
        return false;
    }

    /**
     * The component must be repainted
     */
    public final void markDirty() {
        // The flag is read only under an advanced licence, where the next paint reloads the rule
        // pointer.
        dirty = true;
        repaint();
    }

    /**
     * Paint the widget.
     * @param g graphics
     */
    @Override
    protected void paintComponent(Graphics g) {
        DialogUtils.applyRenderingHints(g);
        Dimension each = getSize();
        Color savedColor = g.getColor();
        int availableWidth = (each.width - (2 * leftMargin));
        // Before any data or with a zero total only a plain green bar is drawn, and the percent
        // math below, which divides by currentValue, is never reached.
        if (values == null || currentValue == 0) {
            g.setColor(colorForest);
            g.fillRect(leftMargin, barBottom, availableWidth, 20);
            g.setColor(savedColor);
            return;
        }
        g.setFont(labelFont);
        // Reloads the rule pointer after markDirty and forces a relayout by clearing valueXs.
        // Without an advanced licence the flag stays set and has no effect.
        if (KlausMain.isAdvancedLicence() && this.dirty) {
            AaClauseOption aaClause = GradingSchema.getRules();
            if (aaClause != null) {
                this.pointerValue = aaClause.clauseIndex;
            }
            else {
                this.pointerValue = null;
            }
            pointerIndex = null;
            valueXs.clear();
            dirty = false;
        }
        FontMetrics fm = g.getFontMetrics();
        String labelText = formatPercent(0);
        // Layout pass, run when the caches were cleared or the width changed; it fills every
        // position and bounds list used by this and later paints.
        if (valueXs.isEmpty() || each.width != lastWidth) {
            FontMetrics labelMetrics = g.getFontMetrics(labelFont);
            int availableSpace = availableWidth;
            valueXs.clear();
            valueLabelXs.clear();
            nameXs.clear();
            nameBaselines.clear();
            valueBounds.clear();
            nameBounds.clear();
            segmentBounds.clear();
            pointerIndex = null;
            if (!names.isEmpty()) {
                List visibleValues = new ArrayList(values);
                List visibleNames = new ArrayList(names);
                // The rule pointer is spliced in only below the selected interval's lower
                // boundary. Example: values [40, 60, 80], selection 2 and pointer 50. Since 50 <
                // 60, pointerIndex becomes 1, visibleValues becomes [40, 50, 60, 80], and the rule
                // text becomes name 2 for the segment from 50 to 60.
                boolean visiblePointer = KlausMain.isAdvancedLicence() && pointerValue != null && selectedIndex > 0 &&
                                         pointerValue < (Integer) visibleValues.get(selectedIndex - 1);
                if (visiblePointer) {
                    pointerIndex = 0;
                    for (Iterator iterator = visibleValues.iterator(); iterator.hasNext();) {
                        Integer value = (Integer) iterator.next();
                        if (value > pointerValue) {
                            break;
                        }
                        pointerIndex++;
                    }
                    visibleValues.add(pointerIndex, pointerValue);
                    AaClauseOption aaClause = GradingSchema.getRules();
                    visibleNames.add(pointerIndex + 1, aaClause.text);
                }
                // Right edge plus a 5 px gap already used in each of the three point-label rows,
                // -1 while a row is empty; row 0 starts after the 0 label.
                int[] valueHeights = { -1, -1, -1 };

                int nameWidth = labelMetrics.stringWidth(Question3.formatPoints(0));
                valueHeights[0] = leftMargin + nameWidth + 5;
                int currentWidth = labelMetrics.stringWidth(Question3.formatPoints(currentValue));
                // Left edge of the total's own label, which is right-aligned at the end of the bar
                // when currentValue is not itself a boundary.
                int currentPointer = leftMargin + (int) ((double) currentValue * availableSpace / getScale());
                if (!values.contains(currentValue)) {
                    currentPointer -= currentWidth;
                }
                for (Integer value : (List<Integer>) visibleValues) {
                    // Points map linearly to pixels over getScale(). For example, 500 px
                    // available, scale 10100 and value 5000 give x = leftMargin + 247.
                    int right = leftMargin + (int) ((double) value * availableSpace / getScale());
                    valueXs.add(right);
                    // Marker hit box: 10 px wide from barTop, 30 px tall, or 40 px when point
                    // labels are shown.
                    valueBounds.add(new Rectangle(right, barTop, 10, 20 + (showValues ? 2 : 1) * 10));
                    int w = labelMetrics.stringWidth(Question3.formatPoints(value));
                    int lastOccupied = 0;
                    // A label that would run into the total's label starts its search in row 1. It
                    // then moves down while its x does not pass the row's used edge, and if all
                    // three rows are full it falls back to row 0 and may overlap.
                    if (right + w > currentPointer) {
                        lastOccupied = 1;
                    }

                    while (right <= valueHeights[lastOccupied]) {
                        if (++lastOccupied >= 3) {
                            lastOccupied = 0;
                            break;
                        }
                    }

                    valueHeights[lastOccupied] = (right + w) + 5;
                    int baseLine = infoBaseline + (lineHeight * lastOccupied);
                    valueLabelXs.add(baseLine);
                }
                boolean addedValue = false;
                // With no boundaries, a temporary x at the right end lets the name loop close the
                // first segment; it is removed again after the loop.
                if (valueXs.isEmpty()) {
                    valueXs.add(leftMargin + availableSpace);
                    addedValue = true;
                }

                int valuesLeft = (Integer) valueXs.get(0);
                int w = labelMetrics.stringWidth((String) visibleNames.get(0));
                nameXs.add(leftMargin);
                int h = labelMetrics.getAscent() + labelMetrics.getDescent();
                int namesFirstColumnFreeIdx;
                // Name rows start below the lowest point-label row in use: 0, 1 or 2 rows further
                // down.
                if (valueHeights[1] < 0) {
                    namesFirstColumnFreeIdx = 0;
                }
                else {
                    if (valueHeights[2] < 0) {
                        namesFirstColumnFreeIdx = 1;
                    }
                    else {
                        namesFirstColumnFreeIdx = 2;
                    }
                }

                // nameYPos is the top of the text, so the first name row's baseline sits at
                // panelHeight plus any shifted rows.
                int nameYPos = panelHeight - labelMetrics.getAscent() + (lineHeight * namesFirstColumnFreeIdx);
                nameBounds.add(new Rectangle(leftMargin, nameYPos, w, h));
                nameBaselines.add(nameYPos + labelMetrics.getAscent());
                segmentBounds.add(new Rectangle(leftMargin, barBottom, valuesLeft - leftMargin, 20));
                int[] nameHeights = { -1, -1, -1 };
                nameHeights[0] = leftMargin + w + 5;

                // Name i starts at boundary i-1, and its segment runs to boundary i, or to the
                // bar's right end for the last name. The name is pulled left to end inside the bar
                // while the segment keeps the boundary x, and rows are chosen as for the point
                // labels.
                for (int i = 1; i < visibleNames.size(); i++) {
                    String name = (String) visibleNames.get(i);
                    int value = (Integer) valueXs.get(i - 1);

                    int nextValue;
                    if (i < (visibleNames.size() - 1)) {
                        nextValue = (Integer) valueXs.get(i);
                    }
                    else {
                        nextValue = leftMargin + availableSpace;
                    }

                    w = labelMetrics.stringWidth(name);

                    int x = value;
                    value = Math.min(value, (leftMargin + availableSpace) - w);

                    int lastOccupied = 0;
                    while (value <= nameHeights[lastOccupied]) {
                        if (++lastOccupied >= 3) {
                            lastOccupied = 0;
                            break;
                        }
                    }
                    nameHeights[lastOccupied] = value + w + 5;
                    nameXs.add(value);

                    int labelTop = nameYPos + (lineHeight * lastOccupied);
                    nameBaselines.add(labelTop + labelMetrics.getAscent());
                    nameBounds.add(new Rectangle(value, labelTop, w, h));
                    segmentBounds.add(new Rectangle(x, barBottom, nextValue - x, 20));
                }

                if (addedValue) {
                    valueXs.clear();
                }
            }
            // Recorded only after a layout, so a later width change is still detected.
            lastWidth = each.width;
        }

        int valuePos;
        // The bar is red below the selected interval's lower boundary and green from there on;
        // with selection 0 there is no red part.
        if (selectedIndex > 0) {
            valuePos = (Integer) valueXs.get(selectedIndex - 1);
        }
        else {
            valuePos = leftMargin;
        }

        boolean onPointer;
        // A visible rule pointer left of the selected boundary, which sits at displayed index
        // selectedIndex after the splice, moves the red-to-green change to the pointer.
        if (KlausMain.isAdvancedLicence() && pointerIndex != null && pointerIndex >= 0 && pointerIndex < valueXs.size() &&
            (Integer) valueXs.get(pointerIndex) < (Integer) valueXs.get(selectedIndex)) {
            onPointer = true;
            valuePos = (Integer) valueXs.get(pointerIndex);
        }
        else {
            onPointer = false;
        }

        g.setColor(colorDarkRed);
        g.fillRect(leftMargin, barBottom, valuePos - leftMargin, 20);
        g.setColor(colorForest);
        g.fillRect(valuePos, barBottom, lastWidth - valuePos - leftMargin, 20);

        // markers and labels
        g.setColor(colorDeepGreen);

        // mark left
        drawMarker(g, leftMargin, true, true);
        // 0% goes on the lower percent row, and the 0 points label on the first row below the bar.
        drawLabel(g, labelText, leftMargin, valueBaseline + lineHeight, hotIndex == 0, false);
        if (showValues) {
            drawLabel(g, Question3.formatPoints(0), leftMargin, infoBaseline, hotIndex == 0, false);
        }

        // mark right (value of question)
        int visiblePercentRight = lastWidth - leftMargin;
        // When the total is not a boundary value, its points label is right-aligned at the bar
        // end. visiblePercentRight then marks that label's left edge, so the other point labels
        // can keep clear of it.
        String selectedLabel = Question3.formatPoints(currentValue);
        boolean selectedIsPointValue = values.contains(currentValue);
        if (showValues && !selectedIsPointValue) {
            visiblePercentRight -= fm.stringWidth(selectedLabel);
            g.drawString(selectedLabel, visiblePercentRight, infoBaseline);
        }
        // The end marker is skipped while a drag preview sits exactly at the total, since that
        // preview draws its own marker.
        if (!selectedIsPointValue && dragIndex != currentValue) {
            drawMarker(g, (lastWidth - leftMargin), false, true);
        }

        // These carry state across the loop: the left x of the next segment, and the right edge
        // and index of the last percent label placed on the lower row.
        int highlightLeftBound = leftMargin + 1;
        int lastLabel = leftMargin + (fm.stringWidth(labelText)) + 5;
        int lastLabelIndex = -1;
        for (int i = 0; i < valueXs.size(); i++) {
            int value = (Integer) valueXs.get(i);
            drawHighlight(i, g, highlightLeftBound, value);
            highlightLeftBound = value + 1;
            boolean activePointer = false;
            if (pointerIndex != null && i == pointerIndex) {
                activePointer = true;
            }
            // A spliced pointer that failed the onPointer test gets no marker and no labels.
            if (activePointer && !onPointer) {
                // pointer value indicated by clause is not visible
            }
            else {
                // The hovered marker is lime. With a pointer, hoverIndex counts values, so
                // displayed markers after the pointer match hoverIndex + 1, and the pointer marker
                // itself is never lime.
                if (pointerIndex == null) {
                    if (i == hoverIndex) {
                        g.setColor(colorLime);
                    }
                    else {
                        g.setColor(colorDeepGreen);
                    }
                }
                else {
                    if (i < pointerIndex && i == hoverIndex ||
                            i > pointerIndex && i == (hoverIndex + 1)) {
                        g.setColor(colorLime);
                    }
                    else {
                        g.setColor(colorDeepGreen);
                    }
                }

                drawMarker(g, value, true, true);
                if (!values.isEmpty()) {
                    g.setColor(colorDeepGreen);

                    // Maps the displayed index back to a point value: the pointer's own value, or
                    // values shifted down by one after the pointer.
                    int v;
                    if (activePointer) {
                        v = pointerValue;
                    }
                    else {
                        if (pointerIndex != null && i > pointerIndex) {
                            v = values.get(i - 1);
                        }
                        else {
                            v = values.get(i);
                        }
                    }

                    labelText = formatPercent(v * 100.0 / currentValue);
                    int w = fm.stringWidth(labelText);
                    int labelLeft = Math.min(value, (lastWidth - leftMargin) - w - 2);
                    // Percent labels alternate between two rows. A label goes on the lower row
                    // when it starts right of the last lower-row label or the previous boundary
                    // used the upper row; otherwise it goes up. For example, with lastLabel at 120
                    // a label at 110 goes up, and the next one comes down whatever its x.
                    boolean changed = labelLeft >= lastLabel;
                    if (changed || lastLabelIndex < i - 1) {
                        lastLabel = labelLeft + (w + 2);
                        lastLabelIndex = i;
                        changed = true;
                    }
                    boolean hotLabel = hotIndex == (i + 1);

                    drawLabel(g, labelText, labelLeft, valueBaseline + (changed ? lineHeight : 0), hotLabel, activePointer);
                    drawValueLabel(Question3.formatPoints(v), value, (Integer) valueLabelXs
                            .get(i), fm, visiblePercentRight, lastWidth - leftMargin, g, hotLabel, activePointer);
                }
            }
        }

        // The segment right of the last boundary, up to the bar end.
        drawHighlight(valueXs.size(), g, highlightLeftBound, (lastWidth - leftMargin));

        g.setColor(colorDeepGreen);
        // 100% follows the same two-row rule as the boundary labels.
        if (!selectedIsPointValue && dragIndex != currentValue) {
            labelText = formatPercent(100);
            int w = fm.stringWidth(labelText);
            int percentRight = (lastWidth - leftMargin) - w;
            boolean changed = percentRight >= lastLabel || lastLabelIndex < valueXs.size() - 1;
            g.drawString(labelText, percentRight, valueBaseline + (changed ? lineHeight : 0));
        }
        // Draw names
        for (int idx = 0; idx < nameXs.size(); idx++) {
            int value = (Integer) nameXs.get(idx);
            int baseline = (Integer) nameBaselines.get(idx);
            String name;
            boolean activePointerName = false;
            if (pointerIndex != null && idx == pointerIndex + 1) {
                AaClauseOption aaClause = GradingSchema.getRules();
                name = aaClause.text;
                activePointerName = true;
            }
            else if (pointerIndex != null && idx > pointerIndex + 1) {
                name = (String) names.get(idx - 1);
            }
            else {
                name = (String) names.get(idx);
            }
            if (activePointerName && !onPointer) {
                // aa rule value not visible
            }
            else {
                drawLabel(g, name, value, baseline, hotIndex == idx, activePointerName);
            }
        }
        // Drag preview for the point value in dragIndex, with its percent on the upper row and its
        // points label; it lasts one paint because dragIndex is cleared here.
        if (dragIndex != -1) {
            int x = leftMargin + ((dragIndex * availableWidth) / getScale());
            drawMarker(g, x, true, true);
            labelText = formatPercent((dragIndex * 100.0) / currentValue);
            int labelWidth = fm.stringWidth(labelText);
            drawLabel(g, labelText, Math.min(x, (lastWidth - leftMargin) - labelWidth - 2) - 1, valueBaseline, true,
                    false);
            drawValueLabel(Question3.formatPoints(dragIndex), x, infoBaseline, fm, visiblePercentRight, lastWidth -
                    leftMargin, g, true, false);
            dragIndex = -1;
        }

        // The hint texts are set before they are drawn below, so they show in this same paint.
        if (commitIndex != -1) {
            showEditHints();
        }

        g.setColor(colorDeepGreen);
        if (topInfo != null) {
            g.drawString(topInfo, leftMargin, titleBaseline);
        }
        if (bottomInfo != null) {
            g.drawString(bottomInfo, leftMargin, footerBaseline);
        }

        // The editor opens only after the layout above, so nameBounds holds the name's current
        // rectangle.
        if (commitIndex != -1) {
            startEdit(commitIndex, nameBounds.get(commitIndex));
            commitIndex = -1;
        }
        // hotIndex is a one-paint request: the next paint shows no hover highlight unless
        // updateHotIndex runs again first.
        hotIndex = -1;
        g.setColor(savedColor);
    }

    private void drawValueLabel(String text, int x, int y, FontMetrics fm, int from, int max, Graphics g, boolean hot,
            boolean rule)
    {
        // Drawn only with showValues. A label reaching within 3 px of from, the left edge of the
        // total's label, is kept from running past max, the bar end.
        if (showValues) {
            int vw = fm.stringWidth(text);
            if ((x + vw + 3) > from) {
                x = Math.min(x, max - vw);
            }
            drawLabel(g, text, x, y, hot, rule);
        }
    }

    private static void drawLabel(Graphics g, String labelText, int left, int baseline, boolean hot, boolean activeRule) {
        Font saved = g.getFont();
        // Hot labels are bold on a mostly opaque white box a few pixels larger than the text, and
        // rule labels are italic. The font is always restored; the colour is restored inside the
        // hot branch.
        if (hot) {
            g.setFont(saved.deriveFont(Font.BOLD));
            Color savedColor = g.getColor();
            g.setColor(new Color(255, 255, 255, 200));
            FontMetrics metrics = g.getFontMetrics();
            int boxHeight = metrics.getAscent();
            g.fillRect(left - 3, baseline - boxHeight - 1, metrics.stringWidth(labelText) + 6, boxHeight + 6);
            g.setColor(savedColor);
        }
        else if (activeRule) {
            g.setFont(saved.deriveFont(Font.ITALIC));
        }
        g.drawString(labelText, left, baseline);
        g.setFont(saved);
    }

    private void drawHighlight(int i, Graphics g, int left, int right) {
        // Paints segment i when it is hot. It also paints the segment right of the pointer when
        // the hot segment is the one at the pointer, so both parts of an interval split by the
        // pointer light up together.
        if (hotIndex == i || (pointerIndex != null && hotIndex == (i - 1) && i == pointerIndex + 1)) {
            // Rose marks segments below the selection and lime those at or above it. When the
            // pointer lies at or below the selection, one extra segment comes before the
            // selection, so the threshold moves up by one.
            if (pointerIndex != null && selectedIndex >= pointerIndex) {
                if (i < selectedIndex + 1) {
                    g.setColor(colorRose);
                }
                else {
                    g.setColor(colorLime);
                }
            }
            else {
                if (i < selectedIndex) {
                    g.setColor(colorRose);
                }
                else {
                    g.setColor(colorLime);
                }
            }
            g.fillRect(left, barBottom, right - left, 20);
        }
    }

    private String formatPercent(double value) {
        if (showValues) {
            return Stuff.formatDetailed(value) + "%";
        }
        else {
            return Stuff.formatCompact(value) + "%";
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // The height covers the panel plus five text rows; the width comes from the superclass.
        size.height = panelHeight + 5 * lineHeight;
        return size;
    }

    /**
     * Draws a vertical line from barTop to the bar's bottom edge as a degenerate three-point
     * polygon. It adds a filled 10 px triangle flag at the top, pointing right when downward is
     * true and left otherwise.
     */
    private static void drawMarker(Graphics g, int x, boolean downward, boolean fill) {
        Polygon mainPoly = new Polygon();
        mainPoly.addPoint(x, barTop);
        mainPoly.addPoint(x, barBottom + 20 - 1);
        mainPoly.addPoint(x, barTop);
        g.drawPolygon(mainPoly);

        Polygon poly = new Polygon();
        poly.addPoint(x, barTop);
        if (downward) {
            poly.addPoint(x + 10, barTop);
        }
        else {
            poly.addPoint(x - 10, barTop);
        }
        poly.addPoint(x, barTop + 10);
        poly.addPoint(x, barTop);
        g.drawPolygon(poly);
        g.fillPolygon(poly);
    }

    final boolean exitAddRemoveMode() {
        // Returns whether add or remove mode was active, clearing their hint texts.
        if (mode == EditMode.ADD || mode == EditMode.DEL) {
            mode = EditMode.NORMAL;
            topInfo = null;
            bottomInfo = null;
            repaint();
            return true;
        }
        return false;
    }

    public final void enterAddMode() {
        // A pending name edit must commit first; if the name is rejected, the widget stays in edit
        // mode and add mode is not entered.
        if (editable) {
            if (commitEdit()) {
                mode = EditMode.ADD;
                topInfo = Messages.getDefaultMessage("scoringwidget.info.movecursortoaddkey");
                bottomInfo = Messages.getDefaultMessage("scoringwidget.info.leaveaddmodewithesc");
                hoverIndex = -1;
                repaint();
            }
        }
    }

    /**
     * Same rule as enterAddMode: remove mode starts only after a pending edit commits.
     */
    public final void enterRemoveMode() {
        if (editable) {
            if (commitEdit()) {
                mode = EditMode.DEL;
                topInfo = Messages.getDefaultMessage("scoringwidget.info.movecursortoremovekey");
                bottomInfo = Messages.getDefaultMessage("scoringwidget.info.leaveremovemodewithesc");
                hoverIndex = -1;
                repaint();
            }
        }
    }

    /**
     * Point value of the full bar width. When the total is itself a boundary one step is added, so
     * its marker does not sit on the right edge; otherwise one point is added. For example, total
     * 10000 with 10000 among the values after setData gives 10100.
     */
    final int getScale() {
        int scale;
        if (values.contains(currentValue)) {
            if (useScale) {
                scale = currentValue + scaleStep;
            } else {
                scale = currentValue + 100;
            }
        } else {
            scale = currentValue + 1;
        }
        return scale;
    }

    /**
     * Commit edit of the scoring scheme.
     *
     * @return true if there was no error
     */
    public final boolean commitEdit() {
        // Outside EDIT mode there is nothing to commit, so mode switches and getters go ahead.
        if (mode != EditMode.EDIT) {
            return true;
        }
        String s = editField.getText();
        // Blank names are refused: the first four attempts show a tooltip, the fifth an error
        // dialog, and the count then restarts. Focus returns to the field either way.
        if (Stuff.isBlank(s)) {
            if (emptyNameAttempts < 4) {
                MessageBus.dispatchMessage(emptyNameTip);
                emptyNameAttempts++;
            }
            else {
                MessageBus.dispatchMessage(StatusMessage.OFF);
                UiFactory.showErrorMessage(Messages.getDefaultMessage("scoringwidget.er.emptyname"));
                emptyNameAttempts = 0;
            }
            editField.requestFocusInWindow();
            return false;
        }
        emptyNameAttempts = 0;

        // The edited entry is removed before the duplicate check so that keeping the old name is
        // allowed; it is put back unchanged if another interval already has the new name.
        String tmp = (String) names.remove(editIndex);
        if (names.contains(s)) {
            names.add(editIndex, tmp);
            if (duplicateNameAttempts < 4) {
                MessageBus.dispatchMessage(duplicateNameTip);
                duplicateNameAttempts++;
            }
            else {
                MessageBus.dispatchMessage(StatusMessage.OFF);
                UiFactory.showErrorMessage(Messages.getDefaultMessage("scoringwidget.er.duplicatename"));
                duplicateNameAttempts = 0;
            }
            editField.requestFocusInWindow();
            return false;
        }
        // On acceptance the status is cleared, the name stored, the layout and combo refreshed,
        // and only then are listeners told.
        MessageBus.dispatchMessage(StatusMessage.OFF);
        duplicateNameAttempts = 0;
        names.add(editIndex, s);
        valueXs.clear();
        exitEditMode();
        mode = EditMode.EDIT;
        refreshCombo();
        mode = EditMode.NORMAL;
        repaint();
        fireAction("commitEdit");
        return true;
    }

    /**
     * Exit edit mode.
     *
     * @return true if edit mode was active
     */
    private boolean exitEditMode() {
        if (mode != EditMode.EDIT) {
            return false;
        }
        mode = EditMode.NORMAL;
        editField.setVisible(false);
        topInfo = null;
        bottomInfo = null;
        repaint();
        return true;
    }

    /**
     * Ends an open name edit: the edit is committed, or dropped if the name is not accepted.
     */
    public final void stopEditing() {
        // A rejected name leaves names unchanged, because commitEdit put the old entry back, and
        // the field is hidden.
        if (!commitEdit()) {
            exitEditMode();
        }
    }

    /**
     * Marks the widget dirty, repaints it and tells the listeners that the scheme changed.
     *
     * @param command what changed, passed on in the action command
     */
    public final void refreshAll(@NonNls String command) {
        markDirty();
        fireAction(command);
    }

    /**
     * Sets the status line below the points bar; null clears it.
     */
    public final void setStatusInfo(String text) {
        bottomInfo = text;
        repaint();
    }

    /**
     * Points at horizontal position x of the given widget, snapped to its scale.
     */
    static int valueAt(ScoringWidget widget, int x) {
        return widget.snapToScale(x);
    }

    /**
     * Get the displayed names.
     *
     * @return list of names
     */
    public final List getNames() {
        // A pending edit is committed first. The returned list is the widget's own, so changes to
        // it affect the widget directly.
        if (mode == EditMode.EDIT) {
            commitEdit();
        }
        return names;
    }

    /**
     * Get the values of the displayed labels.
     *
     * @return list of values
     */
    public final List getValues() {
        // As in getNames, a pending edit is committed and the widget's own list is returned.
        if (mode == EditMode.EDIT) {
            commitEdit();
        }
        return values;
    }

    final void startEdit(int index, Rectangle bounds) {
        // The field covers the name with a 3 px margin. It is at least 55 px wide, or 20 px wider
        // than the name, and is pulled left to end 5 px before the component edge; a 60 px name,
        // for example, gives an 80 px field.
        editField.setText((String) names.get(index));
        Dimension size = editField.getPreferredSize();
        int preferredWidth = (int) bounds.getWidth() + 20;
        int w = Math.max(55, preferredWidth);
        int x = Math.min((int) bounds.getMinX() - 3, (lastWidth - w) - 5);
        editField.setLocation(x, (int) bounds.getMinY() - 3);
        editField.setSize(new Dimension(w, (int) size.getHeight()));
        editField.setVisible(true);
        editField.selectAll();
        editField.requestFocusInWindow();
        mode = EditMode.EDIT;
        editIndex = index;
    }

    /**
     * Sets the hint texts without repainting; paintComponent calls it just before drawing them.
     */
    final void showEditHints() {
        topInfo = Messages.getDefaultMessage("scoringwidget.info.pressentertocommit");
        bottomInfo = Messages.getDefaultMessage("scoringwidget.info.leaveeditmodewithesc");
    }

    void fireAction(@NonNls String command) {
        // Every listener gets the same event, with the command followed by ": edit"; nothing is
        // sent while notify is off.
        if (!notify) {
            return;
        }
        ActionEvent ev = new ActionEvent(this, 0, command + ": " + "edit");
        for (ActionListener action : (List<ActionListener>) listeners) {
            action.actionPerformed(ev);
        }
    }

    /**
     * Add an action listener to the scoring widget.
     *
     * @param listener action listener
     */
    public final void addActionListener(ActionListener listener) {
        // A listener added twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    final void refreshCombo() {
        // Skipped until getCombo has created the combo and names has been set.
        if (combo == null || names == null) {
            return;
        }
        // The previous notify value is restored, so a call inside applyValues keeps notification
        // off until applyValues turns it back on.
        boolean save = notify;
        notify = false;
        combo.removeAllItems();
        // The longest name by character count, the first one on ties, sizes the combo through
        // updatePrototype.
        String largestText = "";
        int maxLength = 0;
        for (String text : (List<String>) names) {
            int thisLength;
            if ((thisLength = text.length()) > maxLength) {
                largestText = text;
                maxLength = thisLength;
            }
            combo.addItem(text);
        }
        combo.updatePrototype(largestText);
        if (selectedIndex != -1) {
            combo.setSelectedIndex(selectedIndex);
        }
        notify = save;
    }

    /**
     * Set the hot index to the segment or name under the given point.
     *
     * @param point mouse position
     */
    void updateHotIndex(Point point) {
        // hotIndex changes only on a hit and otherwise keeps its earlier value; paintComponent
        // clears it after each paint.
        for (int i = 0; i < segmentBounds.size(); i++) {
            if (segmentBounds.get(i).contains(point)) {
                hotIndex = i;
                break;
            }
        }
        // The segment right of the rule pointer is reported as the one at the pointer, and names
        // are not checked in that case.
        if (pointerIndex != null && hotIndex == pointerIndex + 1) {
            hotIndex--;
            return;
        }
        // A name under the point overrides the segment, but the rule name gives no hot index.
        for (int i = 0; i < nameBounds.size(); i++) {
            if (nameBounds.get(i).contains(point)) {
                hotIndex = i;
                break;
            }
        }
        if (pointerIndex != null && hotIndex == pointerIndex + 1) {
            hotIndex = -1;
        }
    }

    /**
     * Convert a horizontal position to points, rounded to the scale step and limited to the current value.
     *
     * @param x horizontal position
     * @return points at that position
     */
    int snapToScale(int x) {
        // Pixels are turned back into points with the layout's scale and rounded to the nearest
        // point. The result is then rounded to a step, with halves going up: with step 100, 1249
        // becomes 1200 and 1250 becomes 1300.
        double pixelsPerPoint = (double) (lastWidth - 2 * leftMargin) / getScale();
        int step;
        if (useScale) {
            step = scaleStep;
        } else {
            step = 100;
        }
        int points = (int) ((x - leftMargin) / pixelsPerPoint + 0.5);
        int half = step / 2;
        int snapped;
        if (step - points % step > half) {
            snapped = points / step * step;
        } else {
            snapped = (points + half) / step * step;
        }
        return Math.min(snapped, currentValue);
    }
}
