/*
 * Stand-in for the VISA library and the instruments behind it: no VISA library or instrument
 * exists on this machine. See JVisaResourceManager for the setting that names the instruments.
 */
package jvisa;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A session to one instrument. The instrument keeps SCPI settings per channel:
 * <ul>
 * <li>a set command ("VOLT 5, (@1)", "SOUR1:CURR 0", "OUTP ON", "SENS:CURR:RANG 1E-9, (@1)")
 *     stores its value for the channels of its (@..) list, its numeric suffix, or else the
 *     channel chosen by INST, INST:SEL or INST:NSEL (1 after *RST);</li>
 * <li>the query of the same header ("VOLT? (@1)", ":SENS1:VOLT:RANG?") answers the stored value,
 *     or 0 when it was never set;</li>
 * <li>MEAS:VOLT? answers the set voltage of a channel whose output is on, and 0 when it is off;
 *     MEAS:CURR? answers 0, since no load is connected;</li>
 * <li>*IDN?, *OPC?, *CLS, *RST and SYST:ERR? act as on a SCPI instrument.</li>
 * </ul>
 * Headers are compared in their SCPI short form, with the optional SOURce root and the IMMediate
 * and STATe nodes left out. The settings belong to the instrument, so a later session to the
 * same resource sees them.
 */
public class JVisaInstrument {

    private static final Map<String, Device> devices = new HashMap<>();

    private final Device device;
    private boolean closed = false;

    JVisaInstrument(String resourceName, String identity) {
        synchronized (devices) {
            // Another identity at the same address is another instrument.
            device = devices.compute(resourceName,
                    (name, d) -> d != null && d.identity.equals(identity) ? d : new Device(identity));
        }
    }

    public void write(String command) throws JVisaException {
        checkOpen();
        device.execute(command);
    }

    /**
     * Sends a query and returns its answer. A command that gives no answer makes the read time
     * out, as on a real instrument.
     */
    public String sendAndReceiveString(String command) throws JVisaException {
        checkOpen();
        String answer = device.execute(command);
        if (answer == null) {
            device.pushError("-420,\"Query UNTERMINATED\"");
            throw new JVisaException("Timeout: no answer to " + command.trim());
        }
        return answer;
    }

    public void close() throws JVisaException {
        checkOpen();
        closed = true;
    }

    private void checkOpen() throws JVisaException {
        if (closed) throw new JVisaException("Session is closed");
    }

    /**
     * State of one instrument: identity, selected channel, settings and error queue.
     */
    private static class Device {
        private static final Pattern CHANNEL_LIST = Pattern.compile("\\(@([^)]*)\\)");
        private static final Pattern NODE = Pattern.compile("([A-Z]+)([0-9]*)");
        private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

        final String identity;
        String selected = "1";
        /** Setting text by "HEADER@channel". */
        final Map<String, String> settings = new HashMap<>();
        final Deque<String> errors = new ArrayDeque<>();

        Device(String identity) {
            this.identity = identity;
        }

        synchronized void pushError(String error) {
            errors.add(error);
        }

