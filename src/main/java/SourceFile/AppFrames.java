/*
 * Collects static helpers used across the application next to a singleton whose import progress
 * callbacks all do nothing. initLogging sets up logging once: it routes stdout and stderr into the
 * root logger and attaches a rolling file appender when a writable log file can be found. Other
 * helpers turn question text into styled PDF paragraphs and tables, build SOAP request envelopes
 * and unpack SOAP responses, and compute an HMAC-MD5 and cache keys. Database settings for client
 * and server are built on first request and then cached in static fields, and the update method
 * drives a request and reply exchange with the server before it queues a download.
 */
package SourceFile;

import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.ListItem;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.twmacinta.util.MD5;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.jetbrains.annotations.NonNls;

public class AppFrames implements ImportProgressListener {
	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static AppFrames instance;
	/**
	 * Set at the end of initLogging so that later calls return at once. Access is serialized by
	 * the class lock of the static synchronized method.
	 */
	private static boolean loggingInitialized;
	/**
	 * Absolute path of the rolling log file, set only after its appender was attached. It stays
	 * null when no writable file was found or the appender could not be created.
	 */
	public static File logFile;

	/**
	 * Read by getMainFrame, which returns a fresh frame while this is unset.
	 */
	public static JFrame mainFrame;
	/**
	 * Filled by getClientDatabase on first use and never reloaded afterwards; the server field
	 * works the same way.
	 */
	private static DatabaseSettings clientDatabase;
	private static DatabaseSettings serverDatabase;

	/**
	 * Runs Windows' reg query for the Personal shell folder and returns the trimmed text after the
	 * REG_SZ marker. It returns null when the marker is absent or anything throws, for example on
	 * a system without the reg command.
	 */
	public static String getPersonalFolder() {
		try {
			java.lang.Process p = Runtime.getRuntime().exec(
					"reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Personal");
			// The gobbler drains stdout on its own thread, so the child process cannot block on a
			// full pipe before waitFor returns.
			StreamGobbler gobbler = new StreamGobbler(p.getInputStream());
			gobbler.start();
			p.waitFor();
			// join waits until the gobbler has read all output, so the text taken from it below is
			// complete.
			gobbler.join();
			String out = gobbler.output.toString();
			int index = out.indexOf("REG_SZ");
			if (index == -1) {
				return null;
			}
			// 6 is the length of "REG_SZ". The output "Personal    REG_SZ    D:\Docs" yields
			// "D:\Docs".
			return out.substring(index + 6).trim();
		} catch (Exception e) {
			return null;
		}
	}

	private AppFrames() {
		// singleton
	}

	public static AppFrames getInstance() {
		if (instance == null) {
			instance = new AppFrames();
		}
		return instance;
	}

	/**
	 * These progress callbacks have empty bodies, so this instance ignores all import progress
	 * reports.
	 */
	@Override
	public void fireProgress(double current, double max, String task, String value) {

	}

	@Override
	public void fireProgress(double current, double max, double finalMax, double startValue, String task, String name) {

	}

	@Override
	public void fireProgress(int currentFileNo, int numFiles, int tableNo, int numTables, String tableName, String cramFile) {

	}

	@Override
	public void fireProgress(int numChunks, String task, String record) {

	}

	@Override
	public void checkCanceled() {
		// does not need to be canceled
	}

