/*
 * Static logging calls for the verbose, debug, error, info and warning levels; every body is
 * empty, so calls do nothing.
 */
package net.talrelia;

public class LogWrapper {

    static public void v(String tag, String aMessage) {
    }

    static public void d(String tag, String aMessage) {
    }

    static public void e(String tag, String aMessage) {
    }

    static public void e(String tag, String aMessage, Exception aException) {
    }

    static public void i(String tag, String aMessage) {
    }

    static public void w(String tag, String aMessage) {
    }
}
