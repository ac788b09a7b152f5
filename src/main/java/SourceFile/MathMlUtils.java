/*
 * Turns spans of the form [mathml options]...[/mathml] into image chunks for PDF text. buildChunk
 * collects one complete span from the current token and the tokenizer's following tokens, puts
 * text before it into head and text after it into remainder. It wraps the span as a math element
 * with normalizeMathMl, renders that to PNG with JEuclid and places it in a sized chunk.
 * containsMathMl tests whether a string holds a complete span.
 */
package SourceFile;

import com.lowagie.text.Chunk;
import com.lowagie.text.Image;

import de.talvano.common.pdf.PdfUtils;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamSource;

import lombok.SneakyThrows;

import net.sourceforge.jeuclid.MutableLayoutContext;
import net.sourceforge.jeuclid.context.LayoutContextImpl;
import net.sourceforge.jeuclid.context.Parameter;
import net.sourceforge.jeuclid.converter.Converter;
import net.sourceforge.jeuclid.parser.Parser;

import org.jetbrains.annotations.NonNls;
import org.xml.sax.SAXException;

public final class MathMlUtils {
    /**
     * Matches a leading opening tag with a size option, with block allowed before or after it;
     * group 1 is the factor, e.g. 2, 2.0 or .5.
     */
    @NonNls
    private static final Pattern sizePattern = Pattern.compile("^\\[mathml(?: +block)? +size=(\\d*\\.?\\d+)(?: +block)?]");
    /**
     * Matches a leading opening tag that carries the block option, with or without a size option
     * around it.
     */
    @NonNls
    private static final Pattern blockPattern = Pattern.compile("^\\[mathml(?: +size=[\\.\\d]+)? +block(?: +size=[\\.\\d]+)?]");

    /**
     * parses a chunk like: [mathml size=2.0]<mn>2</mn><mo>+</mo><mn>2</mn>
     *
     * @return chunk with inserted graphics, or null if the chunk is not complete yet or could not be converted
     */
    @SneakyThrows
    public static Chunk buildChunk(String pot, StringTokenizer rest, FontFamily fontFamily, StringBuilder head, StringBuilder remainder) {

        Chunk chunk;

        String piece = "";

        StringBuilder blubRest = new StringBuilder(pot);

        // wenn vor dem [mathml-Bereich noch Text steht
        if (!pot.startsWith("[mathml")) {
            // Precondition: pot contains the opening tag somewhere, and everything before it goes
            // to head.
            int pos = blubRest.indexOf("[mathml");
            head.append(blubRest.substring(0, pos)); // schon mal den Teil vor dem [mathml-Bereich als matchend werten
            blubRest.delete(0, blubRest.indexOf("[mathml"));

            pot = blubRest.toString();
        }


        String resultPot;
        if (!pot.contains("[/mathml]")) {
            // pot wird aus tokens ergaenzt, bis [/mathml] gefunden ist

            while (rest.hasMoreTokens() && !piece.contains("[/mathml]")) {
                // potenzial- Kandidat
                blubRest.append(piece);

                // Each pass appends the previous token before fetching the next, so the first pass
                // appends an empty string, and tokens are joined with nothing between them.
                piece = rest.nextToken();
            }

            if (piece.contains("[/mathml]")) {

                StringBuilder pieceSb = new StringBuilder(piece);
                // The 9 added to the index is the closing tag's length, so the span ends right
                // after the tag; the rest of the token goes to remainder.
                blubRest.append(pieceSb.substring(0, pieceSb.indexOf("[/mathml]") + 9));
                resultPot = blubRest.toString();
                remainder.append(pieceSb.substring(pieceSb.indexOf("[/mathml]") + 9, pieceSb.length()));

            } else {
                // The tokens ran out without a closing tag, so remainder is replaced by everything
                // gathered and null signals an incomplete span.
                blubRest.append(piece);
                remainder.delete(0, remainder.length());
                remainder.append(blubRest.toString());
                return null; // weitermachen!
            }
        } else {
            resultPot = blubRest.substring(0, blubRest.indexOf("[/mathml]") + 9);

            // Rest auslagern (wieder in remainder synchronisieren)
            StringBuilder pieceSb = blubRest.delete(0, blubRest.indexOf("[/mathml]") + 9);
            // An empty tail leaves remainder as it was instead of clearing it.
            if (pieceSb.length() > 0) {
                remainder.delete(0, remainder.length());
                remainder.append(pieceSb.toString());
            }
        }

        // Syntax: [mathml size=2.0] <mn>2</mn><mo>+</mo><mn>2</mn>
        float size = 4;

        Matcher matcher = sizePattern.matcher(resultPot);
        if (matcher.find()) {
            // nuuu size mit im spiel
            try {
                // The default factor is 4, and size=2.0 gives 8.
                size = 4 * Float.parseFloat(matcher.group(1));

            } catch (NumberFormatException nfe) {
                // ok, dann default-size 1
            }
        }


        StringBuilder mathmlPiece = new StringBuilder(resultPot);

        mathmlPiece = normalizeMathMl(mathmlPiece);


        // conversion to png


        try {
            // render MathML as png
            try (ByteArrayOutputStream summpootSteam = new ByteArrayOutputStream();
                 BufferedOutputStream bo = new BufferedOutputStream(summpootSteam)) {

                MutableLayoutContext layoutContext = new LayoutContextImpl
                        (new LayoutContextImpl(LayoutContextImpl.getDefaultLayoutContext()));
                layoutContext.setParameter(Parameter.FONTS_SERIF, fontFamily.fontNames);
                layoutContext.setParameter(Parameter.FONTS_SANSSERIF, fontFamily.fontNames);
                // The formula is rendered at fontSize times the factor, e.g. 40 for font size 10
                // without a size option.
                layoutContext.setParameter(Parameter.MATHSIZE, fontFamily.fontSize * size);
                layoutContext.setParameter(Parameter.ANTIALIAS, Boolean.TRUE);

                final Dimension d = Converter.getInstance().convert
                        (Parser.getInstance().parse(new StreamSource(new StringReader(mathmlPiece.toString()))),
                                bo, "image/png", layoutContext);

                Image image = Image.getInstance(summpootSteam.toByteArray());

                // Pixel sizes are divided by 4, so a 200 by 80 image is placed as 50 by 20.
                final float imageX = d.width / 4f;
                final float imageY = d.height / 4f;


                // The vertical offset is minus an eighth of the pixel height plus half the font
                // size times 72/96; e.g. height 80 and font size 10 give -10 + 3.75 = -6.25.
                chunk = PdfUtils.createSizedImageChunk(image, imageX, imageY,
                        -d.height / 8f + fontFamily.fontSize / 2f * 72 / 96f);
            }
        } catch (IOException | SAXException e) {
            // Parse or render failures are printed and return null, the same result as an
            // incomplete span; other checked exceptions escape undeclared through SneakyThrows.
            e.printStackTrace();
            return null;
        }


        return chunk;
    }

