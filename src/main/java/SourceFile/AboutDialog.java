/*
 * An abstract About dialog whose subclasses supply the product name, icon, contact address and
 * title through abstract hooks. createContent builds a single-column MigLayout panel from top to
 * bottom: the logo and product name, a clickable version label, licence lines chosen from the
 * Initializer state, the contact lines, and the table of used libraries in a scroll pane. The
 * dialog behaviour is fixed by final overrides: validation always passes, the dialog is not
 * scrollable, it has no cancel button, and beforeShow does nothing.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public abstract class AboutDialog extends ZensusDialog {

    /**
     * getDialogTitle is abstract and is called here from the constructor, so the subclass
     * implementation runs before that subclass's own fields are initialised; it must not depend on
     * them.
     */
    protected AboutDialog() {
        initDialog();
        setTitle(getDialogTitle());
    }

    /**
     * @inheritDoc
     */
    @Override
    public final JComponent createContent() {
        ScrollableMigPanel p;
        final ExternalLibsPanel t;

        // wrapAfter(1) puts each component on its own row. The exception is the logo row, where
        // split(2) places the icon and the product name side by side.
        p = new ScrollableMigPanel(
                new LC().wrapAfter(1).maxWidth("900").maxHeight("600"));
        p.setOpaque(false);

        // Logo
        p.add(new JLabel(getIcon()), new CC().split(2).gapRight("unrel"));
        p.add(UiFactory.createLabel(getProductName(), UiConstants.TITLE_FONT));
        JLabel v;
        v = UiFactory.createLabel(Messages.getDefaultMessage("aboutdia.in.version",
                new Object[] {Initializer.getReleaseName()}), UiConstants.DEFAULT_FONT);

        // Clicks on the version label go to a DetailInfoClickListener that holds this dialog.
        v.addMouseListener(new DetailInfoClickListener(this));
        p.add(v, new CC().gapBottom("unrel"));

        // Lizenzinfo
        if (Initializer.isLicensed()) {
            if (!Initializer.isDemoMode()) {
                ClientInfo il;
                String s;
                il = Initializer.getLicence();
                // The licence type row is left out whenever getLicenceName returns null for the
                // current licence.
                if ((s = Initializer.getLicenceName(il)) != null) {
                    p.add(UiFactory.createLabel(Messages.getDefaultMessage(
                            "aboutdia.licence.type",
                            new Object[] {s}), UiConstants.DEFAULT_FONT), new CC());
                }

                p.add(UiFactory.createLabel(Messages.getDefaultMessage(
                        "aboutdia.licenced.for",
                        new Object[] {il.owner}), UiConstants.DEFAULT_FONT), new CC());

                // The "unrel" bottom gap after the expiry row sets the licence block apart from
                // the contact lines below it.
                p.add(UiFactory.createLabel(Messages.getDefaultMessage(
                        "aboutdia.valid.until",
                        new Object[] {il.expiryDisplay()}), UiConstants.DEFAULT_FONT),
                        new CC().gapBottom("unrel"));
            } else {
                p.add(UiFactory.createLabel(getProductName()
                        , UiConstants.BOLD_LARGE_FONT),
                        new CC().gapBottom("unrel"));
            }
        }

        p.add(UiFactory.createLabel(Messages.getDefaultMessage("aboutdia.send.questions.to", new Object[0]),
                UiConstants.DEFAULT_FONT));
        p.add(UiFactory.createLabel(getContactAddress(), UiConstants.DEFAULT_FONT),
                new CC().gapBottom("unrel"));
        p.add(UiFactory.createLabel(
                Messages.getDefaultMessage("aboutdia.foreign.components", new Object[0]),
                UiConstants.DEFAULT_FONT));
        t = new ExternalLibsPanel(Library.getUsedLibraries());
        // The fixed 880 width (min:pref) stays inside the panel's 900 maximum; grow and push let
        // the library list take the remaining height.
        p.add(UiFactory.createScrollPane(t.panel), new CC().grow().push().width(
                "880:880"));
        return p;
    }

    /**
     * These hooks are package-private, so a concrete subclass must live in this same package to
     * implement them.
     */
    abstract String getProductName();

    abstract ImageIcon getIcon();

    abstract String getContactAddress();

    /**
     * @inheritDoc
     */
    @Override
    public abstract String getDialogTitle();

    /**
     * @inheritDoc
     */
    @Override
    public final boolean validate3() {
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final boolean isScrollable() {
        return false;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void beforeShow() {
    }

    /**
     * @inheritDoc
     */
    @Override
    public final boolean hasCancelButton() {
        return false;
    }
}