        /**
         * Runs one command and returns the answer of a query, or null for a set command.
         */
        synchronized String execute(String command) {
            String text = command.trim().replaceAll("\\s+\\?", "?");
            int sp = text.indexOf(' ');
            String header = (sp < 0 ? text : text.substring(0, sp)).toUpperCase(Locale.ROOT);
            String args = sp < 0 ? "" : text.substring(sp + 1).trim();
            boolean query = header.endsWith("?");
            if (query) header = header.substring(0, header.length() - 1);

            if (header.startsWith("*")) {
                if (query && header.equals("*IDN")) return identity;
                if (query && header.equals("*OPC")) return "1";
                if (!query && header.equals("*CLS")) { errors.clear(); return null; }
                if (!query && header.equals("*RST")) { settings.clear(); selected = "1"; return null; }
                if (!query && header.equals("*OPC")) return null;
                errors.add("-113,\"Undefined header\"");
                return null;
            }

            // Header nodes in short form; a numeric suffix (SOUR1, OUTP2) names the channel.
            String suffix = null;
            List<String> nodes = new ArrayList<>();
            for (String node : header.replaceFirst("^:", "").split(":")) {
                Matcher m = NODE.matcher(node);
                if (!m.matches()) {
                    errors.add("-113,\"Undefined header\"");
                    return null;
                }
                if (!m.group(2).isEmpty()) suffix = m.group(2);
                nodes.add(shortForm(m.group(1)));
            }
            if (nodes.get(0).equals("SOUR")) nodes.remove(0);
            nodes.removeIf(n -> n.equals("IMM") || n.equals("STAT"));
            String key = String.join(":", nodes);

            List<String> channels = new ArrayList<>();
            Matcher list = CHANNEL_LIST.matcher(args);
            if (list.find()) {
                channels = parseChannelList(list.group(1));
                args = (args.substring(0, list.start()) + args.substring(list.end())).trim();
                args = args.replaceAll("^,|,$", "").trim();
            } else if (query && args.toUpperCase(Locale.ROOT).matches("CH\\d+")) {
                channels.add(args.substring(2));
                args = "";
            } else {
                channels.add(suffix != null ? suffix : selected);
            }

            boolean selection = key.equals("INST") || key.equals("INST:SEL") || key.equals("INST:NSEL");
            if (query) {
                if (key.equals("SYST:ERR")) return errors.isEmpty() ? "+0,\"No error\"" : errors.poll();
                if (selection) return selected;
                List<String> answers = new ArrayList<>();
                for (String ch : channels) {
                    if (key.equals("MEAS:VOLT")) {
                        boolean on = "1".equals(settings.get("OUTP@" + ch));
                        answers.add(on ? settings.getOrDefault("VOLT@" + ch, nr3(0)) : nr3(0));
                    } else if (key.equals("MEAS:CURR")) {
                        answers.add(nr3(0));
                    } else {
                        answers.add(settings.getOrDefault(key + "@" + ch, "0"));
                    }
                }
                return String.join(",", answers);
            }

            if (args.isEmpty()) {
                errors.add("-109,\"Missing parameter\"");
                return null;
            }
            if (selection) {
                selected = args.toUpperCase(Locale.ROOT);
                return null;
            }
            String value = args;
            if (args.equalsIgnoreCase("ON")) value = "1";
            else if (args.equalsIgnoreCase("OFF")) value = "0";
            else if (NUMBER.matcher(args).matches()) value = nr3(Double.parseDouble(args));
            for (String ch : channels) {
                settings.put(key + "@" + ch, value);
            }
            return null;
        }

        /**
         * SCPI short form of a keyword: its first four letters, or three when the fourth is a
         * vowel (VOLTage -> VOLT, IMMediate -> IMM).
         */
        private static String shortForm(String keyword) {
            if (keyword.length() <= 4) return keyword;
            return "AEIOU".indexOf(keyword.charAt(3)) >= 0 ? keyword.substring(0, 3) : keyword.substring(0, 4);
        }

        /**
         * Channels of a list body such as "1", "1,2" or the range "1:3" ("1:2:3" reads as 1 to 3).
         */
        private static List<String> parseChannelList(String body) {
            List<String> channels = new ArrayList<>();
            for (String item : body.split(",")) {
                String[] ends = item.trim().split(":");
                try {
                    int first = Integer.parseInt(ends[0].trim());
                    int last = Integer.parseInt(ends[ends.length - 1].trim());
                    for (int ch = first; ch <= last; ch++) channels.add(Integer.toString(ch));
                } catch (NumberFormatException e) {
                    channels.add(item.trim().toUpperCase(Locale.ROOT));
                }
            }
            return channels;
        }

        /** A number as a SCPI instrument returns it, e.g. +5.00000000E+00. */
        private static String nr3(double v) {
            return String.format(Locale.ROOT, "%+.8E", v);
        }
    }
}
