/*
 * Holds process-wide switches as plain mutable statics in a nested AppConfig class, so any code
 * reading them sees whichever value was assigned last.
 */
package com.p2p.core.global;

/**
 * Switches of the P2P layer. MyApp sets DEBUG and openRTSP from the manifest meta-data at start.
 */
public class Config {

    public static class AppConfig {
        /**
         * Debug build: more logging and test entries.
         */
        public static boolean DEBUG = false;
        /**
         * Cameras may be reached over RTSP as well as over P2P.
         */
        public static boolean openRTSP = false;
        /**
         * Pinch zoom on the video view.
         */
        public static boolean SUPPORT_ZOOM = true;
    }
}
