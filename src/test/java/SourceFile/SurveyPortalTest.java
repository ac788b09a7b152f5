package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The survey portal as a participant's browser meets it: the web server started and stopped from its
 * settings (as the survey window shows them, which registers the web application), on a survey file with two running courses and a finished one, read over HTTP on 127.0.0.1.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SurveyPortalTest {

    @TempDir
    static File dir;
    static SurveyFile file;
    /**
     * Chosen in setup, but the server binds it only once test 1 writes it to the preferences and
     * clicks start.
     */
    static int port;
    /**
     * The CookieManager sends any cookie the portal sets back on every later get and submit, so
     * the steps of one form can share a server session.
     */
    static HttpClient browser;

    @BeforeAll
    static void surveyFileAndServer() throws Exception {
        file = new SurveyFile(dir);
        // Binding port 0 lets the operating system pick a free port; the socket closes at the end
        // of the try so the server can bind that port later.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Registered before any test runs, so the server that test 1 starts serves this web
        // application.
        WebServer.addWar("questor.war");
        browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    @AfterAll
    static void stop() throws Exception {
        // Runs after all tests, so the server is also stopped when test 8 fails or is skipped.
        WebServer.stop();
    }

    /**
     * Returns only the body and ignores the status; the path follows a slash, so "" requests the
     * root page.
     */
    private static String get(String path) throws Exception {
        return browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/" + path)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Sends the page's form (its hidden fields) with the given fields (a list: each of its values), as the browser does. */
    private static String submit(String page, Map<String, ?> fields) throws Exception {
        // A LinkedHashMap keeps the hidden fields in page order, and the putAll below lets a given
        // field replace a hidden field of the same name.
        Map<String, Object> all = new LinkedHashMap<>();
        // Matches only inputs written in exactly this attribute order and self-closing form, and
        // copies their values as they appear in the markup, without unescaping entities.
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"/>").matcher(page);
        while (hidden.find()) {
            all.put(hidden.group(1), hidden.group(2));
        }
        all.putAll(fields);
        List<String> pairs = new ArrayList<>();
        // A List value gives one pair per element under the same name, so List.of("nie", "oft")
        // for q5 becomes q5=nie&q5=oft; any other value must be a String or the cast fails.
        all.forEach((k, v) -> (v instanceof List ? (List<?>) v : List.of(v)).forEach(one -> pairs.add(
                URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode((String) one, StandardCharsets.UTF_8))));
        // Every form goes to /app, whatever action the page names.
        return browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/app"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(String.join("&", pairs))).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Created in test 1 and reused by test 8 and by button, so both of those need test 1 to have
     * run first.
     */
    static WebserverPanel settings;

    /**
     * Searches the whole component tree of the panel's content, parents before children, and
     * returns the first button with exactly this text; get throws NoSuchElementException when no
     * button matches.
     */
    private static AbstractButton button(String text) {
        return (AbstractButton) all((Container) settings.getContent(), new ArrayList<>()).stream()
                .filter(k -> k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())).findFirst().get();
    }

    /**
     * Polls at most 100 times, 100 ms apart (about 10 s), and returns without error on timeout, so
     * the caller's assertion reports a state that never arrived.
     */
    private static void awaitRunning(boolean running) throws InterruptedException {
        for (int i = 0; i < 100 && WebServer.isRunning() != running; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    @Order(1)
    void theSettingsStartTheServerWhichServesThePortalAndWritesItsAddress() throws Exception {
        // Port 0 counts as invalid, so the panel must disable the start button and give the
        // tooltip checked below.
        AppPreferences.setInt("webserver.port", 0);
        settings = new WebserverPanel();
        // getContent builds the components before button searches them, and reset is called after
        // each preference change so the panel reflects the new port.
        settings.getContent();
        settings.reset();
        assertFalse(button("Webserver starten").isEnabled(), "no start without a valid port");
        assertEquals("Bitte setzen Sie einen g\u00fcltigen Port", button("Webserver starten").getToolTipText());

        AppPreferences.setInt("webserver.port", port);
        settings.reset();
        // The click runs on the event thread, but the server starts asynchronously, so the test
        // waits for the running state.
        SwingUtilities.invokeAndWait(() -> button("Webserver starten").doClick());
        awaitRunning(true);

        assertTrue(WebServer.isRunning());
        // the start task writes the address right after the server runs
        for (int i = 0; i < 50 && !DefaultProperty.get("portal.url", Subject.getRoot()).getValue().endsWith(":" + port + "/app"); i++) {
            Thread.sleep(100);
        }
        assertTrue(DefaultProperty.get("portal.url", Subject.getRoot()).getValue().endsWith(":" + port + "/app"));
        // The root page must forward to app, which the test checks through the refresh target in
        // its body.
        assertTrue(get("").contains("URL=app"), "the portal's address leads to its start page");
        String start = get("app");
        // The link's ampersand is expected as &amp; because the start page writes it escaped
        // inside the href.
        assertTrue(start.contains("app?service=pex/EvalPage&amp;sp=" + file.survey.getId() + "\">Mensa-Umfrage</a>"), start);
    }

    @Test
    @Order(2)
    void aSurveyListsItsRunningCoursesWithTheTokensLinks() throws Exception {
        // The first sp is the survey id and the second the token, so this list is the one that
        // token sees.
        String courses = get("app?service=pex/EvalPage&sp=" + file.survey.getId() + "&sp=" + file.tokens[1]);

        assertTrue(courses.contains("Essen und Trinken") && courses.contains("Cafeteria"), courses);
        assertFalse(courses.contains("Mittagstisch"), "the finished course is not offered");

        // the token's short link, as a token mail makes it, leads there too; so does the short name at the root
        String link = ShortLinks.createShortlink(Token.find(file.tokens[1]), file.survey, PortalOptionsPage.getEvalUrl(file.survey));
        // The short name is the last path segment of the link, checked below to sit under /sl/ on
        // the test port.
        String name = link.substring(link.lastIndexOf('/') + 1);
        assertTrue(link.endsWith(":" + port + "/sl/" + name), link);
        // Both the /sl/ path and the bare name at the root must redirect to the same course list.
        for (String path : new String[] { "sl/" + name, name }) {
            HttpResponse<String> redirect = browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/" + path))
                    .build(), HttpResponse.BodyHandlers.ofString());
            // HttpClient does not follow redirects by default, so the 302 itself is visible here.
            assertEquals(302, redirect.statusCode(), path);
            String location = redirect.headers().firstValue("Location").get();
            // Only the part from "app" on is kept, so the follow-up request goes to the loopback
            // server whatever host the Location names.
            String page = get(location.substring(location.indexOf("/app") + 1));
            assertTrue(page.contains("Essen und Trinken") && page.contains("Cafeteria"), path + ": " + page);
        }

        // the short link of a token of the second course, as the course's token mail makes it, opens that course
        Token courseToken = Token.create("tok-3-ghi", AuthDomain.createWithVeranstaltungen(List.of(file.second), ""),
                TokenType.getDefault());
        link = ShortLinks.createShortlink(courseToken, file.survey, PortalOptionsPage.getEvalUrl(file.survey));
        String location = browser.send(HttpRequest.newBuilder(URI.create(link.replaceFirst("//[^/]*/", "//127.0.0.1:" + port + "/")))
                .build(), HttpResponse.BodyHandlers.ofString()).headers().firstValue("Location").get();
        String page = get(location.substring(location.indexOf("/app") + 1));
        assertTrue(page.contains("<h1>Cafeteria</h1>"), page);

        // renamed to its own text, as when the settings are saved unchanged, the token stays
        Token.renameAndRelink("tok-3-ghi", "tok-3-ghi", file.survey);
        assertNotNull(Token.find("tok-3-ghi"), "the token renamed to its own text");
    }

    @Test
    @Order(3)
    void aValidTokenOpensTheQuestionnaireAndTheAnswersAreStoredOnce() throws Exception {
        assertEquals(0, file.course.countFor(EvaluationSource.ALL), "no answer yet"); // as the survey window counts them
        // Each attempt fetches a fresh token page, since submit posts the hidden fields of the
        // page it is given.
        String tokenInput = get("app?service=pex/Fragebogen&sp=" + file.course.getId());
        assertTrue(tokenInput.contains("Token:"), tokenInput);

        // $TextField is the name under which the token input posts its text.
        String wrong = submit(tokenInput, Map.of("$TextField", "kein-token"));
        assertTrue(wrong.contains("Das Token ist ung&#252;ltig."), wrong);
        // the token of the second course does not open this course's questionnaire
        tokenInput = get("app?service=pex/Fragebogen&sp=" + file.course.getId());
        // tok-3-ghi was created in test 2 for the second course, so this refusal depends on that
        // test having run.
        String otherCourse = submit(tokenInput, Map.of("$TextField", "tok-3-ghi"));
        assertTrue(otherCourse.contains("Das Token gilt nicht f&#252;r diese Veranstaltung."), otherCourse);

        tokenInput = get("app?service=pex/Fragebogen&sp=" + file.course.getId());
        String questionnaire = submit(tokenInput, Map.of("$TextField", file.tokens[0]));
        // the question's markup is formatted: [br] a line break, [b] bold; the block's heading is escaped
        assertTrue(questionnaire.contains("<h3>Ausleihe &amp; R\u00fcckgabe &lt;Teil 1&gt;")
                && questionnaire.contains("Wie schmeckt das Essen?") && questionnaire.contains(
                "Was fehlt Ihnen?<br/>\nBitte <span style=\"font-weight:bold\">Titel</span> nennen."), questionnaire);
        // the explanation shows as text and the image as its picture; the single choice offers radio buttons
        assertTrue(questionnaire.contains("<p>Bitte ehrlich &amp; offen antworten.<br/>") && questionnaire.contains(
                "src=\"data:image/png;base64,") && questionnaire.contains("name=\"q" + file.choice.getId()
                + "\" type=\"radio\" value=\"nie\""), questionnaire);

        // The free text is left empty, so the portal must ask again for just that question; the
        // single choice gets two values, of which the stored answers keep only "nie".
        String again = submit(questionnaire, Map.of("q" + file.scale.getId(), "2", "q" + file.freeText.getId(), "",
                "q" + file.choice.getId(), List.of("nie", "oft")));
        assertTrue(again.contains("Bitte beantworten Sie die folgenden Fragen:"), again);
        assertFalse(again.contains("Wie schmeckt das Essen?"), "only the unanswered question again");

        // Posts the follow-up page's hidden fields with only the missing free text.
        String done = submit(again, Map.of("q" + file.freeText.getId(), "Mehr Salat"));
        assertTrue(done.contains("Vielen Dank!"), done);
        List participations = Course2.findById(file.course.getId()).getParticipations();
        assertEquals(1, participations.size());
        Map answers = ((Participation) participations.get(0)).getAnswerMap();
        // Answer keys join the question id and the lecturer id with a plus, so question 7 and
        // lecturer 3 give "7+3".
        String lecturer = "+" + file.course.getLecturer().getId();
        assertEquals(List.of("2"), answers.get(file.scale.getId() + lecturer));
        assertEquals(List.of("nie"), answers.get(file.choice.getId() + lecturer), "a single choice takes one answer");
        // The free-text answer is read from the kommentar table by SQL, not from the answer map.
        ResultSetWrapper text = de.talvano.zensus.Initializer.getDbmsHolder().runQuery2(
                "SELECT textrep FROM kommentar WHERE veranstaltungid=" + file.course.getId());
        assertTrue(text.next());
        assertEquals("Mehr Salat", text.getString(1));

        tokenInput = get("app?service=pex/Fragebogen&sp=" + file.course.getId());
        String used = submit(tokenInput, Map.of("$TextField", file.tokens[0]));
        // The same token used again for the same course must be refused.
        assertTrue(used.contains("Mit diesem Token wurde der Fragebogen bereits ausgef&#252;llt."), used);

        // the survey's tokens may be used once, as the portal settings store it: not again for the other course
        AuthDomain domain = AuthDomain.findByEvaluation(file.survey);
        // Persisting one use for the survey's tokens means token 0, already used above, must be
        // refused for the second course too.
        domain.setUsages(1);
        domain.persist();
        tokenInput = get("app?service=pex/Fragebogen&sp=" + file.second.getId());
        String spent = submit(tokenInput, Map.of("$TextField", file.tokens[0]));
        assertTrue(spent.contains("Das Token kann nicht mehr verwendet werden."), spent);
    }

    @Test
    @Order(4)
    void aSignedStudIpLinkOpensTheQuestionnaireOfTheLecturersCourse() throws Exception {
        String link = StudIpToken.buildStudIpUrl("student-abc", "questionnaire", "sem-4711", "doz1", "doz1");

        String questionnaire = get(link);
        assertTrue(questionnaire.contains("<h1>Essen und Trinken</h1>") && questionnaire.contains("Was fehlt Ihnen?"),
                questionnaire);
        // Replaces the first sp value of 32 hex digits with zeros, so the check of the call must
        // fail.
        String forged = get(link.replaceFirst("&sp=[0-9a-f]{32}&", "&sp=00000000000000000000000000000000&"));
        assertTrue(forged.contains("Die Pr&#252;fsumme des Aufrufs stimmt nicht."), forged);
    }

    @Test
    @Order(5)
    void previewAndResultsShowTheCourses() throws Exception {
        // The preview opens by course id alone, with no token.
        String preview = get("app?service=pex/PreviewBogen&sp=" + file.second.getId());
        assertTrue(preview.contains("Vorschau: Cafeteria") && preview.contains("<p>Ausleihe &amp; R\u00fcckgabe &lt;Teil 1&gt;")
                && preview.contains("Wie schmeckt das Essen?")
                && preview.contains("Bitte <span style=\"font-weight:bold\">Titel</span> nennen."), preview);

        String results = get("app?service=pex/ErgebnisPage&sp=" + file.finished.getId());
        // The finished course has two questionnaires, the figure test 11 also relies on.
        assertTrue(results.contains("Ergebnisse: Mittagstisch") && results.contains("Frageb&#246;gen: 2"), results);

        // A course still running must not show its results.
        String notYet = get("app?service=pex/ErgebnisPage&sp=" + file.course.getId());
        assertTrue(notYet.contains("Die Ergebnisse liegen noch nicht vor."), notYet);
    }

    @Test
    @Order(6)
    void theStyleSheetAndTheQuestionnaireAndResultPdfsAreServed() throws Exception {
        // The style sheet is requested for the survey by its id in parameter e.
        assertTrue(get("css?e=" + file.survey.getId()).contains(".item { background: #DAEDFA;"));

        // Built with type "q"; the request path is appended to the loopback host and port.
        String questionnaire = QuestionnairePdfServlet.buildPdfUrl(file.finished.getCourseSpec(),
                file.finished.getLecturer().getParticipantInfo(), "q", de.talvano.common.Language.getDefaultLanguage());
        HttpResponse<byte[]> printed = browser.send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:" + port + questionnaire)).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("inline; filename=\"Fragebogen_4712_Mittagstisch.pdf\"",
                printed.headers().firstValue("Content-Disposition").orElse(""));
        // Extracts the text of the PDF's first page to check its title.
        assertTrue(new PdfTextExtractor(new PdfReader(printed.body())).getTextFromPage(1).contains("Fragebogen Mittagstisch"));

        String link = QuestionnairePdfServlet.buildPdfUrl(file.finished.getCourseSpec(),
                file.finished.getLecturer().getParticipantInfo(), "d", de.talvano.common.Language.getDefaultLanguage());
        HttpResponse<byte[]> pdf = browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + link)).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").orElse(""));
        assertTrue(new PdfTextExtractor(new PdfReader(pdf.body())).getTextFromPage(1).contains("Mittagstisch"));

        // the notice of the course answered on the web counts that answer
        String notice = QuestionnairePdfServlet.buildPdfUrl(file.course.getCourseSpec(),
                file.course.getLecturer().getParticipantInfo(), "d", de.talvano.common.Language.getDefaultLanguage());
        String counts = new PdfTextExtractor(new PdfReader(browser.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                + port + notice)).build(), HttpResponse.BodyHandlers.ofByteArray()).body())).getTextFromPage(1);
        // The notice of the course answered in test 3 must count that single answer.
        assertTrue(counts.contains("1 von"), counts);

        // Every a= hex value is replaced with 0; the servlet must answer with a GIF instead of the
        // PDF.
        HttpResponse<byte[]> forged = browser.send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:" + port + link.replaceAll("a=[0-9a-f]+", "a=0"))).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("image/gif", forged.headers().firstValue("Content-Type").orElse(""), "a wrong hash gets no PDF");
    }

    /**
     * Collects every component below c, depth first with each parent before its children, into the
     * given list, which it also returns.
     */
    private static List<Component> all(Container c, List<Component> into) {
        for (Component k : c.getComponents()) {
            into.add(k);
            if (k instanceof Container) {
                all((Container) k, into);
            }
        }
        return into;
    }

    @Test
    @Order(7)
    void theXmlRpcTestDialogShowsTheStatusOfAStudIpCourse() throws Exception {
        XmlRpcTester dialog = new XmlRpcTester(CampusSystemType.STUD_IP_TYPE);
        List<Component> parts = all((Container) dialog.createContent(), new ArrayList<>());
        List<TextField2> fields = new ArrayList<>();
        parts.stream().filter(k -> k instanceof TextField2).forEach(k -> fields.add((TextField2) k));
        // The first text field shows the remote URL built from the host name and the test port;
        // the second takes the course id.
        assertEquals("http://" + de.talvano.common.Stuff.getHostName() + ":" + port + "/remote", fields.get(0).getText());
        fields.get(1).setText("sem-4711");
        // The click runs on the event thread, and the labels are checked right after, so the
        // request must have finished when the click returns.
        SwingUtilities.invokeAndWait(() -> parts.stream().filter(k -> k instanceof AbstractButton
                && "Anfrage senden.".equals(((AbstractButton) k).getText())).forEach(k -> ((AbstractButton) k).doClick()));

        assertEquals("run", dialog.statusLabel.getText());
        assertEquals(Messages.getDefaultMessage("generic.yes"), dialog.questionnaireLabel.getText());
        assertEquals(Messages.getDefaultMessage("generic.no"), dialog.resultsLabel.getText());

        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        config.setServerURL(new URL("http://127.0.0.1:" + port + "/remote"));
        XmlRpcClient client = new XmlRpcClient();
        client.setConfig(config);
        // Asks the status of two course ids for one system; 4712 must come back finished and 999
        // unknown.
        Object[] list = (Object[]) client.execute("info.course_status_list", new Object[] {
                new Object[] { "4712", "999" }, "Moodle" });
        assertEquals("finished", ((Map) list[0]).get("status"));
        assertEquals("unknown", ((Map) list[1]).get("status"));
        // A made-up signature must make the server fail the call with exactly this message.
        XmlRpcException forged = assertThrows(XmlRpcException.class, () -> client.execute("info.course_status_v3",
                new Object[] { "sem-4711", "Stud.IP", "2026-01-01-00-00", "0000" }));
        assertEquals("invalid signature", forged.getMessage());
    }

    @Test
    @Order(8)
    void theSettingsStopTheServer() throws Exception {
        // reset before the click so the stop button's state matches the running server.
        settings.reset();
        SwingUtilities.invokeAndWait(() -> button("Webserver stoppen").doClick());
        awaitRunning(false);

        assertFalse(WebServer.isRunning());
        // With the server stopped, nothing listens on the port and the connection is refused.
        assertThrows(ConnectException.class, () -> get("app"));
    }

    /**
     * The test dialog leaves the other HTTPS connections of the program as they were: a server whose
     * certificate no authority has signed (one made with keytool for localhost) is still refused.
     */
    @Test
    @Order(9)
    void afterTheXmlRpcTestDialogHttpsConnectionsStillCheckTheServerCertificate(@TempDir File keys) throws Exception {
        // Building the dialog is the step under test; the object itself is not used.
        new XmlRpcTester(CampusSystemType.STUD_IP_TYPE);

        File store = new File(keys, "server.p12");
        // Runs the keytool of the running Java installation to make a self-signed key pair for
        // localhost, valid for two days; inheritIO shows its output in the test log.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // No trust managers or random source are given, so the defaults apply; the server only
        // presents its own key.
        context.init(keyManagers.getKeyManagers(), null, null);
        try (SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0)) {
            // Accepts one connection and answers a tiny HTTP response; a failed handshake ends in
            // the caught IOException and the thread finishes.
            Thread answer = new Thread(() -> {
                try (Socket client = server.accept()) {
                    client.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 2\r\n\r\nok"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException refused) {
                    // the client broke off the handshake
                }
            });
            answer.start();
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + server.getLocalPort()
                    + "/").openConnection();
            // getInputStream starts the handshake, which the default trust check must reject
            // because no authority signed the certificate.
            assertThrows(SSLHandshakeException.class, connection::getInputStream);
            // The join is bounded to 5 s so a thread stuck in accept cannot hang the test.
            answer.join(5000);
        }
    }

    @Test
    @Order(10)
    void aCacheClearWhileTheStyleSheetIsWrittenStillServesTheStyleSheet() throws Exception {
        String id = file.survey.getId().toString();
        // The proxy answers getParameter("e") with the survey id and every other call with null,
        // which fails for any method with a primitive result, so the servlet may only use
        // object-returning calls.
        javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletRequest.class },
                (proxy, method, args) -> "getParameter".equals(method.getName()) && "e".equals(args[0]) ? id : null);
        java.io.StringWriter written = new java.io.StringWriter();
        // Created here but started only inside getWriter, so the clearing happens exactly while
        // the style sheet is being written.
        Thread clearing = new Thread(CacheRegistry::clearAll);
        javax.servlet.http.HttpServletResponse response = (javax.servlet.http.HttpServletResponse) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletResponse.class },
                (proxy, method, args) -> {
                    // When the servlet asks for its writer, the caches are cleared on another
                    // thread (waited for up to 1 s) before a writer over the StringWriter is
                    // returned.
                    if ("getWriter".equals(method.getName())) {
                        // the program clears its caches while this request writes its style sheet
                        clearing.start();
                        clearing.join(1000);
                        return new java.io.PrintWriter(written);
                    }
                    return null;
                });

        // Called directly, so this test does not need the web server stopped in test 8.
        new CssServlet().doGet(request, response);
        // Waits for the clearing thread, so the assertion sees its effect.
        clearing.join();

        assertTrue(written.toString().contains(".item { background: #DAEDFA;"), written.toString());
    }

    @Test
    @Order(11)
    void aCourseBelowTheMinimumReturnRateIsMadePrivate() throws Exception {
        // the finished course has 2 questionnaires from 100 participants: 2 %
        file.finished.setParticipants(100);
        // Writes the new participant count before the task reads the course.
        file.finished.writeChanges();
        PublicVisibilityTask task = new PublicVisibilityTask();
        task.minCount = 2;
        task.maxCount = 50;
        task.makePublic = true;
        task.evaluationSource = file.survey;
        // With 2 questionnaires from 100 participants, the task must leave the finished course's
        // results not public.
        task.execute();

        assertFalse(Course2.findById(file.finished.getId()).getCourseSpec().resultsPublic, "below the minimum return rate of 50 %");
    }
}
