/*
 * Builds, once at class load, a table of named colors and a set of chart rendering styles, and
 * gives access to both. The static block first fills the name-to-color map and then fills each
 * AppContext2 style by looking colors up through getColor, so every color must be put before any
 * style that reads it. styleFor maps an integer state to one of three styles. Every style is a
 * single static instance, so any change a caller makes to one is seen by all other callers.
 */
package SourceFile;

import java.awt.Color;
import java.util.HashMap;

/**
 * Utility class that keeps track of the colors used in this application
 */

public final class ChartStyles {
    /**
     * Raw map from color name to Color that only the static block fills; getColor casts each value
     * to Color and returns null for a name that was never put.
     */
    private static HashMap colors = new HashMap();
    
    /**
     * Style for the remaining data: fills with the histogram.rest color, draws neither fork and no
     * outlines; ReportWriter uses it for the filter histograms.
     */
    public static final AppContext2 restStyle = new AppContext2();
    public static final AppContext2 firstStyle = new AppContext2();
    public static final AppContext2 firstSimpleStyle = new AppContext2();
    /**
     * Private and non-final, so outside code reaches it only through styleFor(1).
     */
    private static AppContext2 firstSecondaryStyle = new AppContext2();
    public static final AppContext2 secondStyle = new AppContext2();
    
    public static final AppContext2 scatterStyle = new AppContext2();
    
    public static final AppContext2 lineStyle = new AppContext2();
    
