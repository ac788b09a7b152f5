/*
 * Decodes an RSA-encrypted licence key into its fields and checks those fields against a product
 * name and version. The constructor passes the key through RsaDecryptor.decryptRsa and splits the
 * clear text on "#" into owner, product, version limit, expiry and optional options. On any
 * failure it calls reset, so valid is false and each text field holds invalidMessage. checkLicence
 * then reads product, versionLimit and expiry and returns null when the licence passes, or a
 * localized error text when it does not. Options are parsed anew through OptionMap on each lookup,
 * and readKeyFile and saveKey load and store the raw key text.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class ClientInfo {
	
	@NonNls private static final Logger logger = Logger.getLogger(ClientInfo.class);
	/**
	 * Two-digit day and month and four-digit year, separated by dots; the static parseDate only
	 * ever uses the copy held by emptyInstance.
	 */
	@NonNls private final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Built by the no-argument constructor with all fields left null; it exists so the static
	 * parseDate can reach a dateFormat.
	 */
	private static final ClientInfo emptyInstance = new ClientInfo();
	
	/**
	 * Text that reset writes into every field of a rejected key; it is resolved once, when the
	 * class loads.
	 */
	public static final String invalidMessage = Messages.getDefaultMessage("licence.INVALID");

	public String owner;			///< Inhaber des Lizenzschlüssels
	public String product;			///< Genaues Produkt des Keys
	public String versionLimit;			///< Version bis zu der der Lizenzschluessel gueltig ist
	public String expiry;			///< Ablaufdatum des Lizenzschlüssels oder %{no expiration}
	public String options;			///< options inserted found inside the RSA encoded key
	public boolean valid;			///< Validierungsergebnis
	
	private ClientInfo() {
		
	}
	
	/**
	 * @param key The Encoded clear "Schlüssel"
	 */
	public ClientInfo(String key) {
		// When Stuff.isEmpty rejects the raw key, the object is marked invalid without trying to
		// decrypt it.
		if( Stuff.isEmpty(key, true) ) {
			reset();
			return;
		}
		key = key.trim();
		// The decrypted clear text replaces key, so the split and the warning log below work on
		// clear text.
		if( Stuff.isEmpty(key = RsaDecryptor.decryptRsa(key), true) ) {
			reset();
			return;
		}
		
		String [] k1;
		try {
			// For example, "Owner#prod#3#infinite#OE=t" gives owner "Owner", product "prod",
			// versionLimit "3", expiry "infinite" and options "OE=t". Fewer than four parts throws
			// at the missing index, and split drops trailing empty strings, so "a#b#c#" also
			// fails. Parts beyond the fifth are ignored.
			k1 = key.split("#");
			owner = k1[0];
			product = k1[1];
			versionLimit = k1[2];
			expiry = k1[3];
			// optional parameter
			if( k1.length > 4 )
				options = k1[4];
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// Logs the decrypted text as Base64.
			logger.warn("Lizenzschlüssel ist ungültig:" +Base64.encode(key.getBytes()) );
			reset();
			return;
		}
		
		// Only the layout is proven here; product, version and expiry are judged later by
		// checkLicence.
		valid = true;
	}
	
	
	/**
	 * Fills every text field, options included, so display code such as toString still has text to
	 * show for a rejected key.
	 */
	private void reset() {
		valid = false;
		owner = invalidMessage;
		expiry = invalidMessage;
		product = invalidMessage;
		versionLimit = invalidMessage;
		options = invalidMessage;
	}

	/**
	 * "infinite" in any letter case maps to a fixed far-future date. Unparseable text maps to the
	 * current time, which checkLicence then treats as expired, because it needs expiry strictly
	 * after now.
	 */
	private static Date parseDate(String dt)
	{
		Date d = null;
		if( !"infinite".equalsIgnoreCase(dt) ) {
			try {
				d = emptyInstance.dateFormat.parse(dt);
			}
			catch (ParseException e) {
				d = Calendar.getInstance().getTime();
			}
		}
		else {
			try {
				d = emptyInstance.dateFormat.parse("01.01.2200");
			}
			catch (ParseException e) {
				// Only this branch can leave the result null.
				logger.error("Could not parse date:" + e.getMessage());
			}
		}
		return d;
	}
	
	public final String expiryDisplay() {
		if( !isInfinite() )
			return expiry;
		else 
			return Messages.getDefaultMessage("licence.in.time.no.limit");
	}

	/**
	 * Missing or non-numeric text yields 0, which checkLicence rejects as an invalid key.
	 */
	private int parseVersionLimit() {
		try {
			return Integer.parseInt(versionLimit);
		}
		catch (NumberFormatException e) {
			return 0; 
		}
	}
	
	/** Validiert die Lizenz
	 * @param clientinfo Lizenz
	 * @param uniqueWindowName Unique name of the window / product
	 * @param ver The version nr.
	 * @return null, wenn die Lizenz gueltig ist, sonst einen String, der den Fehler dokumentiert
	 */
	public static String checkLicence(ClientInfo clientinfo, String uniqueWindowName, int ver) {
		// check product
		String key = clientinfo.product;
		// A null product or a version limit of 0 or below fails before any product-name
		// comparison.
		int limit = clientinfo.parseVersionLimit();
		if( key == null || limit <= 0 ) {
			String error = Messages.getDefaultMessage("licence.er.invalid.key");
			logger.warn(error);
			return error;
		}
		// A product passes if it starts with "klaus" or equals uniqueWindowName. For example, key
		// "klaus-m" with window "klaus" passes here via the prefix but is stopped by the klaus-m
		// rule below.
		if( !Messages.startsWithLocalized(key, "klaus") && !Messages.equalsLocalized(key, uniqueWindowName) ) {
			String error = Messages.getDefaultMessage("licence.er.products.do.not.match", key, uniqueWindowName);
			logger.warn(error);
			return error;
		}
		// custom messages for additional licences
		if( Messages.equalsLocalized(uniqueWindowName, "klaus-m") && !Messages.equalsLocalized(key, uniqueWindowName) ) {
			String text = Messages.getDefaultMessage("licence.er.ims.klaus.only.with.ims.licence");
			logger.warn(text);
			return text;
		}
		if( Messages.equalsLocalized(key, "klaus-m") && !Messages.equalsLocalized(key, uniqueWindowName) ) {
			String text = Messages.getDefaultMessage("licence.er.ims.licence.only.with.ims.klaus");
			logger.warn(text);
			return text;
		}
		if( Messages.equalsLocalized(uniqueWindowName, "klaus-p") && !Messages.equalsLocalized(key, uniqueWindowName) ) {
			String text = Messages.getDefaultMessage("licence.er.impp.klaus.only.with.impp.licence");
			logger.warn(text);
			return text;
		}
		if( Messages.equalsLocalized(key, "klaus-p") && !Messages.equalsLocalized(key, uniqueWindowName) ) {
			String text = Messages.getDefaultMessage("licence.er.impp.licence.only.with.impp.klaus");
			logger.warn(text);
			return text;
		}


		// check version
		if( limit < ver || limit > 4) {
			// Reached when limit < ver or limit > 4. For example, versionLimit "3" with ver 4
			// fails here, and "4" with ver 3 passes.
			String error = Messages.getDefaultMessage("licence.er.versions.do.not.match", limit, ver);
			logger.warn(error);
			return error;
		}
		// check expiry
		if( !(clientinfo.isInfinite()) ) {
			// The parsed date is midnight at the start of the expiry day, so the licence stops
			// passing as soon as that day begins; a date equal to now also fails.
			Date expiryDate = parseDate(clientinfo.expiry);
			if( !expiryDate.after(new Date(System.currentTimeMillis())) ) {
				String error = Messages
						.getDefaultMessage("licence.er.key.expired", expiryDate);
				logger.warn(error);
				return error;
			}
		}
		// null signals that every check passed.
		return null;
	}


	/** Value of expiry for a licence without expiry date. */
	public static final String NO_EXPIRY = "infinite";

	public final String getExpiry() {
		return expiry;
	}

	/**
	 * A valid licence without expiry date; invalid and time-limited licences are restricted.
	 */
	public final boolean isUnrestricted() {
		return valid && isInfinite();
	}

	public final boolean isInfinite() {
		// Case-insensitive, so "INFINITE" also counts as having no expiry.
		return expiry.equalsIgnoreCase("infinite");
	}
	
	public final boolean hasOptions() {
		if (!Stuff.isEmpty(options,true)) {
			return true;
		}
		return false;
	}
	
	/**
	 * OptionMap is rebuilt on each call. The result is null when there are no options or the name
	 * is absent.
	 */
	public final String getOption(String optName) {
		if( hasOptions() ) {
			OptionMap optMap = new OptionMap(options);
			return optMap.get(optName);
		}
		return null;
	}

	/**
	 * -1 means no options, a missing name or a non-numeric value, as OptionMap.getInt reports.
	 */
	public int getOptionInt(String optName) {
		if( hasOptions()) {
			OptionMap optMap = new OptionMap(options);
			return optMap.getInt(optName);
		}
		return -1;
	}

	
	public final boolean isOeEnabled() {
		String opt = getOption("OE");

		// Enabled only when the OE option matches "t" under Messages.equalsCollated, e.g. options
		// "OE=t".
		if( !Messages.equalsCollated(opt, "t") ) {
			return false;
		}

		return true;
	}


	/**
	 * Erzeugt String Repräsentation für die Lizenz
	 */
	@Override
	public String toString() {
		// A KU option is appended to the owner in parentheses, e.g. owner "X" with "KU=12" shows
		// as "X (12)".
		String kuString = getOption("KU");
		String membername = owner ;
		if( kuString != null ) {
			membername = owner + " (" + kuString + ")";
		}
		return Messages.getDefaultMessage("licence.to.string", product, versionLimit, membername, expiry);
	}
	
	/** Laedt einen Schluessel aus licence.key
	 * @param dir Verzeichnis, in dem die licence.key Datei liegt
	 * @return Inhalt der Datei
	 */
	public static String readKeyFile(File dir) {
		// Takes what one read call returns, up to 65536 bytes, and decodes it with the platform
		// default charset.
		File file = new File(dir, "licence.key");

		logger.debug("Suche Lizenzschluessel:" + file);
		
		if( !file.exists() ) {
			logger.info("No licence file found: licence.key");
			return null;
		}
		try
		{
			FileInputStream fis = new FileInputStream(file);
			int rd;
			byte [] buf = new byte[65536];
			try
			{
				rd = fis.read(buf);
				fis.close();
				byte [] buf2 = new byte[rd];
				System.arraycopy(buf,0,buf2,0,rd);
				return new String(buf2);
			}
			finally
			{
				fis.close();
			}
		}
		catch (FileNotFoundException e)
		{
			// Still possible after the exists check, for example when the file cannot be opened.
			logger.info("Kein Lizenzschlüssel vorhanden: licence.key");
			return null;
		}
		catch (IOException e)
		{
			logger.error("Konnte Lizenzdatei nicht lesen: licence.key", e);
		}
		return null;
	}

	public static void saveKey(String key) {
		// Stores the text as given under "licence"; it is not decrypted or checked here.
		AppPreferences.set("licence", key);
	}
}
