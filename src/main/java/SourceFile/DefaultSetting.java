/*
 * Defines the group of general portal settings, each a static setting object identified by a short
 * key string, with a German label, a default value, HTML help text and, for most, a final argument
 * such as a Permission, Defaults.INSTANCE or a helper setting. A static block collects these
 * objects into one list, cuts the list down to five entries when
 * Initializer.isQuestorAnyDistribution() is true, and stores it as the array behind getSettings
 * and getSettingCount. Static helpers read and write single settings for a given Evaluation, and
 * they convert between stored values and domain types such as SortOrder, PresentationMode,
 * TimeProvider, FreetextMode and Course2. The static block needs every setting field to be
 * initialized first, so it must stay after all of their declarations.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Settings group for the general portal parameters
 */
public class DefaultSetting extends DbParamGroup {


    private final static Logger log = Logger.getLogger(DefaultSetting.class);



    // Setting for participation in tutor results
    private final static YesNoSetting tutorResultsFlag =
                                        new YesNoSetting("webTutRes", "\u00dcbungsgruppenauswertung im Portal", false,
                                                "<html><p>W\u00e4hlen Sie hier, ob die Auswertungen zu den \u00dcbungsgruppen ebenfalls erreichbar sein sollen.</html>",
                                            Permission.forQuestion(Feature.PORTAL_TUTOR_RESULTS));


    // Minimum number of ratings for a tutor evaluation
    private static IntegerSetting tutorMinRatings =
                                        new IntegerSetting("webTutMin", "Mindestbewertungszahl f\u00fcr \u00dcbungsgruppenauswertungen", 5,
                                                "<html><p>W\u00e4hlen Sie hier, wieviele Bewertungen eine \u00dcbungsgruppe ben\u00f6tigt, damit die Auswertung abgerufen werden kann.</html>",
                                            Permission.forQuestion(Feature.PORTAL_TUTOR_RESULTS));


    // Minimum number of ratings for parallel evaluations
    private static IntegerSetting parallelMinRatings =
                                        new IntegerSetting("webParMin", "Mindestbewertungszahl f\u00fcr parallele Dozenten", 5,
                                                "<html><p>W\u00e4hlen Sie hier, wieviele Bewertungen ein Dozent mindestens erhalten haben muss, damit eine Einzelauswertung f\u00fcr ihn abgerufen werden kann.<p>Diese Option ist nur bei parallelen Dozenten m\u00f6glich und sinnvoll.</html>",
                                            Permission.forQuestion(Feature.PARALLELE_VERANSTALTUNGEN));

    /**
     * Default is 100 entries per page and the last argument is tied to Feature.WEB_VL_PAGES. The
     * help text of defaultSortOrder mentions this option only when that same feature is enabled at
     * class load.
     */
    private static IntegerSetting evaluationsPerPage = new IntegerSetting("pageLimit", "Veranstaltungen pro Seite", 100, "<html><p>Legen Sie hier fest, wie viele Veranstaltungen in der Veranstaltungsliste auf einer Seite angezeigt werden wollen. Sind mehr Veranstaltungen verf\u00fcgbar, so wird automatisch eine Bl\u00e4tter-Navigation eingeblendet.</html>", Permission.forQuestion(Feature.WEB_VL_PAGES));

    /**
     * Uses the shorter YesNoSetting constructor with no help text and no final argument, unlike
     * most settings here. Its default is true.
     */
    private static YesNoSetting showQuestionCount = new YesNoSetting("webQstSum", "Gesamtzahl der Fragen im Fragebogen anzeigen", true);


    /**
     * Has no Permission or Defaults argument, so it is built with the four-argument YesNoSetting
     * constructor.
     */
    private static YesNoSetting commentAnchorLink = new YesNoSetting("webCoAnch", "Ankerlink zu Kommentaren einblenden", false, "<html><p>Ist diese Option aktiv, so erscheint auf der Auswertung oben ein Link, der direkt zu dem Kommentaren unten f\u00fchrt. Die Benutzer m\u00fcssen dann nicht selbst durch die Auswertung scrollen, sondern gelangen direkt zu den Textkommentaren.<p>Beachten Sie bitte, dass dies nur f\u00fcr \u00f6ffentlich abrufbare Kommentare gilt.</html>");

    /**
     * Holds a percentage with default 0. By its help text it only applies when a participant count
     * is entered for the course, so a course without one is not filtered by this value.
     */
    private static IntegerSetting minReturnPercent = new IntegerSetting("webBewPerc", "Mindestr\u00fccklauf in Prozent, um Ergebnis anzuzeigen", 0, "<html><p>Ergebnisse werden nur dann angezeigt, wenn die R\u00fccklaufquote die hier angegebene Prozentzahl erreicht.<p><b>Hinweis</b><br>Diese Einstellung kommt nur dann zum Tragen, wenn eine Teilnehmerzahl f\u00fcr die Veranstaltung eingetragen ist.</html>");

    /**
     * Declared as IntegerSetting but built as an IntRangeSetting. Callers see the IntegerSetting
     * interface, while the subclass decides how the value is handled. The default of 0 sets no
     * minimum.
     */
    private static IntegerSetting minRatingCount = new IntRangeSetting("webBewAbs", "Auswertung nur bei Mindestanzahl von Bewertungen anzeigen", 0, "<html><p>Ergebnisse werden nur dann angezeigt, wenn mindestens soviele Bewertungen vorhanden sind, wie hier angegeben.</html>");

