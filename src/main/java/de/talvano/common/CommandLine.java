/*
 * Parses the process arguments into settings that the rest of the program reads through getters: a
 * verbosity level, the expert, update, IPv6 and start-after-update flags, and values for extra
 * options the caller supplies. The caller builds the object with a map of extra options, calls
 * parseCommandLine, and only then reads the getters and getValue, which report null or false until
 * that call. Arguments that are not options are appended to the caller's list. A parse error, help
 * or version ends the process through System.exit.
 */
package de.talvano.common;

import SourceFile.AppPreferences;

import jargs.gnu.CmdLineParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.jetbrains.annotations.NonNls;

public class CommandLine {
	/**
	 * Stays null unless -d names one of the five recognized words.
	 */
	private Level verbosityLevel;
	private boolean runInExpertMode;
	private String applicationName;
	private boolean updateMode;
	private boolean ipV6Mode;
	private boolean startAfterUpdateMode;
	/**
	 * Keys are parser options; values are their help texts, and a null text keeps the option out
	 * of the usage listing. May be null.
	 */
	private LinkedHashMap customArguments;
	/**
	 * Holds only the extra options that were actually given, keyed by the same option objects.
	 */
	private HashMap customArgValues;


	public CommandLine(LinkedHashMap customArguments, String applicationName) {
		this.customArguments = customArguments;
		this.applicationName = applicationName;
		this.customArgValues = new HashMap();
	}


	/**
	 * Fills data with the leftover non-option arguments. Help and parse errors go through
	 * printUsage, which exits the JVM, and version exits directly.
	 */
	public void parseCommandLine(String[] args, List data) {
		// RecognizeTask the command line
		CmdLineParser parser = new CmdLineParser();
		CmdLineParser.Option confFileOpt = parser.addStringOption('d', "debug");
		CmdLineParser.Option updateOpt = parser.addBooleanOption('u', "update");
		CmdLineParser.Option expertOpt = parser.addBooleanOption('e', "expert");
		CmdLineParser.Option helpOpt = parser.addBooleanOption('h', "help");
		CmdLineParser.Option versionOpt = parser.addBooleanOption('v', "version");
		CmdLineParser.Option ipV6Opt = parser.addBooleanOption("ipv6");
		CmdLineParser.Option startAfterUpdateOpt = parser.addBooleanOption("start-after-update");

		// Extra options must be registered before parse, otherwise the parser rejects them as
		// unknown.
		if (customArguments != null) {
			for (Object o : customArguments.keySet()) {
				CmdLineParser.Option opt = (CmdLineParser.Option) o;
				parser.addOption(opt);
			}
		}


		// An unknown option or a malformed value prints the parser message to stderr and then the
		// usage text with exit status 1.
		try {
			parser.parse(args);
		} catch (CmdLineParser.OptionException e) {
			System.err.println(e.getMessage());
			printUsage(1);
			data.clear();
			return;
		}

		// Extract the values entered for the various options -- if the options were
		// not specified, the corresponding values will be null.
		String debugStr = (String) parser.getOptionValue(confFileOpt);
		Boolean helpStr = (Boolean) parser.getOptionValue(helpOpt);
		Boolean update = (Boolean) parser.getOptionValue(updateOpt);
		// Absent boolean options come back as null rather than false, hence the null check before
		// unboxing.
		if (update != null && update) {
			updateMode = true;
		}

		Boolean versionStr = (Boolean) parser.getOptionValue(versionOpt);

		// Help wins over version, so passing both prints the usage text and exits with status 0.
		if ((helpStr != null && helpStr)) {
			printUsage(0);
			data.clear();
			return;
		} else if (versionStr != null && versionStr) {
			System.out.println(applicationName + " (" + AppPreferences.getProperty("retoo.version") + ")");
			System.exit(0);
			data.clear();
			return;
		}

		Boolean expertStr = (Boolean) parser.getOptionValue(expertOpt);

		String expertModeProperty = System.getProperty("expertMode");
		// Boolean.valueOf is true only for the text "true" in any case and false for null, so an
		// unset property does not enable expert mode.
		if ((expertStr != null && expertStr) || (Boolean.valueOf(expertModeProperty))) {
			runInExpertMode = true;
		}

		Boolean ipV6Str = (Boolean) parser.getOptionValue(ipV6Opt);
		if (ipV6Str != null && ipV6Str) {
			ipV6Mode = true;
		}

		Boolean startAfterUpdateStr = (Boolean) parser.getOptionValue(startAfterUpdateOpt);
		if (startAfterUpdateStr != null && startAfterUpdateStr) {
			startAfterUpdateMode = true;
		}

		// Extract the debug values from the debug string argument...
		if (debugStr != null) {
			// Matching ignores case, and VERBOSE maps to Level.INFO. For example, "-d debug"
			// prints "verbosity level: -> DEBUG <-" and sets DEBUG, while an unrecognized word
			// prints nothing and leaves the level null.
			if (debugStr.equalsIgnoreCase("VERBOSE")) {
				System.out.print("verbosity level: -> " + "VERBOSE" + " <-");
				verbosityLevel = Level.INFO;
				System.out.print("\n");
			}
			if (debugStr.equalsIgnoreCase("DEBUG")) {
				System.out.print("verbosity level: -> " + "DEBUG" + " <-");
				verbosityLevel = Level.DEBUG;
				System.out.print("\n");
			}
			if (debugStr.equalsIgnoreCase("TRACE")) {
				System.out.print("verbosity level: -> " + "TRACE" + " <-");
				verbosityLevel = Level.TRACE;
				System.out.print("\n");
			}
			if (debugStr.equalsIgnoreCase("WARN")) {
				System.out.print("verbosity level: -> " + "WARN" + " <-");
				verbosityLevel = Level.WARN;
				System.out.print("\n");
			}
			if (debugStr.equalsIgnoreCase("OFF")) {
				System.out.print("verbosity level: -> " + "OFF" + " <-");
				verbosityLevel = Level.OFF;
				System.out.print("\n");
			}
		}

		if (customArguments != null) {
			for (Object o : customArguments.keySet()) {
				CmdLineParser.Option opt = (CmdLineParser.Option) o;
				// Options that were not given return null and are left out, so getValue reports
				// null for them.
				Object result = parser.getOptionValue(opt);
				if (result != null) {
					customArgValues.put(opt, result);
				}

			}

		}

		// For example, "-u a.txt b.txt" sets update mode and appends a.txt and b.txt to data in
		// that order.
		String[] files = parser.getRemainingArgs();
		if (files != null) {
			Collections.addAll(data, files);
		}
	}


