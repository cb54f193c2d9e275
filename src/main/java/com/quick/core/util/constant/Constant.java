package com.quick.core.util.constant;

/**
 * Settings shared by the hybrid container and its screens.
 */
public class Constant {
    /** Dark colours for the container's pages. */
    public static boolean isDarkMode;
    /** What a camera permission grant is for: 1 scan, 2 video, anything else a photo. */
    public static int permisionFlag;
    /** Where the camera app writes the video that was asked for. */
    public static String videoPath;
    /** Where the camera app writes the photo that was asked for. */
    public static String cameraPath;
}