    // The flexible access mode
    public final static EnumSetting accessMode = new EnumSetting("webReqTok", "Zugang zu den Auswertungen beschr\u00e4nken", "Nur mittels IP-Netzbeschr\u00e4nkung", new String[] {"Nur mittels IP-Netzbeschr\u00e4nkung", "Nur mittels Token", "Token n\u00f6tig bei IP au\u00dferhalb der Netzbeschr\u00e4nkung"}, "<html><p>W\u00e4hlen Sie eine der folgenden Varianten, um den Zugang zu den Auswertungen einzuschr\u00e4nken:<ul><li>Nur mittels Token: Der Besucher muss ein Token vorweisen, das f\u00fcr die entsprechende Veranstaltung g\u00fcltig ist.</li><li>Nur mittels IP-Netzbeschr\u00e4nkung: Der Besucher muss aus einem bestimmten Netzbereich kommen (z.B. aus dem Intra-Netz Ihrer Institution).</li><li>Token n\u00f6tig bei IP au\u00dferhalb der Netzbeschr\u00e4nkung: Der Besucher muss nur dann ein Token vorweisen, wenn er von au\u00dferhalb des erlaubten Netzwerkbereiches kommt.</li></ul><p>Hinweis: Die Definition der g\u00fcltigen Netzwerkbereiche nehmen Sie in der Option \"Netzwerkbereiche mit Zugang zu den Auswertungen\" vor.</html>", Permission.forQuestion(Feature.FLEXIBLE_RESULT_ACCESS));

    /**
     * Default true, and it has no final argument. Its help text ties this header to the time
     * estimate controlled by showTimeEstimate.
     */
    private static YesNoSetting showInfoHeader = new YesNoSetting("dispQuInf", "Informationskopf auf dem Fragebogen einblenden", true, "<html><p>Ist diese Option aktiv, so werden auf dem Fragebogen im Kopf die Informationen \u00fcber die gew\u00e4hlte Veranstaltung, den Dozenten, die Anzahl der Fragen und ggf. die Zeitsch\u00e4tzung angezeigt.</html>");

    /**
     * Public so that other classes can read it directly. It takes
     * Permission.forQuestion(Feature.DATA_COLLECTION_NODE), the same feature argument that
     * questionnaireTitle uses.
     */
    public final static YesNoSetting hideFrame = new YesNoSetting("supprBord", "Datensammelpunkt: kein Rahmen f\u00fcr Teilnehmende", false, "<html><p>Ist diese Option aktiv, so wird der Rahmen des Evaluationsportals auf dem Fragebogen, der Vorschau, Fehlerseiten und auf der Best\u00e4tigungsseite ausgeblendet.<p>Auf diese Weise k\u00f6nnen Sie z.B. Befragungen eingebettet in ein externes CMS oder in SharePoint durchf\u00fchren.</html>", Permission.forQuestion(Feature.DATA_COLLECTION_NODE));

    /**
     * The lottery switch and lotteryThankText are added to the settings list one after the other.
     * Both pass Defaults.INSTANCE as their last argument.
     */
    public final static YesNoSetting useLottery = new YesNoSetting("useTombo", "Tombola in dieser Evaluation benutzen", false, "<html><p>Ist diese Option aktiv, so k\u00f6nnen die Teilnehmer nach erfolgreich ausgef\u00fclltem Fragebogen an der Tombola teilnehmen. Weitere Informationen zur Tombola-Funktion finden Sie im Handbuch.</html>", Defaults.INSTANCE);


    /**
     * The default is not a literal but a ResourceText built from a message key. The help text is
     * the empty string, so no help is shown for this setting.
     */
    public final static LocalizedSetting lotteryThankText = new LocalizedSetting("tomboThank", "Danktext nach Teilnahme", new ResourceText("tombolapage.default.thankyou"), "", Defaults.INSTANCE);


    /**
     * isAnonymizerDisabled reads this value, and the anonymizer counts as disabled whenever
     * Stuff.isNotEmpty rejects the stored password. buildAnonymizeUrl produces the entry address,
     * which by the help text is handed out together with this password.
     */
    public final static DefaultLocalizedSetting anonymizerPassword = new DefaultLocalizedSetting("anonymPass", "Zugangspasswort zur Anonymisierung von handschriftlichen Kommentaren", "", "<html><p>Dieses Passwort gew\u00e4hrt den Zugang zur Anonymisierung von Freitextkommentaren.\nEs kann z.B. nach Beendiung der Erhebung an Hilfskr\u00e4fte verteilt werden, um die handschriftlichen Kommentare zu digitalisieren.<p>Die URL, unter der sich die Anonymisierer f\u00fcr diese Evaluation einloggen k\u00f6nnen, finden Sie in der Perspektive<i>Erfassen</i> in der Sicht <i>Texte abtippen</i>.</html>", Defaults.INSTANCE);


    /**
     * The default title is the formatted variable name for "veranstaltung". The description lists
     * the available placeholders through ReportSection.PLACEHOLDER_NAMES.
     */
    private static DefaultLocalizedSetting questionnaireTitle = new DefaultLocalizedSetting("custQstTit", "Titel \u00fcber dem Fragebogen", Messages.formatVariableName("veranstaltung", true), "<html>" + "<p>Dieser Titel wird ganz oben \u00FCber dem Fragebogen angezeigt.<br>" + "Ein typischer Eintrag w\u00E4re der Name des Kurses (das ist auch der Standardwert).<br>" + " Der Titel wird auf jeder Seite des Fragebogens ganz oben eingeblendet. " + "<br>" + "<h2>Sie k\u00f6nnen hier folgende Variablen verwenden:</h2>" + ReportSection.PLACEHOLDER_NAMES + "</html>", Permission.forQuestion(Feature.DATA_COLLECTION_NODE));

