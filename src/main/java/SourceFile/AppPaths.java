package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Detects the operating system once, when the class loads, and resolves where the application's
 * data files live.
 */
public class AppPaths {
    private static final Logger LOGGER = Logger.getLogger(AppPaths.class);
    private static OperatingSystem osType;
    private static File userDataDir = null;
    
    static {
    	String osName = System.getProperty("os.name");
        if (osName.startsWith("Mac OS")) {
            osType = OperatingSystem.MAC;
        } else if (osName.startsWith("Windows")) {
            osType = OperatingSystem.WINDOWS;
            // This refines the generic WINDOWS value set just above. isWindows() lists every
            // Windows variant, so a new variant must also be added there.
            if (osName.endsWith("7")) {
            	osType = OperatingSystem.WINDOWS7;
            } else if (osName.contains("Vista")) {
            	osType = OperatingSystem.VISTA;
            }
        } else {
            osType = OperatingSystem.LINUX; // default is Linux
        }
    }
    
    
    public static boolean isMac() {
    	if (osType == OperatingSystem.MAC) {
    		return true;
    	}
    	return false;
    }

    
    public static boolean isWindows() {
    	if (osType == OperatingSystem.WINDOWS || osType == OperatingSystem.WINDOWS7
    			|| osType == OperatingSystem.VISTA) {
    		return true;
    	}
    	return false;
    }
    
    
    public static boolean isLinux() {
    	if (osType == OperatingSystem.LINUX) {
    		return true;
    	}
    	return false;
    }
    

    /**
     * Returns the directory for the application's data files: on Windows the
     * user's personal folder if it exists, otherwise the user's home directory.
     * @return Directory object for the directory.
     */
    public static File getDataDirectory() {
    	// The result is cached after the first call. The home directory is assigned first so that
    	// it remains the result when no usable personal folder is found.
    	if (userDataDir != null) {
    		return userDataDir;
    	}
    	userDataDir = new File(System.getProperty("user.home"));
        // check if on windows and if the path to the directory can be determined
        String personalFolder;
		if (isWindows() && (personalFolder = AppFrames.getPersonalFolder()) != null) {
            File personalDir = new File(personalFolder);
            if (personalDir.isDirectory()) {
                userDataDir = personalDir; // set if the folder exists
            }
        }
        return userDataDir;
    }
    
    
    /**
     * Returns the absolute path of the file inside the data directory. On Windows, a file found
     * only in the home directory is copied over, and once copied the home copy is scheduled for
     * deletion when the JVM exits.
     */
    public static String getDataFile(@NonNls String file) {
        File appDataFile = new File(getDataDirectory(), file);
        if (isWindows() && !appDataFile.exists()) {
            // When no personal folder was found, both paths are the same file, so this branch
            // finds nothing to migrate.
            File oldAppDataFile = new File(new File(System.getProperty("user.home")), file);
            if (oldAppDataFile.exists()) { // try to migrate
                try {
					Stuff.copyFile(oldAppDataFile,
					        appDataFile);
					oldAppDataFile.deleteOnExit();
				} catch (IOException e) {
					LOGGER.error("Could not copy old prop file to new location", e);
				}
            }
        }
        return appDataFile.getAbsolutePath();
    }
}
