/*
 * Working replacement for EasyProtector's com.lahm.library.CommandUtil (not served by a registry
 * here): runs a shell command and returns its output; getProperty is `getprop name`.
 */
package com.lahm.library;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CommandUtil {

    private static final CommandUtil INSTANCE = new CommandUtil();

    private CommandUtil() {
    }

    public static CommandUtil getSingleInstance() {
        return INSTANCE;
    }

    public String getProperty(String propName) {
        String value = exec("getprop " + propName);
        return value == null || value.isEmpty() ? null : value;
    }

    /** Standard output of {@code sh -c command}, trimmed; null when it cannot run. */
    public String exec(String command) {
        Process process = null;
        try {
            process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(false).start();
            process.getOutputStream().close();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (out.length() > 0) out.append('\n');
                    out.append(line);
                }
            }
            process.waitFor();
            return out.toString().trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
