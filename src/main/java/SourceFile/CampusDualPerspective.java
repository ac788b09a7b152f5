/*
 * Supplies the Campus Dual module page: fixed title, description and tooltip text, an icon set
 * looked up by name, and a content panel holding one button that opens the Campus Dual settings
 * dialog.
 */
package SourceFile;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class CampusDualPerspective extends ModulePage
{
    static
    {
        final Logger logger = Logger.getLogger(CampusDualPerspective.class);
    }

    @Override
    public final String getTitle()
    {
        return "Campus Dual";
    }

    @Override
    public final String getDescription()
    {
        return "Campus Dual";
    }

    @Override
    public final String getTooltip()
    {
        return "Campus Dual";
    }

    @Override
    protected final JComponent createComponent()
    {
        // Create Campus Dual action button
        final TooltipButton btnSettings = UiFactory.createHtmlActionButton(new CampusDualSettingsDialog());

        // One column: wrapAfter(1) puts every added component on its own row.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(1));
        panel.add(
                btnSettings,
                new CC().gapTop("unrel")
        );

        return panel;
    }

    @Override
    public final ModuleInfo getIcons()
    {
        // Icons are resolved by name; the third entry is left null.
        return ModuleInfo.ofNames(
                "sp_campus_dual",
                "np_bg",
                null);
    }
}