    /**
     * An HtmlSetting whose help text is built from ReportSection.PLACEHOLDER_HELP and not
     * PLACEHOLDER_NAMES, unlike questionnaireTitle and evaluationTitlePattern. It is added to the
     * settings list near the end.
     */
    private static HtmlSetting confirmationContent = new HtmlSetting("custConfrm", "Inhalt der Best\u00e4tigungs-Seite nach Absenden des Fragebogens", "", "<html>" + "<p>Legen Sie hier fest, welcher Inhalt <b>anstatt des Standardinhalts</b> " + "angezeigt werden soll, wenn jemand einen Bogen einsendet." + "<br>Wenn Sie dieses Feld leer lassen, wird der Standardinhalt angezeigt " + "(z.B. wird ein Link angebogen, wenn mit dem Token noch eine weitere " + "Bewertung m\u00f6glich ist oder wenn eine Tombola aktiviert ist." + "<br>Zur Gestaltung des Inhalts d\u00fcrfen Sie HTML-Syntax benutzen." + "<br>" + "<h2>Sie k\u00f6nnen hier folgende Variablen verwenden:</h2>" + ReportSection.PLACEHOLDER_HELP + "</html>");

    /**
     * Its help text is loaded from a message key through Messages.getDefaultMessage when the class
     * loads, not written inline. anonymChooserEnabled below follows the same pattern.
     */
    public final static YesNoSetting showEvaluationNames = new YesNoSetting("anonymSVA", "Veranstaltungsnamen im verteilten Anonymisierer anzeigen", false, Messages.getDefaultMessage("generalportalparam.key.anonymizer.show.va.name", new Object[0]),
                                                             Defaults.INSTANCE);

    /**
     * Like showEvaluationNames, its help text comes from a message key that is resolved once
     * during class initialization.
     */
    public final static YesNoSetting anonymChooserEnabled = new YesNoSetting("anonymSVAC", "Verteilter Anonymisierer: zu anonymisierende Veranstaltung/Welle w\u00e4hlbar", false, Messages.getDefaultMessage("generalportalparam.key.anonymizer.show.va.chooser", new Object[0]),
                                                                  Defaults.INSTANCE);

    /**
     * This and the settings up to offerEyeButton are added to the settings list as one block,
     * directly after anonymMode.
     */
    public final static YesNoSetting showQuestionInfo = new YesNoSetting("anonymSQu", "Fragetyp und -text im verteilten Anonymisierer anzeigen", false, "<html><p>Ist diese Option aktiv, wird im verteilten Anonymisierer angezeigt, zu welcher Frage der abzutippende Freitext geh\u00f6rt.</html>", Defaults.INSTANCE);

    /**
     * Default false. It is a plain YesNoSetting with Defaults.INSTANCE as its last argument, like
     * the other anonymizer switches.
     */
    public final static YesNoSetting quarantineAnswers = new YesNoSetting("anonymKIQ", "Abgetippte Antworten in Quarant\u00e4ne halten", false, "<html><p>Ist diese Option aktiv, m\u00fcssen die im verteilten Anonymisierer eingegebene Antworten von der/dem BetreuerIn freigegeben werden.</html>", Defaults.INSTANCE);

    /**
     * Default false. It stands next to offerKeepImage, and the two are added to the list one after
     * the other.
     */
    public final static YesNoSetting offerDelete = new YesNoSetting("anonymDel", "Im verteilten Anonymisierer 'l\u00f6schen' anbieten", false, "<html><p>Ist diese Option aktiv, wird im verteilten Anonymisierer die Option 'l\u00f6schen' angeboten.</html>", Defaults.INSTANCE);

    /**
     * Default false. It is the companion option to offerDelete for the anonymizer's choices.
     */
    public final static YesNoSetting offerKeepImage = new YesNoSetting("anonymKee", "Im verteilten Anonymisierer 'als Bild behalten' anbieten", false, "<html><p>Ist diese Option aktiv, wird im verteilten Anonymisierer die Option 'als Bild behalten' angeboten.</html>", Defaults.INSTANCE);

    /**
     * The constructor call continues on the next line with Defaults.INSTANCE as its last argument,
     * matching the neighbouring anonymizer flags.
     */
    public final static YesNoSetting showParticipantNames = new YesNoSetting("anonymSPa", "Namen von bekannten Befragten im verteilten Anonymisierer anzeigen", false, "<html><p>Ist diese Option aktiv, wird im verteilten Anonymisierer angezeigt, von welchem Teilnehmer der abzutippende Freitext stammt.</html>",
        Defaults.INSTANCE);



    /**
     * Default false. Its help text says the button only works for pages already transferred to the
     * database in the upload step.
     */
    public final static YesNoSetting offerEyeButton = new YesNoSetting("anonymEye", "Im verteilten Anonymisierer den 'Auge'-Knopf anbieten", false, "<html><p>Ist diese Option aktiv, wird im verteilten Anonymisierer der 'Auge'-Knopf angezeigt. Mit diesem Knopf kann die komplette Seite abgerufen werden, <b>falls Sie im Schritt 'Hochladen' in die Datenbank \u00fcbertragen wurde</b>.</html>",
        Defaults.INSTANCE);



    /**
     * Stores a course id, where 0 means no restriction. setAnonymEvaluation writes 0 for a null
     * course, and getAnonymEvaluation returns null for 0, so the two methods share this
     * convention. Any change to the sentinel has to be made in both places.
     */
    private final static IntegerSetting anonymEvaluationId = new IntegerSetting("anonymCVA", "ID der aktuell f\u00fcr den verteilten Anonymisierer eingestellten Veranstaltung", 0, "<html><p>Wenn hier ein anderer Wert als 0 eingestellt ist, werden im verteilten Anonymisierer nur Freitexte f\u00fcr die Veranstaltung mit dieser ID angezeigt</html>", Defaults.INSTANCE);

