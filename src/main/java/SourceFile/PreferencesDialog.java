/*
 * Abstract settings dialog that assembles its tabs from field lists and panels, saves every field
 * when confirmed, and resets fields before it is shown. getPages builds the panel list once and
 * caches it, setting the field vectors as it goes. createContent turns that list into a message, a
 * single panel or a tabbed pane. validate3 writes database credentials only when they changed,
 * then saves the main, e-mail, general and proxy fields, rebinds each panel and calls the onSave
 * hook. beforeShow and the save methods read vectors that only getPages sets, so the pages must be
 * built first.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 *
 * Base implementation for Settings dialogs.
 *
 */
public abstract class PreferencesDialog  extends ZensusDialog {

    static final Logger logger = Logger.getLogger(PreferencesDialog.class);
    /**
     * Set by getPages from buildMainFields, or to an empty vector when settings are not allowed;
     * an empty result also means no main panel is added.
     */
    Vector mainFields;
    /**
     * Set by getPages; it is empty when e-mail is disabled or settings are not allowed, and then
     * no mail server panel is added.
     */
    Vector emailFields;
    /**
     * Set near the end of getPages, so it stays null until the pages have been built.
     */
    Vector generalFields;
    /**
     * Holds the eight HTTP and HTTPS proxy entries once getPages has run.
     */
    Vector proxyFields;
    MiscSettingsPanel miscPanel;
    /**
     * Created through createPrintPanel in getPages; beforeShow refreshes it.
     */
    PrintSettingsPanel printPanel;
    /**
     * validate3 joins host and database into a PostgreSQL JDBC URL and compares it, together with
     * user and password, with the expected values below.
     */
    JTextField hostField = UiFactory.createEmptyTextField(20);
    JTextField databaseField = UiFactory.createEmptyTextField(20);
    JTextField userField = UiFactory.createEmptyTextField(20);
    JPasswordField passwordField = UiFactory.createPasswordField(10);
    /**
     * If the entered user, password or URL differs from any of these three, validate3 rewrites all
     * three stored connection settings.
     */
    String expectedUser;
    String expectedPassword;
    String expectedUrl;
    /**
     * Cache of the pages built by getPages; null until the first call.
     */
    private Vector panels;
    /**
     * Fixed at construction; when false, getEmailSettings returns an empty vector and no mail
     * panel appears.
     */
    private boolean emailEnabled;

    /**
     * Calls {@link #initDialog()} if <code>init</code> flag is set to <code>true</code>.
     *
     * @param init
     *      <code>true</code> if the dialog should be initialized at once
     *
     * @param emailEnabled
     *      <code>true</code> if email settings should be added
     */
    protected PreferencesDialog(final boolean init, final boolean emailEnabled) {
        // Assigned before the optional initDialog call, so the flag is already set if building the
        // layout reaches getEmailSettings.
        this.emailEnabled = emailEnabled;
        // Subclass field initializers have not run yet inside this constructor, so passing false
        // lets a subclass call initDialog later, once its own state is ready.
        if(init) {
            initDialog();
        }
    }

    /**
     * Builds the dialog's layout: the pages and the buttons.
     */
    protected void initDialog() {
        buildLayout();
    }

    /**
     * Called to retrieve all fields that will become part of the "Main Settings" panel.
     *
     * @return A vector of form fields
     */
    abstract Vector buildMainFields();

    /**
     * Called to retrieve all fields that will become part of the "E-Mail Settings" panel.
     *
     * @return A vector of form fields
     */
    Vector getEmailSettings() {
        // A new vector is built on each call; with e-mail disabled it stays empty, which makes
        // getPages skip the mail panel.
        final Vector emailSettings = new Vector();
        if(emailEnabled) {
            emailSettings.addAll(buildEmailFields());
        }
        return emailSettings;
    }

