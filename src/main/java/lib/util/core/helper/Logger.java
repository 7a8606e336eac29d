/*
 * Keeps the settings in one immutable Config that setConfig replaces whole, so each log call
 * copies the reference once and sees a matching tag, level and console flag. Builder.toString
 * writes every setting it holds. setConfig reads only tag, level and console, so the file, border,
 * stack and other keys are written out and then skipped.
 */
package lib.util.core.helper;

import android.util.Log;

/**
 * App log over android.util.Log. MicroApp builds the settings with a Builder and applies them as
 * text through setConfig: the tag, the lowest priority logged and the console flag (when on, each
 * line also names its thread). Lines below the level are dropped.
 */
public class Logger {

    /** The settings in force. */
    public static volatile Config config = new Config("app", Log.VERBOSE, false);

    /**
     * Each call returns a new Builder that starts from its defaults: tag app, level VERBOSE and
     * everything else off or empty.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /** Applies settings written by Builder.toString ("key=value" lines); unknown keys are ignored. */
    public static void setConfig(String text) {
        // Starting from the current values means any key missing from the text keeps its setting.
        String tag = config.tag;
        int level = config.level;
        boolean console = config.consoleEnabled;
        // For example, "tag=net\nlevel=4" gives tag net and level 4, and leaves the console flag
        // as it was.
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            // A line without '=' is skipped.
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            // The value is everything after the first '=', so a value may itself contain '='.
            String value = line.substring(eq + 1).trim();
            try {
                if (key.equals("tag")) {
                    // An empty tag keeps the earlier one, but a Builder given a null tag writes
                    // the text null, which is taken as the tag.
                    if (!value.isEmpty()) {
                        tag = value;
                    }
                } else if (key.equals("level")) {
                    // A value that is not a number throws, is caught below, and leaves level as it
                    // was, while later lines are still read.
                    level = Integer.parseInt(value);
                } else if (key.equals("console")) {
                    // parseBoolean never throws, and any text other than "true" in any letter case
                    // gives false.
                    console = Boolean.parseBoolean(value);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        // The new settings are published in a single write to the volatile field.
        config = new Config(tag, level, console);
    }

    /**
     * Uses the tag in force when the call runs.
     */
    public static void d(String msg) {
        log(Log.DEBUG, config.tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, config.tag, msg);
    }

    /**
     * Takes any priority and joins the parts with spaces.
     */
    public static void i(int priority, String tag, Object... msgs) {
        log(priority, tag, join(msgs));
    }

    public static void log(int priority, String tag, String msg) {
        // Reading config once keeps the level and the flag from the same Config even if setConfig
        // runs at the same time.
        Config current = config;
        // With level 4 (INFO), d at 3 is dropped and e at 6 is logged.
        if (priority < current.level) {
            return;
        }
        // A null message is logged as the text null.
        String text = String.valueOf(msg);
        if (current.consoleEnabled) {
            // For example, "hello" on the main thread becomes "[main] hello".
            text = "[" + Thread.currentThread().getName() + "] " + text;
        }
        // A null tag falls back to the tag of the Config read above.
        Log.println(priority, tag == null ? current.tag : tag, text);
    }

    private static String join(Object[] msgs) {
        // A null array gives the text null, while null items inside the array are appended as
        // null.
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            // The space goes between items only once something has been written, so ("", "x")
            // gives "x" and ("a", 1, null) gives "a 1 null".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(msg);
        }
        return sb.toString();
    }

    /** Settings in force, made by setConfig. */
    public static class Config {
        /**
         * The fields are final and package-private, and setConfig swaps the whole object rather
         * than changing them.
         */
        final String tag;
        final int level;
        final boolean consoleEnabled;

        Config(String tag, int level, boolean consoleEnabled) {
            this.tag = tag;
            this.level = level;
            this.consoleEnabled = consoleEnabled;
        }

        /** The tag used when a call names none. */
        public String getGlobalTag() {
            // This is the same tag used when a call names none.
            return tag;
        }
    }

    /** Marks a formatter for logged objects of one type; lines are written with String.valueOf. */
    public interface Formatter<T> {
    }

    /** Marks a line interceptor; every line at or above the level is logged. */
    public interface Interceptor {
    }

    /**
     * Collects the log settings; toString writes them as "key=value" lines, the text setConfig
     * reads. The formatter and interceptor are objects, so they stay with the builder.
     */
    public static class Builder {
        private boolean consoleEnabled;
        private boolean fileEnabled;
        /**
         * These defaults match the Config that Logger starts with.
         */
        private String tag = "app";
        private boolean borderEnabled;
        private boolean threadInfoEnabled;
        private String directory = "";
        private String filePrefix = "";
        private String fileSuffix = "";
        private boolean stackTraceEnabled;
        private boolean timeEnabled;
        private int stackDepth;
        private int methodCount;
        private int level = Log.VERBOSE;
        private int offset;
        private int retentionCount;
        /**
         * Only whether the formatter and interceptor are set reaches the text.
         */
        private Formatter<?> formatter;
        private Interceptor interceptor;

        public Builder setConsoleEnabled(boolean consoleEnabled) {
            this.consoleEnabled = consoleEnabled;
            return this;
        }

        public Builder setFileEnabled(boolean fileEnabled) {
            this.fileEnabled = fileEnabled;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setBorderEnabled(boolean borderEnabled) {
            this.borderEnabled = borderEnabled;
            return this;
        }

        public Builder setThreadInfoEnabled(boolean threadInfoEnabled) {
            this.threadInfoEnabled = threadInfoEnabled;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Builder setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
            return this;
        }

        public Builder setStackTraceEnabled(boolean stackTraceEnabled) {
            this.stackTraceEnabled = stackTraceEnabled;
            return this;
        }

        public Builder setTimeEnabled(boolean timeEnabled) {
            this.timeEnabled = timeEnabled;
            return this;
        }

        public Builder setStackDepth(int stackDepth) {
            this.stackDepth = stackDepth;
            return this;
        }

        public Builder setMethodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder setRetentionCount(int retentionCount) {
            this.retentionCount = retentionCount;
            return this;
        }

        public Builder setFormatter(Formatter<?> formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        @Override
        public String toString() {
            // Each setting goes on its own line ending in a newline, and the trailing empty piece
            // is dropped by split.
            return "tag=" + tag + "\n"
                    + "level=" + level + "\n"
                    + "console=" + consoleEnabled + "\n"
                    + "file=" + fileEnabled + "\n"
                    + "border=" + borderEnabled + "\n"
                    + "threadInfo=" + threadInfoEnabled + "\n"
                    + "directory=" + directory + "\n"
                    + "filePrefix=" + filePrefix + "\n"
                    + "fileSuffix=" + fileSuffix + "\n"
                    + "stackTrace=" + stackTraceEnabled + "\n"
                    + "time=" + timeEnabled + "\n"
                    + "stackDepth=" + stackDepth + "\n"
                    + "methodCount=" + methodCount + "\n"
                    + "offset=" + offset + "\n"
                    + "retentionCount=" + retentionCount + "\n"
                    + "formatter=" + (formatter != null) + "\n"
                    + "interceptor=" + (interceptor != null) + "\n";
        }
    }
}
