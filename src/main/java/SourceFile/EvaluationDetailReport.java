/*
 * Holds the settings for an evaluation-wide detail report and turns them into report sections. The
 * settings are static fields collected in items, which getSettings returns, and select picks out
 * the ones whose use depends on the current values of an evaluation. buildSections,
 * buildStudyProgramSections, buildSectionsForGroup and buildSectionsForScope split courses into
 * OverviewSection objects, one per degree, group or resolved scope. Each section gets its parts
 * from buildItems, which reads every setting against the evaluation of the first course. It builds
 * a title block, an optional indicator profile, a histogram or profile part, a free-text part and
 * a comment list, orders them by the question selection and applies the configured fonts. The
 * single instance comes from getInstance.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Evaluationsweite Detailauswertung: Einstellungen und Aufbau der Auswertungsabschnitte.
 */

public final class EvaluationDetailReport extends AbstractSetSelector {

    /**
     * Its option strings are compared literally: "Profillinie" selects the profile branch in
     * buildItems and narrows what select adds, "Kreise" picks the circle explanation text, and any
     * other value gets the bar explanation.
     */
    private static final EnumSetting renderStyle = new EnumSetting(
            "ewrRend",
            "Visualisierung",
            "Kreise",
            new String[] {
                    "Kreise",
                    "Balken",
                    "Profillinie",
            }, "<html><h2>Visualisierung</h2><p>Die grafischen Auswertungen der einzelnen Fragen werden " +
            "wahlweise mit einem Kreis- oder Balkenhistogramm dargestellt.</html>");

    /**
     * Feeds renderer.headingEnabled in the circle and bar styles and the first flag of
     * profiles.setFlags in the profile style.
     */
    private static final YesNoSetting catalogHeadings =
            new YesNoSetting("ewrDetCtHd", "Katalogtitel-Überschriften bei Details", true);

    /**
     * Read only in the profile branch of buildItems, as the second flag of profiles.setFlags.
     */
    private static final YesNoSetting profileSubheadings =
            new YesNoSetting("ewrProfSub", "Zwischenüberschriften im Profil", false, "<html><h2>Zwischenüberschriften im Profil</h2>" +
                    "Wenn diese Option an ist, so werden in der Profildarstellung die im Fragenkatalog definierten Zwischenüberschriften angezeigt.<br>" +
                    "Dadurch wird die Darstellung der Linien unterbrochen und das Profil benötigt mehr Platz, aber abhängig von der Fragenformulierung ist sonst das Profil möglicherweise nicht verständlich.</html>");

    /**
     * Becomes renderer.questionEnabled in the circle and bar styles and the third flag of
     * profiles.setFlags in the profile style.
     */
    private static final YesNoSetting showExplanations =
            new YesNoSetting("ewrExpl", "Erläuterungen anzeigen", false);

    /**
     * Read only in the circle and bar branch, where it sets renderer.tableEnabled.
     */
    private static final YesNoSetting showImages =
            new YesNoSetting("ewrImg", "Abbildungen aus dem Fragebogen anzeigen", true,"<html><h2>Abbildungen aus dem Fragebogen anzeigen</h2>" +
                    "<p>Abbildungen, die im Fragebogen verwendet wurden, erscheinen auch in der Auswertung.</html>");

    /**
     * In the circle and bar styles only "Keine" versus any other value matters, and that switches
     * DRAW_FORK_STDDEV. In the profile style "Wert" and "Vergleichswert" choose the primary or the
     * secondary fork. Unlike meanDisplay, it offers no "Beide".
     */
    private static final EnumSetting stdDevDisplay = new EnumSetting("ewrDisFork", "Standardabweichung anzeigen", "Keine",
            new String[] {"Wert", "Vergleichswert", "Keine"});
    /**
     * Read only in the profile branch. "Beide" has no branch of its own and falls into the final
     * else there, which draws both values.
     */
    private static final EnumSetting meanDisplay = new EnumSetting("wrDisNum", "Mittelwerte angeben bei", "Keine",
            new String[] {"Wert", "Vergleichswert", "Beide", "Keine"}, "<html><h2>Mittelwerte angeben bei</h2>" +
            "<p>Wählen Sie, ob die exakten Zahlenwerte in der Grafik eingezeichnet werden sollen. " +
            "Sie können die Zahlwerte ausblenden, für jeden Wert einzeln einblenden oder für beide einblenden.</html>");
    /**
     * Decides whether select adds headerText, and is passed to textBlock.configure as the header
     * switch.
     */
    private static final YesNoSetting showHeaderFooter = new YesNoSetting("ewrHdFt", "Kopf- und Fußzeile anzeigen", true);

    /**
     * In the circle and bar styles it becomes the end text of the comment rule. With "Nur
     * Ankreuzfragen" it becomes the renderer comment instead. The profile style passes an empty
     * end text.
     */
    private static final LocalizedSetting endText = new LocalizedSetting("ewrEndCom", "Text am Ende des Dokuments",
            new ResourceText("dozentresult.default.comment.at.end.it", "grafiklegende"));

    /**
     * First argument of rule.setParameters in both render branches.
     */
    private static final YesNoSetting commentSubheadings = new YesNoSetting("ewrTxtTxts", "Zwischenüberschriften bei Kommentaren", true);

    /**
     * Read only in the profile style, where it is stored as profiles.showPercent.
     */
    private static final YesNoSetting showValueTable = new YesNoSetting("ewrDisTab", "Wertetabelle anzeigen", false,
            "<html><h2>Wertetabelle anzeigen</h2><p>Die exakten Zahlenwerte (Mittelwert und Standardabweichung), bezogen auf diese " +
                    "Veranstaltung werden neben der grafische Darstellung in Form einer Wertetabelle angezeigt.</html>");

