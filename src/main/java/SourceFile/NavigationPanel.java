package SourceFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;

/**
 * Panel showing the perspective buttons in sections.
 */
public final class NavigationPanel extends BasePluginPanel
{
    /**
     * Creates a new instance for the given context.
     *
     * @param context the context to use.
     */
    public NavigationPanel(AppContext context)
    {
        super(context);
    }

    /**
     * Order of adding sets the vertical order: optional top header, grid, optional sections,
     * filler, optional bottom header.
     */
    @Override
    final void buildContent()
    {
        // See if the header goes to the top.
        if (screen.getPlacement() == WindowPlacement.TOP)
            addHeader();

        // The pane contains three parts:
        // The main, grid area.
        JComponent pane = createGridSection("");
        Color bgClr = AppContext.getTheme().getNavigationColor();
        pane.setBackground(bgClr);
        pane.setOpaque(true);
        // Gaps are given as left, right, top, bottom.
        add(pane, (new CC()).growX().pushX().gap(new String[] {"5", "5", "5", "0"}));

        // Section of secondary perspectives.
        pane = createListSection("Nebenperspektiven");
        // A section may be null when it has nothing to show; it is then left out.
        if (pane != null)
        {
            pane.setBackground(bgClr);
            add(pane, (new CC()).growX().pushX().gap(new String[] {"20", "20", "0", "0"}));
        }

        // Section of special perspectives.
        pane = createItemSection("Spezialperspektiven");
        if (pane != null)
        {
            pane.setBackground(bgClr);
            add(pane, (new CC()).growX().pushX().gap(new String[] {"20", "20", "5", "0"}));
        }

        // Push to top.
        add(new JLabel(), (new CC()).growY().pushY());

        // See if the header goes to the bottom.
        if (screen.getPlacement() == WindowPlacement.BOTTOM)
            addHeader();

        // The panel itself uses the navigation colour so the gaps between sections match.
        setBackground(bgClr);
        setOpaque(true);
    }

    @Override
    final protected Component wrapWithTitle(ColoredIconButton btn, String title)
    {
        JLabel titledLabel = new JLabel(title, SwingConstants.CENTER);
        titledLabel.setFont(UiConstants.BOLD_LARGE_FONT);
        titledLabel.setForeground(UiConstants.ACTIVE_BLUE_COLOR);
        titledLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));

        JPanel result = new JPanel(new BorderLayout());
        // The title sits below the button.
        result.add(titledLabel, BorderLayout.SOUTH);
        result.add(btn, BorderLayout.CENTER);
        result.setOpaque(false);

        // Maximum size pinned to preferred so the layout does not stretch the titled button.
        result.setMaximumSize(result.getPreferredSize());
        return result;
    }

    @Override
    public final String getSubtitle()
    {
        return null;
    }

    /**
     * @return <code>null</code>.
     */
    @Override
    public final String describe()
    {
        return null;
    }

    /**
     * @return <code>false</code>.
     */
    @Override
    protected final boolean showIcons()
    {
        return false;
    }

    /**
     * @return <code>true</code>.
     */
    @Override
    public final boolean isEnabled4()
    {
        return true;
    }
}
