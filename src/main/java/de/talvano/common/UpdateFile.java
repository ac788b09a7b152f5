package de.talvano.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This class is a simple tool for viewing and updating the application's Java preferences.
 */
public class UpdateFile {

	/**
	 * Reads or writes preferences depending on the parameters passed to the application.
	 * To read all settings from a node use
	 *   java -jar prefs.jar <nodespec>
	 *  To read a single setting use
	 *   java -jar prefs.jar <nodespec> <key>
	 *  To write a setting in that node use
	 *   java -jar prefs.jar <nodespec> <key> <value>
	 *
	 * @param args The command line arguments
	 */
	public static void main(String[] args) {
		try {
			if (args.length == 0) {
				System.out.println("usage: java -jar prefs.jar <nodespec>");
				System.out.println("            shows all the keys under nodespec");
				System.out.println("       java -jar prefs.jar <nodespec> key");
				System.out.println("            shows the key key");
				System.out.println("       java -jar prefs.jar <nodespec> key value");
				System.out.println("            sets the key to value");
				System.out.println("");
				System.out.println(
						"       <nodespec> can be a main class that is shortened " +
								"the same way as the application does");
				System.out.println("       or it is just a string that is used as node.");
				// Exits before args[0] is read.
				System.exit(1);
			}
			// Builds the node path by lower-casing, cutting a trailing "main" and keeping the text
			// after the last dot. For example "de.foo.AppMain" gives "/de/talvano/app".
			String fullName = args[0].toLowerCase();
			if (fullName.endsWith("main")) {
				// we cut the "Main" if a full class name was entered
				fullName = fullName.substring(0, fullName.length() - 4);
			}

			final String nodeName = fullName.substring(fullName.lastIndexOf(".") + 1);
			String generalNodeName = "/de/talvano/" + nodeName;
			Preferences p = Preferences.userRoot().node(generalNodeName);
			if (args.length == 1) {
				System.out.println("all keys under: " + generalNodeName);
				String[] prefs = p.keys();
				for (String pref : prefs) {
					System.out.println("Key: " + pref + " => " + p.get(pref, null));
				}
				return;
			} else if (args.length == 2) {
				// "update.filename" is read from the mode-specific key (.sandbox or .productive),
				// not from the plain key.
				if ("update.filename".equals(args[1])) {
					System.out.println(p.get(getUpdateFileKey(isAffirmativeTestEnabled()), ""));
				} else {
					final String value = p.get(args[1], "");
					System.out.println(value);
				}
				return;
			} else if (args.length == 3) {
				System.out.println("Writing to: " + generalNodeName);
				// Writing "update.filename" stores the value under both the mode-specific key and
				// the plain key.
				if ("update.filename".equals(args[1])) {
					// also write the key specific to the current test mode
					final String key = getUpdateFileKey(isAffirmativeTestEnabled());
					p.put(key, args[2]);
					System.out.println("Key: " + key + " => " + args[2]);
				}
				System.out.println("Key: " + args[1] + " => " + args[2]);
				p.put(args[1], args[2]);
				// Only the write path calls sync, which flushes the change to the backing store.
				p.sync();
			}
		} catch (BackingStoreException e) {
			System.err.println("Error reading or writing to preferences.");
			e.printStackTrace(System.err);
		}
	}

	/**
	 * True only when application.properties, resolved relative to Stuff's package, has
	 * affirmative.test set to the expected value. A missing file or a read error counts as false.
	 */
	private static boolean isAffirmativeTestEnabled() {
		// we load the property file directly here, because we want to avoid many dependencies
		final InputStream propertiesStream =
				Stuff.class.getResourceAsStream("application.properties");
		if (propertiesStream != null) {
			try {
				Properties props = new Properties();
				props.load(propertiesStream);
				propertiesStream.close();
				final String affirmativeTest = props.getProperty("affirmative.test");
				return affirmativeTest != null && affirmativeTest.equals("E3N0LaR8ioo");
			} catch (IOException ex) {
				return false;
			}
		}
		return false;
	}


	/**
	 * The key under which the product's preferences hold the update file name, for the test mode
	 * this installation runs in. Every product keeps its preferences in a node of its own, so the
	 * key is the same for all products.
	 */
	public static String getPropertyKey(String productName) {
		return getUpdateFileKey(isAffirmativeTestEnabled());
	}

	/**
	 * For example true gives "update.filename.sandbox" and false gives
	 * "update.filename.productive".
	 */
	public static String getUpdateFileKey(boolean affirmativeTest) {
		StringBuffer result = new StringBuffer();
		result.append("update.filename");
		if (affirmativeTest) {
			result.append(".sandbox");
		} else {
			result.append(".productive");
		}
		return result.toString();
	}
}