	public Object getValue(CmdLineParser.Option opt) {
		return customArgValues.get(opt);
	}


	/**
	 * Prints the fixed option lines, then every extra option with a non-null description, and
	 * never returns normally because it ends with System.exit.
	 */
	private void printUsage(int exitCode) {
		System.out.println("Command line arguments:\n");
		System.out.println(formatOption("h", "help", "Show this message"));
		System.out.println(formatOption("v", "version", "Show version"));
		System.out.println(formatOption("c", "conf",
				"Specify custom configuration file (default location: application root"));
		System.out.println(formatOption("d", "debug", "Set debug level (OFF,WARN[default],VERBOSE,DEBUG)"));
		System.out.println(formatOption("b", "basedir", "Set the basedir"));

		if (customArguments != null) {
			for (Object o : customArguments.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				String value = (String) e.getValue();
				if (value != null) {
					CmdLineParser.Option opt = (CmdLineParser.Option) e.getKey();
					System.out.println(formatOption(opt.shortForm(), opt.longForm(), value));
				}
			}
		}
		System.out.print("\n");
		System.exit(exitCode);
	}


	private static String formatOption(@NonNls String shortForm, @NonNls String longform,
			@NonNls String description) {
		// Descriptions start at column 17. For example, "-h, --help" is 10 characters, so 7 spaces
		// follow it; a prefix of 17 or more characters gets no padding, and a null short form
		// leaves only "--" plus the long form.
		final int descriptionStartPos = 17;
		StringBuilder sb = new StringBuilder();
		if (shortForm != null) {
			sb.append("-");
			sb.append(shortForm);
			sb.append(", ");
		}
		sb.append("--");
		sb.append(longform);
		final int pos = sb.length();
		for (int i = 0; i < descriptionStartPos - pos; i++) {
			sb.append(" ");
		}
		sb.append(description);
		return sb.toString();
	}


	public Level getVerbosityLevel() {
		return verbosityLevel;
	}


	public boolean isRunInExpertMode() {
		return runInExpertMode;
	}


	public boolean isUpdateMode() {
		return updateMode;
	}


	public boolean isIpV6Mode() {
		return ipV6Mode;
	}


	public boolean isStartAfterUpdateMode() {
		return startAfterUpdateMode;
	}
}
