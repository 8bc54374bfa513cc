/*
 * Display modes of the radar screen; the fragment treats Unspecified like Radar.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

import java.io.Serializable;

public enum FlirtRadarMode implements Serializable {
    Unspecified,
    Radar,
    List
}
