package SourceFile;

import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Tells the user that a scanned image no longer matches the recognition data stored for it (the
 * file was replaced or edited after recognition), and offers to go to the recognition view so
 * that the page can be recognized again. The recognition screens register themselves as
 * controller and name the view to go to; the message may be shown from any thread.
 */
public final class ImageChangedDialog {
    private static final Logger logger = Logger.getLogger(ImageChangedDialog.class);

    private static GroupedPage controller;
    private static AbstractView source;
    /** the file whose message is showing, so that one file is not reported twice at once */
    private static File showing;

    private ImageChangedDialog() {
    }

    public static synchronized void setController(GroupedPage page) {
        controller = page;
    }

    public static synchronized void setSource(AbstractView view) {
        source = view;
    }

    public static void showFileChanged(final File imageFile) {
        logger.warn("image file changed since recognition: " + imageFile);
        synchronized (ImageChangedDialog.class) {
            if (imageFile != null && imageFile.equals(showing)) {
                return;
            }
            showing = imageFile;
        }
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                try {
                    String name = imageFile == null ? "" : imageFile.getName();
                    boolean recognize = UiFactory.confirm("Bilddatei geändert",
                            "Die Bilddatei " + name + " wurde nach der Erkennung verändert und passt nicht mehr "
                                    + "zu den Erkennungsdaten.\nSoll die Seite neu erkannt werden?");
                    GroupedPage page;
                    AbstractView view;
                    synchronized (ImageChangedDialog.class) {
                        page = controller;
                        view = source;
                    }
                    if (recognize && page != null && view != null) {
                        page.selectPage(view);
                    }
                } finally {
                    synchronized (ImageChangedDialog.class) {
                        showing = null;
                    }
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            ask.run();
        } else {
            SwingUtilities.invokeLater(ask);
        }
    }
}