	/**
	 * <p>
	 * Initializes Log 4J once: redirects stdout and stderr to the root logger.
	 * </p>
	 * <p>
	 * Creates a rolling file log
	 * </p>
	 */
	public static synchronized void initLogging() {
		if (loggingInitialized) return;
		Logger root = Logger.getRootLogger();

		// capture stdout and stderr as log4j loggers
		System.setErr(new PrintStream(new LoggingOutputStream(root, Level.ERROR), true));
		System.setOut(new PrintStream(new LoggingOutputStream(root, Level.INFO), true));

		File logfile = null;
		try {
			// try to create the logfile in the "log" subdirectory of the data directory
			File confdir = AppPreferences.getDataDir();
			File logdir = new File(confdir, "log");
			// Reuses the log directory or creates it. mkdir creates only the last level, so a
			// missing data directory leaves logfile null and falls through to the system property
			// below.
			if (logdir.isDirectory() || logdir.mkdir()) {
				// An installation "abc" with incarnation "2" gives the file name "abc-2.log".
				String logFileName = AppPreferences.getProperty("retoo.installation") + "-" + AppPreferences.getProperty("retoo.incarnation") + ".log";
				logfile = new File(logdir, logFileName).getAbsoluteFile();

				try {
					// Drops this candidate if an existing file cannot be written or a missing file
					// cannot be created.
					if (!logfile.canWrite() && !logfile.createNewFile()) {
						logfile = null;
					}
				} catch (IOException e) {
					logfile = null;
				} catch (SecurityException e) {
					logfile = null;
				}
			}
		} catch (FileNotFoundException ignored) {
		} catch (IllegalArgumentException ignored) {
			// stderr was redirected above, so this message reaches the root logger at ERROR level
			// and not the console.
			System.err.println("Could not find persistent directory");
		}

		// Fallback path: the log4j.logfile system property, checked for writability the same way.
		if (logfile == null) {
			String logProperty = System.getProperty("log4j.logfile");
			if (logProperty != null) {
				logfile = new File(logProperty).getAbsoluteFile();

				try {
					if (!logfile.canWrite() && !logfile.createNewFile()) {
						logfile = null;
					}
				} catch (IOException e) {
					logfile = null;
				} catch (SecurityException e) {
					logfile = null;
				}
			}
		}
		// if none of the methods to find a directory worked, do no attempt to create a file log

		if (logfile != null) {
			try {
				// The system properties log4j.pattern and log4j.maxFileSize override the defaults.
				// The default layout prints date, thread, left-padded level, category, NDC and
				// message, and the file rolls over at 5MB.
				String pattern = System.getProperty("log4j.pattern");
				if (pattern == null) {
					pattern = "%d [%t] %-5p %c %x - %m %n";
				}
				// The final true appends to an existing file and does not truncate it.
				RollingFileAppender rfa = new RollingFileAppender(new PatternLayout(pattern), logfile.getAbsolutePath(), true);
				String maxFileSize = System.getProperty("log4j.maxFileSize");
				if (maxFileSize == null) {
					maxFileSize = "5MB";
				}
				rfa.setMaxFileSize(maxFileSize);
				root.addAppender(rfa);
				AppFrames.logFile = logfile;
			} catch (IOException e) {
				root.error("While setting logfile", e);
			}
		}

		// Set even when no file appender was attached, so a failed file setup is not retried on
		// later calls.
		loggingInitialized = true;
	}

	/**
	 * Boxes each int so the object array logger can print it. The copy is made before the debug
	 * check, and a null array throws NullPointerException here, before logObjectArray's null check
	 * runs.
	 */
	public static void logIntArray(int[] col, Logger logger, String name) {
		Integer[] array = new Integer[col.length];
		for (int i = 0; i < col.length; i++) {
			array[i] = col[i];
		}

		logObjectArray(array, logger, name);
	}

	/**
	 * Logs nothing unless debug is enabled. Otherwise it writes a header line and then one
	 * "#index: value (hashCode)" line per element, e.g. "#0: foo (101574)". A null element prints
	 * "NULL".
	 */
	public static void logObjectArray(Object[] col, Logger logger, String name) {
		if (!logger.isDebugEnabled()) return;

		if (col == null) {
			logger.debug(name + " is NULL");
			return;
		} else if (col.length == 0) {
			logger.debug(name + " is empty");
			return;
		}

		logger.debug(name + " contains:");

		int i = 0;
		for (Object o : col) {
			logger.debug("#" + (i++) + ": " + (o == null ? "NULL" : o.toString() + " (" + o.hashCode() + ")"));
		}
	}

