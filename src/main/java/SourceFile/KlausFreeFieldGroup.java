package SourceFile;

import org.apache.log4j.Logger;

/**
 * Contains Parameters relating to free-fielded dropdown fields for Klausdaten.
 *
 */
public class KlausFreeFieldGroup extends DbParamGroup {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(KlausFreeFieldGroup.class);

    /**
     * Singleton pattern.
     */
    private KlausFreeFieldGroup() {
        // EMPTY
    }

    /** Property for Freifeld-1 Title. */
    public static final DefaultLocalizedSetting freeField1 = new DefaultLocalizedSetting(
                    "klausPaFr1", Messages.getDefaultMessage("klausfreefieldparamgroup.free.1"),
                    AppPreferences.getProperty("klausPaFr1"));

    /** Property for Freifeld-2 Title. */
    public static final DefaultLocalizedSetting freeField2 = new DefaultLocalizedSetting(
                    "klausPaFr2", Messages.getDefaultMessage("klausfreefieldparamgroup.free.2"),
                    AppPreferences.getProperty("klausPaFr2"));

    /** Property for Freifeld-3 Title. */
    public static final DefaultLocalizedSetting freeField3 = new DefaultLocalizedSetting(
                    "klausPaFr3", Messages.getDefaultMessage("klausfreefieldparamgroup.free.3"),
                    AppPreferences.getProperty("klausPaFr3"));

    /**
     * Array holding all Parameters.
     */
    private static final Setting[] allParams = new Setting[] {freeField1, freeField2, freeField3};

    /**
     * Creates the group instance.
     */
    static {
        // Runs after the settings and allParams above, since static initializers execute in
        // textual order. The private constructor means this is the only instance created. The
        // setting defaults were read from AppPreferences once, when the class loaded.
        new KlausFreeFieldGroup();
    }

    /**
     * Returns an array containing all settings grouped by this registry container.
     *
     * @return the settings
     */
    @Override
    public Setting[] getSettings() {
        // Returns the shared array itself, so changing an element changes it for every caller.
        return allParams;
    }

    /**
     * Returns the long title.
     *
     * @return the long title
     */
    @Override
    public String getLongTitle() {
        return Messages.getDefaultMessage("klausfreefieldparamgroup.ti.long");
    }

    /**
     * Getter for short title.
     *
     * @return returns short title to be used in listcells
     */
    @Override
    public String getShortTitle() {
        return Messages.getDefaultMessage("klausfreefieldparamgroup.ti");
    }
}
