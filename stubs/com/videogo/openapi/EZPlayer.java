// Stand-in for the camera-cloud SDK's EZPlayer, which the app imports but does not use.
package com.videogo.openapi;

public class EZPlayer {
}