    /**
     * Inverted before use: rule.setFlags gets true as its second argument when this setting is
     * off.
     */
    private static final YesNoSetting showPrivateComments = new YesNoSetting("ewrPrivCm", "Auch nichtöffentliche Kommentare anzeigen", true,
            "Auch Antworten auf Fragen, die nicht als öffentlich markiert sind, werden angezeigt.", Initializer.uiFormat);

    /**
     * Supplies the primary fork colour in both styles, the primary profile line colour and the
     * primary line of the indicator profile.
     */
    private static final YesNoSetting primaryColor = new YesNoSetting("ewrPrimCol", "Farbe des Mittelwertes", ColorConstants.PRIMARY_COLOR);
    /**
     * Used only for the secondary profile line, in the profile branch and in the indicator
     * profile.
     */
    private static final YesNoSetting secondaryColor = new YesNoSetting("ewrSecCol", "Farbe des Vergleichsmittelwertes", ColorConstants.SECONDARY_COLOR);
    /**
     * Read through getColor into DETAIL_FILL_COLOR. It is unrelated to the local String of the
     * same name in buildItems.
     */
    private static final YesNoSetting fillColor = new YesNoSetting("ewrFillCol", "Füllfarbe der Balken bzw. Kreise", ColorConstants.FILL_COLOR);

    /**
     * Sets HISTO_PRINT_N and is also handed to the explanation builders and to
     * collectExplanationSettings, so the legend text follows the chart.
     */
    private static final YesNoSetting showN = new YesNoSetting("ewrShowN", "Anzahl N (Grundmenge) einblenden", false);
    /**
     * Works like showN, but for HISTO_PRINT_NZ.
     */
    private static final YesNoSetting showNz = new YesNoSetting("ewrShowNz", "Anzahl Nz (Verweigerungen) einblenden", false);

    /**
     * Copied into renderer.printPercentPerAnswer, so it only takes effect in the circle and bar
     * styles.
     */
    private static final YesNoSetting showPercent = new YesNoSetting("ewrShowPer", "Prozentwerte zusätzlich einblenden", false);


    /**
     * Each of the five option strings has its own branch at the end of buildItems. A stored value
     * that matches none of them makes buildItems throw an IllegalStateException, so any option
     * text changed here must also be changed there.
     */
    private static final EnumSetting questionSelection = new EnumSetting("ewrShow", "Auswahl der Fragen",
            "Ankreuzfragen inkl. Sonstiges-Antworten und Textkommentare",
            new String[]{
                    "Ankreuzfragen inkl. Sonstiges-Antworten und Textkommentare",
                    "Nur Ankreuzfragen",
                    "Nur Kommentare",
                    "Ankreuzfragen und Textkommentare",
                    "Ankreuzfragen inkl. Sonstiges-Antworten",
            });

    /**
     * The placeholders listed in the description are the ones buildItems fills in: totalVotes from
     * the summed vote counts and the six "ruecklauf" names from a CourseRatingSummary.
     */
    private static final LocalizedSetting coverLetter = new LocalizedSetting("ewrAnschr",
            "Anschreiben",
            new ResourceText("ewd.de.anschreiben"),
            UiFactory.buildDescriptionHtml("Dieser Text wird überhalb der Tabelle angezeigt.", null,
                    AddressFormatter.buildLiList(java.util.Arrays.asList(
                            AddressFormatter.totalVotes,
                            "ruecklauf",
                            "ruecklaufignoriert",
                            "ruecklaufprobleme",
                            "ruecklauftns",
                            "ruecklaufbewertungen",
                            "ruecklaufbenutzt"
                    ), new String[0])),
            null);

    /**
     * Available only with the permission for Feature.UEBUNGSGRUPPEN. The option strings are
     * compared literally in buildItems.
     */
    private static final EnumSetting tutorialDisplay = new EnumSetting("ewrShowTut", "Übungsgruppenbewertungen anzeigen",
            "Nur Dozentenbewertungen",
            new String[]{
                    "Nur Dozentenbewertungen",
                    "Nur Übungsgruppenbewertungen",
                    "Dozenten- und Übungsgruppenbewertungen"
            }, null, Permission.forQuestion(Feature.UEBUNGSGRUPPEN));


    /**
     * buildItems builds the indicator profile whenever this is true, whereas select also requires
     * Feature.INDIKATOR_PROFILE to be enabled before it adds the indicator text settings.
     */
    private static final YesNoSetting showIndicatorProfile = new YesNoSetting("ewrIndi", "Indikatorenprofil anzeigen", false,
            null, Permission.forQuestion(Feature.INDIKATOR_PROFILE));
    /**
     * select adds it when the indicator profile is active. buildItems does not read it.
     */
    public static final LocalizedTextSetting indicatorHeader = new LocalizedTextSetting(
            "ewrIndIHea",
            "Indikatorenprofil: Überschrift der Indikatorspalte",
            new ResourceText("indiprofile.de.indicator"),
            null,
            Permission.forQuestion(Feature.INDIKATOR_PROFILE)
    );
    /**
     * The chosen name is converted with EvalMode.fromName and passed to
     * indiProfile.setScaleSettings.
     */
    private static final EnumSetting indicatorCompareScope = new EnumSetting(
            "ewrIndScop",
            "Indikatorenprofil: Vergleichsmittelwert",
            EvalMode.getDefault().getName(),
            EvalMode.getAllTypes(),
            null,
            Permission.forQuestion(Feature.INDIKATOR_PROFILE)
    );
    /**
     * Becomes PROFILE_DRAW_SECONDARY_VALUE in the separate render properties of the indicator
     * profile.
     */
    private static final YesNoSetting showIndicatorCompareValue = new YesNoSetting("ewrIndSval",
            "Indikatorenprofil: Zahl zum Vergleichsmittelwert einblenden", true, "<html><h2>Zahl zum Vergleichsmittelwert im Indikatorprofil einblenden</h2>" +
            "<p>Neben den Punkten der Vergleichsmittelwerte wird der Zahlenwert  im Profil eingeblendet.</html>",
            Permission.forQuestion(Feature.INDIKATOR_PROFILE));

