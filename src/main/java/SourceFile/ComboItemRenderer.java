/*
 * Renders AutoSizeComboBox entries through the combo's shared default renderer, turning each value
 * into text with the combo's textFormatter or String.valueOf. The item returned by access$800 is
 * drawn with the component from access$1100 instead. Tooltips are worked out only when
 * resizeEnabled or prototypeTruncated is set. Popup rows get them directly, while the closed
 * combo's display (index -1) hands them to access$1700.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

final class ComboItemRenderer extends BasicComboBoxRenderer {
    private AutoSizeComboBox comboBox;

    private ComboItemRenderer(AutoSizeComboBox comboBox) {
        super();
        this.comboBox = comboBox;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The null check keeps a null value from matching the special item when the combo has
        // none.
        if (AutoSizeComboBox.access$800(this.comboBox) != null && value == AutoSizeComboBox.access$800(this.comboBox)) {
            return AutoSizeComboBox.access$1100(this.comboBox);
        }
        String formattedValue;
        if (this.comboBox.textFormatter != null) {
            formattedValue = this.comboBox.textFormatter.describe(value);
        } else {
            formattedValue = String.valueOf(value);
        }
        String toolTip = null;
        final JComponent renderComp = (JComponent) AutoSizeComboBox.defaultRenderer.getListCellRendererComponent(list, formattedValue, index, isSelected, cellHasFocus);
        // Tooltip precedence is the fixed tooltipText, then secondaryFormatter, then the shown
        // text; e.g. with neither set, an item shown as "Berlin" gets the tooltip "Berlin".
        if (this.comboBox.resizeEnabled || this.comboBox.prototypeTruncated) {
            if (this.comboBox.tooltipText != null) {
                toolTip = this.comboBox.tooltipText;
            } else if (this.comboBox.secondaryFormatter != null) {
                toolTip = this.comboBox.secondaryFormatter.describe(value);
            } else {
                toolTip = formattedValue;
            }
            if (index == -1) {
                AutoSizeComboBox.access$1700(this.comboBox, toolTip);
            }
        }
        // For popup rows this also runs when no resize flag is set, so a null tooltip clears one
        // left by an earlier row.
        if (index >= 0) {
            list.setToolTipText(toolTip);
            renderComp.setToolTipText(toolTip);
        }
        // The default renderer is one shared component, so its icon is cleared on each call and
        // never carries over between cells.
        if (renderComp instanceof JLabel) {
            ((JLabel) renderComp).setIcon(null);
        }
        return renderComp;
    }

    // The byte parameter only gives this accessor constructor its own signature.
    ComboItemRenderer(AutoSizeComboBox comboBox, byte unused) {
        this(comboBox);
    }
}
