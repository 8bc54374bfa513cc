/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which no registry here
 * serves, under the obfuscated name the later-version files use for it. There is no config
 * service behind it; the files only keep a reference.
 */
package com.google.firebase.remoteconfig;

public class a_2 {
}