    /**
     * Holds an FreetextMode code, not a label. getAnonymMode and setAnonymMode convert between
     * the two.
     */
    private final static IntegerSetting anonymMode =
                        new IntegerSetting("anonymMode", "Modus des Anonymisierers",
                                       FreetextMode.ALL_FREETEXTS.code,
                                       "<html><p>0: Nichts, 1: Alle Freitexte, 2: Nur PCode, 3: Nur Sonstiges, 4: Nur PCode und Sonstiges.</html>",
                                       Defaults.INSTANCE);

    // Captcha oder nicht beim Universaltoken
    public final static YesNoSetting captchaOnUniversalToken =
                                           new CaptchaSetting("rCapEn", "reCAPTCHA-Abfrage vor Absenden eines Fragebogens mit Universaltoken",
                                                   false,
                                               "<html><p>Ist diese Option aktiv, muss bei Verwendung eines Universaltokens vor dem Absenden eines Fragebogen ein reCAPTCHA gel\u00f6st werden.</html>",
                                               Defaults.INSTANCE);

    // Captcha-Account References
    public final static DefaultLocalizedSetting captchaPublicKey =
                                    new DefaultLocalizedSetting("rCapPubK", "\u00d6ffentlicher Schl\u00fcssel des reCAPTCHA-Accounts", "",
                                            "<html><p>Hier m\u00fcssen Sie den \u00f6ffentlichen Schl\u00fcssel f\u00fcr Ihren reCAPTCHA-Account angeben.</html>",
                                        Defaults.INSTANCE);

    /**
     * Forms a pair with captchaPublicKey, and both sit right after captchaOnUniversalToken in the
     * settings list. Like all DefaultLocalizedSetting values here, it is read per evaluation.
     */
    public final static DefaultLocalizedSetting captchaPrivateKey =
                                    new DefaultLocalizedSetting("rCapPrivK", "Privater Schl\u00fcssel des reCAPTCHA-Accounts", "",
                                            "<html><p>Hier m\u00fcssen Sie den privaten Schl\u00fcssel f\u00fcr Ihren reCAPTCHA-Account angeben.</html>",
                                        Defaults.INSTANCE);


    // Setting to determine whether preview is also possible during run

    private static YesNoSetting previewDuringRun = new YesNoSetting("prevRunEva", "Bogenvoransicht bei laufender Evaluation sichtbar", true, "<html><p>Aktivieren Sie diese Option, wenn Sie m\u00f6chten, dass die Frageb\u00f6gen allen Besuchern als Voransicht auch bei laufender Evaluation zug\u00e4nglich sind.<p>Die ist z.B. sinnvoll, wenn Sie Dozenten (die ja keinen echten Bogen ausf\u00fcllen d\u00fcrfen) auch bei laufender Evaluation erlauben m\u00f6chten, mit Hilfe der Voransicht die Frageb\u00f6gen zu kontrollieren.</html>");



    // Weight of tokens
    public final static IntegerSetting tokenWeight =
        new IntegerSetting("tokenWert", "Wie viele Veranstaltungen sind pro Globaltoken erlaubt (Tokenwertigkeit)", 6, "<html><p>Globaltokens sind f\u00fcr jede Veranstaltung g\u00fcltig. Hier stellen Sie ein, wie viele unterschiedliche Veranstaltungen mit einem Globaltoken bewertet werden d\u00fcrfen.</html>");

    // Restrict address ranges of flexible result access
    public final static DefaultLocalizedSetting ipRestrictions =
                                               new DefaultLocalizedSetting("ipRestrRes", "IP-Netzwerkbereiche mit Zugang zu den Auswertungen",
                                                  "NONE",
                                                  "<html><p>Folgende Zugangsbeschr\u00e4nkungen zu den Auswertungen k\u00f6nnen hier auf IP-Netzwerkebene definiert werden:<ul><li>Schl\u00fcsselwort ALL: Besucher von \u00fcberall her haben Zugang zu den Auswertungen</li><li>Schl\u00fcsselwort NONE: Kein Besucher, unabh\u00e4ngig woher, kann Auswertungen sehen</li><li>IP-Bereich (Wildcards und Netzmasken sind erlaubt): Nur Besucher, die aus dem gew\u00e4lten IP-Bereich kommen, haben Zugang zu den Auswertungen. Mehrere Bereiche k\u00f6nnen durch Komma getrennt werden.</li></ul><p>Notation f\u00fcr IP-Bereiche: \"0.0.0.0\", \"0.0.0.0/0.0.0.0\" oder \"0.0.0.0/0\"</html>");

    /** The same setting under the name the result access check uses. */
    public final static DefaultLocalizedSetting ipRestriction = ipRestrictions;


    // Select the presentation mode
    private static EnumSetting questionnairePresentation =
        new EnumSetting("questnDisp", "Pr\u00e4sentation der Frageb\u00f6gen", PresentationMode.defaultLabel(),
                          PresentationMode.allLabels());


    // Default sort order
    private final static EnumSetting defaultSortOrder =
                                       new EnumSetting("defSort", "Standardsortierung im Portal",
                                              SortOrder.getDefaultLabel(), SortOrder.getLabels(),
                                              "<html><p>" + "W\u00E4hlen Sie hier, nach welchem Feld beim Aufruf der Veranstaltungsliste " + "standardm\u00E4\u00DFig sortiert werden soll; in der Regel ist dies der Name der Veranstaltung" + "</p><p>" + "Wird als Standardsortierung \"Zuf\u00E4llig\" gew\u00E4hlt, so werden " + "andere Sortierungen im Portal deaktiviert sowie die Kategorien der " + "einzelnen Veranstaltungen nicht angezeigt." + "<br>" + ((Initializer.isFeatureEnabled(Feature.WEB_VL_PAGES)) ? (" Au\u00DFerdem wird in diesem Fall" + " die Option \"Veranstaltungen pro Seite\" ignoriert.") : "") + "</html>");

