package SourceFile;

import de.talvano.common.Stuff;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public final class TextFormat {

    private static Pattern[] prefixPatterns = {
            Pattern.compile("^" + Pattern.quote("::"), Pattern.MULTILINE),
            Pattern.compile("^" + Pattern.quote(">>"), Pattern.MULTILINE),
            Pattern.compile("^" + Pattern.quote("!!"), Pattern.MULTILINE),
            Pattern.compile("^" + Pattern.quote("**"), Pattern.MULTILINE),
            Pattern.compile("^" + Pattern.quote("##"), Pattern.MULTILINE)
    };

    private static final String[] SMILEY_TEXTS = new String[] {
            ":-))",
            ":-)",
            ":-|",
            ":-((",
            ":-("
    };

    private static HashMap smileyImages = null;

    public static final String[] BBCODE_TAGS = new String[] {
            "[b]",
            "[/b]",
            "[i]",
            "[/i]",
            "[u]",
            "[/u]"
    };


    public static String simplifyHtml(@NonNls String text, boolean firstOption, boolean secondOption) {
        String t = toHtml(text, false);
        t = t.replaceAll("(?i)<br/?>", "");
        t = t.replaceAll("(?i)</?(li|ul)>", "");
        t = t.replaceAll("(?i)<(/?)h\\d>", "<$1b>");
        t = t.replaceAll("(?i)<(/?)center>", "<$1span>");
        t = t.replaceAll(Pattern.quote("[br]"), " ");
        return t;
    }

    public static String toHtml(@NonNls String text) {
        return toHtml(text, true);
    }

    public static String toHtml(@NonNls String text, boolean showSmileys) {
        if (text == null) return "";
        String t = text.replaceAll("\\s(http\\S+?)((\\s)|(\\.\\s)|($))", " <a href=\"$1\">$1</a>$3$4$5");
        if (showSmileys) t = t.replaceAll("(?:^|\n)----\\d*(?:$|\n)", "<hr>");
        t = t.replaceAll("--", "&mdash;");
        t = t.replaceAll(Pattern.quote("[b]"), "<span style=\"font-weight:bold\">");
        t = t.replaceAll(Pattern.quote("[/b]"), "<\\/span>");
        t = t.replaceAll(Pattern.quote("[i]"), "<span style=\"font-style:italic\">");
        t = t.replaceAll(Pattern.quote("[/i]"), "<\\/span>");
        t = t.replaceAll(Pattern.quote("[u]"), "<span style=\"text-decoration:underline\">");
        t = t.replaceAll(Pattern.quote("[/u]"), "<\\/span>");
        if (showSmileys) {
            for (String smileyText : SMILEY_TEXTS) {
                String imgFile = smileyImage(smileyText);
                if (imgFile != null) {
                    t = Stuff.replace(t, smileyText, "<img width=\"20\" alt=\"" + escapeColons(smileyText) + "\" src=\"images/" + imgFile + "\">");
                }
            }
        }
        StringTokenizer st = new StringTokenizer(t, "\n", true);
        StringBuilder sb = new StringBuilder();
        boolean ul = false;
        String lastLine = "foobar";
        while (st.hasMoreTokens()) {
            String line = st.nextToken().trim();
            // the line break following a non-empty line is skipped
            if (!line.isEmpty() || lastLine.isEmpty()) {
                if (line.startsWith("**")) {
                    if (!ul) {
                        sb.append("<ul>");
                        sb.append("\n");
                        ul = true;
                    }
                } else {
                    if (ul) {
                        sb.append("</ul>");
                        sb.append("\n");
                        ul = false;
                    }
                }
                sb.append(formatLine(line)).append("\n");
            }
            lastLine = line;
        }
        return sb.toString();
    }

    private static String escapeColons(String smiley) {
        return Stuff.replace(smiley, ":", "&#58;");
    }

    private static String formatLine(String line) {
        String result;
        if (line.startsWith("::")) {
            String rest = line.substring(2);
            result = "<center>" + rest + "</center>";
        } else if (line.startsWith(">>")) {
            String rest = line.substring(2);
            result = "<span style=\"margin-left:10px;\">" + rest + "</span><br/>";
        } else if (line.startsWith("!!")) {
            String rest = line.substring(2);
            result = FormatHelper.formatImportant(rest);
        } else if (line.startsWith("**")) {
            String rest = line.substring(2);
            result = FormatHelper.formatListItem(rest);
        } else if (line.startsWith("##")) {
            String rest = line.substring(2).trim();
            int i = rest.indexOf(" ");
            String first = i == -1 ? rest : rest.substring(0, i);
            String r = i == -1 ? "" : rest.substring(i);
            result = "<span style=\"font-weight:bold;\">" + first + "</span> " + r + "<br/>";
        } else {
            if (line.trim().isEmpty()) {
                line += "&nbsp;";
            }
            result = line + "<br/>";
        }
        return result;
    }

    private synchronized static String smileyImage(@Nullable String smileyText) {
        if (smileyText == null) return null;
        if (smileyImages == null) {
            smileyImages = new HashMap();
            smileyImages.put(":-))", "smiley_1.png");
            smileyImages.put(":-)", "smiley_2.png");
            smileyImages.put(":-|", "smiley_3.png");
            smileyImages.put(":-(", "smiley_4.png");
            smileyImages.put(":-((", "smiley_5.png");
        }
        return (String) smileyImages.get(smileyText);
    }

    /**
     * Returns position and type of the first encountered specified BBCode tag.
     * @param text The text in which the tags are searched.
     * @param openingTags Whether to search for opening tags; otherwise closing tags are searched.
     * @return The position and type of the first encountered tag.
     * If the given text does not contain a specified tag, the result
     * is int[] {-1, 0}, otherwise int[] {position of the first encountered
     * tag, index of the first encountered tag in BBCODE_TAGS}.
     */
    public static int[] findFirstTag(String text, boolean openingTags) {
        int[] ret = new int[2];
        ret[0] = -1;
        int last = text.length();
        int delta = openingTags ? 0 : 1;
        // every second of BBCODE_TAGS matches a closing tag
        for (int i = 0+delta; i < BBCODE_TAGS.length; i+=2) {
            int hit = text.indexOf(BBCODE_TAGS[i]);
            if (hit >= 0 && hit < last) {
                last = hit;
                ret[0] = last;
                ret[1] = i;
            }
        }
        return ret;
    }

    public static String stripPrefixes(String text) {
        if (Stuff.isEmpty(text, true)) return text;
        String t = text;
        for (Pattern pattern : prefixPatterns) {
            t = pattern.matcher(t).replaceAll("");
        }
        return t;
    }

    public static String stripBbcode(String text) {
        if (Stuff.isEmpty(text, true)) return text;
        String t = text;
        for (String tag : BBCODE_TAGS) {
            t = t.replaceAll(Pattern.quote(tag), "");
        }
        t = replaceBr(t);
        return t;
    }

    /** Same array as BBCODE_TAGS. */
    public static final String[] tags = BBCODE_TAGS;

    public static int[] findTag(String text, boolean openingTags) {
        return findFirstTag(text, openingTags);
    }

    /**
     * The text for a label, a chart or a PDF cell: [br] and a typed line break become a space,
     * formatting stays.
     */
    public static String format(String text) {
        return replaceBr(Stuff.replace(text, "\n", " "));
    }

    public static String format(String text, boolean firstOption, boolean secondOption) {
        return simplifyHtml(text, firstOption, secondOption);
    }

    public static String formatSimple(String text, boolean showSmileys) {
        return toHtml(text, showSmileys);
    }

    public static String formatText(String text) {
        return toHtml(text);
    }

    public static String formatHtml(String text) {
        return toHtml(text);
    }

    /** The text without its line prefixes. */
    public static String normalize(String text) {
        return stripPrefixes(text);
    }

    /** The text without BBCode tags. */
    public static String strip(String text) {
        return stripBbcode(text);
    }

    /**
     * Text without BBCode tags and line prefixes, e.g. for CSV export.
     */
    public static String toPlainText(String text) {
        return stripBbcode(stripPrefixes(text));
    }

    /**
     * Name or title as shown in labels and tables: without BBCode tags.
     */
    public static String toDisplayText(String text) {
        return stripBbcode(text);
    }

    /**
     * Answer option text to be placed after a prefix such as "##": its own line prefixes are
     * removed so they are not read as formatting; BBCode stays.
     */
    public static String formatAnswerText(String text) {
        return stripPrefixes(text);
    }

    public static String emphasize(String text) {
        return FormatHelper.wrapBold(text);
    }

    public static String replaceBr(String text) {
        if (Stuff.isEmpty(text, true)) return text;
        return text.replaceAll(Pattern.quote("[br]"), " ");
    }

}
