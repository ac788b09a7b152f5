// Stand-in for jargs.gnu.CmdLineParser (jargs 1.0, not served by any registry here), written from the
// project's calls: boolean and string options with a short and/or long form, parse, values, remaining args.
package jargs.gnu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses GNU-style command lines: "-x", "-xyz" (grouped flags), "-d VALUE", "-dVALUE", "--name",
 * "--name=VALUE", "--name VALUE". "--" ends the options; everything else is a remaining argument.
 */
public class CmdLineParser {

    /** An option and the form it is given in; a value option takes one argument. */
    public static class Option {
        private final String shortForm;
        private final String longForm;
        private final boolean wantsValue;

        protected Option(String shortForm, String longForm, boolean wantsValue) {
            if (longForm == null) {
                throw new IllegalArgumentException("Null longForm not allowed");
            }
            this.shortForm = shortForm;
            this.longForm = longForm;
            this.wantsValue = wantsValue;
        }

        public String shortForm() {
            return shortForm;
        }

        public String longForm() {
            return longForm;
        }

        public boolean wantsValue() {
            return wantsValue;
        }

        /** Turns the argument into the option's value; a flag without value gives Boolean.TRUE. */
        protected Object parseValue(String arg) throws OptionException {
            return wantsValue ? arg : Boolean.TRUE;
        }
    }

    /** An unknown option or a missing/illegal value. */
    public static class OptionException extends Exception {
        public OptionException(String msg) {
            super(msg);
        }
    }

    private final Map<String, Option> options = new HashMap<>();
    private final Map<Option, Object> values = new HashMap<>();
    private String[] remainingArgs;

    public final Option addStringOption(char shortForm, String longForm) {
        return addOption(new Option(String.valueOf(shortForm), longForm, true));
    }

    public final Option addBooleanOption(char shortForm, String longForm) {
        return addOption(new Option(String.valueOf(shortForm), longForm, false));
    }

    public final Option addBooleanOption(String longForm) {
        return addOption(new Option(null, longForm, false));
    }

    public final Option addOption(Option opt) {
        if (opt.shortForm() != null) {
            options.put("-" + opt.shortForm(), opt);
        }
        options.put("--" + opt.longForm(), opt);
        return opt;
    }

    /** The value of the option, or null when it was not given. */
    public final Object getOptionValue(Option o) {
        return values.get(o);
    }

    public final String[] getRemainingArgs() {
        return remainingArgs;
    }

    public final void parse(String[] argv) throws OptionException {
        values.clear();
        List<String> rest = new ArrayList<>();
        int i = 0;
        while (i < argv.length) {
            String arg = argv[i++];
            if (arg.equals("--")) {
                while (i < argv.length) {
                    rest.add(argv[i++]);
                }
                break;
            }
            if (arg.startsWith("--")) {
                String name = arg;
                String value = null;
                int eq = arg.indexOf('=');
                if (eq > 0) {
                    name = arg.substring(0, eq);
                    value = arg.substring(eq + 1);
                }
                Option opt = options.get(name);
                if (opt == null) {
                    throw new OptionException("Unknown option '" + arg + "'");
                }
                if (opt.wantsValue()) {
                    if (value == null) {
                        if (i >= argv.length) {
                            throw new OptionException("Missing value for option '" + name + "'");
                        }
                        value = argv[i++];
                    }
                } else if (value != null) {
                    throw new OptionException("Option '" + name + "' takes no value");
                }
                values.put(opt, opt.parseValue(value));
            } else if (arg.startsWith("-") && arg.length() > 1) {
                for (int c = 1; c < arg.length(); c++) {
                    String name = "-" + arg.charAt(c);
                    Option opt = options.get(name);
                    if (opt == null) {
                        throw new OptionException("Unknown option '" + name + "'");
                    }
                    if (opt.wantsValue()) {
                        String value;
                        if (c + 1 < arg.length()) {
                            value = arg.substring(c + 1);
                        } else if (i < argv.length) {
                            value = argv[i++];
                        } else {
                            throw new OptionException("Missing value for option '" + name + "'");
                        }
                        values.put(opt, opt.parseValue(value));
                        break;
                    }
                    values.put(opt, opt.parseValue(null));
                }
            } else {
                rest.add(arg);
            }
        }
        remainingArgs = rest.toArray(new String[0]);
    }
}