    /**
     * Called to retrieve all fields that will become part of the "General Settings" panel.
     *
     * @return A vector of form fields
     */
    Vector buildGeneralFields() {
        final Vector fields = new Vector();
        fields.add(new ConvertingField("user.ask_on_exit", Messages.getDefaultMessage("preferencedialog.cb.confirm.quit"), String.valueOf(Boolean.TRUE), FieldType.CHECKBOX, null));
        fields.add(new ConvertingField("user.autoopen.limit", Messages.getDefaultMessage("preferencesdialog.number.of.auto.opened.pdfs"), new String[] {"0", "100", "1"}, "2", FieldType.NUMBER,Messages.getDefaultMessage("preferencesdialog.he.number.of.auto.opened.pdfs")));
        // This field and the dynamic-grade field are the only general fields given a
        // RestartNoticeRunnable, whose onChange shows the restart notice.
        fields.add(new ConvertingField("look_and_feel", Messages.getDefaultMessage("preferencesdialog.cb.use.metall.design"), FieldType.CHECKBOX, "<html>" + Messages.getDefaultMessage("preferencesdialog.he.use.metall.design"), new RestartNoticeRunnable(this)));
        fields.add(new ConvertingField("reco.mc.start.with.0", Messages.getDefaultMessage("preferencesdialog.reco.mc.start.with.zero"), FieldType.CHECKBOX, Messages.getDefaultMessage("preferencesdialog.reco.mc.start.with.zero.help")));
        fields.add(new ConvertingField("as.show.digit.help", Messages.getDefaultMessage("preferencesdialog.reco.dont.show.digit.help"), FieldType.CHECKBOX, Messages.getDefaultMessage("preferencesdialog.reco.dont.show.digit.help.help")));
        fields.add(new ConvertingField("dynamicgrade", Messages.getDefaultMessage("preferencedialog.cb.dynamic.grades.option"), FieldType.CHECKBOX, Messages.getDefaultMessage("preferencedialog.cb.dynamic.grades.helptext"), new RestartNoticeRunnable(this)));
        return fields;
    }

    /**
     * Builds all fields that will be part of the "Proxy Settings" panel.
     *
     * @return A vector of form fields
     */
    private static Vector buildProxyFields() {
        // Static and independent of the settings permission, so getPages adds the proxy panel even
        // when other settings are not allowed.
        final Vector fields = new Vector();
        fields.add(new ConvertingField("http.proxy", Messages.getDefaultMessage("pref.proxysettings.http.host"), null, FieldType.TEXT, null));
        fields.add(new ConvertingField("http.proxy.port", Messages.getDefaultMessage("pref.proxysettings.http.port"), null, FieldType.NUMBER_NO_SPINNER, null));
        fields.add(new ConvertingField("http.proxy.user", Messages.getDefaultMessage("pref.proxysettings.http.user"), null, FieldType.TEXT, null));
        fields.add(new ConvertingField("http.proxy.pass", Messages.getDefaultMessage("pref.proxysettings.http.password"), null, FieldType.PASSWORD, null));

        fields.add(new ConvertingField("https.proxy", Messages.getDefaultMessage("pref.proxysettings.https.host"), null, FieldType.TEXT, null));
        fields.add(new ConvertingField("https.proxy.port", Messages.getDefaultMessage("pref.proxysettings.https.port"), null, FieldType.NUMBER_NO_SPINNER, null));
        fields.add(new ConvertingField("https.proxy.user", Messages.getDefaultMessage("pref.proxysettings.https.user"), null, FieldType.TEXT, null));
        fields.add(new ConvertingField("https.proxy.pass", Messages.getDefaultMessage("pref.proxysettings.https.password"), null, FieldType.PASSWORD, null));
        return fields;
    }

    /**
     * Builds all fields that will be part of the "E-Mail Settings" panel.
     *
     * @return A list of fields
     */
    static Vector buildEmailFields() {
        final Vector fields = new Vector();
        // In that distribution only the sender address and sender name get an extra HTML help
        // text; the other mail entries are identical in both branches.
        if(Initializer.isUnizensusDistribution()) {
            fields.add(new ConvertingField("uz.betreuer.senderaddress", Messages.getDefaultMessage("preferencesdialog.from.email.address"), FieldType.TEXT, "<html>" + Messages.getDefaultMessage("preferencesdialog.he.from.email.address")));
        } else {
            fields.add(new ConvertingField("uz.betreuer.senderaddress", Messages.getDefaultMessage("preferencesdialog.from.email.address"), FieldType.TEXT));
        }
        if(Initializer.isUnizensusDistribution()) {
            fields.add(new ConvertingField("uz.betreuer.sendername", Messages.getDefaultMessage("preferencesdialog.from.email.name"), FieldType.TEXT, "<html>" + Messages.getDefaultMessage("preferencesdialog.he.from.email.name")));
        } else {
            fields.add(new ConvertingField("uz.betreuer.sendername", Messages.getDefaultMessage("preferencesdialog.from.email.name"), FieldType.TEXT));
        }
        fields.add(new ConvertingField("mailserver", Messages.getDefaultMessage("preferencesdialog.mailserver.host"), FieldType.TEXT));
        fields.add(new ConvertingField("mailserver.port", Messages.getDefaultMessage("preferencesdialog.mailserver.port"), "25", FieldType.NUMBER_NO_SPINNER,"<html>" + Messages.getDefaultMessage("preferencesdialog.he.port")));
        fields.add(new ConvertingField("mail_use_tls", Messages.getDefaultMessage("preferencesdialog.use.tls.for.email"), FieldType.CHECKBOX, "<html>" + Messages.getDefaultMessage("preferencesdialog.he.tls")));
        fields.add(new ConvertingField("mail_use_ssl", Messages.getDefaultMessage("preferencesdialog.use.ssl.for.email"), "false", FieldType.CHECKBOX, "<html>" + Messages.getDefaultMessage("preferencesdialog.he.ssl")));
        fields.add(new ConvertingField("mail_use_smtp_auth", Messages.getDefaultMessage("preferencesdialog.cb.use.smtp.auth.for.email"), FieldType.CHECKBOX));
        fields.add(new ConvertingField("mail_user_name", Messages.getDefaultMessage("preferencesdialog.mail.smtp.user.name"), FieldType.TEXT));
        fields.add(new ConvertingField("mail_smtp_pass", Messages.getDefaultMessage("preferencesdialog.mail.smtp.password"), FieldType.PASSWORD));
        return fields;
    }

