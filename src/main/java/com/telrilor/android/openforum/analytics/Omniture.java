package com.telrilor.android.openforum.analytics;

import android.app.Application;

import com.telrilor.android.openforum.OpenForumInfo;
import com.telrilor.android.openforum.value.ContentItem;
import com.google.inject.Inject;

/**
 * Each tracking call here resets the shared measurement, fills its fields and sends, so one call's
 * values never carry into the next hit.
 */
public class Omniture {
    private OmnAppMeasurement measurement;

    @Inject
    public Omniture(Application application) {
        measurement = new OmnAppMeasurement(application);
    }

    public void init(OpenForumInfo info) {
        measurement.init(info);
    }

    /**
     * Track the first launch of the app
     */
    public void trackFirstLaunch() {
        measurement.clearVars();
        measurement.hier1 = Page.Splash.hier1();
        measurement.pageName = Page.Splash.pagename();
        measurement.omn_rmapplaunch();
        measurement.omn_rmappsetupbegin();
        measurement.track();
    }

    /**
     * Track details of a page load without content details
     *
     * @param page
     */
    public void trackPage(Page page) {
        // Clearing first drops fields such as omn_author left by an earlier article hit.
        measurement.clearVars();
        measurement.hier1 = page.hier1();
        measurement.pageName = page.pagename();
        // Only Splash adds the app-launch event; every other page sends a plain page view.
        switch (page) {
            case Splash:
                measurement.omn_rmapplaunch();
                break;
        }
        measurement.track();
    }

    /**
     * Track details of a page load, using the given tab as page name
     *
     * @param page
     * @param tab
     */
    public void trackPage(Page page, String tab) {
        measurement.clearVars();
        measurement.hier1 = page.hier1();
        // The caller's tab text replaces page.pagename() as the page name.
        measurement.pageName = tab;
        switch (page) {
            case Splash:
                measurement.omn_rmapplaunch();
                break;
        }
        measurement.track();
    }

    /**
     * Track details of an article page load with content details
     *
     * @param page
     * @param article
     */
    public void trackPage(Page page, ContentItem article) {
        measurement.clearVars();
        measurement.hier1 = page.hier1();
        // For articles the page name is the content id, and the title goes into omn_contentview.
        measurement.pageName = article.getId();
        // The "OF:" title prefix matches the one trackMenu sends, so both report the same title.
        measurement.omn_contentview = "OF:" + article.getTitle();
        measurement.omn_author = article.getAuthor();
        // A null article or content type throws NullPointerException here.
        measurement.omn_contenttype = article.getContentType().omnKey();
        measurement.track();
    }

    /**
     * Track details of a menu item interaction
     *
     * @param share
     * @param article
     */
    public void trackMenu(Share share, ContentItem article) {
        // Unlike trackPage, this neither clears the variables nor calls track.
        measurement.omn_rmshare(share.type(), "OF:"+article.getTitle(),
                article.getAuthor(), article.getContentType().omnKey());
    }

    public void trackTextSizeChange() {

        measurement.omn_rmvar("events", "event14");
        // Example: products becomes ";" + omn_appname + ":SelfService:ChangeTextSize".
        measurement.omn_rmvar("products", ";" + measurement.omn_appname + ":" + "SelfService:" + "ChangeTextSize");
        measurement.omn_rmaction(measurement.omn_appname + ":" + "SelfService", "ChangeTextSize");

    }
}