    /**
     * Stored as indiProfile.showAnswerColumn.
     */
    private static final YesNoSetting showIndicatorTable = new YesNoSetting("ewrIndTab", "Indikatorwertetabelle anzeigen", false,
            "<html><h2>Wertetabelle anzeigen</h2><p>Die exakten Zahlenwerte (Mittelwert und Standardabweichung), bezogen auf diese " +
                    "Auswertung werden neben dem Inidkatorprofil in Form einer Wertetabelle angezeigt.</html>",
            Permission.forQuestion(Feature.INDIKATOR_PROFILE));

    public static final LocalizedTextSetting indicatorValueHeader = new LocalizedTextSetting(
            "ewrIndVHea",
            "Indikatorenprofil: Überschrift der Mittelwertspalte",
            new ResourceText("indiprofile.de.value"),
            null,
            Permission.forQuestion(Feature.INDIKATOR_PROFILE)
    );
    /**
     * Its last argument is Defaults.INSTANCE, where the other indicator text settings pass the
     * INDIKATOR_PROFILE permission.
     */
    public static final LocalizedTextSetting indicatorStdDevHeader = new LocalizedTextSetting(
            "ewrIndSHea",
            "Indikatorenprofil: Überschrift der Standardabweichungsspalte",
            new ResourceText("indiprofile.de.stddev"),
            null,
            Defaults.INSTANCE
    );
    /**
     * select adds it when the indicator profile is active. buildItems does not read it.
     */
    public static final LocalizedTextSetting indicatorBetterText = new LocalizedTextSetting(
            "ewrIndBetS",
            "Indikatorenprofil: Text für den \"Besser\"-Pfeil",
            new ResourceText("indiprofile.de.better"),
            "Wenn dieser Text leer ist, wird kein Pfeil in das Diagramm gezeichnet",
            Permission.forQuestion(Feature.INDIKATOR_PROFILE)
    );

    /**
     * buildItems puts a newline in front of its text and uses the result as the caption that
     * follows the indicator profile.
     */
    private static LocalizedTextSetting indicatorAfterHeader = new LocalizedTextSetting(
            "ewrIndHeaA",
            "Indikatorenprofil: Überschrift nach dem Profil (vor der restlichen Auswertung)",
            new ResourceText("indiprofile.de.heading.after"),
            null,
            Permission.forQuestion(Feature.INDIKATOR_PROFILE));

    /**
     * The default font sizes are the PdfFormatter font sizes rounded to whole points.
     */
    private static final PositiveIntSetting baseFontSize = new PositiveIntSetting("ewrBaseFS", "Schriftgröße Text", Math.round(PdfFormatter.smallFont().fontSize),
            "Hier können Sie die Basisschriftgröße für das PDF einstellen.");

    /**
     * Like the other font sizes, its value replaces only the size of the matching PdfFormatter
     * font in buildItems.
     */
    private static final PositiveIntSetting titleFontSize = new PositiveIntSetting("ewrDHingFS", "Schriftgröße Dokumententitel", Math.round(PdfFormatter.largeFont().fontSize),
            "Hier können Sie die Schriftgröße des Dokumententitels für das PDF einstellen.");

    /**
     * Applied to the small font face and used as the header font.
     */
    private static final PositiveIntSetting headerFontSize = new PositiveIntSetting("ewrHeadFS", "Schriftgröße Kopfzeile", Math.round(PdfFormatter.smallFont().fontSize),
            "Hier können Sie die Schriftgröße der Kopfzeile für das PDF einstellen.");

    /**
     * Applied to the medium font face for headings.
     */
    private static final PositiveIntSetting headingFontSize = new PositiveIntSetting("ewrHeingFS", "Schriftgröße Überschriften", Math.round(PdfFormatter.mediumFont().fontSize),
            "Hier können Sie die Schriftgröße der Überschriften für das PDF einstellen.");

    /**
     * Applied to the normal font face for subheadings.
     */
    private static final PositiveIntSetting subheadingFontSize = new PositiveIntSetting("ewrSHingFS", "Schriftgröße Unterüberschriften", Math.round(PdfFormatter.normalFont().fontSize),
            "Hier können Sie die Schriftgröße der Unterüberschriften für das PDF einstellen.");

    /**
     * A percentage of the font size, wrapped in a PercentSize in buildItems.
     */
    private static final PositiveIntSetting lineSpacing = new PositiveIntSetting("ewrLSpace", "Zeilenabstand", PdfFormatter.lineSpacing.percent,
            "Hier können Sie den Zeilenabstand in PDF-Auswertungen in Prozent der Schriftgröße einstellen.");
    /**
     * Default title of a section. With questor distribution only the project placeholder is
     * filled. Otherwise group, grouptype, totalVotes and the six "ruecklauf" placeholders are
     * filled.
     */
    private static final LocalizedTextSetting documentTitle = new LocalizedTextSetting("ewrResVl", "Titel des Dokuments", new GroupHeadingText(), null, new TitleDescription());