	public static void logList(List<?> col, Logger logger, String name) {
		Level lvl = logger.getLevel();
		if (!logger.isDebugEnabled()) return;

		if (col == null) {
			logger.debug(name + " is NULL");
			return;
		} else if (col.isEmpty()) {
			logger.debug(name + " is empty");
			return;
		}

		logger.debug(name + " contains:");

		int i = 0;
		for (Object o : col) {
			// indexOf returns the first equal element's position, so duplicates repeat it. For
			// ["a","a"] both lines show "index: 0", while the running counter shows #0 and #1.
			// Each element costs a linear search.
			logger.debug("#" + (i++) + ": " + (o == null ? "NULL" : o.toString() + " (" + o.hashCode() + ")" + " index: " + col.indexOf(o)));
		}
		logger.setLevel(lvl);
	}

	/**
	 * Same output as logObjectArray, but without hash codes.
	 */
	public static void logCollection(Collection<?> col, Logger logger, String name) {
		if (!logger.isDebugEnabled()) return;

		if (col == null) {
			logger.debug(name + " is NULL");
			return;
		} else if (col.isEmpty()) {
			logger.debug(name + " is empty");
			return;
		}

		logger.debug(name + " contains:");

		int i = 0;
		for (Object o : col) {
			logger.debug("#" + (i++) + ": " + (o == null ? "NULL" : o.toString()));
		}
	}

	public static JFrame getMainFrame() {
		if (AppFrames.mainFrame == null) {
			return new JFrame();
		}
		return AppFrames.mainFrame;
	}

	/** The question's text as the title paragraph of its chart. */
	public static Paragraph buildQuestionTitle(Question4 question, FontFamily font) {
		return toParagraph(question, font);
	}

	/**
	 * SneakyThrows lets checked exceptions from the PDF helpers pass without being declared. All
	 * elements from parseLines are collected into one paragraph.
	 */
	@SneakyThrows
	public static Paragraph toParagraph(Question4 question, FontFamily font) {
		Paragraph descriptionParagraph = new Paragraph();
		List<Element> lines = parseLines(question.text, font);
		descriptionParagraph.addAll(lines);
		return descriptionParagraph;
	}

	@SneakyThrows
	private static Vector<Element> parseLines(String text, FontFamily origFont) {
		Vector<Element> paragraphs = new Vector<Element>();
		StringTokenizer st = new StringTokenizer(text, "\n");
		while (st.hasMoreTokens()) {
			final String line = st.nextToken();
			if (line.length() == 0) {
				continue;
			}
			Paragraph paragraph;
			String prepared = line.replaceAll("--", "—");
			if (prepared.startsWith("::")) {
				// zentriert
				String line2 = prepared.substring(2);
				paragraph = new Paragraph();
				List<Chunk> chunks = PdfUtils.toChunks(line2, origFont);
				paragraph.addAll(chunks);
				paragraph.setAlignment(Chunk.ALIGN_CENTER);
			} else if (prepared.startsWith("##")) {
				// hanging indent, first word in bold
				String line2 = prepared.substring(2);
				paragraph = new Paragraph();
				// With 0.3 cm left indentation and -0.3 cm first-line indentation, the first line
				// starts at the margin and wrapped lines sit 0.3 cm in.
				paragraph.setIndentationLeft(ReportHelpers.cmToPoints(0.3f));
				paragraph.setFirstLineIndent(ReportHelpers.cmToPoints(-0.3f));

				String section;
				String content;
				// Splits at the first space. "##1. Text" gives a bold "1." and a plain " Text"
				// that keeps its leading space. With no space, the whole rest is bold and content
				// is empty.
				int end = line2.indexOf(" ");
				if (end == -1) {
					section = line2;
				} else {
					section = line2.substring(0, end);
				}
				if (end == -1) {
					content = "";
				} else {
					content = line2.substring(end);
				}

				paragraph.addAll(PdfUtils.toChunks(section, FontFamily.withStyle(origFont, Font.BOLD)));
				paragraph.addAll(PdfUtils.toChunks(content, origFont));
			} else if (prepared.startsWith("!!")) {
				// bold
				String line2 = prepared.substring(2);
				paragraph = new Paragraph();
				FontFamily font = FontFamily.withStyle(origFont, Font.BOLD);
				paragraph.addAll(PdfUtils.toChunks(line2, font));
				paragraph.setAlignment(Chunk.ALIGN_CENTER);
			} else if (prepared.startsWith(">>")) {
				// indented
				String line2 = prepared.substring(2);
				paragraph = new Paragraph();
				paragraph.addAll(PdfUtils.toChunks("    " + line2, origFont));
			} else if (prepared.startsWith("**")) {
				// list
				paragraph = new Paragraph();
				String line2 = prepared.substring(2);
				// iText List(false, 10) is an unordered list with a 10 point symbol indent. It
				// holds this single item with the bullet chunk from PdfUtils.
				com.lowagie.text.List bulletList = new com.lowagie.text.List(false, 10);
				bulletList.setListSymbol(PdfUtils.createBulletChunk(origFont));
				ListItem item = new ListItem();
				item.addAll(PdfUtils.toChunks(line2, origFont));
				// Line leading is twice the font size, so a 10 point font gives 20 point leading.
				item.setLeading(origFont.fontSize * 2);
				bulletList.add(item);
				paragraph.add(bulletList);
			} else {
				paragraph = new Paragraph();
				paragraph.addAll(PdfUtils.toChunks(prepared, origFont));
			}
			paragraphs.add(paragraph);
			paragraphs.add(new Paragraph("\n"));
		}
		return paragraphs;
	}

