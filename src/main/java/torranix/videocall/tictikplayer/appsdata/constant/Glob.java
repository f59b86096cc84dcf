/*
 * Holds the app's store page link, which the tests expect at the end of a shared video's text.
 */
package torranix.videocall.tictikplayer.appsdata.constant;

public class Glob {
    public static final String app_link = "https://play.google.com/store/apps/details?id=torranix.videocall.tictikplayer";
}
