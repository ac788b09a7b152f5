/*
 * Builds the "Layout" settings tab, where the current evaluation's CSS and the HTML fragments for
 * the web page head and foot are edited in three expandable text views. reset fills the editors
 * from OnlineSurveySettings, substituting the head's logo and title placeholders and passing the
 * CSS through CssServlet.applyTheme. saveFields writes all three editors back and runs on refresh,
 * when an editor loses focus and after each revert. Each section has a revert button whose action,
 * after confirmation, reloads the value from the matching Raw getter. Head and foot also get an
 * image button that is enabled only while their editor has focus.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class OnlineLayoutPanel extends AbstractView
{

    public OnlineLayoutPanel()
    {
    }

    public final String getTabTitle()
    {
        return "Layout";
    }

    public final JComponent createContent()
    {
        defaultCheckBox = UiFactory.createSelector("Vorgaben festlegen");
        final JButton defaultButton = UiFactory.createNamedButton("Hilfe zu Vorgaben festlegen", "Wenn Sie dieses Kästchen nicht ankreuzen, werden die Programmvorgaben als Standardwert für Befragungsprojekte verwendet.");
        defaultCheckBox.setSelected(true);
        // The check box and its help button are created but hidden; together with hideMode(3) on
        // the panel, their row takes no space.
        defaultCheckBox.setVisible(false);
        defaultButton.setVisible(false);
        cssEditor = new ExpandableTextView(null);
        headEditor = new ExpandableTextView(null);
        footerEditor = new ExpandableTextView(null);
        // Only the CSS editor uses the plain focus-lost saver; the head and foot editors get
        // listeners that also switch their image buttons.
        cssEditor.textPane.addFocusListener(new FocusLostRefresher(this));
        // hideMode(3) makes MiG Layout leave invisible components and their gaps out of the
        // layout.
        final ScrollableMigPanel panel = new ScrollableMigPanel((new LC()).hideMode(3));
        // spanX().split(2) puts the check box and its help button side by side in one full-width
        // cell.
        panel.add(defaultCheckBox, (new CC()).spanX().split(2));
        panel.add(defaultButton, (new CC()).wrap());
        final TooltipButton cssRevertButton = new TooltipButton(IconLoader.getIcon("tb_revert.png"), true);
        cssRevertButton.setToolTipText("Setzt die Stilkonfiguration auf die Koordinationsvorgabe zurück.");
        cssRevertButton.addActionListener(new ResetCssAction(this));
        // split(4) shares this row among the label, revert button, help button and maximize
        // button; tag("right") moves the three buttons to the right edge.
        panel.add(new JLabel("CSS-Konfiguration"), (new CC()).split(4));
        panel.add(cssRevertButton, (new CC()).tag("right"));
        panel.add(UiFactory.createBrowseButton("Hilfe zur CSS-Konfiguration", "Passen Sie hier die CSS-Eigenschaften (Cascaded Style Sheet) der Online-Befragung an.\nÄndern Sie z.B. die Schriftart, Hintergrundfarben, Abstände und Schriftgrößen.\nSie dürfen dabei alle gültigen CSS-Angaben verwenden, siehe auch: http://www.w3.org/Style/CSS/"), (new CC()).tag("right"));
        panel.add(cssEditor.maximizeButton, (new CC()).tag("right").wrap());
        // grow().push() lets the editor take the spare space; gapY("rel", "unrel") puts a related
        // gap above it and an unrelated gap below, before the next section's row.
        panel.add(cssEditor.getComponent(), (new CC()).grow().push().gapY("rel", "unrel").wrap());
        final TooltipButton headRevertButton = new TooltipButton(IconLoader.getIcon("tb_revert.png"), true);
        headRevertButton.setToolTipText("Setzt das HTML-Fragment für den Kopf der Webseite auf die Koordinationsvorgabe zurück.");
        headRevertButton.addActionListener(new ResetHeadAction(this));
        final ImageInsertDialog headImageDialog = new ImageInsertDialog();
        final TooltipButton headImageButton = UiFactory.createDialogButton(headImageDialog, IconLoader.getIcon("tb_new_image.png"), "Bild einfügen");
        // Starts disabled because the head editor has no focus yet; HeadImageFocusListener
        // switches it from then on.
        headImageButton.setEnabled(false);
        // The dialog's insertCallback points back at this panel's head editor, so an inserted
        // image lands in the head and not in the foot.
        headImageDialog.insertCallback = new HeadImageCallback(this, headImageDialog);
        headEditor.textPane.addFocusListener(new HeadImageFocusListener(this, headImageButton));
        // split(5) holds the label, revert, image, help and maximize buttons.
        panel.add(new JLabel("Kopf der Webseiten"), (new CC()).split(5));
        panel.add(headRevertButton, (new CC()).tag("right"));
        panel.add(headImageButton, (new CC()).tag("right"));
        // headVariables is empty, so the variable section is left out and the head help shows only
        // the message text.
        String headExtra = "";
        if(headVariables.length > 0)
            headExtra = FormatHelper.formatSectionTitle(Messages.getDefaultMessage("generic.usablevariables")) + AddressFormatter.formatList(Arrays.asList(headVariables));
        // The leading <html> makes Swing render the help text as HTML.
        panel.add(UiFactory.createBrowseButton("Hilfe zum Kopf der Webseiten", (new StringBuilder()).append("<html>").append(Messages.getDefaultMessage("questorpro.customportalpageview.custom.he")).append(headExtra).append("</html>").toString()), (new CC()).tag("right"));
        panel.add(headEditor.maximizeButton, (new CC()).tag("right").wrap());
        panel.add(headEditor.getComponent(), (new CC()).grow().push().gapY("rel", "unrel").wrap());
        final TooltipButton footerRevertButton = new TooltipButton(IconLoader.getIcon("tb_revert.png"), true);
        footerRevertButton.setToolTipText("Setzt das HTML-Fragment für den Fuß der Webseite auf die Koordinationsvorgabe zurück.");
        footerRevertButton.addActionListener(new ResetFooterAction(this));
        final ImageInsertDialog footerImageDialog = new ImageInsertDialog();
        final TooltipButton footerImageButton = UiFactory.createDialogButton(footerImageDialog, IconLoader.getIcon("tb_new_image.png"), "Bild einfügen");
        footerImageButton.setEnabled(false);
        footerImageDialog.insertCallback = new FooterImageCallback(this, footerImageDialog);
        footerEditor.textPane.addFocusListener(new FooterImageFocusListener(this, footerImageButton));
        panel.add(new JLabel("Fuß der Webseiten"), (new CC()).split(5));
        panel.add(footerRevertButton, (new CC()).tag("right"));
        panel.add(footerImageButton, (new CC()).tag("right"));
        // No length check here: footerVariables always has three entries, so the foot help always
        // lists its variables.
        panel.add(UiFactory.createBrowseButton("Hilfe zum Fuß der Webseiten", (new StringBuilder()).append("<html>").append(Messages.getDefaultMessage("questorpro.customportalpageview.custom.he")).append(FormatHelper.formatSectionTitle(Messages.getDefaultMessage("generic.usablevariables"))).append(AddressFormatter.formatList(Arrays.asList(footerVariables))).append("</html>").toString()), (new CC()).tag("right"));
        panel.add(footerEditor.maximizeButton, (new CC()).tag("right").wrap());
        // The last editor needs no wrap or bottom gap because nothing follows it.
        panel.add(footerEditor.getComponent(), (new CC()).grow().push());
        defaultCheckBox.addActionListener(new NoOpActionListener(this, footerRevertButton, headRevertButton, cssRevertButton));
        return panel;
    }

    /**
     * The three confirm texts are shown by the matching reset actions through UiFactory.confirm
     * before anything is changed.
     */
    protected static String confirmResetCss()
    {
        return "Soll die Stilkonfiguration nun gelöscht und auf die Koordinationsvorgabe zurückgesetzt werden?";
    }

    protected static String confirmResetHead()
    {
        return "Soll das HTML-Fragment für den Kopf der Webseite nun gelöscht und auf die Koordinationsvorgabe zurückgesetzt werden?";
    }

    protected static String confirmResetFooter()
    {
        return "Soll das HTML-Fragment für den Fuß der Webseite nun gelöscht und auf die Koordinationsvorgabe zurückgesetzt werden?";
    }

    /**
     * Reads the head from getQpWebHeadRaw, not from getQpWebHead as reset does, then fills the
     * placeholders in the same way; it only changes the editor, so the caller has to save.
     */
    protected final void resetHeadHtml()
    {
        String headHtml = OnlineSurveySettings.getQpWebHeadRaw(AppContext.getEvaluation());
        headHtml = applyDefaults(headHtml, AppContext.getEvaluation());
        headEditor.setText(headHtml);
    }

    public final String getHeading()
    {
        return "Layout";
    }

    public final String getCaption()
    {
        return "verwalten";
    }

    public final String getId()
    {
        return "Layout";
    }

    /**
     * The head gets its placeholders filled before display, the foot is shown as stored, and the
     * CSS is themed. Because saveFields writes the editor text back, the substituted head and
     * themed CSS are what the next save stores.
     */
    public final void reset()
    {
        Evaluation eval = AppContext.getEvaluation();
        String headHtml = OnlineSurveySettings.getQpWebHead(eval);
        headHtml = applyDefaults(headHtml, eval);
        headEditor.setText(headHtml);
        footerEditor.setText(OnlineSurveySettings.getQpWebFoot(eval));
        String css = OnlineSurveySettings.getWebEvalCss(eval);
        css = CssServlet.applyTheme(eval, css);
        cssEditor.setText(css);
    }

    public final void refresh()
    {
        saveFields();
    }

    /**
     * Writes all three editors on every call, even when only one changed, and reads
     * AppContext.getEvaluation() each time, so it saves into whichever evaluation is current at
     * that moment.
     */
    final void saveFields()
    {
        Evaluation eval = AppContext.getEvaluation();
        OnlineSurveySettings.setWebEvalCss(cssEditor.textPane.getText(), eval);
        OnlineSurveySettings.setQpWebHead(headEditor.textPane.getText(), eval);
        OnlineSurveySettings.setQpWebFoot(footerEditor.textPane.getText(), eval);
    }

    /**
     * For example, an evaluation id of 42 turns defaultlogourl into "img?e=42&amp;n=ologo". The
     * ampersand is escaped because the result goes into HTML.
     */
    private static String applyDefaults(String headHtml, Evaluation e)
    {
        headHtml = Stuff.replacePlaceholder(headHtml, "defaultlogourl", (new StringBuilder()).append("img?e=").append(e.getId()).append("&amp;n=ologo").toString());
        // Only an empty title triggers the fallback to the root subject's portal.title default; a
        // title made only of spaces is kept as it is.
        String title = EvalProperty.get("qp_online_title", e).getString();
        if(title.isEmpty())
        {
            Subject subject = Subject.getRoot();
            DefaultProperty dp = DefaultProperty.get("portal.title", subject);
            title = dp.getValue();
        }
        headHtml = Stuff.replacePlaceholder(headHtml, "defaultonlinetitle", title);
        return headHtml;
    }

    /**
     * Blank messages become "", and anything else is passed through TextFormat.
     */
    public static String thankYouMessage(Evaluation evaluation)
    {
        EvalProperty tym = EvalProperty.get("qp_thankyou_message", evaluation);
        String thankyouMessage = tym.getString();
        if(!Stuff.isBlank(thankyouMessage, true))
            thankyouMessage = TextFormat.toHtml(thankyouMessage);
        else
            thankyouMessage = "";
        return thankyouMessage;
    }

    /**
     * Follows the same blank-to-empty rule as thankYouMessage, but reads qp_welcome_message.
     */
    public static String welcomeMessage(Evaluation evaluation)
    {
        EvalProperty wm = EvalProperty.get("qp_welcome_message", evaluation);
        String welcomeMessage = wm.getString();
        if(!Stuff.isBlank(welcomeMessage, true))
            welcomeMessage = TextFormat.toHtml(welcomeMessage);
        else
            welcomeMessage = "";
        return welcomeMessage;
    }

    /**
     * The editors are package-private so the image callbacks and reset actions can reach their
     * text panes directly.
     */
    ExpandableTextView cssEditor;
    ExpandableTextView headEditor;
    ExpandableTextView footerEditor;
    protected BoundCheckBox defaultCheckBox;
    private static final String headVariables[] = new String[0];
    /**
     * Placeholders named in the foot help; each one also appears between $$ markers in
     * footerTemplate.
     */
    private static final String footerVariables[] = {
        AddressFormatter.legalNoticeUrl, AddressFormatter.version, AddressFormatter.build
    };
    /**
     * Default foot fragment, built once when the class loads. It closes two div elements it does
     * not open itself, so it only forms valid markup after a fragment that opens them. The
     * version, build and legal-notice URL placeholders sit between $$ markers, and the
     * legal-notice link text comes from the message bundle.
     */
    public static final String footerTemplate = (new StringBuilder()).append("  </div>\n  <div class=\"box-footing\">\n    <a class=\"footer\" href=\"http://www.vendor.example/\">$$").append(AddressFormatter.version).append("$$</a> |\n").append("   Build $$").append(AddressFormatter.build).append("$$ |\n").append("    <a class=\"footer\" href=\"$$").append(AddressFormatter.legalNoticeUrl).append("$$\">").append(Messages.getDefaultMessage("generic.legalnotice")).append("</a>\n").append("  </div>\n").append("</div>\n").toString();
}