	@SneakyThrows
	public static Paragraph buildParameterDescription(Question4 quest, FontFamily font) {
		Paragraph results = new Paragraph();
		String[] options = quest.options;
		if (quest.style == 2 && quest.lowLabel != null) {
			results.addAll(PdfUtils.toChunks(options[0] + " = " + quest.lowLabel, font));
			results.addAll(PdfUtils.toChunks("\n", font));
			results.addAll(PdfUtils.toChunks(options[options.length - 1] + " = " + quest.highLabel, font));
			return results;
		}
		if (quest.style == 1) {
			results.addAll(PdfUtils.toChunks("Erlaubte Werte: " + options[0] + " bis " + options[options.length - 1], font));
		} else {
			String[] labels = quest.getOptionLabels();
			for (int i = 0; i < options.length; i++) {
				results.addAll(PdfUtils.toChunks(labels[i] + " = " + options[i], font));
				if (i != options.length - 1) {
					results.addAll(PdfUtils.toChunks("\n", font));
				}
			}
		}
		return results;
	}


	/**
	 * -1 means no limit, in the demo of the Questor distribution. Any other demo gets 10, a
	 * licence supplies its "RN" option, and without demo or licence the limit is 500.
	 */
	public static int getNormalRowLimit() {
		final ClientInfo licence = Initializer.getLicence();
		if (Initializer.isDemoMode()) {
			if (Initializer.isQuestorDistribution()) {
				// no limit
				return -1;
			}
			return 10;
		} else if (licence != null) {
			return licence.getOptionInt("RN");
		} else {
			return 500;
		}
	}

	/**
	 * Same rules as getNormalRowLimit, but the demo limit is 100 and the licence option is "RS".
	 */
	public static int getSearchRowLimit() {
		final ClientInfo licence = Initializer.getLicence();
		if (Initializer.isDemoMode()) {
			if (Initializer.isQuestorDistribution()) {
				// no limit
				return -1;
			}
			return 100;
		} else if (licence != null) {
			return licence.getOptionInt("RS");
		} else {
			return 500;
		}
	}

