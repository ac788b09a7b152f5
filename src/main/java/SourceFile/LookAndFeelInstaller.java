/*
 * Chooses and installs the Swing look and feel at startup, then pushes DesignTimeEventQueue onto
 * the system event queue and adjusts some table defaults per platform. In a headless environment
 * the method returns at once and does none of this. Failures while setting the look and feel are
 * logged and do not stop the event queue push or the table settings.
 */
package SourceFile;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * zentrale Klasse fuer Look and Feel Installation
 */
public class LookAndFeelInstaller {
    private static final Logger logger = Logger.getLogger(LookAndFeelInstaller.class);

    /**
     * Installiert das LnF fuer swing. Wenn <tt>preferMetal</tt> wahr ist, wird versucht Metal
     * zuinstallieren, andernfalls wird das plattformabhaengige LnF verwendet.
     * 
     * @param preferMetal Statt den plattformspezifischen LnF Metal verwenden
     */
    public static void installLookAndFeel(boolean preferMetal) {
	// no Headless, no Look&Feel
	if (GraphicsEnvironment.isHeadless())
	    return;

	try {
	    boolean metalPresent = false;
	    // debugge verfuegbare L&Fs
	    final UIManager.LookAndFeelInfo[] lookAndFeels = UIManager
		    .getInstalledLookAndFeels();
	    // Logs every installed look and feel and records whether the Metal class is among them, so
	    // Metal is only requested when it is available.
	    for (int i = 0; i < lookAndFeels.length; i++) {
		logger.debug("#" + i + ": " + lookAndFeels[i]);
		if (lookAndFeels[i].getClassName().equals("javax.swing.plaf.metal.MetalLookAndFeel")) {
		    metalPresent = true;
		}
	    }

	    // On Linux Metal is used regardless of preferMetal; elsewhere preferMetal decides, and a
	    // missing Metal falls back to the system look and feel.
	    if (AppPaths.isLinux()) {
		if (metalPresent) {
		    UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} else {
		    logger.error("Metal LnF not available. " + "Switching to system LnF.");
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
	    } else {
		if (preferMetal) {
		    if (metalPresent) {
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		    } else {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		    }
		} else {
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
	    }

	    logger.debug("Installed LnF: " + UIManager.getLookAndFeel());
	} catch (Exception e) {
	    logger.error("Could not initialize Look and Feel" + e.toString());
	}

	// eigene Event-Queue einsetzen
	Toolkit.getDefaultToolkit().getSystemEventQueue().push(new DesignTimeEventQueue());

	if (AppPaths.isWindows()) {
	    // These borders read the selection foreground of the look and feel installed above, so
	    // they must be set after it.
	    UIManager.put("Table.focusSelectedCellHighlightBorder", BorderFactory
		    .createLineBorder(UIManager.getColor("Table.selectionForeground"), 1));
	    UIManager.put("Table.SelectedCellHighlightBorder", BorderFactory.createLineBorder(
		    UIManager.getColor("Table.selectionForeground"), 1));

	}

	if (AppPaths.isMac()) {
	    UIManager.put("Table.gridColor", Color.LIGHT_GRAY);
	}
    }

}