    /**
     * Returns true only when an opening tag precedes the first closing tag and the opening tag's
     * first ] lies before that closing tag; e.g. [mathml]x[/mathml] passes and [mathml x[/mathml]
     * fails.
     */
    public static boolean containsMathMl(String text) {
        int startPos = text.indexOf("[mathml");
        int closingPos = new StringBuilder(text).indexOf("]", startPos);

        if (text.contains("[mathml") && text.contains("[/mathml]") &&
                text.indexOf("[mathml") < text.indexOf("[/mathml]") &&
                closingPos < text.indexOf("[/mathml]") && closingPos > 0)

            return true;

        return false;
    }


    /**
     * wandelt [mathml ...] chunks in einem text um
     */
    public static StringBuilder normalizeMathMl(StringBuilder mathMlText) {

        // REMOVE vorhandene <math ...>-Tags
        while (mathMlText.toString().contains("<math")) {

            // A <math without a following > loses only its five characters, so the loop still
            // ends.
            int startPos1 = mathMlText.indexOf("<math");
            int endPos2 = mathMlText.indexOf(">", startPos1);

            if (endPos2 > startPos1)
                mathMlText.delete(startPos1, endPos2 + 1);
            else
                mathMlText.delete(startPos1, startPos1 + 5);
        }


        final Matcher matcher = blockPattern.matcher(mathMlText.toString());

        // The wrapper is inserted after the removal loop above, which would otherwise delete it;
        // the anchored pattern reads the text's own leading tag.
        if (matcher.find())
            mathMlText.insert(0, "<math display=\"block\">");
        else
            mathMlText.insert(0, "<math display=\"inline\">");

        // REMOVE: alle </math>
        while (mathMlText.toString().contains("</math>")) {
            // Every closing math tag is removed so that exactly one is appended at the end.
            int startPos = mathMlText.indexOf("</math>");
            mathMlText.delete(startPos, startPos + 7);
        }

        // ADD </math>
        mathMlText.append("</math>");


        // REMOVE [...]
        int searchStartPos = 0;

        while (mathMlText.toString().contains("[mathml") &&
                mathMlText.subSequence(searchStartPos, mathMlText.length()).toString().contains("[/mathml]")) {
            int startPos = mathMlText.indexOf("[mathml");
            int closePos = mathMlText.indexOf("]", startPos);
            int mathEndPos = mathMlText.indexOf("[/mathml]", searchStartPos);

            // When the tags are out of order, the search moves past that closing tag instead; e.g.
            // [mathml size=2]<mn>2</mn>[/mathml] ends as an inline math element holding only
            // <mn>2</mn>.
            if (closePos > startPos && mathEndPos > closePos) {
                // Each pass deletes the first opening tag and then the first closing tag after it.
                mathMlText.delete(startPos, closePos + 1);
                int posTmp = mathMlText.indexOf("[/mathml]", startPos);
                mathMlText.delete(posTmp, posTmp + 9);
            } else {
                searchStartPos = mathEndPos + 9;
            }

        }


        return mathMlText;
    }
}