    /**
     * Replaces documentTitle only outside questor distribution, for SELECTED_VERANSTALTUNGEN
     * scopes with more than one detail item. The vaanzahl placeholder then receives the item
     * count: three selected courses put 3 into the title.
     */
    public static final LocalizedTextSetting documentTitleSelected = new LocalizedTextSetting("ewrResSpVA", "Titel des Dokuments für selbstgewählte Veranstaltungen",
            new ResourceText("ewd.de.heading.spec.va", "$$vaanzahl$$"),
            UiFactory.buildDescriptionHtml("Dieser Text erscheint als Überschrift des Auswertungsdokuments für selbstgewählte Veranstaltungen", null,
                    AddressFormatter.buildLiList(java.util.Arrays.asList(
                            "vaanzahl",
                            AddressFormatter.totalVotes,
                            "ruecklauf",
                            "ruecklaufignoriert",
                            "ruecklaufprobleme",
                            "ruecklauftns",
                            "ruecklaufbewertungen",
                            "ruecklaufbenutzt"
                    ), new String[0])),
            null);
    /**
     * The raw header text. buildItems fills its placeholders and passes the result to
     * textBlock.configure.
     */
    private static final LocalizedTextSetting headerText = new LocalizedTextSetting("erwHeader", "Text der Kopfzeile", new HeaderHeadingText(), null, new HeaderDescription());

    /**
     * Under questor distribution only NONE and EVAL are offered, otherwise every EvalMode type.
     * getCompareScope reads it to get pt, and the profile branch reads it directly as its
     * comparison source.
     */
    private static final EnumSetting compareScope = new EnumSetting("dtlCmpScop", "Vergleichsmittelwert",
            EvalMode.NONE.getName(), Initializer.isQuestorAnyDistribution() ? new String [] {EvalMode.NONE.getName(), EvalMode.EVAL.getName()} : EvalMode.getAllTypes());

    /**
     * The description string is mapped with ChartType.fromDescription into PROFILE_PRIMARY_STYLE.
     */
    private static final EnumSetting primaryProfileStyle = new EnumSetting("dtlProPrim", "Darstellung des Mittelwerts", "Profillinie", new String [] {"Profillinie", "Balken", "Punkt"});
    /**
     * Mapped the same way into PROFILE_SECONDARY_STYLE.
     */
    private static final EnumSetting secondaryProfileStyle = new EnumSetting("tlProSec", "Darstellung des Vergleichsmittelwerts", "Profillinie", new String [] {"Profillinie", "Balken", "Punkt"});


    /**
     * getSettings returns these settings in this order, and getItemCount returns their number, 42.
     * Static fields are initialised in textual order, so each entry is built before this array.
     * Moving the array above one of the settings would leave that slot null.
     */
    private static Setting[] items = {
            questionSelection,
            renderStyle,
            documentTitle,
            documentTitleSelected,
            coverLetter,
            endText,
            showN,
            showNz,
            showPercent,
            fillColor,
            primaryProfileStyle,
            secondaryProfileStyle,
            primaryColor,
            secondaryColor,
            stdDevDisplay,
            meanDisplay,
            showValueTable,
            showPrivateComments,
            tutorialDisplay,
            showHeaderFooter,
            headerText,
            catalogHeadings,
            profileSubheadings,
            showExplanations,
            showImages,
            commentSubheadings,
            compareScope,
            //Indikatoren
            showIndicatorProfile,
            indicatorHeader,
            indicatorCompareScope,
            showIndicatorCompareValue,
            showIndicatorTable,
            indicatorValueHeader,
            indicatorStdDevHeader,
            indicatorBetterText,
            indicatorAfterHeader,
            headerFontSize,
            titleFontSize,
            headingFontSize,
            subheadingFontSize,
            baseFontSize,
            lineSpacing,
    };

    /**
     * Private, so getInstance hands out the only instance.
     */
    private EvaluationDetailReport() {
    }

    /**
     * Returns the instance built during class initialisation. Because that field comes after
     * items, the settings already exist when the instance is created.
     */
    public synchronized static EvaluationDetailReport getInstance() {
        return instance;
    }

    @Override
    public Setting[] getSettings() {
        return items;
    }

    /**
     * Builds a new set from the current values of eva. For the circle and bar styles it adds the
     * legend and explanation settings plus the title, cover letter and end text. It adds
     * headerText when header and footer are shown, and the five indicator texts when the feature
     * is enabled and the profile is switched on. For example, "Balken" with header on and
     * indicator profile off gives the legend and explanation settings, documentTitle, coverLetter,
     * endText and headerText.
     */
    @Override
    public Set select(Evaluation eva) {
        Set names = new HashSet();
        String style = renderStyle.getValue2(eva);
        if(!style.equals("Profillinie")) {
            GeneralResultSettings.collectLegendSettings(names);
            GeneralResultSettings.collectExplanationSettings(renderStyle, eva, names, showN, showNz);
            names.add(documentTitle);
            names.add(coverLetter);
            names.add(endText);
        }
        if(showHeaderFooter.getBoolean(eva)) {
            names.add(headerText);
        }
        if(Initializer.isFeatureEnabled(Feature.INDIKATOR_PROFILE) && showIndicatorProfile.getBoolean(eva)) {
            names.add(indicatorHeader);
            names.add(indicatorValueHeader);
            names.add(indicatorStdDevHeader);
            names.add(indicatorBetterText);
            names.add(indicatorAfterHeader);
        }
        return names;
    }

    /**
     * Builds one section per degree of the evaluation through buildStudyProgramSections.
     */
    public List buildSections(final Evaluation eva, final List reportType, final Language lang) {
        return buildStudyProgramSections(eva.degreeIds.getEntries(), reportType, lang);
    }

