// Stand-in for the outside application framework's command-line arguments; written for this
// build, not the original library.
package com.sellavan.framework.infrastructure;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads "-name value" pairs from the command line, for example "-cychost localhost -cycport 3600".
 */
public class CycCommandLineArgManager {

    public CycCommandLineArgManager(String[] args) {
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (!args[i].startsWith("-")) {
                throw new IllegalArgumentException("Expected -name value pairs, not " + args[i]);
            }
            values.put(args[i].substring(1), args[i + 1]);
        }
        if (args.length % 2 != 0) {
            throw new IllegalArgumentException("No value for " + args[args.length - 1]);
        }
    }

    /**
     * The value given for the name, or defaultValue when it was not given.
     */
    public String getValue(String name, String defaultValue) {
        String value = (String) values.get(name);
        return value == null ? defaultValue : value;
    }

    private final Map values = new HashMap();
}