    /**
     * Builds the complete settings dialog with all fields.
     *
     * @return The built settings dialog
     */
    @Override
    public JComponent createContent() {
        // The first getPages call builds and caches the list; the second call in the tabbed branch
        // returns the same cached vector.
        final Vector panels = getPages();
        if (panels.isEmpty()) {
            final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
            panel.add(UiFactory.createLabel(Messages.getDefaultMessage("preferencesdialog.it.no.setting.allowed")));
            return panel;
        }
        if (panels.size() == 1) {
            final ConfigPanel panel = (ConfigPanel)panels.firstElement();
            return panel.getComponent();
        }
        // Each page becomes a tab with its title and its description as tooltip, in the order
        // getPages added them.
        final JTabbedPane tabbed = new ScrollableTabbedPane();
        final Vector v = getPages();
        for(Iterator i = v.iterator(); i.hasNext();) {
            final ConfigPanel panel = ((ConfigPanel)i.next());
            tabbed.addTab(panel.getTitle(), null, panel.getComponent(), panel.getDescription());
        }
        return tabbed;
    }

    /**
     * Page order is database, mail server, main settings, subclass extras, proxy, print, then
     * misc; later calls return the cached vector unchanged.
     */
    private Vector getPages() {
        if(panels != null) {
            return panels;
        }
        panels = new Vector();
        if(AppContext.usesDatabase()) {
            panels.add(new DatabaseSettingsPanel(this));
        }
        // Without permission the mail and main panels are left out and both vectors are set empty,
        // so the save loops in validate3 still have something to iterate.
        if(Initializer.getInstance().isSettingsAllowed()) {
            emailFields = getEmailSettings();
            if(!emailFields.isEmpty()) {
                panels.add(new MailServerSettingsPanel(this));
            }
            mainFields = buildMainFields();
            if(!mainFields.isEmpty()) {
                panels.add(new GlobalSettingsPanel(this));
            }
        } else {
            emailFields = new Vector();
            mainFields = new Vector();
        }
        // Subclasses may return null to add no extra panels.
        final Vector extraPanels = buildExtraPanels();
        if(extraPanels != null) {
            for(Iterator i = extraPanels.iterator(); i.hasNext();) {
                final ConfigPanel panel = (ConfigPanel)i.next();
                panels.add(panel);
            }
        }
        proxyFields = buildProxyFields();
        if(proxyFields != null && !proxyFields.isEmpty()) {
            panels.add(new ProxySettingsPanel(this));
        }
        // The print and misc panels are added unconditionally, after all optional panels.
        printPanel = createPrintPanel();
        panels.add(printPanel);
        // generalFields is filled before MiscSettingsPanel is constructed with this dialog.
        generalFields = buildGeneralFields();
        miscPanel = new MiscSettingsPanel(this);
        panels.add(miscPanel);
        return panels;
    }

    /**
     * Overridable factory; its result is stored in printPanel and refreshed in beforeShow, so it
     * must not return null.
     */
    @NotNull
    protected PrintSettingsPanel createPrintPanel() {
        return new PrintSettingsPanel(this);
    }

    /**
     * Extra pages from subclasses, placed between the main settings and the proxy panel; null
     * means none.
     */
    abstract Vector buildExtraPanels();

    /**
     * Resets all fields in the given collection before the dialog is shown.
     *
     * @param fields
     *      the fields to reset
     */
    private static void prepare(final Collection fields) {
        for (Object field1 : fields) {
            final FormField field = (FormField) field1;
            // Every field is cleared before the distribution-specific check below.
            field.clear();
            // In that distribution, a field whose title equals klaus.export_csv_encoding and that
            // has no stored value gets its value saved at once; the cast requires that field to be
            // a ConfigField.
            if (Initializer.isKlausDistribution()) {
                if (Messages.equalsCollated(field.getTitle(), "klaus.export_csv_encoding")) {
                    final ConfigField configField = (ConfigField) field;
                    if (configField.readStoredValue(field.getTitle()) == null) {
                        field.saveValue(true);
                    }
                }
            }
        }
    }

