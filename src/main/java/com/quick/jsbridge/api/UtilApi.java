package com.quick.jsbridge.api;

/**
 * The page's device requests.
 */
public class UtilApi {
    /** The longest video, in seconds, that the camera app may record for the page. */
    public static int videoDuration;
}
