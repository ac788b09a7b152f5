/*
 * Singleton report definition for a category-based profile chart. It declares the configurable
 * settings and reports the localized ones through select. It also turns the chosen settings into
 * render properties for a question grid section. buildProfileConfig reads the style, deviation and
 * value-label choices from an evaluation, maps each one to chart-type or boolean keys, installs
 * them on the section and returns them. getCategoryTitle and getCategoryLetter fetch a template in
 * the requested language and substitute the category name for the kategorie placeholder, so one
 * pair of settings yields a heading and a letter for every category.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.HashSet;
import java.util.Set;

/** Implementation to output a category-based profile line graph. */
public final class CategoryProfile extends AbstractSetSelector {
    // settings
    private static final LocalizedTextSetting TITLE_SETTING = new LocalizedTextSetting("cptitle", "Titel auf jeder Kategorienseite", new ResourceText("catprofile.de.heading.title", "kategorie"), UiFactory.buildDescriptionHtml((String)null, (String)null, "<li>$$kategorie$$ wird ersetzt durch den Namen der jeweiligen Kategorie.</li>"), null);
    /**
     * Free text placed under each category heading; like the title it carries the kategorie
     * placeholder, which getCategoryLetter fills in with the category name.
     */
    private static final LocalizedSetting LETTER_SETTING = new LocalizedSetting("cpansch", "Anschreiben", "", UiFactory.buildDescriptionHtml("Dieser Text wird auf jeder Kategorienseite unter der Überschrift eingefügt.", PdfFormatter.paragraphLineAndText, "<li>$$kategorie$$ wird ersetzt durch den Namen der jeweiligen Kategorie.</li>"), null);
    /**
     * buildProfileConfig compares these three option strings literally, so renaming one here
     * without changing those comparisons changes which fork flags are set; a stored value matching
     * none of them leaves both fork keys unset.
     */
    private static final EnumSetting FORK_SETTING = new EnumSetting("cpfork", "Standardabweichung anzeigen", "Keine", new String[]{"Wert", "Vergleichswert", "Keine"});
    /**
     * The chosen option text goes through ChartType.fromDescription in buildProfileConfig to
     * become the primary chart style.
     */
    private static final EnumSetting PRIMARY_STYLE_SETTING = new EnumSetting("cpstyl1", "Darstellung des Mittelwerts", "Profillinie", new String[]{"Profillinie", "Balken", "Punkt"});
    /**
     * Same option list as the primary style, read separately so the comparison mean can use a
     * different chart style.
     */
    private static final EnumSetting SECONDARY_STYLE_SETTING = new EnumSetting("cpstyl2", "Darstellung des Vergleichsmittelwerts", "Profillinie", new String[]{"Profillinie", "Balken", "Punkt"});
    /**
     * buildProfileConfig checks Keine and Wert and Vergleichswert by name; every other value,
     * including Beide, turns on both value labels.
     */
    private static final EnumSetting DISPLAY_NUMBER_SETTING = new EnumSetting("cpdispnum", "Mittelwerte angeben bei", "Keine", new String[]{"Wert", "Vergleichswert", "Beide", "Keine"}, "<html><h2>Mittelwerte angeben bei</h2><p>Wählen Sie, ob die exakten Zahlenwerte in der Grafik eingezeichnet werden sollen. Sie können die Zahlwerte ausblenden, für jeden Wert einzeln einblenden oder für beide einblenden.</html>");
    /** Title on overview page */
    public static final LocalizedTextSetting OVERVIEW_TITLE_SETTING = new LocalizedTextSetting("cpgeshd", "Titel auf der Übersichtsseite", new ResourceText("catprofile.de.heading.all"), null, null, false);
    /** Letter on overview page */
    public static final LocalizedSetting OVERVIEW_LETTER_SETTING = new LocalizedSetting("cpgesan", "Anschreiben auf der Übersichtsseite", "", UiFactory.buildDescriptionHtml("Dieser Text wird auf der Übersichtsseite unter der Überschrift eingefügt.", PdfFormatter.paragraphLineAndText, (String)null), null);
    /** Legend on overview page */
    public static final YesNoSetting LEGEND_SETTING = new YesNoSetting("cplegende", "Legende auf der Übersichtsseite", true);
    public static final LocalizedTextSetting LEGEND_HEADING_SETTING = new LocalizedTextSetting("cpheadleg", "Überschrift der Legende", new ResourceText("catprofile.de.heading.legend"), null, null, false);
    /**
     * getSettings returns this array in this order, while select returns only its five localized
     * text settings and leaves out the enum and yes/no settings.
     */
    private static Setting[] SETTINGS = new Setting[]{TITLE_SETTING, LETTER_SETTING, FORK_SETTING, PRIMARY_STYLE_SETTING, SECONDARY_STYLE_SETTING, DISPLAY_NUMBER_SETTING, OVERVIEW_TITLE_SETTING, OVERVIEW_LETTER_SETTING, LEGEND_SETTING, LEGEND_HEADING_SETTING};

