/*
 * Wraps a single image URL string, set through either constructor or the chained setter; nothing
 * validates it.
 */
package com.calvotro.jewel.models;

public class MessageShareImage {

    private String mImageUrl;

    public String getImageUrl() {
        return mImageUrl;
    }

    public MessageShareImage setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    /**
     * The empty constructor leaves the URL null.
     */
    public MessageShareImage() {
    }

    public MessageShareImage(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
