// Stand-in for uk.ac.ed.ph.snuggletex.SnuggleSession (SnuggleTeX, not served by any registry here), written
// from the project's calls: a plain converter from the LaTeX math the program uses to MathML.
package uk.ac.ed.ph.snuggletex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.ac.ed.ph.snuggletex.internal.FrozenSlice;

/**
 * Parses LaTeX input and builds MathML from it. Math is read inside \begin{math}, \begin{displaymath},
 * \begin{equation*}, $...$, \(...\) and \[...\]; text outside them is passed through (XML-escaped).
 * Understood in math: letters, numbers (with decimal point or comma), operators, groups, ^ and _, \frac,
 * \dfrac, \tfrac, \binom, \sqrt[n]{}, \left...\right, \text, \mathrm/\mathbf/..., \operatorname, accents
 * (\vec, \hat, \bar, \overline, ...), Greek letters, the common symbols, relations, arrows, big operators and
 * function names, spacing commands, and the array/matrix/pmatrix/bmatrix/vmatrix/cases environments.
 * Anything else is recorded as an {@link InputError} with the part of the input it concerns, and shown as
 * merror in the output.
 */
public final class SnuggleSession {

    private static final String MATHML_NS = "http://www.w3.org/1998/Math/MathML";

    private final List<InputError> errors = new ArrayList<>();
    private final StringBuilder output = new StringBuilder();

    SnuggleSession() {
    }

    /**
     * Parses the input and appends its MathML to this session's result.
     *
     * @return true when the input had no errors
     */
    public boolean parseInput(SnuggleInput input) throws IOException {
        if (input == null || input.getString() == null) {
            throw new IOException("No input");
        }
        int before = errors.size();
        Parser parser = new Parser(input.getString(), errors);
        output.append(parser.parseDocument());
        return errors.size() == before;
    }

    /** The errors of all inputs parsed so far, in order of their position. */
    public List<InputError> getErrors() {
        return Collections.unmodifiableList(errors);
    }