    /**
     * Saves all entered values and updates depending states.
     *
     * @return Always <code>true</code>
     */
    @Override
    public boolean validate3() {
        if(AppContext.usesDatabase()) {
            final String url = "jdbc:postgresql://" + hostField.getText() + "/" + databaseField.getText();
            // Each comparison goes through Messages.equalsCollated, and if any of the three
            // differs, all three properties are written.
            if(!(Messages.equalsCollated(userField.getText(), expectedUser) && Messages.equalsCollated(new String(passwordField.getPassword()), expectedPassword) && Messages.equalsCollated(url, expectedUrl))) {
                // read by the next start
                AppPreferences.setProperty("db.url", url, false);
                AppPreferences.setProperty("db.user", userField.getText(), false);
                AppPreferences.setProperty("db.password", new String(passwordField.getPassword()), false);
            }
        }
        // Each save method writes its own fields and then calls AppPreferences.save; all four need
        // getPages to have set their vectors, otherwise the loops hit null.
        saveMainFields();
        saveEmailFields();
        saveGeneralFields();
        saveProxyFields();

        // This uses the cached panels field, not getPages, so the pages must already exist; each
        // panel is bound with null after the values are saved.
        for(Iterator i = panels.iterator(); i.hasNext();) {
            final ConfigPanel panel = (ConfigPanel)i.next();
            panel.bind(null);
        }
        // The hook runs after every value is saved and before the success message is reported.
        onSave();
        MessageBus.reportInfo(Messages.getDefaultMessage("preferencesdialogexit.it.successfully.written"));
        return true;
    }

    /**
     * Empty hook for subclasses; validate3 calls it once after saving.
     */
    void onSave() {
        // nothing to do
    }

    /**
     * Saves all main settings.
     */
    private void saveMainFields() {
        for (Object mainField : mainFields) {
            final FormField field = (FormField) mainField;
            field.saveValue(false);
        }
        AppPreferences.save();
    }

    /**
     * Saves all proxy related settings.
     */
    private void saveProxyFields() {
        // Proxy entries are cast to FormField, while e-mail and general entries are cast to
        // ConfigField, so those two lists must hold ConfigField instances.
        for (Object proxyField : proxyFields) {
            final FormField field = (FormField) proxyField;
            field.saveValue(false);
        }
        AppPreferences.save();
        // The proxies are reset only after the new proxy values have been saved.
        ConnectionFactory.resetProxies();
    }

    /**
     * Saves all email settings.
     */
    final void saveEmailFields() {
        for (Object emailField : emailFields) {
            final ConfigField field = (ConfigField) emailField;
            field.saveValue(false);
        }
        AppPreferences.save();
    }

    /**
     * Saves all general settings.
     */
    private void saveGeneralFields() {
        for (Object generalField : generalFields) {
            final ConfigField field = (ConfigField) generalField;
            field.saveValue(false);
        }
        AppPreferences.save();
    }

    /**
     * The dialog title
     *
     * @return the localized dialog title
     */
    @Override
    public final String getDialogTitle() {
        return Messages.getDefaultMessage("preferencesdialog.ti.preferences");
    }

    @Override
    public final void beforeShow() {
        // Only the e-mail, general and proxy lists are prepared here; the main fields are not
        // cleared before showing.
        prepare(emailFields);
        prepare(generalFields);
        prepare(proxyFields);
        // printPanel is set in getPages, so the pages must be built before the dialog is shown.
        printPanel.refresh6();
        if(!FontFamily.isRegistered()) {
            // When FontFamily is not registered, a FinishedTaskRunner for this dialog is queued on
            // the AWT event thread and runs after the current event finishes.
            EventQueue.invokeLater(new FinishedTaskRunner(this));
        }
    }

    /**
     * Lays out the given fields in two columns, with an optional description above them.
     */
    static ScrollableMigPanel createFormPanel(final Vector fields, final String description) {
        // Two columns: labels aligned right and components aligned left, with a new row after each
        // label and component pair.
        final ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));
        if(description != null) {
            // The description spans both columns at a fixed 500px width with an unrelated-size gap
            // below it.
            panel.add(new JLabel(FormatHelper.toHtml(description)), new CC().alignX("left").width("500px!").spanX().gapBottom("unrel"));
        }
        for (Object field1 : fields) {
            final FormField field = (FormField) field1;
            panel.add(field.getLabel());
            final CC cc = new CC();
            panel.add(field.getComponent(), cc);
            final JComponent help = field.getEditor();
            if(help != null) {
                cc.split(2);
                panel.add(help);
            }
        }
        return panel;
    }

}