    /**
     * Returns an empty list for an empty degree list. A degree produces a section only if one or
     * more of its courses report isRelevant. The isEmpty test adds nothing beyond that, since an
     * empty course list never sets have. buildItems gets a null pt here, so the circle and bar
     * styles draw no secondary fork.
     */
    public List buildStudyProgramSections(final List degrees, final List reportType, final Language lang) {
        final List data = new LinkedList();
        for(Iterator it = degrees.iterator(); it.hasNext();) {
            final DegreeRow degree = (DegreeRow) it.next();
            boolean have = false;
            final List degreeCourses = degree.events.getCourses();
            for(Iterator it2 = degreeCourses.iterator(); it2.hasNext();) {
                final Course2 c = (Course2) it2.next();
                if(c.isRelevant()) {
                    have = true;
                    break;
                }
            }
            if(!degreeCourses.isEmpty() && have) {
                final AbstractReportBase[] items = buildItems(CourseList.createSelected(degreeCourses, degree.getName8(), "Studiengang"),
                        reportType, null, lang);
                data.add(new OverviewSection(items, reportType, degree.getName8(), "Studiengang"));
            }
        }
        return data;
    }

    /**
     * Always returns a list with exactly one section. pt comes from the compare scope of the first
     * course's evaluation, and is null when courses is empty.
     */
    public List buildSectionsForGroup(final List courses, final List reportType, final String heading, final String subheading,  final Language lang) {
        final List data = new LinkedList();
        final EvalMode pt = courses.isEmpty() ? null : getCompareScope(((Course2) courses.get(0)).getEvaluation());
        final AbstractReportBase[] items = buildItems(CourseList.createSelected(courses, heading, subheading), reportType, pt, lang);
        data.add(new OverviewSection(items, reportType, heading, subheading));
        return data;
    }

    /**
     * When CourseList.resolve fails with a LoggingException, the result is an empty list and no
     * section is built. Otherwise each resolved CourseList becomes one section headed by its value
     * and label, all sharing the same pt.
     */
    public List buildSectionsForScope(final EvalMode type, final Evaluation eva, final List reportType, final Language lang) {
        final List data = new LinkedList();
        final List scopes;
        try {
            scopes = CourseList.resolve(eva, type);
        } catch (final LoggingException e) {
            return data;
        }
        final EvalMode pt = getCompareScope(eva);
        for(Iterator it = scopes.iterator(); it.hasNext();) {
            final CourseList cl = (CourseList) it.next();
            final AbstractReportBase[] items = buildItems(cl, reportType, pt, lang);
            data.add(new OverviewSection(items, reportType, cl.value, cl.label));
        }
        return data;
    }

    /**
     * Reads every setting against the evaluation of the first course. It configures either the
     * circle or bar renderer or the profile resolver, then the comment rule, the free-text part
     * and the title block with its placeholders filled. If enabled, it also builds the indicator
     * profile. Finally it assembles the parts in the order the question selection asks for and
     * assigns fonts to all of them.
     */
    private static AbstractReportBase[] buildItems(final CourseList courses, final List kinds, final EvalMode pt, final Language lang) {
        final Evaluation eva = courses.getFirst().getEvaluation();

        final SwitchableTextSection textBlock = new SwitchableTextSection();
        final ListRule rule = new ListRule();
        // Raw header text. Its placeholders are filled further down, separately for questor
        // distribution and otherwise.
        final String comment = headerText.getValueInLanguage(eva, lang);

        String renderText;

        final ExamPartFreetextLayout freetext = new ExamPartFreetextLayout();

        // Stays empty in the profile style, so the title block and the rule then carry no
        // explanation text.
        renderText = "";
        List detailItems = courses.getDetailItems();

        final String style = renderStyle.getValue2(eva);

        // Keys put here before the branch, the primary fork colour and the fill colour, reach both
        // the circle or bar renderer and the profile resolver.
        final AppContext2 renderProps = new AppContext2();
        EventSelection renderer = null;
        final List result = new ArrayList();
        renderProps.put(RenderConfigKey.PRIMARY_FORK_COLOR, primaryColor.getColor(eva));
        renderProps.put(RenderConfigKey.DETAIL_FILL_COLOR, fillColor.getColor(eva));

        // The key is only added when the setting is true. Otherwise it stays absent from the map.
        if(GeneralResultSettings.autoScaleSetting.getBoolean(eva)) {
            renderProps.putBoolean(RenderConfigKey.AUTOSCALE, true);
        }
        // Traced: "Nur Dozentenbewertungen" gives showDozent true and showTutor false, "Nur
        // Übungsgruppenbewertungen" the reverse, and the third option sets both to true.
        final String tutorShowWhat = tutorialDisplay.getValue2(eva);
        final boolean showDozent = !tutorShowWhat.equals("Nur Übungsgruppenbewertungen");
        final boolean showTutor = !tutorShowWhat.equals("Nur Dozentenbewertungen");
        AbstractReportBase histogram;

        if(!style.equals("Profillinie")) {
            renderer = new EventSelection();
            // In the circle and bar styles the comparison fork depends only on pt. A null pt, as
            // passed by buildStudyProgramSections, behaves like EvalMode.NONE.
            boolean profiles = pt != null && pt != EvalMode.NONE;
            // The primary fork is always drawn in this branch. DRAW_FORK_STDDEV then only
            // separates "Keine" from the other two choices.
            renderProps.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, true);
            renderProps.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, profiles);
            final String doFork = stdDevDisplay.getValue2(eva);
            renderProps.putBoolean(RenderConfigKey.DRAW_FORK_STDDEV, !doFork.equals("Keine"));
            renderProps.putBoolean(RenderConfigKey.HISTO_PRINT_Y_AXIS_CENTER, true);
            renderProps.putBoolean(RenderConfigKey.HISTO_PRINT_N, showN.getBoolean(eva));
            renderProps.putBoolean(RenderConfigKey.HISTO_PRINT_NZ, showNz.getBoolean(eva));
            renderProps.putBoolean(RenderConfigKey.HISTO_MARK_MEDIAN_ANSWER, GeneralResultSettings.markMedianSetting.getBoolean(eva));
            renderProps.put(RenderConfigKey.HISTO_ANSWERS_NOT_VISUALIZABLE, GeneralResultSettings.tooManyAnswersNotice.getValueInLanguage(eva, lang));
            GeneralResultSettings.applyLegendSettings(renderProps, eva, lang);
            // "Kreise" selects the circle explanation. "Balken", and any other non-profile value,
            // selects the bar explanation.
            if(style.equals("Kreise")) {
                renderText = GeneralResultSettings.getBlubberExplanation(eva, lang, EvaluationDetailReport.showN, EvaluationDetailReport.showNz);
            } else {
                renderText = GeneralResultSettings.getBarsExplanation(eva, lang, EvaluationDetailReport.showN, EvaluationDetailReport.showNz);
            }
            // In this style the rule carries the end text, the explanation and a reference to the
            // renderer.
            rule.setParameters(commentSubheadings.getBoolean(eva),
                    GeneralResultSettings.freeTextHeading.getValueInLanguage(eva, lang),
                    GeneralResultSettings.publicFreeTextHint.getValueInLanguage(eva, lang), "", endText.getValueInLanguage(eva, lang), renderText, renderer);

