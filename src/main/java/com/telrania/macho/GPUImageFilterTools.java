/*
 * Turns a FilterType into a ready filter: each call makes a new tone-curve filter and feeds it the
 * constant's raw curve resource as a stream.
 */
package com.telrania.macho;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * The colour effects of the backgrounds screen: each is a tone-curve filter read from its own
 * Photoshop curve file in res/raw.
 */
public class GPUImageFilterTools {

    /**
     * Returns a fresh filter on every call, so callers share nothing; an unknown resource id makes
     * openRawResource throw.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        filter.setFromCurveFileInputStream(context.getResources().openRawResource(type.curveFile));
        return filter;
    }

    /**
     * Constant order matters: the effects row maps position p to values()[p - 1], so reordering
     * constants changes which effect each row shows.
     */
    public enum FilterType {
        ACV_FUGU(R.raw.fugu),
        ACV_DANHUANG(R.raw.danhuang),
        ACV_DANLAN(R.raw.danlan),
        ACV_AIMEI(R.raw.aimei),
        ACV_GAOLENG(R.raw.gaoleng),
        ACV_HUAIJIU(R.raw.huaijiu),
        ACV_JIAOPIAN(R.raw.jiaopian),
        ACV_KEAI(R.raw.keai),
        ACV_LOMO(R.raw.lomo),
        ACV_MORENJIAQIANG(R.raw.morenjiaqiang),
        ACV_NUANXIN(R.raw.nuanxin),
        ACV_QINGXIN(R.raw.qingxin),
        ACV_RIXI(R.raw.rixi),
        ACV_WENNUAN(R.raw.wennuan),
        ACV_CURVES01(R.raw.curves01),
        ACV_CURVES02(R.raw.curves02),
        ACV_CURVES03(R.raw.curves03),
        ACV_AQUA(R.raw.aqua),
        ACV_ARROW(R.raw.arrow),
        ACV_BERRY(R.raw.berry),
        ACV_GREEN(R.raw.green),
        ACV_MIXED(R.raw.mixed),
        ACV_YELLOW(R.raw.yellow),
        ACV_ZEEBRA(R.raw.zeebra);

        /**
         * Raw resource id of this effect's curve file.
         */
        private final int curveFile;

        FilterType(int curveFile) {
            this.curveFile = curveFile;
        }
    }
}
