/*
 * Spring HTTP client interceptor that lets each request run, then copies the response body text
 * into FirebaseSharedState.lastResponseBody before returning the response.
 */
package com.example.myapp.DataServices.DataAdapter;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.Shared.FirebaseSharedState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class LoggingRequestInterceptor implements ClientHttpRequestInterceptor {
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // The request runs first and only the response is inspected; the request body is passed to
        // log but never read there.
        ClientHttpResponse response = execution.execute(request, body);
        log(LoggingRequestInterceptor.class.getCanonicalName(), request, body, response);
        return response;
    }

    private void log(final String tag, final HttpRequest request, final byte[] body, final ClientHttpResponse response) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader((response.getBody())));
            StringBuilder sb = new StringBuilder();
            String strCurrentLine;
            // readLine drops line terminators, so the stored text is every line joined without
            // separators.
            while ((strCurrentLine = br.readLine()) != null) {
                sb.append(strCurrentLine);
            }
            FirebaseSharedState.lastResponseBody = sb.toString();

            InputStream EntityInputStream = response.getBody();

            // The body stream is rewound only when it supports mark and reset. Any failure is
            // reported rather than thrown, so intercept still returns the response.
            if (EntityInputStream.markSupported()) {
                EntityInputStream.reset();
            } else {
                return;
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }


}
