/*
 * Share and favorite actions, each mapped to the label that Omniture.trackMenu sends as the share
 * type.
 */
package com.telrilor.android.openforum.analytics;

public enum Share {
    Facebook("Facebook"),
    Twitter("Twitter"),
    Email("Email"),
    LinkedIn("LinkedIn"),
    Others("Others"),
    SMS("SMS"),
    Favorite("Favorite"),
    /**
     * This label differs from the constant's name.
     */
    Favorite_Delete("RemoveFromFavorites");

    private final String shareType;

    private Share(String share) {
        shareType = share;
    }

    public String type() {
        return shareType;
    }
}
