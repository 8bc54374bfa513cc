/*
 * Stand-in for the net.egsltd.lib HTTP library, which no registry serves: the answer type of its
 * HttpClient (status code and raw body), filled from a RestClient answer.
 */
package net.egsltd.lib;

public class HttpClient {

    public static class Response {
        public final int statusCode;
        public final byte[] body;

        public Response(int statusCode, byte[] body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        @Override
        public String toString() {
            return "statusCode=" + statusCode + ", body length=" + (body == null ? 0 : body.length);
        }
    }
}
