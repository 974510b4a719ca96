package com.iqiyi.qis.imageloader;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads images through Fresco (initialised in QISApp).
 */
public class QISImageLoader {

    /**
     * A null url clears the view's image.
     */
    public static void loadFrescoImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }
}
