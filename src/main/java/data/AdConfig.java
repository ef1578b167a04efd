package data;

/**
 * Ad settings read by the three screens. The ids are placeholders to be replaced by the real ones
 * of the chosen network.
 */
public class AdConfig {
    // The network whose ads are set up: "admob", "facebook" or "startApp". Any other value sets
    // up none.
    public static String adNetwork = "admob";

    public static String admobBannerId = "admob-banner-id";
    public static String admobInterstitialId = "admob-interstitial-id";
    public static String facebookBannerId = "facebook-banner-id";
    public static String facebookInterstitialId = "facebook-interstitial-id";
    public static String startAppId = "startapp-id";

    // Counts the actions of all screens; an interstitial is shown when it reaches the interval.
    public static int clickCounter = 1;
    /**
     * With the counter starting at 1, an interval of 3 makes it run 2, 3, then back to 1. Every
     * screen's actions add to the same count.
     */
    public static int interstitialInterval = 3;

    // Seconds before the player asks for a rating; 0 turns the prompt off.
    public static int ratingDelaySeconds = 30;
}
