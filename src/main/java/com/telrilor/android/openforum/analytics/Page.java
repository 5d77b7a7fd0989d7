/*
 * Enum of tracked screens, each holding a hierarchy suffix and a page name. Omniture.trackPage and
 * trackFirstLaunch copy hier1() and pagename() into the measurement before tracking.
 */
package com.telrilor.android.openforum.analytics;

public enum Page {
    /**
     * Hierarchy starts with "US|", so hier1() returns it unchanged instead of adding the prefix.
     */
    Splash("US|OPENForumAndroid", "ApplicationLaunch"),
    Menu("", "Home"),

    /**
     * pagename() returns this empty name as is; trackPage(Page, String) replaces it with the given
     * tab.
     */
    Recent("|RecentContent", ""),
    Recent_All("|RecentContent", "All"),
    Recent_TheWorld("|RecentContent", "TheWorld"),
    Recent_Money("|RecentContent", "Money"),
    Recent_Technology("|RecentContent", "Technology"),
    Recent_Marketing("|RecentContent", "Marketing"),
    Recent_Innovation("|RecentContent", "Innovation"),
    Recent_Managing("|RecentContent", "Managing"),
    Recent_LifeStyle("|RecentContent", "LifeStyle"),

    Article("|Articles", "Article"),

    Video("|Articles", "Video"),

    Popular("|PopularContent", ""),
    Popular_All("|PopularContent", "All"),
    Popular_TheWorld("|PopularContent", "TheWorld"),
    Popular_Money("|PopularContent", "Money"),
    Popular_Technology("|PopularContent", "Technology"),
    Popular_Marketing("|PopularContent", "Marketing"),
    Popular_Innovation("|PopularContent", "Innovation"),
    Popular_Managing("|PopularContent", "Managing"),
    Popular_LifeStyle("|PopularContent", "LifeStyle"),


    Contributors("|Contributors", "Contributors"),
    ContributorArticles("|Contributors",""),

    /**
     * An empty hierarchy makes hier1() return the prefix alone.
     */
    Favorites("", "Favorites"),
    Search("", "Search"),
    ShareApp("", "ShareApp"),
    FeedBackSupport("", "FeedBack&Support"),
    About("", "About"),
    Support("", "SupportDetail"),
    Feedback("", "Feedback"),

    LegalPrivacy("|Legal", "Legal&Privacy"),
    EULA("|Legal", "EULA"),
    AdditionalSoftwareContentTerms("|Legal", "AdditionalSoftwareContentTerms"),
    ToS("|Legal", "TermsOfService"),
    ToU("|Legal", "TermsOfUse"),
    PrivacyStatement("|Legal", "PrivacyStatement"),;

    private final static String OMN_PREFIX = "US|GlobalWAP|Acq|OPEN|OPENForum";

    private final String hierarchy1;
    private final String pageName;

    private Page(String hierarchy1, String pageName) {
        this.hierarchy1 = hierarchy1;
        this.pageName = pageName;
    }

    public String hier1() {
        // Example: "|Legal" gives "US|GlobalWAP|Acq|OPEN|OPENForum|Legal", while
        // "US|OPENForumAndroid" is returned as is.
        return hierarchy1.startsWith("US|") ? hierarchy1 : OMN_PREFIX + hierarchy1;
    }

    public String pagename() {
        return pageName;
    }
}
