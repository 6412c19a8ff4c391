/*
 * Holds only string constants: three parallel families of app-store links, a key string naming
 * each family, a STORE field choosing one of them, and two links that belong to no store. Each
 * family has 19 entries sharing one set of suffixes after the store prefix, an all-apps entry and
 * nine pairs that differ by a PRO, FREE or TRIAL suffix or its absence, so an entry can be picked
 * by store and then by suffix. Every field is a compile-time String constant, which Java copies
 * into any class that reads it, so changing a value needs those classes rebuilt too.
 */
package com.jallerel.vtlts.managers;

/**
 * There are no methods or instance fields, so the class serves only as a namespace; nothing here
 * validates, encodes or opens the values.
 */
public class LinkManager {

    //Samsung Links
    public static final String SAMSUNG = "SAMSUNG";
    /**
     * Every SAMSUNG_ value uses the store's own URI scheme instead of http, so it is not a web
     * address and resolves only through an installed app that handles that scheme.
     */
    public static final String SAMSUNG_ALL_APPS_BY_DEVELOPER = "samsungapps://SellerDetail/y02shfs6qh";
    /**
     * Product entries end in the app's package name, and the same package name ends the GOOGLE_
     * and AMAZON_ entries with this suffix, so renaming a package means editing three constants
     * together.
     */
    public static final String SAMSUNG_VOICE_TRAINING = "samsungapps://ProductDetail/com.jallerel.vtlts";
    public static final String SAMSUNG_VOICE_TRAINING_PRO = "samsungapps://ProductDetail/com.jallerel.vtp";
    public static final String SAMSUNG_BASS_GUITAR_TUTOR_FREE = "samsungapps://ProductDetail/com.sampledev.jallerel.bgtf";
    public static final String SAMSUNG_BASS_GUITAR_TUTOR_PRO = "samsungapps://ProductDetail/com.sampledev.jallerel.bgtp";
    public static final String SAMSUNG_GUITAR_RIFF_FREE = "samsungapps://ProductDetail/com.sampledev.jallerel.grf";
    public static final String SAMSUNG_GUITAR_RIFF_PRO = "samsungapps://ProductDetail/com.sampledev.jallerel.grp";
    public static final String SAMSUNG_GUITAR_SCALES_AND_JAM_FREE = "samsungapps://ProductDetail/com.sampledev.jallerel.gsajf";
    public static final String SAMSUNG_GUITAR_SCALES_AND_JAM_PRO = "samsungapps://ProductDetail/com.sampledev.jallerel.gsajp";
    public static final String SAMSUNG_PIANO_MELODY_FREE = "samsungapps://ProductDetail/com.sampledev.themelodymaster.pmf";
    public static final String SAMSUNG_PIANO_MELODY_PRO = "samsungapps://ProductDetail/com.sampledev.themelodymaster.pmp";
    public static final String SAMSUNG_PIANO_EAR_TRAINING_FREE = "samsungapps://ProductDetail/com.sampledev.themelodymaster.phl";
    public static final String SAMSUNG_PIANO_EAR_TRAINING_PRO = "samsungapps://ProductDetail/com.sampledev.themelodymaster.petp";
    public static final String SAMSUNG_PIANO_SCALES_AND_JAM_FREE = "samsungapps://ProductDetail/com.sampledev.themelodymaster.psajf";
    /**
     * This entry carries no _PRO suffix in any of the three families, so anything pairing entries
     * by suffix has to treat the bare name as the partner of PIANO_SCALES_AND_JAM_FREE.
     */
    public static final String SAMSUNG_PIANO_SCALES_AND_JAM = "samsungapps://ProductDetail/com.sampledev.themelodymaster.psajp";
    /**
     * The language-by-video pairs use _TRIAL with a bare name instead of _FREE and _PRO, again
     * identical across the families.
     */
    public static final String SAMSUNG_LEARN_SPANISH_BY_VIDEO_TRIAL = "samsungapps://ProductDetail/com.sampledev.languagebyvideo.lsbvt";
    public static final String SAMSUNG_LEARN_SPANISH_BY_VIDEO = "samsungapps://ProductDetail/com.sampledev.languagebyvideo.lsbv";
    public static final String SAMSUNG_LEARN_ENGLISH_BY_VIDEO_TRIAL = "samsungapps://ProductDetail/com.sampledev.languagebyvideo.lebvt";
    public static final String SAMSUNG_LEARN_ENGLISH_BY_VIDEO = "samsungapps://ProductDetail/com.sampledev.languagebyvideo.lebv";

