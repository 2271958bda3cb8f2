/*
 * Static logging front end over android.util.Log. The untagged overloads drop messages below a
 * shared minimum level and prefix the text with the first caller frame outside this class, as
 * [class::method(line)]. Each non-null argument is then added after a space, throwables as stack
 * traces and arrays as [a,b], and the result goes to printLong under the shared tag. The
 * tag-taking overloads go straight to printLong, which repeats the level check and writes the text
 * in 3000-character pieces. Level and tag are static, so setMinLevel and setTag affect every later
 * call from any caller.
 */
package com.zenvatro.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;

/**
 * 日志工具类，使用{@link Log}进行日志打印，同时添加更多功能
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class Logger {
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;
    /**
     * 该值用来打印方法调用的类名和方法和行号，从调用栈中的定位位置
     */
    private final static String loggerClassName = Logger.class.getName();
    // Compared with >= in isLoggable, so the default VERBOSE lets every level through, while
    // setting WARN drops VERBOSE, DEBUG and INFO.
    private static int minLevel = Log.VERBOSE;
    private static String tag = Logger.class.getSimpleName();

    /**
     * 设置日志类的日志记录级别，如果级别小于传入级别时，不打印日志
     *
     * @param min 日志记录级别
     */
    public static void setMinLevel(int min) {
        minLevel = min;
    }

    /**
     * 设置日志类打印的日志的TAG，默认为类的Class::getSimpleName
     *
     * @param tag 日志TAG
     */
    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    // A single argument resolves to this overload before the varargs one and is wrapped as one
    // element. An array passed here therefore reaches log's array branch and prints as [1,2].
    public static <T> void verbose(T msg) {
        log(VERBOSE, msg);
    }

    public static <T> void debug(T msg) {
        log(DEBUG, msg);
    }

    public static <T> void info(T msg) {
        log(INFO, msg);
    }

    public static <T> void warn(T msg) {
        log(WARN, msg);
    }

    public static <T> void error(T msg) {
        log(ERROR, msg);
    }

    public static void verbose(Object... msg) {
        log(VERBOSE, msg);
    }

    public static void debug(Object... msg) {
        log(DEBUG, msg);
    }

    public static void info(Object... msg) {
        log(INFO, msg);
    }

    public static void warn(Object... msg) {
        log(WARN, msg);
    }

    public static void error(Object... msg) {
        log(ERROR, msg);
    }

    // The level is checked before the stack walk, so suppressed calls skip that cost. A null
    // varargs array, as in error((Object[]) null), logs nothing, while a lone null argument still
    // logs the caller prefix alone.
    private static void log(int priority, Object... msgs) {
        if (!isLoggable(priority)) {
            return;
        }
        if (msgs == null) {
            return;
        }
        StringBuilder logMsg = new StringBuilder();
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace != null) {
            boolean found = false;
            // Frames before the first Logger frame belong to the thread machinery. The first frame
            // after a run of Logger frames is the code that called verbose, debug and the rest,
            // and break stops after it.
            for (StackTraceElement e : trace) {
                if (loggerClassName.equals(e.getClassName())) {
                    found = true;
                } else if (found) {
                    logMsg.append('[');
                    logMsg.append(e.getClassName());
                    logMsg.append(':');
                    logMsg.append(':');
                    logMsg.append(e.getMethodName());
                    logMsg.append('(');
                    logMsg.append(e.getLineNumber());
                    logMsg.append(')');
                    logMsg.append(']');
                    break;
                }
            }
        }
        for (Object msg : msgs) {
            if (msg == null) {
                continue;
            }
            logMsg.append(" ");
            if (msg instanceof Throwable) {
                logMsg.append(Logger.throwableToString((Throwable) msg));
            } else if (msg.getClass().isArray()) {
                // Array.getLength and Array.get also box primitive arrays, so int[]{1,2} becomes
                // [1,2]; nested arrays print through their own toString.
                int length = Array.getLength(msg);
                logMsg.append('[');
                for (int i = 0; i < length; i++) {
                    logMsg.append(Array.get(msg, i));
                    logMsg.append(',');
                }
                // Drops the trailing comma; an empty array stays as [].
                if (length > 0) {
                    logMsg.deleteCharAt(logMsg.length() - 1);
                }
                logMsg.append(']');
            } else {
                logMsg.append(msg);
            }
        }
        printLong(priority, tag, logMsg);
    }

    private static boolean isLoggable(int priority) {
        return priority >= minLevel;
    }

    // Returns the full printStackTrace text, including causes, or "" for null.
    public static String throwableToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter strWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(strWriter);
        throwable.printStackTrace(writer);
        writer.flush();
        return strWriter.toString();
    }

    public static void verbose(String tag, CharSequence msg) {
        printLong(VERBOSE, tag, msg);
    }

    public static void debug(String tag, CharSequence msg) {
        printLong(DEBUG, tag, msg);
    }

    public static void info(String tag, CharSequence msg) {
        printLong(INFO, tag, msg);
    }

    public static void warn(String tag, CharSequence msg) {
        printLong(WARN, tag, msg);
    }

    public static void error(String tag, CharSequence msg) {
        printLong(ERROR, tag, msg);
    }

    /**
     * 打印日志，内容超过3000字符时分段打印，第一段之后的日志不带TAG
     *
     * @param priority 日志级别
     * @param tag      日志TAG
     * @param msg      日志内容
     */
    public static void printLong(int priority, String tag, CharSequence msg) {
        if (!isLoggable(priority)) {
            return;
        }
        // msg must not be null, since toString is called on it. For 7000 chars, 0-3000 is written
        // with the tag, then 3000-6000, then the 1000-char remainder 6000-7000 with a null tag.
        // Exactly 3000 chars gives one piece, and an empty msg prints nothing.
        String logContent = msg.toString();
        int offset = 0, length = logContent.length();
        while (true) {
            // Only the first piece carries the tag; the parameter is reassigned, so the caller's
            // string is untouched.
            if (offset > 0) {
                tag = null;
            }
            if (length < 3000) {
                break;
            }
            Log.println(priority, tag, logContent.substring(offset, offset + 3000));
            length -= 3000;
            offset += 3000;
        }
        if (length > 0) {
            Log.println(priority, tag, logContent.substring(offset, offset + length));
        }
    }
}
