/*
 * Stand-in for the net.egsltd.lib HTTP library, which no registry serves: the answer types of its
 * ApiClient, filled by RestClient.
 */
package net.egsltd.lib;

public class ApiClient {

    public static class Result<T> extends RestClient.Result<T> {
    }

    /**
     * An answer that also gives its parsed body as content.
     */
    public static class ApiResponse<T> extends RestClient.Result<T> {
        public T content;
    }
}
