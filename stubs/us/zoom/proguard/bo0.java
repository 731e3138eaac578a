package us.zoom.proguard;

/** Stand-in for the Zoom meeting SDK's dialog owner us.zoom.proguard.bo0. */
public class bo0 {
}