    /**
     * Created eagerly when the class loads; with the private constructor, getInstance always
     * returns this one object.
     */
    private static CategoryProfile INSTANCE = new CategoryProfile();

    private CategoryProfile() {
    }

    public static CategoryProfile getInstance() {
        return INSTANCE;
    }

    @Override
    public final Set select(Evaluation eval) {
        // Ignores the evaluation and builds a new set on each call, so a caller that changes the
        // returned set does not affect later calls.
        HashSet set = new HashSet();
        set.add(TITLE_SETTING);
        set.add(LETTER_SETTING);
        set.add(OVERVIEW_TITLE_SETTING);
        set.add(OVERVIEW_LETTER_SETTING);
        set.add(LEGEND_HEADING_SETTING);
        return set;
    }

    @Override
    public final Setting[] getSettings() {
        return SETTINGS;
    }

    @Override
    public final String getLongTitle() {
        return "Kategorienbasierte Profillinie";
    }

    @Override
    public final String getShortTitle() {
        return "Kategorienprofil";
    }

    /**
     * Changes the passed section as well as building the result: it sets the section's data
     * sources to evaluation and category, installs the properties, shows questions and hides
     * percentages.
     */
    public static TypedProperties buildProfileConfig(QuestionGridSection section, Evaluation eval) {
        section.setDataSources(EvalMode.EVAL, EvalMode.CATEGORY);
        TypedProperties properties = new TypedProperties();
        ChartType primary = ChartType.fromDescription(PRIMARY_STYLE_SETTING.getStringValue(eval));
        properties.put(RenderConfigKey.PROFILE_PRIMARY_STYLE, primary);
        ChartType secondary = ChartType.fromDescription(SECONDARY_STYLE_SETTING.getStringValue(eval));
        properties.put(RenderConfigKey.PROFILE_SECONDARY_STYLE, secondary);

        // Example: Wert makes only the primary fork flag true, Vergleichswert makes only the
        // secondary flag true, and Keine makes both false.
        String fork = FORK_SETTING.getStringValue(eval);
        if (fork.equals("Keine")) {
            properties.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, false);
            properties.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, false);
        } else if (fork.equals("Wert")) {
            properties.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, true);
            properties.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, false);
        } else if (fork.equals("Vergleichswert")) {
            properties.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, false);
            properties.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, true);
        }

        // Example: Beide misses the Keine, Wert and Vergleichswert checks and falls to the last
        // else, so both value flags become true.
        String displayNumber = DISPLAY_NUMBER_SETTING.getStringValue(eval);
        if (displayNumber.equals("Keine")) {
            properties.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, false);
            properties.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, false);
        } else {
            if (displayNumber.equals("Wert")) {
                properties.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, true);
                properties.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, false);
            } else if (displayNumber.equals("Vergleichswert")) {
                properties.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, false);
                properties.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, true);
            } else {
                properties.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, true);
                properties.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, true);
            }
        }

        // Numbers drawn on the chart are formatted with the decimal format derived from this
        // evaluation.
        properties.put(RenderConfigKey.NUMBER_FORMATTER, EvaluationSettings.createDecimalFormat(eval));
        section.setSettings(properties);
        section.hideQuestions = false;
        section.showPercent = false;
        return properties;
    }

    /**
     * Reads the title template in the requested language and replaces the kategorie placeholder
     * with the category's name, so each category page gets its own heading from one setting.
     */
    public static String getCategoryTitle(Category category, Evaluation eval, Language language) {
        String title = TITLE_SETTING.getValueInLanguage(eval, language);
        return Stuff.replacePlaceholder(title, "kategorie", category.getCategoryName());
    }

    /**
     * Works like getCategoryTitle but on the letter setting, which defaults to an empty string.
     */
    public static String getCategoryLetter(Category category, Evaluation eval, Language language) {
        String letter = LETTER_SETTING.getValueInLanguage(eval, language);
        return Stuff.replacePlaceholder(letter, "kategorie", category.getCategoryName());
    }
}
