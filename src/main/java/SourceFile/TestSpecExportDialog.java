/*
 * Builds a form for a test specification: database type, driver, URL, user, password and SSL flag,
 * a portal URL, client and token counts, a delay and an output directory. When the content is
 * built, the database fields are filled in from the application's current database settings.
 * getActionCommand asks only for an output directory. getPanel then copies every field into one
 * shared TestSpecData and returns it as the background task.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class TestSpecExportDialog extends ActionDialog
{
    /**
     * The holder is fetched once, when the class loads; its config is read again on each
     * createContent.
     */
    private static Database appConfig = Initializer.getDbmsHolder();
    private NumberSpinner clientCountField;
    private NumberSpinner tokensPerClientField;
    private NumberSpinner vaPerTokenField;
    private NumberSpinner delayField;

    private JTextField dbUrlField;
    private JTextField dbPassField;
    private JTextField dbUserField;
    private JTextField portalUrlField;
    private JTextField dbDriverField;

    private JCheckBox sslBox;
    private JComboBox dbmsBox;

    private FileSettingField saveDirField;
    private TestSpecData testSpecData = new TestSpecData();

    public TestSpecExportDialog()
    {
        super("Exportiere Test-Spezifikation");
        buildLayout();
    }

    @Override
    public final void execute()
    {
    }

    @Override
    public final JComponent createContent()
    {
        // ++++++++++++++++++++++++++++    INPUT FIELDS
        clientCountField = UiFactory.createNumberField(1, 20, null);
        dbUrlField = new JTextField(20);
        
        dbDriverField = new JTextField(20);
        dbPassField =  new JTextField(20);
        dbUserField =  new JTextField(20);
        portalUrlField =  new JTextField(20);
        dbmsBox = new JComboBox();

        // The DBMS box offers exactly these four dialects, in this order.
        final List<SqlDialect> allDbDrivers = new ArrayList<SqlDialect>();
        allDbDrivers.add(SqlDialect.POSTGRESQL);
        allDbDrivers.add(SqlDialect.HSQLDB);
        allDbDrivers.add(SqlDialect.INFORMIX);
        allDbDrivers.add(SqlDialect.SQLSERVER);

        for(SqlDialect curr : allDbDrivers)
            dbmsBox.addItem(curr);

        // Starts ticked, but the stored SSL setting replaces that value further down.
        sslBox = new JCheckBox("SSL", true);
        delayField = UiFactory.createNumberField(250, 10000, null);
        tokensPerClientField = UiFactory.createNumberField(25, 2000, null);
        vaPerTokenField = UiFactory.createNumberField(4, 10, null);
        saveDirField = new FileSettingField(FileChooserMode.SAVE_DIR, "exportSpec");

        // ++++++++++++++++++++++++++    BUILD PANEL


        GridPanel grid = new GridPanel(1, 2);
        // Components are added in label and field pairs; the empty cell near the end keeps the
        // directory button in the field column under the path field.
        grid.add(UiFactory.createLabel("DBMS"));
        grid.add(dbmsBox);
        grid.add(UiFactory.createLabel("DB-Driver"));
        grid.add(dbDriverField);
        grid.add(UiFactory.createLabel("DB-URL"));
        grid.add(dbUrlField);
        grid.add(UiFactory.createLabel("DB-User"));
        grid.add(dbUserField);
        grid.add(UiFactory.createLabel("DB-Pass"));
        grid.add(dbPassField);
        grid.add(UiFactory.createLabel("DB-Verbindung"));
        grid.add(sslBox);
        grid.add(UiFactory.createLabel("Portal-URL"));
        grid.add(portalUrlField);
        grid.add(UiFactory.createLabel("Anzahl Clients"));
        grid.add(clientCountField.spinner);
        grid.add(UiFactory.createLabel("Tokens pro Client"));
        grid.add(tokensPerClientField.spinner);
        grid.add(UiFactory.createLabel("VA pro Token"));
        grid.add(vaPerTokenField.spinner);
        grid.add(UiFactory.createLabel("Delay (ms)"));
        grid.add(delayField.spinner);
        grid.add(UiFactory.createLabel("Zielverzeichnis"));
        grid.add(saveDirField.createPathField());
        grid.addEmptyCell();
        grid.add(saveDirField.button);

        // Filling in happens after all fields exist, so these stored values are what the user sees
        // first. The driver text comes from the config's sslConfig, and the DBMS box is set to
        // that same object.
        DatabaseSettings conndata = appConfig.config;

        dbUrlField.setText(conndata.database);
        dbPassField.setText(conndata.password);
        dbUserField.setText(conndata.user);
        dbDriverField.setText(conndata.sslConfig.driverClassName());
        sslBox.setSelected(conndata.useSsl);
        dbmsBox.setSelectedItem(conndata.sslConfig);

        portalUrlField.setText("http://localhost:8080/");
        
        
        return grid;
    }

    @Override
    public final String getActionCommand()
    {
        if(saveDirField.getSelectedPath() == null)
            return "Bitte wählen Sie eine gültige Datei.";

        return null;
    }

    @Override
    public final BackgroundTask getPanel()
    {
        // Returns the same TestSpecData on every call and overwrites its fields instead of
        // building a new one.
        TestSpecData t = testSpecData;

        t.dbUrl = dbUrlField.getText();
        t.dbUser = dbUserField.getText();
        t.dbPassword = dbPassField.getText();
        t.portalUrl = portalUrlField.getText();
        // The committed value of each spinner is cast to Integer before it is stored.
        t.clientCount = (Integer) clientCountField.commit();
        t.tokenCount = (Integer) tokensPerClientField.commit();
        t.vaperToken = (Integer) vaPerTokenField.commit();
        t.delay = (Integer) delayField.commit();
        t.outputDir = saveDirField.getSelectedPath();
        // The dialect and the driver text are taken separately, so a typed driver is kept even if
        // another dialect is chosen.
        t.dbms = (SqlDialect)dbmsBox.getSelectedItem();
        t.dbSsl = sslBox.isSelected();
        t.dbDriver = dbDriverField.getText();
        return t;
    }

    @Override
    public final String getName() {
        return "Exportiere Test-Spezifikation";
    }    

    @Override
    public final String getErrorTitle() {
        return getName();
    }
}