    // Accuracy of questionnaire saving timestamp
    private final static EnumSetting submitTimeAccuracy =
                                       new EnumSetting("submitTime", "Genauigkeit der Fragebogenzeiterfassung",
                                                  TimeProvider.getDefault(), TimeProvider.class,
                                              "<html><p>" + "W\u00E4hlen Sie hier, wie akkurat erfasst werden soll, wann ein Fragebogen ausgef\u00FCllt wurde." + "<p>" + "Diese Funktion gibt es in Hinblick auf den Datenschutz." + "<p>" + "<b>M\u00F6gliche Werte:</b>" + "<ul>" + "<li>Tagesscharf: Es wird lediglich das Datum gespeichert, an dem der Bogen" + " ausgef\u00FCllt wurde.</li>" + "<li>Stundenscharf: Es werden sowohl Datum, als auch die Stunde des Tags, " + "zu der der Bogen ausgef\u00FCllt wurde, gespeichert</li>" + "<li>Minutenscharf: Es werden Datum und Uhrzeit gespeichert, zu der der Bogen" + " ausgef\u00FCllt wurde</li>" + "</ul>" + "</html>",
                                           Permission.forQuestion(Feature.SAVE_SUBMISSION_TIMESTAMP));

    // Enable viewing intermediate results

    public final static YesNoSetting intermediateResults = new IntermediateSetting("intrmedRes", "Zwischenergebnisse bei laufender Evaluation sichtbar", false, null, Permission.forQuestion(Feature.INTERMED_RESULTS));

    // Address for feedback mail
    public final static DefaultLocalizedSetting feedbackMailRecipient =
                                    new DefaultLocalizedSetting("mailFeedb", "E-Mail-Empf\u00e4nger f\u00fcr Meldungen", "",
                                            "<html>" + "<p>" + "Die Informationen, die von den Besuchern \u00FCber die Meldeformulare gesendet " + "werden, werden an diese E-Mail geleitet." + "<p>" + "Lassen Sie dieses Feld leer, so gehen die Meldungen an alle Betreuer " + "der Evaluation." + "</html>");


    // Preselect the slider in the center of the rating range
    private static YesNoSetting centerSlider = new YesNoSetting("centrSlid", "Schieberegler mittig initialisieren", false, "<html><p>Ist diese Option aktiv, so wird im Fragebogen der Schieberegler beim Aufruf des Bogens in der Mitte, statt links, positioniert.</html>", Permission.forQuestion(Feature.SLIDER));




    // Show names of lecturers in questionnaire and evaluation listing
    private static YesNoSetting showLecturers = new YesNoSetting("portalDoz", "Dozenten einblenden", true, "<html><p>Die Namen der Dozenten und Zusatzdozenten erscheinen in den Listen und auf den Frageb\u00f6gen.</html>");


    // Show rating column in evaluation listing
    private static EnumSetting showRatingColumns =
                                 new EnumSetting("webNumBew", "Bewertungsspalten anzeigen",
                                        RatingColumnsMode.defaultLabel(), RatingColumnsMode.allLabels(),
                                        "<html><p>Legt fest, ob die Anzahl der Bewertungen und die Links auf Profil- und Detailauswertungen in der Veranstaltungsliste angezeigt werden.");


    // Permanent links
    private static YesNoSetting showPermalinks = new YesNoSetting("showPgUrl", "Lesezeichenlinks (Permalinks) einblenden", true, "<html><p>Aktivieren Sie diese Option, so werden auf den einzelnen Seiten permanente Links eingeblendet, welche die Besucher z.B. als Lesezeichen speichern k\u00f6nnen. Auf diese Weise kann ein Besucher die Navigation vereinfachen und z.B. ohne Umweg zum Fragebogen gelangen.<br>Die Links sind auch f\u00fcr Einsprungpunkte von externen Webseiten aus geeignet, z.B. auf eine bestimmte Veranstaltung.</html>");



    // Guide for an external token form
    private static YesNoSetting showTokenFormGuide = new YesNoSetting("vlTokForm", "Anleitung f\u00fcr externes Tokenformular einblenden", true, "<html><p>Aktivieren Sie diese Option, so erscheint auf der Fragebogenvoransicht ein Informationsblock mit einer Anleitung, wie man ein Formular auf eine externe Webseite stellen kann, so dass Besucher dort mit Hilfe eines g\u00fcltigen Tokens direkt zum Fragebogen gelangen.</html>");



    // Feedback form
    private static YesNoSetting showFeedbackForm = new YesNoSetting("feedBForm", "Meldeformular einblenden", true, "<html><p>Ist diese Option aktiv, so werden in der \u00dcbersicht der Veranstaltungen und auf der Fragebogenvoransicht Meldeformulare eingeblendet, in die Besucher Informationen an die Betreuerin senden k\u00f6nnen.</html>");



    // Time estimate
    private static YesNoSetting showTimeEstimate = new YesNoSetting("estimTime", "Zeitsch\u00e4tzung der Ausf\u00fclldauer einblenden", true, "<html><p>Aktivieren Sie diese Option, so wird im Fragebogenkopf eine Sch\u00e4tzung f\u00fcr die Ausf\u00fclldauer des Fragebogens in Minuten eingeblendet.</html>");



    // Cut off comments
    private static IntegerSetting commentCutoff = new IntegerSetting("commenThr", "Kommentare abschneiden ab", 20, "<html><p>Geben Sie hier an, ab dem wievielten Kommentar in der Detailauswertung die Liste abgeschnitten wird und ein Link auf alle Kommentare erscheint.<p>Beachten Sie bitte, dass dies nur f\u00fcr \u00f6ffentlich abrufbare Kommentare gilt.</html>", Permission.forQuestion(Feature.PUBLIC_COMMENTS_CLEARANCE));



