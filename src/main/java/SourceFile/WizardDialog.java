/*
 * Base for multi-step dialogs. Subclasses supply the WizardStep pages and a per-page validity
 * test, and this class shows one page at a time with Back, Next, Finish and Cancel buttons.
 * currentIndex selects the page; Back and Next change it and call showPage. showPage rebuilds the
 * content, enables buttons from the page's state and fits the window to the screen. beforeShow
 * restarts at the first page each time, and validate3 is the acceptance test applied to the
 * current page. Pages are told through setIndex whether they were left backward (0) or forward
 * (1).
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public abstract class WizardDialog extends ZensusDialog {
    private static final Logger LOG = Logger.getLogger(WizardDialog.class);

    /**
     * Filled by createPages in createContent; every currentIndex from 0 to pages.length - 1
     * selects a page.
     */
    WizardStep[] pages;
    int currentIndex = 0;
    private JPanel buttonPanel;
    private TooltipButton cancelButton2;
    private TooltipButton nextButton;
    private TooltipButton finishButton;
    private TooltipButton backButton;
    private ScrollableMigPanel contentPanel;

    @Override
    public final JComponent createContent() {
        // Pages must exist before the header is built, because the header title comes from the
        // current page.
        contentPanel = new ScrollableMigPanel(new LC().fill());
        this.pages = createPages();
        contentPanel.add(this.createHeader(), new CC().dockNorth());
        contentPanel.add(this.pages[currentIndex].getView(), new CC().grow().push());
        return this.contentPanel;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    public abstract boolean isPageValid(int i);

    public abstract WizardStep[] createPages();

    private JComponent createHeader() {
        final JPanel panel = new JPanel(new BorderLayout());
        final String _title = this.currentTitle();
        if (_title != null) {
            final JPanel p2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
            p2.add(UiFactory.createLabel(_title));
            panel.add(p2, BorderLayout.NORTH);
        }
        return panel;
    }

    @Override
    public final void buildLayout() {
        super.buildLayout();
    }

    @Override
    public final JComponent createButtonPanel() {
        // Built only once, and later calls return the same panel. showPage uses these buttons and
        // buttonPanel, so this must have run before any page is shown.
        if (this.buttonPanel == null) {
            this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            final Box buttons = Box.createHorizontalBox();
            this.cancelButton2 = new TooltipButton(Messages.getDefaultMessage("generic.bt.cancel"));
            this.cancelButton2.addActionListener(new ActionListener() {
                @Override
                public final void actionPerformed(final ActionEvent e) {
                    WizardDialog.this.closeDialog();
                }
            });
            this.backButton = new TooltipButton(Messages.getDefaultMessage("generic.wizard.bt.back"));
            this.backButton.addActionListener(new ActionListener() {

                @Override
                public final void actionPerformed(final ActionEvent _ae) {
                    // Back is enabled only after the first page (see showPage), so this button
                    // never moves currentIndex below 0.
                    WizardDialog.this.pages[WizardDialog.this.currentIndex].setIndex(0);
                    WizardDialog.this.currentIndex--;
                    WizardDialog.this.showPage();
                }
            });
            this.backButton.setEnabled(false);
            this.nextButton = new TooltipButton(Messages.getDefaultMessage("generic.wizard.bt.next"));
            this.nextButton.addActionListener(new ActionListener() {
                @Override
                public final void actionPerformed(final ActionEvent _ae) {
                    // A page with a non-null description blocks Next and shows that description as
                    // an error instead. On the last page, Next does nothing.
                    if (WizardDialog.this.pages[WizardDialog.this.currentIndex].getDescription() != null) {
                        JOptionPane.showMessageDialog(WizardDialog.this, WizardDialog.this.pages[WizardDialog.this.currentIndex].getDescription(), Messages
                                .getDefaultMessage("generic.er.title"),
                                JOptionPane.ERROR_MESSAGE);
                    } else if (WizardDialog.this.currentIndex != WizardDialog.this.pages.length - 1) {
                        WizardDialog.this.pages[WizardDialog.this.currentIndex].setIndex(1);
                        WizardDialog.this.currentIndex++;
                        WizardDialog.this.showPage();
                    }
                }
            });
            this.finishButton = new TooltipButton(Messages.getDefaultMessage("generic.bt.finish"));
            this.finishButton.addActionListener(new ActionListener() {
                @Override
                public final void actionPerformed(final ActionEvent e) {
                    WizardDialog.this.submit();
                }
            });
            buttons.add(this.backButton);
            buttons.add(this.nextButton);
            buttons.add(Box.createHorizontalStrut(30));
            buttons.add(this.finishButton);
            buttons.add(Box.createHorizontalStrut(10));
            buttons.add(this.cancelButton2);
            this.buttonPanel.add(buttons);

        }
        return this.buttonPanel;
    }

    private void showPage() {
        // Every button starts disabled and is re-enabled below from the page's state; Cancel is
        // turned back on only after the resizing.
        this.nextButton.setEnabled(false);
        this.backButton.setEnabled(false);
        this.cancelButton2.setEnabled(false);
        this.finishButton.setEnabled(false);
        final WizardStep page = this.pages[this.currentIndex];
        page.onShow();
        // The header is rebuilt together with the page, so its title follows the current page.
        this.contentPanel.removeAll();
        this.contentPanel.add(this.createHeader(), new CC().dockNorth());
        this.contentPanel.add(page.getView(), new CC().grow().push());
        this.setFinished(page.isFinished());
        if (this.currentIndex != this.pages.length - 1) {
            this.nextButton.setEnabled(true);
        }
        this.finishButton.setToolTipText(null);
        // Finish depends on isPageValid and the page. A valid page that cannot proceed and has a
        // description shows that text as Finish's tooltip and leaves Finish disabled. Any other
        // valid page enables Finish. An invalid page leaves Finish disabled with no tooltip.
        if (this.isPageValid(this.currentIndex)) {
            final String _desc = page.getDescription();
            if (!page.canProceed() && _desc != null) {
                this.finishButton.setToolTipText(_desc);
            } else {
                this.finishButton.setEnabled(true);
            }
        }
        if (this.currentIndex != 0) {
            this.backButton.setEnabled(true);
        }
        final Dimension dimBounds = DialogUtils.getUsableScreenSize(this);
        // Clearing the preferred size lets the layout compute the natural height again. Example:
        // 800 usable pixels, a 40-pixel button row and 900 pixels of content give 940, which
        // exceeds 800, so the content is limited to 760.
        this.contentPanel.setPreferredSize(null);
        final int wantedHeight = this.contentPanel.getPreferredSize().height + this.buttonPanel.getPreferredSize().height;
        if (wantedHeight > dimBounds.height) {
            final int heightForContentPanel = dimBounds.height - this.buttonPanel.getPreferredSize().height;
            this.contentPanel.setPreferredSize(new Dimension(this.contentPanel.getPreferredSize().width, heightForContentPanel));
        }
        this.cancelButton2.setEnabled(true);
        // pack applies the new sizes; the window is then clamped to the screen and centered on its
        // owner.
        this.pack();
        DialogUtils.clampToScreen(this);
        DialogUtils.centerOnOwner(this);
        this.getContentPane().invalidate();
        // reset runs after the page is laid out, and focus goes to its detail view when it has
        // one.
        page.reset();
        final JComponent c2 = page.getDetailView();
        if (c2 != null) {
            c2.requestFocusInWindow();
        }
    }

    /** A step that has done its work turns cancel into a plain close button. */
    private void setFinished(boolean finished) {
        this.cancelButton2.setText(Messages.getDefaultMessage(finished ? "dia.bt.close" : "generic.bt.cancel"));
    }

    private WizardStep currentPage() {
        // Null before createPages has run, which leaves the header without a title.
        if (this.pages == null) {
            return null;
        }
        return this.pages[this.currentIndex];
    }

    private String currentTitle() {
        if (this.currentPage() == null) {
            return null;
        }
        return this.currentPage().getTitle();
    }

    @Override
    public final void beforeShow() {
        this.currentIndex = 0;
        this.showPage();
    }

    @Override
    public final boolean validate3() {
        // Accepts on a valid page or on the last page. It refuses, showing the description in an
        // error box, when the page can proceed yet still has a description. Otherwise the page is
        // marked with index 1 and true is returned. On any other page the result is false with no
        // message.
        if (this.isPageValid(this.currentIndex) || this.currentIndex == this.pages.length - 1) {
            final String _desc = this.pages[this.currentIndex].getDescription();
            if (this.pages[this.currentIndex].canProceed() && _desc != null) {
                JOptionPane.showMessageDialog(this, _desc, "Fehler", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            this.pages[this.currentIndex].setIndex(1);
            return true;
        }
        return false;
    }


}
