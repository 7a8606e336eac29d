// Stands in for the outside streaming SDK: the player's event listener.
package com.privilin.hmcp.listeners;

/**
 * Receives a play session's events on the main looper.
 */
public interface HmcpPlayerListener {
    /** The first frame arrived; data is the session's id (CID). */
    int STATUS_FIRST_FRAME = 1;
    /** The session waits in a queue; value is the position (1 = next). */
    int STATUS_QUEUE = 2;
    /** Video info; value is the bitrate in kbps. */
    int STATUS_VIDEO_INFO = 3;
    /** The play time given in the bundle ran out and the session ended. */
    int STATUS_TIME_OVER = 15;

    /** play was given too little to start a session (no user info or no cToken). */
    int ERROR_PARAMS = 20;

    void onPlayStatus(int status, long value, String data);

    void onError(int errorCode, String errorMessage);
}