    // Show under-evaluated courses
    private static YesNoSetting showUnderEvaluated = new YesNoSetting("showUndrEv", "Unterevaluierte Veranstaltungen ohne Link anzeigen", true, "<html><p>Ist diese Option aktiv, so erscheinen im Portal auch die Veranstaltungen, zu denen aufgrund zu weniger Bewertungen keine Ergebnisse abgerufen werden k\u00f6nnen.</p><p>Sie sind jedoch nicht mit Links versehen, erscheinen also nur der Vollst\u00e4ndigkeit halber.</p></html>");



    // Target URL of the end-session link on the finish page after submit of questionnaire
    public final static DefaultLocalizedSetting finishRedirectUrl = new DefaultLocalizedSetting("conFinUrl", "Sitzung-Beenden-Link nach Fragebogen zeigt auf", "", "<html>" + "<p>" + "Nach Abgabe des Fragebogen wird eine Best\u00E4tigungsseite angezeigt, auf " + "der ein Sitzung-Beenden-Link angezeigt wird. Tragen Sie hier ein, auf welche " + "URL dieser Link zeigen soll." + "<p>" + "Lassen Sie das Feld leer, so f\u00FChrt der Link zur Startseite des Evaluationsportals.</html>", new UrlSetting());


    // Show Range of questions allows you to see the allowed range of a question right on the questionnaire
    private static YesNoSetting showRangeAlways = new YesNoSetting("shwNumRng", "Wertebereich von Zahlenwertfragen immer anzeigen", true, "<html><p>Ist diese Option aktiv, so erscheint im Fragebogen bei einer Zahlenwertfrage auch der g\u00fcltige Wertebereich. Ist diese Option aus, so erscheint der Wertebereich nur bei falscher Eingabe.</html>");





    // Allow submission of empty questionnaire
    private static YesNoSetting allowEmptySubmission = new YesNoSetting("allowNoBew", "Abgabe eines leeren Fragebogens erlauben", true, "<html><p>Ist diese Option aktiv, so erscheint bei der Abgabe eines v\u00f6llig leeren  Bogens eine R\u00fcckfrage, bei der der Teilnehmer best\u00e4tigen kann, einen leeren Bogen abgeben zu wollen. Das Token wird dann verbraucht. Ist diese Option inaktiv, dann erh\u00e4lt der Teilnehmer eine Fehlermeldungsseite, wenn er versucht, einen leeren Bogen abzugeben.</html>");



    /**
     * Passes null as help text and Permission.forQuestion(Feature.IMU_LOGIN) as its last argument.
     * It stays private and is reachable only through the settings array.
     */
    private static YesNoSetting radiusLoginAccess = new YesNoSetting("imuLoginOk", "\u00dcber Radius-Login der Beispielhochschule erreichbar", true, null, Permission.forQuestion(Feature.IMU_LOGIN));


    // Access to this evaluation only via tokens
    public final static YesNoSetting tokenOnlyAccess = new YesNoSetting("tok4evalPg", "Zugang zur Evaluation nur mit Token m\u00f6glich", false, "<html><p>Ist diese Option aktiv, dann kann man von au\u00dfen nicht mehr auf die Liste der Veranstaltungen dieser Evaluation zugreifen. Man ben\u00f6tigt dazu ein f\u00fcr diese Evaluation g\u00fcltiges Token.</html>");



    // Enable print answers link on finish page
    public final static YesNoSetting showPrintAnswers =
        new YesNoSetting("shwQustSum", "Drucken der Antworten anbieten",
                           false, "<html><p>Ist diese Option aktiv, so erscheint nach Abgabe eines Bogens ein Link zum Ausdrucken der gegebenen Antworten, z.B. f\u00fcr Dokumentationszwecke.<p>Wenn Sie komplexes Layout gew\u00e4hlt haben, erscheint der Link nur dann, wenn Sie die Variable f\u00fcr den Antwortendruck im HTML-Fragment verwenden. Details dazu finden Sie in der Konfiguration der Abschlussseite im komplexen Layout.</html>",
                           Initializer.ugFormat);


    // Show More link on finish page
    public final static YesNoSetting showMoreRatingsLink =
        new YesNoSetting("uniShwVll", "Auf Abschlussseite Link zu weiteren Bewertungen zeigen",
                           false, null, Defaults.INSTANCE);


    // Profile line evaluation in the portal
    public final static YesNoSetting profileLineEnabled = new YesNoSetting("webProEnab", "Auswertung auch als Profillinie verf\u00fcgbar", true, "<html><p>Aktivieren Sie diese Option, wenn Sie neben der Detailauswertung auch die Profillinienauswertung im Portal bereitstellen m\u00f6chten.</html>");



    //  Pattern for file names
    public final static DefaultLocalizedSetting pdfNamePattern = new DefaultLocalizedSetting("lsmPapQPat", "Dateinamensmuster des Fragebogen-PDF", "Fragebogen_$$nummer$$_$$veranstaltung$$", UiFactory.buildDescriptionHtml("Hier stellen Sie ein, wie die heruntergeladenen PDFs hei\u00dfen sollen.", (String)null, AddressFormatter.buildLiList(AddressFormatter.getAllKeys(), new String[0])), Defaults.INSTANCE);



    /**
     * The default value is a single placeholder in the same $$name$$ form used by pdfNamePattern's
     * default. The last argument is a TitleSetting helper, where similar settings pass a
     * Permission or Defaults.INSTANCE.
     */
    public final static DefaultLocalizedSetting evaluationTitlePattern = new DefaultLocalizedSetting("evPageVaNa", "Veranstaltungstitel in der Veranstaltungsliste", "$$veranstaltung$$", "<html>" + "<p>" + "Dieser Titel wird in der Veranstaltungsliste als Titel der Veranstaltung angezeigt." + "<br>" + "<h2>Sie k\u00f6nnen hier folgende Variablen verwenden:</h2>" + ReportSection.PLACEHOLDER_NAMES + "</html>", new TitleSetting());


