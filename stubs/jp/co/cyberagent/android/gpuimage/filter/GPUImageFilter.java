// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage.filter): the shaders are not run; the plain filter gives the image as it is.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    /** The filtered copy of the bitmap; this filter copies it unchanged. */
    public Bitmap apply(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
