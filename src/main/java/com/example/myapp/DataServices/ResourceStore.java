/*
 * Parses the JSON asset once, when the class is first used, and exposes the tree in a static field
 * that callers read with Jackson's path navigation.
 */
package com.example.myapp.DataServices;

import com.example.myapp.MyApplication;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's resource links (e.g. the product decorations), read once from the asset
 * "resourcelinks/resourcelinks.json"; a missing node when the asset cannot be read.
 */
public class ResourceStore {

    public static JsonNode resourceLinks = read();

    private static JsonNode read() {
        try (InputStream in = MyApplication.getInstance().getAssets().open("resourcelinks/resourcelinks.json")) {
            return new ObjectMapper().readTree(in);
        } catch (IOException e) {
            // IOException also covers Jackson's parse errors, so a malformed asset yields the
            // missing node as well.
            return MissingNode.getInstance();
        }
    }
}