    /**
     * Assigned exactly once, in the static block. getSettings hands out this same array object, so
     * any change to its elements is seen by every caller.
     */
    private static Setting[] settings;

    /**
     * Created in the static block only after settings is assigned. An instance therefore never
     * exists while getSettings could still return null.
     */
    private static DefaultSetting instance;
    static {
        // Uses a raw List, so the adds are unchecked. The order of the adds becomes the order of
        // the settings array, and each of the 56 setting fields is added exactly once.
        List settingList = new ArrayList();
        settingList.add(showMoreRatingsLink);
        settingList.add(captchaOnUniversalToken);
        settingList.add(captchaPublicKey);
        settingList.add(captchaPrivateKey);
        settingList.add(useLottery);
        settingList.add(lotteryThankText);

        settingList.add(pdfNamePattern);


        // The access settings come as a group. accessMode is added next to ipRestrictions, whose
        // value the help text of accessMode refers to. The ipRestriction alias is the same object,
        // so it is not added a second time.
        settingList.add(accessMode);
        settingList.add(ipRestrictions);
        settingList.add(tokenOnlyAccess);
        settingList.add(radiusLoginAccess);

        settingList.add(intermediateResults);
        settingList.add(profileLineEnabled);
        settingList.add(previewDuringRun);

        settingList.add(showLecturers);
        settingList.add(showRatingColumns);

        settingList.add(showPermalinks);

        settingList.add(showTokenFormGuide);


        settingList.add(showFeedbackForm);
        settingList.add(feedbackMailRecipient);

        settingList.add(showTimeEstimate);

        settingList.add(commentCutoff);
        settingList.add(commentAnchorLink);

        settingList.add(evaluationsPerPage);


        settingList.add(showInfoHeader);

        settingList.add(questionnaireTitle);

        settingList.add(hideFrame);

        settingList.add(centerSlider);

        settingList.add(anonymizerPassword);
        settingList.add(showEvaluationNames);
        settingList.add(anonymEvaluationId);
        settingList.add(anonymChooserEnabled);

        // anonymMode is added here among the anonymizer settings, even though its getter and
        // setter convert it through FreetextMode codes and not labels.
        settingList.add(anonymMode);
        settingList.add(showQuestionInfo);
        settingList.add(quarantineAnswers);
        settingList.add(offerDelete);
        settingList.add(offerKeepImage);
        settingList.add(showParticipantNames);
        settingList.add(offerEyeButton);

        settingList.add(tokenWeight);
        settingList.add(minRatingCount);
        settingList.add(minReturnPercent);

        settingList.add(showUnderEvaluated);

        // questionnairePresentation is one of the five settings kept in the reduced distribution
        // list, and submitTimeAccuracy below is another.
        settingList.add(questionnairePresentation);
        settingList.add(evaluationTitlePattern);
        settingList.add(defaultSortOrder);

        settingList.add(submitTimeAccuracy);
        settingList.add(tutorResultsFlag);
        settingList.add(tutorMinRatings);
        settingList.add(parallelMinRatings);


        settingList.add(showQuestionCount);

        settingList.add(finishRedirectUrl);

        settingList.add(showRangeAlways);

        settingList.add(allowEmptySubmission);

        settingList.add(confirmationContent);

        settingList.add(showPrintAnswers);

        // In the Questor distribution, retainAll keeps only the five named settings. Since
        // retainAll preserves list order, the result is questionnairePresentation,
        // submitTimeAccuracy, showRangeAlways, allowEmptySubmission, showPrintAnswers, and
        // getSettingCount then returns 5 instead of 56.
        if (Initializer.isQuestorAnyDistribution()) {
            // The filter compares elements with equals, so it depends on the same static objects
            // being used in both lists. A setting left out of this call disappears from the array
            // but keeps working through its static getter.
            settingList.retainAll(Arrays.asList(allowEmptySubmission, showRangeAlways, questionnairePresentation, submitTimeAccuracy, showPrintAnswers));
        }

        // toSettingArray is inherited from DbParamGroup and turns the filtered list into the array
        // that getSettings and getSettingCount use.
        settings = toSettingArray(settingList);
        // Must run after settings is assigned, so that the shared instance sees a complete array.
        instance = new DefaultSetting();
    }

    /**
     * Returns the shared instance
     */
    public static DefaultSetting getInstance() { return instance; }

    /**
     * Protected, so subclasses can be built. Outside code inside this class's hierarchy normally
     * uses getInstance, which returns the object created in the static block.
     */
    protected DefaultSetting() {
    }


    /**
     * Builds the anonymizer entry address by appending a fixed service path and the evaluation id
     * to BaseUrl.getUrl(). For id 17 the result is the base followed by
     * app?service=pex/Anonymize&sp=17.
     */
    public static String buildAnonymizeUrl(Evaluation evaluation) {
        // No separator is inserted, so the base string is used exactly as BaseUrl.getUrl() returns
        // it and the path is attached directly after it.
        StringBuilder url = new StringBuilder(BaseUrl.getUrl());
        url.append("app?service=pex/Anonymize&sp=");
        // StringBuilder.append turns the id into its decimal text. A null id would appear as the
        // text null.
        url.append(evaluation.getId());

        return url.toString();
    }

    /**
     * All parameters
     */
    @Override
    public final Setting[] getSettings() {

        // Returns the shared static array built during class loading, not a copy. Its length is
        // 56, or 5 in the Questor distribution.
        return settings;
    }

