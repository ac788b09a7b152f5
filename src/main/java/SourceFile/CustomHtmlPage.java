/*
 * Edits per-evaluation HTML fragments for portal pages, letting each page choose between a
 * built-in template and custom text. Subclasses supply the key, URL and preview body. reset loads
 * state from EvalProperty entries named custom.html.<key> and use.custom.html.<key>, and
 * saveValues writes both back. The listener classes share the package-private fields: the radio
 * toggle swaps editor text, losing focus saves, and the apply button saves before opening the URL.
 * Static helpers let other code read the effective HTML, with templates built on demand and cached
 * per evaluation in a static map.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NonNls;


public abstract class CustomHtmlPage extends AbstractView
{
    JRadioButton trueButton;
    private JRadioButton falseButton;
    CommentTextArea htmlEditor;
    private TextField2 urlField;
    private TooltipButton openUrlButton;
    TooltipButton insertImageButton;
    TooltipButton resetButton;
    /**
     * Custom text kept aside while the editor shows the template. It is null when the evaluation
     * has no stored custom text and none has been taken over yet.
     */
    String savedHtml;

    /**
     * Set to false while reset fills the widgets, so BooleanToggleListener ignores the changes
     * reset makes and does not save half-loaded state.
     */
    boolean updating = true;
    /**
     * Keyed by Evaluation; each value maps a page key to its template HTML. Filled lazily by
     * initTemplates.
     */
    private static HashMap defaultTemplates;
    JButton previewButton;


    protected abstract String getKey();


    protected abstract String getHtmlBody();


    /**
     * The template for this page's key in the current evaluation, passed through filterText. It is
     * what the editor shows when custom HTML is off or reset.
     */
    String getDisplayedHtml()
    {
        final String html = getTemplate(getKey(), AppContext.getCurrentEvaluation());
        return filterText(html);
    }


    /**
     * Hook for subclasses to adjust the template before display. By default it returns the text
     * unchanged.
     */
    protected String filterText(final String t)
    {
        return t;
    }


    protected abstract String getUrl();


    /**
     * Opens the URL only when Stuff.isUrl accepts it; otherwise nothing happens.
     */
    protected void openUrl()
    {
        final String url = getUrl();
        if (Stuff.isUrl(url))
        {
            Stuff.openInBrowser(url);
        }
    }


    @Override
    public void reset()
    {
        updating = false;
        final String key = getKey();
        final Evaluation eval = AppContext.getCurrentEvaluation();
        final boolean customized = isCustomized(key, eval);
        final boolean useCustom = isUseCustom(key, eval);

        trueButton.setSelected(useCustom);
        falseButton.setSelected(!useCustom);

        // The insert button stays off until the editor gains focus, when EditorFocusListener
        // enables it.
        insertImageButton.setEnabled(false);
        htmlEditor.setEnabled(useCustom);
        previewButton.setEnabled(useCustom);
        resetButton.setEnabled(useCustom);

        // savedHtml is loaded whenever custom text exists, even with the flag off, so switching on
        // later brings it back.
        if (customized)
        {
            final EvalProperty prop = EvalProperty.forKey(customHtmlKey(key), eval);
            savedHtml = prop.getValue();
        }
        else {
            savedHtml = null;
        }
        // Example: stored text with the flag off shows the template, and the flag on with no
        // stored text also shows the template.
        if (useCustom && customized)
        {
            htmlEditor.setText(savedHtml);
        }
        else {
            htmlEditor.setText(getDisplayedHtml());
        }

        urlField.setText(getUrl());
        final String hint = getHint();
        // A non-null hint disables the open button and becomes its tooltip.
        openUrlButton.setEnabled(hint == null);
        openUrlButton.setToolTipText(hint);
        
        updating = true;
    }


    /**
     * Subclasses may return a reason the URL cannot be opened; null leaves the open button
     * enabled.
     */
    protected String getHint()
    {
        return null;
    }


    protected String getOpenUrlLabel()
    {
        return Messages.getDefaultMessage("generic.bt.openurl");
    }


    /**
     * Builds the widgets and wires their listeners. All widgets are created even when
     * hasCustomOption is false, because reset and saveValues use them regardless. Only when it is
     * true are the radio buttons, editor and preview added to the panel.
     */
    @Override
    protected final JComponent createContent()
    {
        urlField = UiFactory.createFieldOfWidth(100);
        urlField.setEditable(false);

        openUrlButton = UiFactory.createButton(getOpenUrlLabel());
        openUrlButton.addActionListener(new ApplyButtonListener(this));

        trueButton = new JRadioButton(Messages.getDefaultMessage("paramtype.bool.true"));
        trueButton.addItemListener(new BooleanToggleListener(this));

        falseButton = new JRadioButton(Messages.getDefaultMessage("paramtype.bool.false"));
        final ButtonGroup radio = new ButtonGroup();
        radio.add(trueButton);
        radio.add(falseButton);

        htmlEditor = UiFactory.createTextEditor(40, 70, null);
        htmlEditor.addFocusListener(new EditorFocusListener(this));

        final ImageInsertDialog insertDialog = new ImageInsertDialog();
        final ImageInsertListener insertListener = new ImageInsertListener(this, insertDialog);
        // The dialog holds the listener, so it can push the chosen image's HTML into the editor.
        insertDialog.insertListener = insertListener;

        insertImageButton = UiFactory.createDialogButton(
            insertDialog, IconLoader.loadIcon("tb_new_image.png"), "Bild einf\u00FCgen");

        resetButton = new TooltipButton(IconLoader.loadIcon("tb_revert.png"), true);
        resetButton.setToolTipText("zur\u00FCcksetzen");
        resetButton.addActionListener(new ResetButtonListener(this));

        final JScrollPane sp = new JScrollPane(htmlEditor);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        final String windowTitle = Messages.getDefaultMessage("questorpro.customportalpageview.custom.he.ti");
        // The preview button receives a string built once here from getHtmlBody.
        final StringBuffer prev = new StringBuffer();
        prev.append("<html>");
        prev.append(Messages.getDefaultMessage("questorpro.customportalpageview.custom.he"));
        prev.append(getHtmlBody());
        prev.append("</html>");
        previewButton = UiFactory.createBrowseButton(windowTitle, prev.toString());

        // Two columns. spanX().split(n) places a label and its controls together on one full-width
        // row.
        final ScrollableMigPanel p = new ScrollableMigPanel(new LC().wrapAfter(2));

        p.add(new JLabel(Messages.getDefaultMessage("questorpro.onlineview.url.ti")), new CC().spanX().split(3));
        p.add(urlField, new CC().growX());
        p.add(openUrlButton, new CC().sizeGroupX("bt"));

        // Hook for subclasses to add rows between the URL row and the custom-HTML controls.
        addExtraFields(p);

        if (hasCustomOption())
        {
            p.add(new JLabel(Messages.getDefaultMessage("questorpro.customportalpageview.usecustom.ti")), new CC().spanX().split(3));
            p.add(trueButton);
            p.add(falseButton);

            p.add(new JLabel(Messages.getDefaultMessage("questorpro.customportalpageview.custom.text")), new CC().spanX().split(4));
            p.add(resetButton, new CC().tag("right"));
            p.add(insertImageButton, new CC().tag("right"));
            p.add(previewButton, new CC().tag("right").wrap());
            p.add(sp, new CC().growX().spanX().push());
        }

        return p;
    }


    protected void addExtraFields(final JPanel p)
    {
    }


    protected boolean hasCustomOption()
    {
        return true;
    }


    @Override
    public void refresh()
    {
        saveValues();
    }


    /**
     * When custom is off, the stashed savedHtml is written instead of the editor text, which then
     * shows the template, so switching off keeps the custom text stored. The flag is saved
     * afterwards in both cases.
     */
    final void saveValues()
    {
        if (trueButton.isSelected())
        {
            saveHtml(htmlEditor.getText(), getKey(), AppContext.getCurrentEvaluation());
        }
        else {
            saveHtml(savedHtml, getKey(), AppContext.getCurrentEvaluation());
        }
        saveBoolean(trueButton.isSelected(), getKey(), AppContext.getCurrentEvaluation());
    }


    /**
     * Writes the text under custom.html.<key>, obtaining the property through forKey, and saves it
     * at once.
     */
    public static void saveHtml(final String text, final String key,
        final Evaluation eval)
    {
        final EvalProperty prop = EvalProperty.forKey(customHtmlKey(key), eval);
        prop.setValue(text);
        prop.save();
    }


    /** Stores whether the page uses its custom HTML; the same as saveBoolean. */
    public static void setUseCustom(final boolean value, final String key,
        final Evaluation eval)
    {
        saveBoolean(value, key, eval);
    }


    /**
     * Stores the flag under use.custom.html.<key> and saves it immediately.
     */
    public static void saveBoolean(final boolean value, final String key,
        final Evaluation eval)
    {
        final EvalProperty prop = EvalProperty.forKey(useCustomHtmlKey(key), eval);
        prop.setBoolean(Boolean.valueOf(value));
        prop.save();
    }


    /**
     * Example: key QuestorLogin gives custom.html.QuestorLogin.
     */
    @NonNls
    private static String customHtmlKey(final String key)
    {
        return "custom.html." + key;
    }


    @NonNls
    private static String useCustomHtmlKey(final String key)
    {
        return "use.custom.html." + key;
    }


    @Override
    public final String getCategory()
    {
        return "verwalten";
    }


    /**
     * Uses findByKey, so nothing is created. Returns true only when the property exists and
     * Stuff.isEmpty with true does not report its value empty.
     */
    public static boolean isCustomized(final String key, final Evaluation eval)
    {
        final EvalProperty prop = EvalProperty.findByKey(customHtmlKey(key), eval);
        if (prop == null || Stuff.isEmpty(prop.getValue(), true))
        {
            return false;
        }
        return true;
    }


    /**
     * The qp_simple_online_settings switch overrides the per-page flag: when set, this returns
     * false. Otherwise the flag property must exist and be true.
     */
    public static boolean isUseCustom(final String key, final Evaluation eval)
    {
        final boolean simpleOnline
            = EvalProperty.forKey("qp_simple_online_settings", eval).getBoolValue();

        final EvalProperty useCustom = EvalProperty.findByKey(useCustomHtmlKey(key), eval);
        if (!simpleOnline && useCustom != null && useCustom.getBoolValue())
        {
            return true;
        }
        return false;
    }


    /**
     * Unlike getDisplayedHtml, the template returned here does not go through filterText.
     */
    public static String getHtml(final String key, final Evaluation eval, boolean force)
    {
        final boolean customized = isCustomized(key, eval);
        // force skips the use flag but still needs stored text. Only custom text goes through
        // TextFormat; templates are returned as built.
        if (customized && (force || isUseCustom(key, eval)))
        {
            final EvalProperty prop = EvalProperty.forKey(customHtmlKey(key), eval);
            final String value = prop.getValue();
            return TextFormat.toHtml(value);
        }
        return getTemplate(key, eval);
    }


    /**
     * Rebuilds the templates for an evaluation whenever its entry is missing. A key other than the
     * three built ones yields null.
     */
    private static String getTemplate(final String key, final Evaluation eval)
    {
        if (defaultTemplates == null || defaultTemplates.get(eval) == null)
        {
            initTemplates(eval);
        }

        final HashMap map = (HashMap) defaultTemplates.get(eval);
        return (String) map.get(key);
    }


    private static void initTemplates(final Evaluation eval)
    {
        if (defaultTemplates == null)
        {
            defaultTemplates = new HashMap();
        }

        // An existing map for the evaluation is reused and its three entries overwritten, so any
        // other keys in it remain.
        HashMap m2 = (HashMap) defaultTemplates.get(eval);
        if (m2 == null)
        {
            m2 = new HashMap();
        }

        m2.put("QuestorLogin", buildLoginTemplate(eval));
        m2.put("ErrorPage", "<h2 class=\"error qp_page_heading\">Meldung</h2>\n" +
                "<p class=\"qp_error_text\">$$error$$</p>");
        m2.put("QuestorConfirm", buildConfirmTemplate());

        defaultTemplates.put(eval, m2);
    }


    /**
     * Login form that posts to BaseUrl with a hidden service field, the evaluation id as a hidden
     * sp field, and a text field also named sp for the access password. The $$-delimited name
     * stays in the text as written.
     */
    private static String buildLoginTemplate(final Evaluation eval)
    {
        final StringBuffer sb = new StringBuffer();
        sb.append("$$");
        sb.append("welcomeMessage");
        sb.append("$$");
        sb.append("\n");
        sb.append("<form method=\"post\" action=\"");
        sb.append(BaseUrl.getUrl());
        sb.append("\">");

        sb.append("\n<input type = \"hidden\" name = \"service\" value =\"pex/QuestorLogin\"><br>");
        sb.append("\n<input type = \"hidden\" name = \"sp\" value =\"");
        sb.append(eval.getId());
        sb.append("\">");
        sb.append("<label for=\"tokenField\" lang=\"de\">Zugangskennwort&nbsp;</label>");
        sb.append("\n<input type = \"text\" name = \"sp\" class=\"qp_password_field\" value =\"\">");
        sb.append("\n<input type = \"submit\" name = \"submit\" class=\"qp_navigation_button\" value = \"weiter\">");
        sb.append("\n</form>");
        return sb.toString();
    }


    /**
     * Thank-you text followed by a session-end link and two further markers, each built from an
     * AddressFormatter field between $$ delimiters.
     */
    private static String buildConfirmTemplate()
    {
        final StringBuffer sb = new StringBuffer();
        sb.append("$$");
        sb.append("thankYouMessage");
        sb.append("$$");
        sb.append("<br><a href=\"$$");
        sb.append(AddressFormatter.confirmUrl);
        sb.append("$$\">Sitzung beenden</a>");
        sb.append("<br>$$");
        sb.append(AddressFormatter.moreSurveys);
        sb.append("$$");

        sb.append("<br>$$");
        sb.append(AddressFormatter.questionnaireSummary);
        sb.append("$$");
        return sb.toString();
    }

}