	/**
	 * Sends "UPDATE <client code>" and reads the reply. An authentication error is logged and ends
	 * the method. On BEGINUPDATE it skips a line, sets the read timeout and queues a download task
	 * on the socket stream with finish, error and cancel listeners. Any other reply is logged and
	 * one line is skipped. Communication or connection failures dispose the main window, show an
	 * error dialog and exit with status 1.
	 */
	public static void performUpdate(ZensusClient server, int length, final String fileName) {
		try {
			// UnsupportedOperationException is unchecked and not caught below, so it propagates to
			// the caller.
			if (server.clientType == ClientType.NONE) {
				throw new UnsupportedOperationException("Diese Version kann nicht aktualisiert werden.");
			}

			server.sendLine("UPDATE " + server.clientType.code);
			server.readResponse();
			try {
				server.throwIfError();
			} catch (AuthenticationException ae) {
				ZensusClient.LOGGER.error("Warum auch immer: ", ae);
				return;
			}
			if (server.command.equals("BEGINUPDATE")) {
				// download the update
				server.reader.skipLine();
				server.reader.setReadTimeout(10000);
				try {
					DownloadUpdateTask updateTask = new InitializedStream(server.reader.socket.getInputStream(), length);
					updateTask.setFinishedListener(new ServerTask(server, updateTask, fileName));
					updateTask.setErrorListener(new DownloadErrorHandler(server));
					updateTask.setCanceledListener(new DownloadCancelListener(server));
					// The download runs asynchronously through ActionRunner, so this method
					// returns at once. Completion, errors and cancellation are left to the
					// listeners.
					ActionRunner.queueAction(updateTask);
				} catch (IOException e) {
					// If the socket stream cannot be obtained, an error dialog is shown and the
					// application exits with status 1.
					DialogUtils.showError(Messages.getDefaultMessage("zensusclient.er.updatefailed.title"), Messages.getDefaultMessage("zensusclient.er.updatefailed.message"));
					AppContext.exit(1);
					return;
				}
			} else {
				ZensusClient.LOGGER.error("The Server sent an unexpected answer: " + server.response);
				// clear socket queue
				server.reader.skipLine();
			}

		} catch (CommunicationException e) {
			// Disposes Main's frame, which is separate from this class's mainFrame field.
			Main.mainFrame.dispose();
			Logger.getLogger(AppFrames.class).error(e.getMessage());
			JOptionPane.showMessageDialog(null, Stuff.formatMessage(e.getMessage()), "Fehler", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		} catch (ServerConnectionException e) {
			Main.mainFrame.dispose();
			Logger.getLogger(AppFrames.class).error(e.getMessage());
			JOptionPane.showMessageDialog(null, Stuff.formatMessage(e.getMessage()), "Fehler", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * Returns the database configuration for the client. It is taken from the "db.*" system properties when
	 * "db.url" is set, otherwise from the settings.
	 *
	 * @return configuration for client database.
	 */
	public static synchronized DatabaseSettings getClientDatabase() {
		// A non-empty db.url builds settings from db.user and db.pass, with the dialect taken from
		// the URL. The key, name and description are fixed, and the results URL is empty.
		// Otherwise the name configured under "client.database" is loaded.
		if (clientDatabase == null) {
			String url = System.getProperty("db.url");
			if (!Stuff.isNullOrEmpty(url)) {
				SqlDialect dbType = SqlDialect.forUrl(url);
				String username = System.getProperty("db.user");
				String password = System.getProperty("db.pass");

				// Boolean.valueOf is true only for "true" in any letter case, so a missing
				// property means no SSL.
				Boolean ssl = Boolean.valueOf(System.getProperty("db.ssl"));

				clientDatabase = new DatabaseSettings("client.database", "tests", "Test Database", username, password, url, "", dbType, ssl);
			}
		}
		if (clientDatabase == null) {
			clientDatabase = loadDatabase("client.database");
		}
		return clientDatabase;
	}

	/**
	 * Returns the database configuration for the server.
	 *
	 * @return configuration for server database.
	 */
	public static synchronized DatabaseSettings getServerDatabase() {
		if (serverDatabase == null) {
			serverDatabase = loadDatabase("server.database");
		}
		return serverDatabase;
	}

	private static DatabaseSettings loadDatabase(String name) {
		String databaseName = AppPreferences.getProperty(name);
		// The configured name is trimmed before use, so a value of " main " reads db.main.url,
		// db.main.user and so on.
		return createDatabase(name, databaseName.trim());
	}

	/**
	 * Reads every db.<name>.* preference for the given database name. A stored password is passed
	 * through IdCrypt.decrypt, and an empty one becomes "". The key is passed through unchanged as
	 * the settings' identifier.
	 */
	public static DatabaseSettings createDatabase(String key, String databaseName) {
		String url = AppPreferences.getProperty("db." + databaseName + ".url");
		SqlDialect dbType = SqlDialect.forUrl(url);
		String username = AppPreferences.getProperty("db." + databaseName + ".user");
		String password = AppPreferences.getProperty("db." + databaseName + ".pass");
		if (!Stuff.isEmpty(password, true)) {
			password = IdCrypt.decrypt(password);
		} else {
			password = "";
		}

		String resultsUrl = AppPreferences.getProperty("db." + databaseName + ".results.url");
		String description = AppPreferences.getProperty("db." + databaseName + ".description");

		Boolean ssl = Boolean.valueOf(AppPreferences.getProperty("db." + databaseName + ".ssl"));

		return new DatabaseSettings(key, databaseName, description, username, password, url, resultsUrl, dbType, ssl);
	}

	/**
	 * Calculates the HMAC/MD5 checksum of <code>text</code> with
	 * <code>key</code>.
	 *
	 * @param key  Schlüssel
	 * @param text Text
	 * @return HMAC
	 */
	public static String hmacMd5(String key, String text) {
		// HMAC uses a 64-byte block. Longer keys are replaced by their 16-byte MD5 digest, and
		// shorter keys end up zero-padded because they are copied into fresh zeroed arrays.
		final int BLOCK_LENGTH = 64;
		// getBytes uses the platform default charset, so keys with non-ASCII characters can give
		// different bytes on different systems.
		byte[] keyb = key.getBytes();
		// falls Schlüssel > 64 Bytes ist, verkürzen
		if (keyb.length > BLOCK_LENGTH) {
			MD5 hmd = new MD5();
			hmd.Init();
			hmd.Update(keyb);
			keyb = hmd.Final();
		}

		byte[] k_ipad = new byte[BLOCK_LENGTH];
		byte[] k_opad = new byte[BLOCK_LENGTH];

		System.arraycopy(keyb, 0, k_ipad, 0, keyb.length);
		System.arraycopy(keyb, 0, k_opad, 0, keyb.length);

		// 0x36 and 0x5c are the standard HMAC inner and outer pad bytes, applied across all 64
		// bytes, including the zero padding.
		for (int i = 0; i < BLOCK_LENGTH; i++) {
			k_ipad[i] ^= 0x36;
			k_opad[i] ^= 0x5c;
		}

		MD5 hmd = new MD5();

		hmd.Init();
		hmd.Update(k_ipad);
		hmd.Update(text);

		// The inner digest is MD5(ipad || text). The result is MD5(opad || inner digest), written
		// as 32 hex characters.
		byte[] hashMd = hmd.Final();

		hmd.Init();
		hmd.Update(k_opad);
		hmd.Update(hashMd);

		return hmd.asHex();
	}

	/**
	 * Wraps one parameter in a SOAP 1.1 request for operation ws_<functionName>. The value is
	 * inserted without XML escaping, and null gives an empty element. buildEventListRequest("WS")
	 * yields <zen:iSemester>WS</zen:iSemester> inside <zen:ws_ZensusEventList>.
	 */
	@NonNls static String buildZensusEnvelope(String functionName, String parameterName, String serialize) {
		if (serialize == null) {
			serialize = "";
		}
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\n" +
				"                  xmlns:zen=\"http://systinet.com/wsdl/de/datenlotsen/campusnet/Zensus/\">\n" +
				"  <soapenv:Header>\n" +
				"  </soapenv:Header>\n" +
				"  <soapenv:Body>\n" +
				"    <zen:ws_" + functionName + ">\n" +
				"      <zen:" + parameterName + ">" + serialize + "</zen:" + parameterName + ">\n" +
				"    </zen:ws_" + functionName + ">\n" +
				"  </soapenv:Body>\n" +
				"</soapenv:Envelope>";
	}

	public static String buildEventListRequest(String semesterCode) {
		return buildZensusEnvelope("ZensusEventList", "iSemester", semesterCode);
	}

	public static String buildInstructorListRequest(String semesterCode) {
		return buildZensusEnvelope("ZensusInstructorList", "iSemester", semesterCode);
	}

	@NonNls
	public static String buildServiceEnvelope(String serviceName) {
		// Builds an envelope whose body holds only an empty element named after the service, with
		// no parameters.
		return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"\n" +
				"                  xmlns:namespace=\"http://intranet.example/services/\">\n" +
				"  <soap:Header>\n" +
				"  </soap:Header>\n" +
				"  <soap:Body>\n" +
				"    <namespace:" + serviceName + ">\n" +
				"    </namespace:" + serviceName + ">\n" +
				"  </soap:Body>\n" +
				"</soap:Envelope>";
	}

	/**
	 * Walks Envelope, then Body, then a response element, then a child named exactly "return".
	 * That child's text is XML-decoded and parsed as a new element tree. Envelope and body match
	 * case-insensitively with an optional prefix. A response name needs a colon unless it is just
	 * "response", so "ns:getResponse" matches and "getResponse" does not. The first match wins,
	 * and null means none was found.
	 */
	public static XmlElement extractSoapReturn(XmlElement e) {
		if (e.name.matches("(?i:(.*:)?envelope)")) {
			Enumeration envelopeChildren = e.children.elements();
			while (envelopeChildren.hasMoreElements()) {
				XmlElement body = (XmlElement) envelopeChildren.nextElement();
				if (body.name.matches("(?i:(.*:)?body)")) {
					Enumeration bodyChildren = body.children.elements();
					while (bodyChildren.hasMoreElements()) {
						XmlElement response = (XmlElement) bodyChildren.nextElement();
						if (response.name.matches("(?i:(.*:.*)?response)")) {
							Enumeration responseChildren = response.children.elements();
							while (responseChildren.hasMoreElements()) {
								XmlElement ret = (XmlElement) responseChildren.nextElement();
								if (ret.name.equals("return")) {
									String content = Stuff.decodeXml(ret.text);
									XmlElement result = new XmlElement();
									result.parse(content);
									return result;
								}
							}
						}
					}
				}
			}

		}
		return null;
	}

	/**
	 * Widths are relative column weights. Default cells get 3 point padding with 6 at the bottom,
	 * and the table gets 7 points of spacing above and below.
	 */
	public static PdfPTable createPdfTable(float[] widths) {
		PdfPTable pdfTable = new PdfPTable(widths);
		PdfPCell cell = pdfTable.getDefaultCell();
		cell.setPadding(3);
		cell.setPaddingBottom(6);
		pdfTable.setWidthPercentage(100); // in % des gesamten Seitenbereichs (abzüglich der Ränder)
		pdfTable.setSpacingBefore(7f);
		pdfTable.setSpacingAfter(7f);
		return pdfTable;
	}

	/**
	 * Parses the host as an address literal first. If that fails, it resolves the name by DNS and
	 * parses the resulting address. Unresolvable or unparsable hosts and an empty range list give
	 * false, and otherwise true if any range covers the address.
	 */
	public static boolean isAllowedAddress(IpRangeList allowedRanges, String host) {
		IpRange ipRange;
		try {
			ipRange = new IpRange(host);
		} catch (IllegalArgumentException e) {
			try {
				String address = InetAddress.getByName(host).getHostAddress();
				ipRange = new IpRange(address);
			} catch (UnknownHostException ee) {
				return false;
			} catch (IllegalArgumentException ee) {
				return false;
			}
		}

		for (Object entry : allowedRanges.ranges) {
			final IpRange range = (IpRange) entry;
			if (range.covers(ipRange)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * MD5 hex of the studip.ttl value, the key and the studip.read.concurrency value, so changing
	 * either setting changes every derived key.
	 */
	public static String cacheKey(String key) {
		MD5 MD5 = new MD5();
		String properties = DefaultProperty.getValue("studip.ttl") + key + DefaultProperty.getValue("studip.read.concurrency");
		MD5.Update(properties);
		return MD5.asHex();
	}
}
