// Stand-in for the Facebook SDK's SharePhotoContent: the photos of one post.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** The photos of one post, made with the Builder. */
public final class SharePhotoContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = new ArrayList<>(builder.photos);
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
