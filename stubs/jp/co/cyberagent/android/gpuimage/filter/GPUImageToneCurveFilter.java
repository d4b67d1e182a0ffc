// Stand-in for GPUImage's GPUImageToneCurveFilter (jp.co.cyberagent.android.gpuimage.filter): reads a Photoshop .acv curve file and applies its curves on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {

    /** Lookup tables for the composite, red, green and blue curves; identity until a file is read. */
    private final int[][] curves = new int[4][];

    public GPUImageToneCurveFilter() {
        for (int i = 0; i < curves.length; i++) {
            curves[i] = interpolate(new int[][] {{0, 0}, {255, 255}});
        }
    }

    /**
     * The .acv layout: big-endian shorts, a version, the number of curves, then per curve its
     * number of points and each point as (output, input). The first four curves are composite,
     * red, green and blue; missing ones stay identity.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            DataInputStream data = new DataInputStream(input);
            data.readShort();
            int count = data.readShort();
            for (int c = 0; c < count; c++) {
                int points = data.readShort();
                int[][] curve = new int[points][2];
                for (int p = 0; p < points; p++) {
                    curve[p][1] = data.readShort();
                    curve[p][0] = data.readShort();
                }
                if (c < curves.length) {
                    curves[c] = interpolate(curve);
                }
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A 256-entry table through the (input, output) points, straight between them, flat beyond the ends. */
    private static int[] interpolate(int[][] points) {
        int[] table = new int[256];
        for (int x = 0; x < 256; x++) {
            int y;
            if (x <= points[0][0]) {
                y = points[0][1];
            } else if (x >= points[points.length - 1][0]) {
                y = points[points.length - 1][1];
            } else {
                int i = 1;
                while (points[i][0] < x) {
                    i++;
                }
                int x0 = points[i - 1][0];
                int y0 = points[i - 1][1];
                y = y0 + (points[i][1] - y0) * (x - x0) / Math.max(1, points[i][0] - x0);
            }
            table[x] = Math.max(0, Math.min(255, y));
        }
        return table;
    }

    /** Each channel goes through its own curve, then the composite one. */
    private int map(int color) {
        return Color.argb(Color.alpha(color),
                curves[0][curves[1][Color.red(color)]],
                curves[0][curves[2][Color.green(color)]],
                curves[0][curves[3][Color.blue(color)]]);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[result.getWidth() * result.getHeight()];
        result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = map(pixels[i]);
        }
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        return result;
    }
}
