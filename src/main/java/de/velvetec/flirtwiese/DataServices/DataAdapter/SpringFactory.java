/*
 * Builds a fresh RestTemplate for each request, with a Jackson 2 JSON converter added.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Creates the RestTemplates of the web service requests.
 */
public class SpringFactory {

    /**
     * Returns a new RestTemplate on every call, because requests change their template (error
     * handler, extra converters). It reads and writes JSON with Jackson 2; a request that posts a
     * form adds its own form converter.
     */
    public static RestTemplate getRestTemplate() {
        RestTemplate restTemplate = new RestTemplate();
        // Appended to the end of the converter list; RestTemplate tries converters in order, so an
        // earlier one that accepts the same media type is used first.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        return restTemplate;
    }
}