    /** The XML built from all inputs parsed so far. */
    public String buildXMLString() {
        return output.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Symbol tables

    private static final Map<String, String> IDENTIFIERS = new HashMap<>();
    private static final Map<String, String> OPERATORS = new HashMap<>();
    private static final Set<String> FUNCTIONS = new HashSet<>();
    /** Big operators and functions whose limits go under/over in display style. */
    private static final Set<String> LIMIT_OPERATORS = new HashSet<>();
    private static final Map<String, String> ACCENTS = new HashMap<>();
    private static final Map<String, String> VARIANTS = new HashMap<>();
    private static final Map<String, String> SPACES = new HashMap<>();

    private static void put(Map<String, String> map, String names, String value) {
        for (String n : names.split(" ")) {
            map.put(n, value);
        }
    }

    static {
        String[] greek = {"alpha", "\u03b1", "beta", "\u03b2", "gamma", "\u03b3", "delta", "\u03b4",
                "epsilon", "\u03f5", "varepsilon", "\u03b5", "zeta", "\u03b6", "eta", "\u03b7", "theta", "\u03b8",
                "vartheta", "\u03d1", "iota", "\u03b9", "kappa", "\u03ba", "lambda", "\u03bb", "mu", "\u03bc",
                "nu", "\u03bd", "xi", "\u03be", "pi", "\u03c0", "varpi", "\u03d6", "rho", "\u03c1",
                "varrho", "\u03f1", "sigma", "\u03c3", "varsigma", "\u03c2", "tau", "\u03c4",
                "upsilon", "\u03c5", "phi", "\u03d5", "varphi", "\u03c6", "chi", "\u03c7", "psi", "\u03c8",
                "omega", "\u03c9", "Gamma", "\u0393", "Delta", "\u0394", "Theta", "\u0398", "Lambda", "\u039b",
                "Xi", "\u039e", "Pi", "\u03a0", "Sigma", "\u03a3", "Upsilon", "\u03a5", "Phi", "\u03a6",
                "Psi", "\u03a8", "Omega", "\u03a9",
                "infty", "\u221e", "partial", "\u2202", "nabla", "\u2207", "emptyset", "\u2205",
                "varnothing", "\u2205", "hbar", "\u210f", "ell", "\u2113", "Re", "\u211c", "Im", "\u2111",
                "aleph", "\u2135", "angle", "\u2220", "triangle", "\u25b3", "wp", "\u2118"};
        for (int i = 0; i < greek.length; i += 2) {
            IDENTIFIERS.put(greek[i], greek[i + 1]);
        }

        put(OPERATORS, "cdot cdotp", "\u22c5");
        put(OPERATORS, "times", "\u00d7");
        put(OPERATORS, "div", "\u00f7");
        put(OPERATORS, "pm", "\u00b1");
        put(OPERATORS, "mp", "\u2213");
        put(OPERATORS, "leq le", "\u2264");
        put(OPERATORS, "geq ge", "\u2265");
        put(OPERATORS, "neq ne", "\u2260");
        put(OPERATORS, "approx", "\u2248");
        put(OPERATORS, "equiv", "\u2261");
        put(OPERATORS, "sim", "\u223c");
        put(OPERATORS, "simeq", "\u2243");
        put(OPERATORS, "cong", "\u2245");
        put(OPERATORS, "propto", "\u221d");
        put(OPERATORS, "ll", "\u226a");
        put(OPERATORS, "gg", "\u226b");
        put(OPERATORS, "to rightarrow", "\u2192");
        put(OPERATORS, "leftarrow gets", "\u2190");
        put(OPERATORS, "Rightarrow", "\u21d2");
        put(OPERATORS, "Leftarrow", "\u21d0");
        put(OPERATORS, "Leftrightarrow", "\u21d4");
        put(OPERATORS, "leftrightarrow", "\u2194");
        put(OPERATORS, "longrightarrow", "\u27f6");
        put(OPERATORS, "longleftarrow", "\u27f5");
        put(OPERATORS, "implies Longrightarrow", "\u27f9");
        put(OPERATORS, "iff Longleftrightarrow", "\u27fa");
        put(OPERATORS, "mapsto", "\u21a6");
        put(OPERATORS, "uparrow", "\u2191");
        put(OPERATORS, "downarrow", "\u2193");
        put(OPERATORS, "in", "\u2208");
        put(OPERATORS, "notin", "\u2209");
        put(OPERATORS, "ni", "\u220b");
        put(OPERATORS, "subset", "\u2282");
        put(OPERATORS, "subseteq", "\u2286");
        put(OPERATORS, "supset", "\u2283");
        put(OPERATORS, "supseteq", "\u2287");
        put(OPERATORS, "cup", "\u222a");
        put(OPERATORS, "cap", "\u2229");
        put(OPERATORS, "setminus", "\u2216");
        put(OPERATORS, "forall", "\u2200");
        put(OPERATORS, "exists", "\u2203");
        put(OPERATORS, "neg lnot", "\u00ac");
        put(OPERATORS, "land wedge", "\u2227");
        put(OPERATORS, "lor vee", "\u2228");
        put(OPERATORS, "circ", "\u2218");
        put(OPERATORS, "ast", "\u2217");
        put(OPERATORS, "star", "\u22c6");
        put(OPERATORS, "bullet", "\u2219");
        put(OPERATORS, "oplus", "\u2295");
        put(OPERATORS, "otimes", "\u2297");
        put(OPERATORS, "ldots dots", "\u2026");
        put(OPERATORS, "cdots", "\u22ef");
        put(OPERATORS, "vdots", "\u22ee");
        put(OPERATORS, "ddots", "\u22f1");
        put(OPERATORS, "langle", "\u27e8");
        put(OPERATORS, "rangle", "\u27e9");
        put(OPERATORS, "lfloor", "\u230a");
        put(OPERATORS, "rfloor", "\u230b");
        put(OPERATORS, "lceil", "\u2308");
        put(OPERATORS, "rceil", "\u2309");
        put(OPERATORS, "lbrace {", "{");
        put(OPERATORS, "rbrace }", "}");
        put(OPERATORS, "vert mid", "|");
        put(OPERATORS, "Vert | parallel", "\u2016");
        put(OPERATORS, "perp", "\u22a5");
        put(OPERATORS, "prime", "\u2032");
        put(OPERATORS, "colon", ":");
        put(OPERATORS, "%", "%");
        put(OPERATORS, "#", "#");
        put(OPERATORS, "&", "&");
        put(OPERATORS, "$", "$");
        put(OPERATORS, "_", "_");
        put(OPERATORS, "sum", "\u2211");
        put(OPERATORS, "prod", "\u220f");
        put(OPERATORS, "coprod", "\u2210");
        put(OPERATORS, "bigcup", "\u22c3");
        put(OPERATORS, "bigcap", "\u22c2");
        put(OPERATORS, "int", "\u222b");
        put(OPERATORS, "iint", "\u222c");
        put(OPERATORS, "iiint", "\u222d");
        put(OPERATORS, "oint", "\u222e");

        Collections.addAll(FUNCTIONS, "sin", "cos", "tan", "cot", "sec", "csc", "arcsin", "arccos", "arctan",
                "sinh", "cosh", "tanh", "coth", "log", "ln", "lg", "exp", "lim", "limsup", "liminf", "max",
                "min", "sup", "inf", "det", "dim", "ker", "deg", "gcd", "arg", "Pr", "hom");
        Collections.addAll(LIMIT_OPERATORS, "sum", "prod", "coprod", "bigcup", "bigcap", "lim", "limsup",
                "liminf", "max", "min", "sup", "inf", "det", "gcd", "Pr");

        put(ACCENTS, "vec overrightarrow", "\u2192");
        put(ACCENTS, "hat widehat", "^");
        put(ACCENTS, "bar overline", "\u00af");
        put(ACCENTS, "tilde widetilde", "~");
        put(ACCENTS, "dot", "\u02d9");
        put(ACCENTS, "ddot", "\u00a8");
        put(ACCENTS, "check", "\u02c7");
        put(ACCENTS, "breve", "\u02d8");
        put(ACCENTS, "acute", "\u00b4");
        put(ACCENTS, "grave", "`");
        put(ACCENTS, "overleftarrow", "\u2190");

        put(VARIANTS, "mathrm", "normal");
        put(VARIANTS, "mathbf", "bold");
        put(VARIANTS, "mathit", "italic");
        put(VARIANTS, "mathbb", "double-struck");
        put(VARIANTS, "mathcal", "script");
        put(VARIANTS, "mathfrak", "fraktur");
        put(VARIANTS, "mathsf", "sans-serif");
        put(VARIANTS, "mathtt", "monospace");
        put(VARIANTS, "boldsymbol", "bold-italic");

        put(SPACES, ",", "0.167em");
        put(SPACES, ": >", "0.222em");
        put(SPACES, ";", "0.278em");
        put(SPACES, "!", "-0.167em");
        put(SPACES, "quad", "1em");
        SPACES.put(" ", "0.333em");
        put(SPACES, "qquad", "2em");
    }

    private static String escape(CharSequence s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String mo(String s) {
        return "<mo>" + escape(s) + "</mo>";
    }

    private static String mi(String s) {
        return "<mi>" + escape(s) + "</mi>";
    }

    private static String row(List<String> atoms) {
        if (atoms.size() == 1) {
            return atoms.get(0);
        }
        StringBuilder sb = new StringBuilder("<mrow>");
        for (String a : atoms) {
            sb.append(a);
        }
        return sb.append("</mrow>").toString();
    }

    // ---------------------------------------------------------------------------------------------
    // The parser

    /** Which terminators a list may end at. */
    private static final int GROUP = 1;
    private static final int LEFT = 2;
    private static final int TABLE = 4;

    private static final class Parser {
        private final String in;
        private final List<InputError> errors;
        private int pos;
        private boolean display;

        Parser(String in, List<InputError> errors) {
            this.in = in;
            this.errors = errors;
        }

        private void error(String message, int start, int end) {
            errors.add(new InputError(message, new FrozenSlice(in, start, Math.min(end, in.length()))));
        }

        private boolean at(String s) {
            return in.startsWith(s, pos);
        }

        private boolean eof() {
            return pos >= in.length();
        }

        /** At a backslash: the command name (letters, or the one character after it). */
        private String commandName() {
            int p = pos + 1;
            if (p >= in.length()) {
                return "";
            }
            if (!Character.isLetter(in.charAt(p))) {
                return in.substring(p, p + 1);
            }
            int e = p;
            while (e < in.length() && Character.isLetter(in.charAt(e))) {
                e++;
            }
            return in.substring(p, e);
        }

        private void skipSpace() {
            while (!eof()) {
                char c = in.charAt(pos);
                if (Character.isWhitespace(c)) {
                    pos++;
                } else if (c == '%') {
                    while (!eof() && in.charAt(pos) != '\n') {
                        pos++;
                    }
                } else {
                    break;
                }
            }
        }

        /** Reads "{name}" at pos; null (with an error) when there is none. */
        private String braceName(int cmdStart) {
            skipSpace();
            if (!at("{")) {
                error("Missing {name} after command", cmdStart, pos);
                return null;
            }
            int close = in.indexOf('}', pos);
            if (close < 0) {
                error("Missing } after name", pos, in.length());
                pos = in.length();
                return null;
            }
            String name = in.substring(pos + 1, close).trim();
            pos = close + 1;
            return name;
        }

        String parseDocument() {
            StringBuilder out = new StringBuilder();
            StringBuilder text = new StringBuilder();
            while (!eof()) {
                int start = pos;
                if (at("\\begin")) {
                    pos += 6;
                    String env = braceName(start);
                    if (env == null) {
                        continue;
                    }
                    if (env.equals("math") || env.equals("displaymath") || env.equals("equation*")
                            || env.equals("equation")) {
                        out.append(escape(text));
                        text.setLength(0);
                        out.append(mathEnvironment(env, start));
                    } else {
                        // Any text-mode environment other than the math ones is an error in this
                        // stub, while SnuggleTeX also converts text environments such as itemize
                        // or tabular.
                        error("Unknown environment \\begin{" + env + "}", start, pos);
                    }
                } else if (at("\\end")) {
                    pos += 4;
                    String env = braceName(start);
                    error("\\end{" + env + "} without \\begin", start, pos);
                } else if (at("$$") || at("\\[") || at("$") || at("\\(")) {
                    String open = at("$$") ? "$$" : in.substring(pos, at("$") ? pos + 1 : pos + 2);
                    String close = open.equals("\\[") ? "\\]" : open.equals("\\(") ? "\\)" : open;
                    pos += open.length();
                    out.append(escape(text));
                    text.setLength(0);
                    out.append(math(open.equals("$$") || open.equals("\\["), close, start));
                } else if (in.charAt(pos) == '\\') {
                    String name = commandName();
                    pos += 1 + name.length();
                    if (name.equals("\\")) {
                        text.append('\n');
                    } else if ("%$&#_{}".contains(name) && name.length() == 1) {
                        text.append(name);
                    } else if (name.equals(" ")) {
                        text.append(' ');
                    } else {
                        // Text-mode commands other than \\, the escaped characters and the escaped
                        // space are errors here, while SnuggleTeX also handles commands such as
                        // \section or \emph.
                        error("Undefined command \\" + name, start, pos);
                    }
                } else if (in.charAt(pos) == '{' || in.charAt(pos) == '}') {
                    pos++;
                } else if (in.charAt(pos) == '%') {
                    skipSpace();
                } else if (in.charAt(pos) == '~') {
                    text.append('\u00a0');
                    pos++;
                } else {
                    text.append(in.charAt(pos++));
                }
            }
            out.append(escape(text));
            return out.toString();
        }

        /** The math of an environment, pos after \begin{env}. */
        private String mathEnvironment(String env, int beginStart) {
            boolean block = !env.equals("math");
            display = block;
            List<String> atoms = parseList(0);
            if (eof()) {
                error("Missing \\end{" + env + "}", beginStart, beginStart + ("\\begin{" + env + "}").length());
            } else {
                // at \end
                int endStart = pos;
                pos += 4;
                String name = braceName(endStart);
                if (name != null && !name.equals(env)) {
                    error("\\end{" + name + "} does not match \\begin{" + env + "}", endStart, pos);
                }
            }
            return wrapMath(atoms, block);
        }

        /** Math delimited by $, $$, \( or \[, pos after the opener. */
        private String math(boolean block, String close, int openStart) {
            display = block;
            int end = in.indexOf(close, pos);
            List<String> atoms;
            if (end < 0) {
                error("Missing closing " + close, openStart, pos);
                atoms = parseList(0);
            } else {
                // Parse only up to the closer.
                Parser inner = new Parser(in.substring(0, end), errors);
                inner.pos = pos;
                inner.display = block;
                atoms = inner.parseList(0);
                if (!inner.eof()) {
                    int s = inner.pos;
                    error("Unexpected \\end inside math", s, s + 4);
                }
                pos = end + close.length();
            }
            return wrapMath(atoms, block);
        }

        private String wrapMath(List<String> atoms, boolean block) {
            StringBuilder sb = new StringBuilder("<math xmlns=\"").append(MATHML_NS).append('"');
            if (block) {
                sb.append(" display=\"block\"");
            }
            sb.append('>');
            for (String a : atoms) {
                sb.append(a);
            }
            return sb.append("</math>").toString();
        }

        /**
         * Reads atoms (with their scripts) until the end of input, \end, or a terminator that mode allows:
         * '}' (GROUP), \right (LEFT), '&' or \\ (TABLE). Other terminators are errors and skipped.
         */
        private List<String> parseList(int mode) {
            List<String> atoms = new ArrayList<>();
            while (true) {
                skipSpace();
                if (eof() || at("\\end")) {
                    return atoms;
                }
                int start = pos;
                char c = in.charAt(pos);
                if (c == '}') {
                    if ((mode & GROUP) != 0) {
                        return atoms;
                    }
                    error("Unbalanced }", start, start + 1);
                    pos++;
                    continue;
                }
                if (at("\\right")) {
                    if ((mode & LEFT) != 0) {
                        return atoms;
                    }
                    pos += 6;
                    delimiter(start);
                    error("\\right without \\left", start, pos);
                    continue;
                }
                if (c == '&') {
                    if ((mode & TABLE) != 0) {
                        return atoms;
                    }
                    error("Unexpected &", start, start + 1);
                    pos++;
                    continue;
                }
                if (at("\\\\")) {
                    if ((mode & TABLE) != 0) {
                        return atoms;
                    }
                    pos += 2;
                    continue;
                }
                String atom = atom();
                if (atom == null) {
                    continue;
                }
                atoms.add(scripts(atom, start));
            }
        }

        /** Sub- and superscripts following the base. */
        private String scripts(String base, int baseStart) {
            String sub = null;
            String sup = null;
            String baseName = bigOperatorName(baseStart);
            while (true) {
                skipSpace();
                if (at("\\limits") || at("\\nolimits")) {
                    pos += at("\\limits") ? 7 : 9;
                    continue;
                }
                if (eof()) {
                    break;
                }
                char c = in.charAt(pos);
                if (c == '\'') {
                    // primes: f' is f^{\prime}
                    StringBuilder primes = new StringBuilder();
                    while (!eof() && in.charAt(pos) == '\'') {
                        primes.append('\u2032');
                        pos++;
                    }
                    if (sup != null) {
                        error("Double superscript", pos - 1, pos);
                    }
                    sup = mo(primes.toString());
                    continue;
                }
                if (c != '^' && c != '_') {
                    break;
                }
                int s = pos;
                pos++;
                String arg = argument(s);
                if (c == '^') {
                    if (sup != null) {
                        error("Double superscript", s, s + 1);
                    }
                    sup = arg;
                } else {
                    if (sub != null) {
                        error("Double subscript", s, s + 1);
                    }
                    sub = arg;
                }
            }
            if (sub == null && sup == null) {
                return base;
            }
            boolean under = display && baseName != null && LIMIT_OPERATORS.contains(baseName);
            if (sub != null && sup != null) {
                return (under ? "<munderover>" : "<msubsup>") + base + sub + sup
                        + (under ? "</munderover>" : "</msubsup>");
            }
            if (sub != null) {
                return under ? "<munder>" + base + sub + "</munder>" : "<msub>" + base + sub + "</msub>";
            }
            return under ? "<mover>" + base + sup + "</mover>" : "<msup>" + base + sup + "</msup>";
        }

        private String bigOperatorName(int start) {
            if (start < in.length() && in.charAt(start) == '\\') {
                int e = start + 1;
                while (e < in.length() && Character.isLetter(in.charAt(e))) {
                    e++;
                }
                return in.substring(start + 1, e);
            }
            return null;
        }

        /** One argument: a group, a command or a single character; an empty row when there is none. */
        private String argument(int cmdStart) {
            skipSpace();
            if (eof() || at("}") || at("&") || at("\\end") || at("\\right") || at("^") || at("_")) {
                error("Missing argument", cmdStart, Math.max(pos, cmdStart + 1));
                return "<mrow/>";
            }
            if (Character.isDigit(in.charAt(pos))) {
                return "<mn>" + in.charAt(pos++) + "</mn>";
            }
            String a = atom();
            return a == null ? "<mrow/>" : a;
        }

        /** A {...} group at pos, as one element. */
        private String group() {
            int open = pos;
            pos++;
            List<String> atoms = parseList(GROUP);
            if (at("}")) {
                pos++;
            } else {
                error("Missing }", open, open + 1);
            }
            return atoms.isEmpty() ? "<mrow/>" : "<mrow>" + String.join("", atoms) + "</mrow>";
        }

        /** The raw text of a {...} argument (for \text and \operatorname). */
        private String textArgument(int cmdStart) {
            skipSpace();
            if (!at("{")) {
                error("Missing {text} argument", cmdStart, pos);
                return "";
            }
            int open = pos;
            int depth = 0;
            StringBuilder sb = new StringBuilder();
            while (!eof()) {
                char c = in.charAt(pos);
                if (c == '\\' && pos + 1 < in.length() && "{}%$&#_ ".indexOf(in.charAt(pos + 1)) >= 0) {
                    sb.append(in.charAt(pos + 1));
                    pos += 2;
                    continue;
                }
                pos++;
                if (c == '{') {
                    if (depth++ > 0) {
                        sb.append(c);
                    }
                } else if (c == '}') {
                    if (--depth == 0) {
                        return sb.toString();
                    }
                    sb.append(c);
                } else if (c == '~') {
                    sb.append('\u00a0');
                } else {
                    sb.append(c);
                }
            }
            error("Missing }", open, open + 1);
            return sb.toString();
        }

        /** A delimiter after \left, \right, \big...; null for "." (none). */
        private String delimiter(int cmdStart) {
            skipSpace();
            if (eof()) {
                error("Missing delimiter", cmdStart, pos);
                return null;
            }
            char c = in.charAt(pos);
            if (c == '.') {
                pos++;
                return null;
            }
            if ("()[]|/<>".indexOf(c) >= 0) {
                pos++;
                return c == '<' ? "\u27e8" : c == '>' ? "\u27e9" : String.valueOf(c);
            }
            if (c == '\\') {
                int s = pos;
                String name = commandName();
                pos += 1 + name.length();
                String op = OPERATORS.get(name);
                if (op != null) {
                    return op;
                }
                error("Bad delimiter \\" + name, s, pos);
                return null;
            }
            error("Bad delimiter " + c, pos, pos + 1);
            pos++;
            return null;
        }

        /** One atom at pos, or null when what was read makes none (spacing, an error). */
        private String atom() {
            int start = pos;
            char c = in.charAt(pos);
            if (Character.isDigit(c) || (c == '.' && pos + 1 < in.length() && Character.isDigit(in.charAt(pos + 1)))) {
                int e = pos + 1;
                while (e < in.length()) {
                    char d = in.charAt(e);
                    if (Character.isDigit(d)) {
                        e++;
                    } else if ((d == '.' || d == ',') && e + 1 < in.length() && Character.isDigit(in.charAt(e + 1))) {
                        e += 2;
                    } else {
                        break;
                    }
                }
                pos = e;
                return "<mn>" + in.substring(start, e) + "</mn>";
            }
            if (Character.isLetter(c)) {
                pos++;
                return mi(String.valueOf(c));
            }
            if (c == '{') {
                return group();
            }
            if (c == '\\') {
                return command();
            }
            if (c == '~') {
                pos++;
                return "<mspace width=\"0.333em\"/>";
            }
            if (c == '^' || c == '_') {
                // a script without base
                return "<mrow/>";
            }
            if (c == '$' || c == '#') {
                pos++;
                error("Unexpected " + c + " in math", start, pos);
                return null;
            }
            pos++;
            if (c == '-') {
                return mo("\u2212");
            }
            if (c == '*') {
                return mo("\u2217");
            }
            return mo(String.valueOf(c));
        }

        private String command() {
            int start = pos;
            String name = commandName();
            if (name.isEmpty()) {
                pos++;
                error("Command name missing after \\", start, pos);
                return null;
            }
            pos += 1 + name.length();
            String s;
            if ((s = SPACES.get(name)) != null) {
                return "<mspace width=\"" + s + "\"/>";
            }
            if ((s = IDENTIFIERS.get(name)) != null) {
                return mi(s);
            }
            if ((s = OPERATORS.get(name)) != null) {
                return mo(s);
            }
            if (FUNCTIONS.contains(name)) {
                return mi(name);
            }
            if ((s = ACCENTS.get(name)) != null) {
                String arg = argument(start);
                return "<mover accent=\"true\">" + arg + mo(s) + "</mover>";
            }
            if ((s = VARIANTS.get(name)) != null) {
                String arg = argument(start);
                return "<mstyle mathvariant=\"" + s + "\">" + arg + "</mstyle>";
            }
            switch (name) {
                case "frac":
                case "dfrac":
                case "tfrac": {
                    String num = argument(start);
                    String den = argument(start);
                    return "<mfrac>" + num + den + "</mfrac>";
                }
                case "binom": {
                    String n = argument(start);
                    String k = argument(start);
                    return "<mrow>" + mo("(") + "<mfrac linethickness=\"0\">" + n + k + "</mfrac>" + mo(")")
                            + "</mrow>";
                }
                case "sqrt": {
                    skipSpace();
                    String index = null;
                    if (at("[")) {
                        int close = in.indexOf(']', pos);
                        if (close < 0) {
                            error("Missing ]", pos, pos + 1);
                        } else {
                            Parser inner = new Parser(in.substring(0, close), errors);
                            inner.pos = pos + 1;
                            inner.display = display;
                            List<String> idx = inner.parseList(0);
                            index = idx.isEmpty() ? "<mrow/>" : row(idx);
                            pos = close + 1;
                        }
                    }
                    String arg = argument(start);
                    return index == null ? "<msqrt>" + arg + "</msqrt>" : "<mroot>" + arg + index + "</mroot>";
                }
                case "left": {
                    String open = delimiter(start);
                    List<String> atoms = parseList(LEFT);
                    String close = null;
                    if (at("\\right")) {
                        int rs = pos;
                        pos += 6;
                        close = delimiter(rs);
                    } else {
                        error("\\left without \\right", start, start + 5);
                    }
                    StringBuilder sb = new StringBuilder("<mrow>");
                    if (open != null) {
                        sb.append("<mo fence=\"true\">").append(escape(open)).append("</mo>");
                    }
                    for (String a : atoms) {
                        sb.append(a);
                    }
                    if (close != null) {
                        sb.append("<mo fence=\"true\">").append(escape(close)).append("</mo>");
                    }
                    return sb.append("</mrow>").toString();
                }
                case "big":
                case "Big":
                case "bigg":
                case "Bigg":
                case "bigl":
                case "bigr":
                case "Bigl":
                case "Bigr": {
                    String d = delimiter(start);
                    return d == null ? null : mo(d);
                }
                case "text":
                case "textrm":
                case "mbox":
                case "textnormal": {
                    return "<mtext>" + escape(textArgument(start)) + "</mtext>";
                }
                case "textbf":
                    return "<mtext mathvariant=\"bold\">" + escape(textArgument(start)) + "</mtext>";
                case "textit":
                    return "<mtext mathvariant=\"italic\">" + escape(textArgument(start)) + "</mtext>";
                case "operatorname":
                    return mi(textArgument(start));
                case "underline":
                    return "<munder accentunder=\"true\">" + argument(start) + mo("_") + "</munder>";
                case "overbrace":
                    return "<mover>" + argument(start) + mo("\u23de") + "</mover>";
                case "underbrace":
                    return "<munder>" + argument(start) + mo("\u23df") + "</munder>";
                case "stackrel":
                case "overset": {
                    String over = argument(start);
                    String base = argument(start);
                    return "<mover>" + base + over + "</mover>";
                }
                case "underset": {
                    String under = argument(start);
                    String base = argument(start);
                    return "<munder>" + base + under + "</munder>";
                }
                case "displaystyle":
                case "textstyle":
                case "scriptstyle":
                case "limits":
                case "nolimits":
                    return null;
                case "begin":
                    return environment(start);
                default:
                    // \newcommand itself reaches this branch, so definitions that SnuggleTeX would
                    // accept and expand are reported here as undefined commands.
                    error("Undefined command \\" + name, start, pos);
                    return "<merror><mtext>" + escape("\\" + name) + "</mtext></merror>";
            }
        }

        /** A table environment inside math, pos after \begin. */
        private String environment(int start) {
            String env = braceName(start);
            if (env == null) {
                return null;
            }
            String open = null;
            String close = null;
            String align = null;
            switch (env) {
                case "array":
                    align = columnSpec(start);
                    break;
                case "matrix":
                case "smallmatrix":
                case "aligned":
                case "align*":
                case "gathered":
                    break;
                case "pmatrix":
                    open = "(";
                    close = ")";
                    break;
                case "bmatrix":
                    open = "[";
                    close = "]";
                    break;
                case "Bmatrix":
                    open = "{";
                    close = "}";
                    break;
                case "vmatrix":
                    open = "|";
                    close = "|";
                    break;
                case "Vmatrix":
                    open = "\u2016";
                    close = "\u2016";
                    break;
                case "cases":
                    open = "{";
                    align = "left";
                    break;
                default:
                    error("Unknown environment \\begin{" + env + "}", start, pos);
                    return null;
            }
            StringBuilder table = new StringBuilder("<mtable");
            if (align != null) {
                table.append(" columnalign=\"").append(align).append('"');
            }
            table.append('>');
            List<String> cells = new ArrayList<>();
            while (true) {
                List<String> cell = parseList(TABLE);
                cells.add("<mtd>" + String.join("", cell) + "</mtd>");
                if (at("&")) {
                    pos++;
                    continue;
                }
                boolean rowEnd = at("\\\\");
                if (rowEnd) {
                    pos += 2;
                }
                if (!(rowEnd && cells.size() == 1 && cell.isEmpty() && atEnd())) {
                    table.append("<mtr>").append(String.join("", cells)).append("</mtr>");
                }
                cells.clear();
                if (!rowEnd) {
                    break;
                }
            }
            table.append("</mtable>");
            if (eof()) {
                error("Missing \\end{" + env + "}", start, start + ("\\begin{" + env + "}").length());
            } else {
                int endStart = pos;
                pos += 4;
                String name = braceName(endStart);
                if (name != null && !name.equals(env)) {
                    error("\\end{" + name + "} does not match \\begin{" + env + "}", endStart, pos);
                }
            }
            StringBuilder sb = new StringBuilder("<mrow>");
            if (open != null) {
                sb.append("<mo fence=\"true\">").append(escape(open)).append("</mo>");
            }
            sb.append(table);
            if (close != null) {
                sb.append("<mo fence=\"true\">").append(escape(close)).append("</mo>");
            }
            return sb.append("</mrow>").toString();
        }

        /** Whether only space is left before \end (an empty last row after a trailing \\). */
        private boolean atEnd() {
            int saved = pos;
            skipSpace();
            boolean end = eof() || at("\\end");
            pos = saved;
            return end;
        }

        /** The {lcr} column spec of an array, as a columnalign value. */
        private String columnSpec(int start) {
            String spec = braceName(start);
            if (spec == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (char c : spec.toCharArray()) {
                String a = c == 'l' ? "left" : c == 'r' ? "right" : c == 'c' ? "center" : null;
                if (a != null) {
                    sb.append(sb.length() == 0 ? "" : " ").append(a);
                }
            }
            return sb.length() == 0 ? null : sb.toString();
        }
    }
}
