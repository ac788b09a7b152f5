package SourceFile;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

/**
 * Start screen of the coordination window: the main pages as a grid of tiles, then the further
 * pages and the tools as lists. The window has no header (its placement is NONE).
 */
final class CoordinationController extends BasePluginPanel {

    CoordinationController(AppContext context) {
        super(context);
    }

    @Override
    final void buildContent() {
        Color background = AppContext.getTheme().getNavigationColor();

        JComponent pane = createGridSection("Koordination");
        pane.setBackground(background);
        pane.setOpaque(true);
        add(pane, new CC().growX().pushX().gap("5", "5", "5", "0"));

        // Either section is null when it has no pages.
        pane = createListSection("Weitere Bereiche");
        if (pane != null) {
            pane.setBackground(background);
            add(pane, new CC().growX().pushX().gap("20", "20", "0", "0"));
        }
        pane = createItemSection("Werkzeuge");
        if (pane != null) {
            pane.setBackground(background);
            add(pane, new CC().growX().pushX().gap("20", "20", "5", "0"));
        }

        // pushes the sections to the top
        add(new JLabel(), new CC().growY().pushY());
        setBackground(background);
        setOpaque(true);
    }
}