    static {
	Color c1;
	
	// One Color object is reused for several keys, so matching levels of the correlation and
	// significance scales share a color; for example correlation.low.color and
	// significance.sig.color get the same instance.
	c1 = new Color(0xcccccc);
	colors.put("significance.na.color", c1);
	colors.put("correlation.na.color", c1);
	
	c1 = Color.WHITE;
	colors.put("significance.not.color", c1);
	colors.put("correlation.not.color", c1);

	c1 = new Color(0xffcc00);
	colors.put("correlation.verylow.color", c1);

	c1 = new Color(0xff9900);
	colors.put("correlation.low.color", c1);
	colors.put("significance.sig.color", c1);

	c1 = new Color(0xff6600);
	colors.put("correlation.medium.color", c1);
	colors.put("significance.very.color", c1);

	c1 = new Color(0xcc3300);
	colors.put("correlation.high.color", c1);
	colors.put("significance.highly.color", c1);

	c1 = new Color(0x990000);
	colors.put("correlation.veryhigh.color", c1);
	
	
	// These local colors are reused across the histogram, heading, button and status keys below,
	// so changing one changes every key that takes it.
	Color cDarkBlue = new Color(0x649BCD);
	
	Color cDarkGray = new Color(0x3D7CB6);
	
	Color cLightGray = new Color(0xF36F16);
	
	// irgendwas zwischen rot und orange kann mal ne markierungsfarbe sein
	Color cRedOrange = new Color(0xff6900);
	
	// more grey
	Color c3 = new Color(0xe0e0e0);
	
	Color cb = Color.WHITE;
	colors.put("schlauberger.text.bg", cb);
	colors.put("schlauberger.border", c3);
	colors.put("main.content.bg", new Color(0xf6f6f6));
	colors.put("status.bg", new Color(0xe9e9e9));
	colors.put("status.screencaption.fg", cDarkGray);
	
	
	colors.put("histogram.first.subset", cDarkBlue);
	colors.put("histogram.second.subset", cLightGray);
	colors.put("histogram.rest", new Color(0xcccccc));
	
	colors.put("histogram.first.fork", cDarkGray);
	colors.put("histogram.second.fork", cRedOrange);
	colors.put("histogram.rest.fork", new Color(0x999999));

	
	colors.put("question.bg", cb);
	colors.put("question.border", c3);
	colors.put("question.highlight.border", cRedOrange);
	

	colors.put("key.bg", cb);
	colors.put("key.border", c3);
	
	colors.put("h1.bg", cDarkBlue);
	colors.put("h1.fg", Color.WHITE);
	colors.put("h2.fg", cDarkGray);
	
	colors.put("button.text", cDarkGray);
	colors.put("link.text", new Color(0x306698));
	
	// Style filling must stay after all colors.put calls, because getColor reads the map; moving
	// these lines earlier would store null colors in the styles.
	restStyle.put(RenderConfigKey.DETAIL_FILL_COLOR, getColor("histogram.rest"));	
	restStyle.put(RenderConfigKey.DRAW_PRIMARY_FORK, false);
	
	restStyle.put(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR,
		getColor("histogram.rest"));
	restStyle.put(RenderConfigKey.DRAW_SECONDARY_FORK, false);
	
	restStyle.put(RenderConfigKey.HISTO_DRAW_OUTLINES, false);

	// firstStyle draws only the primary fork, prints N and colors the top-right area with the
	// first-subset color.
	firstStyle.put(RenderConfigKey.DETAIL_FILL_COLOR,
		getColor("histogram.first.subset"));
	
	firstStyle.put(RenderConfigKey.DRAW_PRIMARY_FORK, true);
	firstStyle.put(RenderConfigKey.DRAW_SECONDARY_FORK, false);
	
	firstStyle.put(RenderConfigKey.HISTO_DRAW_OUTLINES, false);
	firstStyle.put(RenderConfigKey.PRIMARY_FORK_COLOR,
		getColor("histogram.first.fork"));
	
	firstStyle.put(RenderConfigKey.HISTO_PRINT_N, true);
	firstStyle.put(RenderConfigKey.HISTO_TOPRIGHT_COLOR,
		getColor("histogram.first.subset"));
	
	// Same as firstStyle except that no fork is drawn.
	firstSimpleStyle.put(RenderConfigKey.DETAIL_FILL_COLOR,
	    getColor("histogram.first.subset"));
	
	firstSimpleStyle.put(RenderConfigKey.DRAW_PRIMARY_FORK, false);
	firstSimpleStyle.put(RenderConfigKey.DRAW_SECONDARY_FORK, false);
	
	firstSimpleStyle.put(RenderConfigKey.HISTO_DRAW_OUTLINES, false);
	firstSimpleStyle.put(RenderConfigKey.HISTO_PRINT_N, true);
	firstSimpleStyle.put(RenderConfigKey.HISTO_TOPRIGHT_COLOR,
		getColor("histogram.first.subset"));

	// Draws both forks: the primary in the first-fork color, and the secondary fork and secondary
	// line in the rest colors.
	firstSecondaryStyle.put(RenderConfigKey.DETAIL_FILL_COLOR,
		getColor("histogram.first.subset"));
	
	firstSecondaryStyle.put(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR,
		getColor("histogram.rest"));
	firstSecondaryStyle.put(RenderConfigKey.DRAW_PRIMARY_FORK, true);
	firstSecondaryStyle.put(RenderConfigKey.DRAW_SECONDARY_FORK, true);
	
	firstSecondaryStyle.put(RenderConfigKey.HISTO_DRAW_OUTLINES, false);

	firstSecondaryStyle.put(RenderConfigKey.PRIMARY_FORK_COLOR,
		getColor("histogram.first.fork"));
	firstSecondaryStyle.put(RenderConfigKey.SECONDARY_FORK_COLOR,
		getColor("histogram.rest.fork"));
	firstSecondaryStyle.put(RenderConfigKey.HISTO_TOPRIGHT_COLOR,
		getColor("histogram.first.subset"));
	
	// Same keys as firstSecondaryStyle, but the secondary line and fork take the second-subset and
	// second-fork colors.
	secondStyle.put(RenderConfigKey.DETAIL_FILL_COLOR, getColor("histogram.first.subset"));
	secondStyle.put(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR,
		getColor("histogram.second.subset"));
	secondStyle.put(RenderConfigKey.DRAW_PRIMARY_FORK, true);
	secondStyle.put(RenderConfigKey.DRAW_SECONDARY_FORK, true);

	secondStyle.put(RenderConfigKey.HISTO_DRAW_OUTLINES, false);

	secondStyle.put(RenderConfigKey.PRIMARY_FORK_COLOR, getColor("histogram.first.fork"));
	secondStyle.put(RenderConfigKey.SECONDARY_FORK_COLOR, getColor("histogram.second.fork"));
	secondStyle.put(RenderConfigKey.HISTO_TOPRIGHT_COLOR, getColor("histogram.first.subset"));

	// scatterStyle sets only the primary line color and jittering; it puts no fork or histogram
	// keys.
	scatterStyle.put(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR, getColor("histogram.first.subset"));
	
	scatterStyle.put(RenderConfigKey.SCATTER_DO_JITTER, true);
	
    }

    public static Color getColor(String colorName) {
	return (Color)colors.get(colorName);
    }
    
    /**
     * State 2 gives secondStyle and state 1 gives firstSecondaryStyle; any other value, including
     * 0 or a negative number, falls through to firstStyle.
     */
    public static AppContext2 styleFor(int state) {
	if(state == 2) {
	    return secondStyle;
	}
	
	if(state == 1) {
	    return firstSecondaryStyle;
	}

	return firstStyle;
    }
}
