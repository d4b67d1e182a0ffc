/*
 * Receives the more-apps list that LoadMoreAppss parses from its document.
 */
package com.telrania.macho.model;

import com.telrania.macho.pojos.MoreAppPOJO;

import java.util.ArrayList;

public interface MoreAppsListener {
    void onLoadingMoreAppsFinish(ArrayList<MoreAppPOJO> alMoreApps);
}