            renderer.setRenderer(style, renderProps);
            // Starts with an empty comment. Only the "Nur Ankreuzfragen" branch later replaces it
            // with end text and explanation, because that option omits the rule.
            renderer.setComment("", "");
            renderer.setOptions(showTutor, showDozent, false);
            renderer.headingEnabled = catalogHeadings.getBoolean(eva);
            renderer.questionEnabled = showExplanations.getBoolean(eva);
            renderer.tableEnabled = showImages.getBoolean(eva);
            renderer.printPercentPerAnswer = showPercent.getBoolean(eva);
            renderer.order = GeneralResultSettings.getLegendPosition(eva);
            // The renderer uses pt, not compareScope, as its comparison mode, and receives the
            // whole course list.
            renderer.mode = pt;
            renderer.options = courses;
            histogram = renderer;
        } else {
            // Profile style: fork and value flags come from the two display settings, and the
            // comparison comes from compareScope.
            final CachingRuleResolver profiles = new CachingRuleResolver(courses);
            final String doFork = stdDevDisplay.getValue2(eva);

            // These three cases cover every option of stdDevDisplay. A value outside them would
            // leave both fork keys unset.
            if(doFork.equals("Keine")) {
                renderProps.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, false);
                renderProps.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, false);
            } else if(doFork.equals("Wert")) {
                renderProps.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, true);
                renderProps.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, false);
            } else if(doFork.equals("Vergleichswert")) {
                renderProps.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, false);
                renderProps.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, true);
            }

            // Traced: "Wert" shows only the primary value, "Vergleichswert" only the secondary,
            // "Keine" neither, and "Beide" reaches the else and shows both.
            final String doNum = meanDisplay.getValue2(eva);
            if(doNum.equals("Keine")) {
                renderProps.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, false);
                renderProps.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, false);
            } else if(doNum.equals("Wert")) {
                renderProps.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, true);
                renderProps.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, false);
            } else if(doNum.equals("Vergleichswert")) {
                renderProps.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, false);
                renderProps.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, true);
            } else {
                renderProps.putBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, true);
                renderProps.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, true);
            }

            renderProps.put(RenderConfigKey.PROFILE_PRIMARY_STYLE, ChartType.fromDescription(primaryProfileStyle.getValue2(eva)));
            renderProps.put(RenderConfigKey.PROFILE_SECONDARY_STYLE, ChartType.fromDescription(secondaryProfileStyle.getValue2(eva)));
            renderProps.put(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR, primaryColor.getColor(eva));
            renderProps.put(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR, secondaryColor.getColor(eva));
            renderProps.put(RenderConfigKey.NUMBER_FORMATTER, EvaluationSettings.createDecimalFormat(eva));
            // Every profile key is put into renderProps before it is handed over here.
            profiles.setSettings(renderProps);
            // Reads compareScope directly instead of pt. The profile style therefore shows the
            // comparison even for degree sections, where pt is null.
            profiles.setDataSources(EvalMode.fromName(compareScope.getValue2(eva)), null);
            profiles.showPercent = showValueTable.getBoolean(eva);
            // In the profile style the rule gets empty end text and explanation and no renderer.
            rule.setParameters(commentSubheadings.getBoolean(eva),
                    GeneralResultSettings.freeTextHeading.getValueInLanguage(eva, lang),
                    GeneralResultSettings.publicFreeTextHint.getValueInLanguage(eva, lang), "", "", "", null);
                    // Flags in order: catalogue headings, profile subheadings, explanations.
                    profiles.setFlags(catalogHeadings.getBoolean(eva), profileSubheadings.getBoolean(eva), showExplanations.getBoolean(eva));
            histogram = profiles;
        }
        // The second flag is true when private comments are to be hidden.
        rule.setFlags(true, !showPrivateComments.getBoolean(eva));
        // Uses the same tutor and lecturer flags as the renderer. The "Ankreuzfragen inkl.
        // Sonstiges-Antworten" branch later turns them all off.
        rule.setOptions(showTutor, showDozent, false);
        rule.items = detailItems;


        // Despite its name, this local holds the cover letter text, whose placeholders are filled
        // below.
        String fillColor = coverLetter.getValueInLanguage(eva, lang);
        // Sum of count(EvaluationSource.ALL) over all detail items. For example, courses with 12 and 30
        // give 42 for the totalVotes placeholder. With no detail items the value is 0.
        int number = 0;
        for(Iterator it = detailItems.iterator(); it.hasNext();) {
            Course2 c = (Course2) it.next();
            number += c.countFor(EvaluationSource.ALL);
        }
        fillColor = Stuff.replaceVariable(fillColor, AddressFormatter.totalVotes, String.valueOf(number));

        // The summary over the detail items supplies the six "ruecklauf" values. The same values
        // are written into the cover letter, the title and the header.
        final CourseRatingSummary summary = new CourseRatingSummary(detailItems);
        fillColor = Stuff.replaceVariable(fillColor, "ruecklauf", summary.getAverageText());
        fillColor = Stuff.replaceVariable(fillColor, "ruecklaufignoriert", String.valueOf(summary.getIgnoredCount()));
        fillColor = Stuff.replaceVariable(fillColor, "ruecklaufprobleme", String.valueOf(summary.getProblemCount()));
        fillColor = Stuff.replaceVariable(fillColor, "ruecklauftns", String.valueOf(summary.totalParticipants));
        fillColor = Stuff.replaceVariable(fillColor, "ruecklaufbewertungen", String.valueOf(summary.totalRatings));
        fillColor = Stuff.replaceVariable(fillColor, "ruecklaufbenutzt", String.valueOf(summary.getCountedCount()));

        // Passes the finished cover letter, the explanation text and the renderer, which is null
        // in the profile style.
        textBlock.setParameters(fillColor, 0, renderText, renderer);
        textBlock.languageEnabled = false;

        // headerslop first collects the title text and is then reused for the header line.
        String headerslop = null;
        String title;
        // Under questor distribution only the project placeholder is filled in title and header,
        // so the vote and "ruecklauf" placeholders are left as they are.
        if(Initializer.isQuestorAnyDistribution()) {
            title = documentTitle.getValueInLanguage(eva, lang);
            title = Stuff.replaceVariable(title, AddressFormatter.project, eva.getName());
            headerslop = Stuff.replaceVariable(comment, AddressFormatter.project, eva.getName());
        } else {
            // Example: a SELECTED_VERANSTALTUNGEN list with 3 detail items uses
            // documentTitleSelected with vaanzahl set to 3. With a single item it falls back to
            // documentTitle.
            if(courses.scope == EvalMode.SELECTED_VERANSTALTUNGEN) {
                final int cnt = courses.getDetailItems().size();
                if(cnt > 1) {
                    fillColor = documentTitleSelected.getValueInLanguage(eva, lang);
                    fillColor = Stuff.replaceNumber(fillColor, "vaanzahl", cnt);
                    headerslop = fillColor;
                }
            }
            if(headerslop == null) {
                headerslop = documentTitle.getValueInLanguage(eva, lang);
            }
            // group and grouptype come from the CourseList value and label, which are the heading
            // and subheading of the section.
            headerslop = Stuff.replaceVariable(headerslop, "group", courses.value);
            headerslop = Stuff.replaceVariable(headerslop, "grouptype", courses.label);
            headerslop = Stuff.replaceVariable(headerslop, AddressFormatter.totalVotes, String.valueOf(number));
            headerslop = Stuff.replaceVariable(headerslop, "ruecklauf", summary.getAverageText());
            headerslop = Stuff.replaceVariable(headerslop, "ruecklaufignoriert", String.valueOf(summary.getIgnoredCount()));
            headerslop = Stuff.replaceVariable(headerslop, "ruecklaufprobleme", String.valueOf(summary.getProblemCount()));
            headerslop = Stuff.replaceVariable(headerslop, "ruecklauftns", String.valueOf(summary.totalParticipants));
            headerslop = Stuff.replaceVariable(headerslop, "ruecklaufbewertungen", String.valueOf(summary.totalRatings));
            headerslop = Stuff.replaceVariable(headerslop, "ruecklaufbenutzt", String.valueOf(summary.getCountedCount()));
            // title keeps the finished title text before headerslop is rebuilt from the raw header
            // text.
            title = headerslop;

            // The header gets the same vote and "ruecklauf" values but not group or grouptype.
            // Evaluation placeholders are filled last.
            headerslop = Stuff.replaceVariable(comment, AddressFormatter.totalVotes, String.valueOf(number));
            headerslop = Stuff.replaceVariable(headerslop, "ruecklauf", summary.getAverageText());
            headerslop = Stuff.replaceVariable(headerslop, "ruecklaufignoriert", String.valueOf(summary.getIgnoredCount()));
            headerslop = Stuff.replaceVariable(headerslop, "ruecklaufprobleme", String.valueOf(summary.getProblemCount()));
            headerslop = Stuff.replaceVariable(headerslop, "ruecklauftns", String.valueOf(summary.totalParticipants));
            headerslop = Stuff.replaceVariable(headerslop, "ruecklaufbewertungen", String.valueOf(summary.totalRatings));
            headerslop = AddressFormatter.replaceEvaluationPlaceholders(eva, Stuff.replaceVariable(headerslop, "ruecklaufbenutzt", String.valueOf(summary.getCountedCount())));
        }
        // The title goes into the text field. configure then takes the header switch and the
        // finished header text.
        textBlock.text = title;
        textBlock.configure(showHeaderFooter.getBoolean(eva), headerslop);

        // This free-text part is added only by the two options that include "Sonstiges-Antworten".
        freetext.allowsEdit = true;
        freetext.questionList = detailItems;
        freetext.configure(false, GeneralResultSettings.otherAnswersHeading.getValueInLanguage(eva, lang), "", "", "", "", null);
        final String showWhat = questionSelection.getValue2(eva);

        SwitchableTextSection indiCaption = null;
        WideEvaluationReport indiProfile = null;
        // Built only when the setting is on. indiCaption wraps the profile and shows the
        // after-profile heading.
        if(showIndicatorProfile.getBoolean(eva)) {
            indiProfile = new WideEvaluationReport(detailItems, kinds);
            indiCaption = new FilteredScoreProvider(indiProfile);
            indiCaption.setParameters("", 0, "", null);
            indiCaption.languageEnabled = false;
            indiCaption.text = "\n" + indicatorAfterHeader.getValueInLanguage(eva, lang);
            indiCaption.configure(false, "");
            // A separate property map, so the indicator profile always draws two lines with no
            // arrow or colouring, whatever the main profile settings say.
            final AppContext2 renderProps2 = new AppContext2();
            renderProps2.put(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR, primaryColor.getColor(eva));
            renderProps2.put(RenderConfigKey.PROFILE_PRIMARY_STYLE, ChartType.LINE);
            renderProps2.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, showIndicatorCompareValue.getBoolean(eva));
            renderProps2.put(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR, secondaryColor.getColor(eva));
            renderProps2.put(RenderConfigKey.PROFILE_SECONDARY_STYLE, ChartType.LINE);
            renderProps2.putBoolean(RenderConfigKey.INDI_DRAW_ARROW, false);
            renderProps2.putBoolean(RenderConfigKey.INDI_DRAW_COLOR, false);
            renderProps2.put(RenderConfigKey.NUMBER_FORMATTER, EvaluationSettings.createDecimalFormat(eva));
            indiProfile.setSettings(renderProps2);
            indiProfile.setScaleSettings(EvalMode.fromName(indicatorCompareScope.getValue2(eva)));
            indiProfile.showAnswerColumn = showIndicatorTable.getBoolean(eva);
            indiProfile.showExtraColumn = false;
            indiProfile.expandSubjects = false;

            LookupCache.clearCache();
        }


        // Every option puts the title block first. Where the indicator profile exists it follows,
        // together with its caption, before the histogram. For example, "Ankreuzfragen und
        // Textkommentare" without indicator gives title, histogram, rule.
        if(showWhat.equals("Ankreuzfragen und Textkommentare")) {
            result.add(textBlock);
            if(indiProfile != null) {
                result.add(indiProfile);
                result.add(indiCaption);
            }
            result.add(histogram);
            result.add(rule);
        } else  if(showWhat.equals("Nur Kommentare")) {
            result.add(textBlock);
            result.add(rule);
        } else if(showWhat.equals("Ankreuzfragen inkl. Sonstiges-Antworten")) {
            // The rule stays in the output but with its tutor and lecturer flags both off. The
            // free-text part sits between histogram and rule.
            rule.setOptions(false, false, false);
            result.add(textBlock);
            if(indiProfile != null) {
                result.add(indiProfile);
                result.add(indiCaption);
            }
            result.add(histogram);
            result.add(freetext);
            result.add(rule);
        } else if(showWhat.equals("Ankreuzfragen inkl. Sonstiges-Antworten und Textkommentare")) {
            result.add(textBlock);
            if(indiProfile != null) {
                result.add(indiProfile);
                result.add(indiCaption);
            }
            result.add(histogram);
            result.add(freetext);
            result.add(rule);
        } else if(showWhat.equals("Nur Ankreuzfragen")) {
            // The rule is left out here, so in the circle and bar styles the renderer takes over
            // the end text and explanation. The profile style then shows neither.
            if(!style.equals("Profillinie")) {
                renderer.setComment(endText.getValueInLanguage(eva, lang), renderText);
            }
            result.add(textBlock);
            if(indiProfile != null) {
                result.add(indiProfile);
                result.add(indiCaption);
            }
            result.add(histogram);
        } else {
            // Reached only for a stored value that matches none of the five option strings.
            throw new IllegalStateException("unknown KEY_SHOW_WHAT: " + showWhat);
        }

        // Each font keeps its PdfFormatter face and takes only its size from the corresponding
        // setting.
        final FontFamily headingFont = PdfFormatter.mediumFont().withSizeOf(headingFontSize.getIntOrOne(eva));
        final FontFamily subheadingFont = PdfFormatter.normalFont().withSizeOf(subheadingFontSize.getIntOrOne(eva));
        final FontFamily titleFont = PdfFormatter.largeFont().withSizeOf(titleFontSize.getIntOrOne(eva));
        final FontFamily textFont = PdfFormatter.smallFont().withSizeOf(baseFontSize.getIntOrOne(eva));
        final FontFamily headerFont = PdfFormatter.smallFont().withSizeOf(headerFontSize.getIntOrOne(eva));
        // The lineSpacing setting is named through the class because the local of the same name
        // shadows the field.
        final PercentSize lineSpacing = new PercentSize(EvaluationDetailReport.lineSpacing.getIntOrOne(eva));
        final AbstractReportBase[] items = (AbstractReportBase[]) result.toArray(new AbstractReportBase[result.size()]);
        // Runs once after the list is complete, so every part returned gets the same five fonts
        // and line spacing.
        AbstractReportBase.assignSettings(headerFont, titleFont, headingFont, subheadingFont, textFont, lineSpacing, items);

        return items;
    }

    @Override
    public String getDisplayName() {
        // Report name shown to users. getLongTitle returns the same text.
        return "Evaluationsweite Detailauswertung";
    }

    @Override
    public String getLongTitle() {
        return getDisplayName();
    }

    @Override
    public String getShortTitle() {
        // Short title, distinct from the display name.
        return "Gesamtdetails";
    }

    /**
     * Maps the stored choice name back to its EvalMode.
     */
    final private static EvalMode getCompareScope(Evaluation eva) {
        return EvalMode.fromName(compareScope.getValue2(eva));
    }

    /**
     * Declared after items, so by static initialisation order all settings exist before this
     * instance is created.
     */
    private static EvaluationDetailReport instance = new EvaluationDetailReport();

    /**
     * Number of entries in items, which is 42.
     */
    public static int getItemCount() {
        return items.length;
    }
}
