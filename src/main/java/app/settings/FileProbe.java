package app.settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Runs commands, looks binaries up on the path and reads static values, for the checks. */
public abstract class FileProbe {

    /** Runs a command line; returns its first line of output, or null when it fails or prints nothing. */
    public static String execOrNull(String command) {
        String[] parts = command.trim().split("\\s+");
        if (parts[0].isEmpty()) return null;
        Process process = null;
        try {
            process = new ProcessBuilder(parts).redirectErrorStream(true).start();
            String line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                line = reader.readLine();
            }
            if (!process.waitFor(5, TimeUnit.SECONDS) || process.exitValue() != 0) return null;
            return line == null || line.trim().isEmpty() ? null : line.trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /** The path of an executable file of that name in a directory of PATH, or null. */
    public static String resolvePath(String name) {
        String path = System.getenv("PATH");
        if (path == null || name.isEmpty()) return null;
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, name);
            if (file.isFile() && file.canExecute()) return file.getPath();
        }
        return null;
    }

    /** The int that a static method or field named "package.Class.member" gives, or 0. */
    public static int invokeStaticInt(String name) {
        int dot = name.lastIndexOf('.');
        if (dot <= 0) return 0;
        try {
            Class<?> cls = Class.forName(name.substring(0, dot));
            String member = name.substring(dot + 1);
            try {
                Method method = cls.getMethod(member);
                return ((Number) method.invoke(null)).intValue();
            } catch (NoSuchMethodException e) {
                Field field = cls.getField(member);
                return ((Number) field.get(null)).intValue();
            }
        } catch (Exception | LinkageError e) {
            return 0;
        }
    }
}