    /**
     * Rückgabe der Anzahl
     */
    public static int getSettingCount() {
        // Static, so it can be called without the instance. It reflects any distribution filter,
        // because it reads the same array as getSettings.
        return settings.length;
    }

    /**
     * Returns title of group
     */
    @Override
    public final String getLongTitle() {
        // The title is looked up from the message key generalportalparams.ti with no arguments. A
        // change to the key requires a change to the message resources.
        return Messages.getDefaultMessage("generalportalparams.ti", new Object[0]);
    }


    /**
     * The short title is looked up from its own message key, separate from the long title.
     */
    @Override
    public final String getShortTitle() {
        return Messages.getDefaultMessage("generalportalparams.short.ti", new Object[0]);
    }




    /**
     * Returns default sort order.
     * @param evaluation The evaluation for which to obtain the setting.
     * @return SortOrder
     */
    public static SortOrder getSortOrder(Evaluation evaluation) {

        // The setting holds a label taken from SortOrder.getLabels(), and SortOrder.fromLabel maps
        // it back. A label that is renamed in SortOrder no longer matches values stored under the
        // old text.
        return SortOrder.fromLabel(defaultSortOrder.getValue2(evaluation));

    }


    /**
     * Returns presentation mode
     * @param evaluation The evaluation for which to obtain the setting.
     */
    public static PresentationMode getPresentation(Evaluation evaluation) {
        // Works like getSortOrder. The EnumSetting stores a PresentationMode label, and fromLabel
        // turns it back into the mode.
        return PresentationMode.fromLabel(questionnairePresentation.getValue2(evaluation));
    }


    /**
     * Returns true exactly when Stuff.isNotEmpty rejects the password stored for this evaluation.
     * The else branch is simply the negation of that check.
     */
    public static boolean isAnonymizerDisabled(Evaluation evaluation) {

        // getValueAndRelease is used here instead of getValue2, and it returns the password string
        // for this evaluation.
        String password = anonymizerPassword.getValueAndRelease(evaluation);

        if (Stuff.isNotEmpty(password, true)) {
            return false;
        }
        else {
            return true;
        }
    }


    /**
     * Returns null in two cases: when the stored id is 0, and when Course2.findById returns an
     * object whose getId() is null. Otherwise it returns the loaded course.
     */
    public static Course2 getAnonymEvaluation(Evaluation evaluation) {

        // getInteger returns the stored id, or 0 when none is stored, because 0 is the setting's
        // default.
        int id = anonymEvaluationId.getInteger(evaluation);

        if (id == 0) {
            return null;
        }
        else {
            // The lookup goes by the stored int. If the id is 42, findById(42) is called, and its
            // result is checked below before it is returned.
            Course2 anonymEvaluation = Course2.findById(id);

            // The found object is only returned when it carries a non-null id. That is the sign
            // used here that the lookup matched a stored course.
            if (anonymEvaluation.getId() != null) {
                return anonymEvaluation;

            }
            else {
                return null;
            }
        }
    }

    /**
     * Reads the code that setAnonymMode stored for this evaluation and returns the matching
     * FreetextMode.
     */
    public static FreetextMode getAnonymMode(Evaluation evaluation) {
        // The stored integer defaults to FreetextMode.ALL_FREETEXTS.code when nothing else was
        // set for this evaluation.
        int code = anonymMode.getInteger(evaluation);

        // FreetextMode.fromCode decides how unknown codes are handled, such as values written
        // before a mode was removed.
        return FreetextMode.fromCode(code);
    }


    /**
     * Returns accuracy of submit time
     */
    public static TimeProvider getSubmitTimeAccuracy(Evaluation evaluation) {

        // The stored choice defaults to TimeProvider.getDefault().
        return TimeProvider.fromValue(submitTimeAccuracy.getValue2(evaluation));
    }


    /**
     * Writes only to this evaluation's value. Other evaluations keep their own accuracy, or the
     * TimeProvider default.
     */
    public static void setSubmitTimeAccuracy(Evaluation evaluation, TimeProvider granulariy) {
        // The granularity is stored by its value, and getSubmitTimeAccuracy reads it back through
        // TimeProvider.fromValue. A null granularity throws a NullPointerException here.
        submitTimeAccuracy.setValue2(evaluation, granulariy.value);
    }


    /**
     * Stores the course id, or 0 for a null course. For example, passing null clears the choice,
     * so getAnonymEvaluation then returns null.
     */
    public static void setAnonymEvaluation(Course2 va, Evaluation evaluation) {
        // The id is unboxed with intValue, so the course passed in must already carry an id.
        anonymEvaluationId.setInteger(evaluation, Integer.valueOf(va==null? 0 : va.getId().intValue()));
    }

    /**
     * Stores the mode as an int, so a mode and its code have to map one to one for getAnonymMode
     * to return the same value.
     */
    public static void setAnonymMode(FreetextMode mode, Evaluation evaluation) {
        // The mode is stored as its code, and getAnonymMode turns it back with
        // FreetextMode.fromCode. Both sides must use the same code field.
        anonymMode.setInteger(evaluation, Integer.valueOf(mode.code));
    }

    /**
     * The raw List makes the adds unchecked, which this annotation silences.
     */
    @SuppressWarnings("unchecked")
    static public void addDisplayOptions(List to) {
        // Appends seven settings to the caller's list in this fixed order. The list is not
        // filtered by distribution, so these settings are appended even when the settings array
        // holds only five entries.
        to.add(profileLineEnabled);
        to.add(previewDuringRun);
        to.add(showLecturers);
        to.add(showPermalinks);
        to.add(showFeedbackForm);
        to.add(showTimeEstimate);
        // tokenWeight is added among the display options even though it counts courses per global
        // token. Callers receive it together with the visual switches.
        to.add(tokenWeight);
    }

}
