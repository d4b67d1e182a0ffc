package com.telrania.macho.presenter;

import com.telrania.macho.pojos.MoreAppsPOJO;

import java.util.ArrayList;

/** Implemented by the screens that start a LoadMoreApps; called on the main thread. */
public interface ExitAppsLoadingFinishedListener {
    void onLoadingFinished(ArrayList<MoreAppsPOJO> moreAppsPOJOArrayList);
}