    //Google Play Links
    public static final String GOOGLE = "GOOGLE";
    /**
     * STORE holds the same text as GOOGLE rather than a key of its own, so an equality test of
     * STORE against the three family keys matches only GOOGLE; choosing another family through
     * this field means assigning that family's key, such as AMAZON.
     */
    public static final String STORE = "GOOGLE";
    /**
     * Unlike the product entries below it, the Google all-apps entry is a store search by
     * publisher, not a page for one package.
     */
    public static final String GOOGLE_ALL_APPS_BY_DEVELOPER = "http://play.google.com/store/search?q=pub:Sample Music Apps";
    /**
     * Google product entries put the package name in an id query parameter, on a different host
     * from the all-apps entry above; all Google entries are plain http.
     */
    public static final String GOOGLE_VOICE_TRAINING = "http://market.android.com/details?id=com.jallerel.vtlts";
    public static final String GOOGLE_VOICE_TRAINING_PRO = "http://market.android.com/details?id=com.jallerel.vtp";
    public static final String GOOGLE_BASS_GUITAR_TUTOR_FREE = "http://market.android.com/details?id=com.sampledev.jallerel.bgtf";
    public static final String GOOGLE_BASS_GUITAR_TUTOR_PRO = "http://market.android.com/details?id=com.sampledev.jallerel.bgtp";
    public static final String GOOGLE_GUITAR_RIFF_FREE = "http://market.android.com/details?id=com.sampledev.jallerel.grf";
    public static final String GOOGLE_GUITAR_RIFF_PRO = "http://market.android.com/details?id=com.sampledev.jallerel.grp";
    public static final String GOOGLE_GUITAR_SCALES_AND_JAM_FREE = "http://market.android.com/details?id=com.sampledev.jallerel.gsajf";
    public static final String GOOGLE_GUITAR_SCALES_AND_JAM_PRO = "http://market.android.com/details?id=com.sampledev.jallerel.gsajp";
    public static final String GOOGLE_PIANO_MELODY_FREE = "http://market.android.com/details?id=com.sampledev.themelodymaster.pmf";
    public static final String GOOGLE_PIANO_MELODY_PRO = "http://market.android.com/details?id=com.sampledev.themelodymaster.pmp";
    public static final String GOOGLE_PIANO_EAR_TRAINING_FREE = "http://market.android.com/details?id=com.sampledev.themelodymaster.phl";
    public static final String GOOGLE_PIANO_EAR_TRAINING_PRO = "http://market.android.com/details?id=com.sampledev.themelodymaster.petp";
    public static final String GOOGLE_PIANO_SCALES_AND_JAM_FREE = "http://market.android.com/details?id=com.sampledev.themelodymaster.psajf";
    public static final String GOOGLE_PIANO_SCALES_AND_JAM = "http://market.android.com/details?id=com.sampledev.themelodymaster.psajp";
    public static final String GOOGLE_LEARN_SPANISH_BY_VIDEO_TRIAL = "http://market.android.com/details?id=com.sampledev.languagebyvideo.lsbvt";
    public static final String GOOGLE_LEARN_SPANISH_BY_VIDEO = "http://market.android.com/details?id=com.sampledev.languagebyvideo.lsbv";
    public static final String GOOGLE_LEARN_ENGLISH_BY_VIDEO_TRIAL = "http://market.android.com/details?id=com.sampledev.languagebyvideo.lebvt";
    public static final String GOOGLE_LEARN_ENGLISH_BY_VIDEO = "http://market.android.com/details?id=com.sampledev.languagebyvideo.lebv";

    //Amazon Links
    public static final String AMAZON = "AMAZON";
    /**
     * This all-apps entry reuses the PIANO_MELODY_FREE package name as its parameter and adds a
     * show-all flag, so renaming that package touches both constants.
     */
    public static final String AMAZON_ALL_APPS_BY_DEVELOPER = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.themelodymaster.pmf&showAll=1";
    /**
     * Amazon product entries share one prefix and differ only in the p parameter, which holds the
     * package name.
     */
    public static final String AMAZON_VOICE_TRAINING = "http://www.amazon.com/gp/mas/dl/android?p=com.jallerel.vtlts";
    public static final String AMAZON_VOICE_TRAINING_PRO = "http://www.amazon.com/gp/mas/dl/android?p=com.jallerel.vtp";
    public static final String AMAZON_BASS_GUITAR_TUTOR_FREE = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.jallerel.bgtf";
    public static final String AMAZON_BASS_GUITAR_TUTOR_PRO = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.jallerel.bgtp";
    public static final String AMAZON_GUITAR_RIFF_FREE = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.jallerel.grf";
    public static final String AMAZON_GUITAR_RIFF_PRO = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.jallerel.grp";
    public static final String AMAZON_GUITAR_SCALES_AND_JAM_FREE = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.jallerel.gsajf";
    public static final String AMAZON_GUITAR_SCALES_AND_JAM_PRO = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.jallerel.gsajp";
    public static final String AMAZON_PIANO_MELODY_FREE = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.themelodymaster.pmf";
    public static final String AMAZON_PIANO_MELODY_PRO = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.themelodymaster.pmp";
    public static final String AMAZON_PIANO_EAR_TRAINING_FREE = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.themelodymaster.phl";
    public static final String AMAZON_PIANO_EAR_TRAINING_PRO = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.themelodymaster.petp";
    public static final String AMAZON_PIANO_SCALES_AND_JAM_FREE = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.themelodymaster.psajf";
    public static final String AMAZON_PIANO_SCALES_AND_JAM = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.themelodymaster.psajp";
    public static final String AMAZON_LEARN_SPANISH_BY_VIDEO_TRIAL = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.languagebyvideo.lsbvt";
    public static final String AMAZON_LEARN_SPANISH_BY_VIDEO = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.languagebyvideo.lsbv";
    public static final String AMAZON_LEARN_ENGLISH_BY_VIDEO_TRIAL = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.languagebyvideo.lebvt";
    public static final String AMAZON_LEARN_ENGLISH_BY_VIDEO = "http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.languagebyvideo.lebv";

    //Other links
    public static final String MANAGE_SUBSCRIPTION = "https://play.google.com/store/account/subscriptions";
    /**
     * This and the subscription link above sit outside the store families and have no per-store
     * variants, so they stay the same whatever STORE selects; both use https, unlike every store
     * entry.
     */
    public static final String PRIVACY_POLICY = "https://music-lessons.example/privacypolicy.html";

}
