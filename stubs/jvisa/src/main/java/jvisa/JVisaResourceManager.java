/*
 * Stand-in for the VISA library and the instruments behind it: no VISA library or instrument
 * exists on this machine. The instruments are named by the system property jvisa.instruments,
 * a ';'-separated list of resourceName=identity entries, for example
 *   -Djvisa.instruments="USB0::0x2A8D::0x1102::MY1::INSTR=Keysight Technologies,E36313A,MY1,2.1"
 * The identity is the *IDN? answer. With the property unset there are no instruments.
 */
package jvisa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * VISA resource manager: lists the configured resources and opens sessions to them.
 */
public class JVisaResourceManager {

    static final String INSTRUMENTS_PROPERTY = "jvisa.instruments";

    /** Identity (*IDN? answer) by resource name, in the order of the setting. */
    private final Map<String, String> identities = new LinkedHashMap<>();

    /**
     * Reads the instrument setting once, as a VISA resource manager scans its buses when opened.
     */
    public JVisaResourceManager() throws JVisaException {
        String setting = System.getProperty(INSTRUMENTS_PROPERTY, "");
        for (String entry : setting.split(";")) {
            if (entry.isBlank()) continue;
            int eq = entry.indexOf('=');
            if (eq <= 0 || entry.substring(0, eq).isBlank()) {
                throw new JVisaException("Malformed entry in " + INSTRUMENTS_PROPERTY + ": " + entry);
            }
            identities.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
        }
    }

    /**
     * Every configured resource; an empty array when there is none.
     */
    public String[] findResources() throws JVisaException {
        return identities.keySet().toArray(new String[0]);
    }

    /**
     * Resources matching a VISA expression ('?' any one character, '*' and '+' repeat the
     * previous one, case ignored). As in VISA, finding nothing is an error.
     */
    public String[] FindResourcesOf(String expression) throws JVisaException {
        StringBuilder regex = new StringBuilder();
        for (char c : expression.toCharArray()) {
            if (c == '?') regex.append('.');
            else if (c == '*' || c == '+') regex.append(c);
            else regex.append(Pattern.quote(String.valueOf(c)));
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        List<String> found = new ArrayList<>();
        for (String name : identities.keySet()) {
            if (pattern.matcher(name).matches()) found.add(name);
        }
        if (found.isEmpty()) throw new JVisaException("No resource matches " + expression);
        return found.toArray(new String[0]);
    }

    public JVisaInstrument openInstrument(String resourceName) throws JVisaException {
        String identity = identities.get(resourceName);
        if (identity == null) throw new JVisaException("Resource not found: " + resourceName);
        return new JVisaInstrument(resourceName, identity);
    }

    /**
     * Ends the resource manager's session; its resources are no longer listed or opened.
     */
    public void close() throws JVisaException {
        identities.clear();
    }
}
