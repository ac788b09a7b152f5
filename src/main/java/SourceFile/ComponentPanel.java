/*
 * Lays out a component, with an optional footer row of form items, in a MigLayout panel. The
 * component and footer are set by initComponents, which the protected no-argument constructor
 * leaves to subclasses and which must run before getPanel. getPanel builds the panel on its first
 * call and caches it, so later initComponents calls do not change a panel already built.
 */
package SourceFile;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class ComponentPanel {
    private JComponent component;
    private FieldPanel footer;
    private ScrollableMigPanel panel;

    static {
        Logger.getLogger(ComponentPanel.class);
    }

    protected ComponentPanel() {
    }

    public ComponentPanel(JComponent component, FormItem... items) {
        this.initComponents(component, items);
    }

    protected final void initComponents(JComponent component, FormItem[] footerComponents) {
        this.component = component;
        // A null or empty item array means no footer, and getPanel then adds the component alone.
        if (footerComponents != null && footerComponents.length > 0) {
            this.footer = new FieldPanel(false, false, footerComponents);
            this.footer.setOpaque(true);
            this.footer.setBackground(AppContext.getTheme().getPanelBackground());
            this.footer.setBorder(new MatteBorder(1, 1, 1, 1, AppContext.getTheme().getBorderColor()));
        }
    }

    public final ScrollableMigPanel getPanel() {
        if (this.panel == null) {
            this.panel = new ScrollableMigPanel(new LC().fill().insetsAll("0").gridGap("0", "0"));
            CC cc = new CC().grow().gapX("0", "0");
            this.panel.add(this.component, cc);
            if (this.footer != null) {
                cc.setSplit(2);
                int n = 0;
                Border border = this.component.getBorder();
                if (border != null) {
                    Insets insets = border.getBorderInsets(this.component);
                    if (insets != null && insets.bottom > 0) {
                        // The footer's bottom gap is the component border's bottom inset less one;
                        // e.g. an inset of 3 gives a gap of "2", while no border or a zero inset
                        // gives 0.
                        n = insets.bottom - 1;
                    }
                }
                // "pref!" pins the footer's width to its preferred size while it grows vertically.
                this.panel.add(this.footer, new CC().growY().width("pref!").gapX("0", "0").gapY("0", String.valueOf(n)));
            }
        }
        return this.panel;
    }

    public final void clearMessage() {
        if (this.footer != null) {
            this.footer.validateAll(null);
        }
    }
}
