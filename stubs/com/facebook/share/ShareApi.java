// Stand-in for the Facebook SDK's ShareApi: no one is signed in to Facebook here, so nothing is posted.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.SharePhotoContent;

/** Posts content as the signed-in user; with no one signed in, it posts nothing. */
public final class ShareApi {

    private ShareApi() {
    }

    public static void share(SharePhotoContent shareContent, FacebookCallback<?> callback) {
    }
}
