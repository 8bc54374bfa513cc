/*
 * Stand-in for the net.egsltd.lib HTTP library, which no registry serves: the answer type of its
 * HttpConnector (status code and parsed result), filled from a RestClient answer.
 */
package net.egsltd.lib;

public class HttpConnector {

    public static class Result<T> {
        public final int statusCode;
        public final T result;

        public Result(int statusCode, T result) {
            this.statusCode = statusCode;
            this.result = result;
        }
    }
}
