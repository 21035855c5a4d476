/*
 * Gives the upgrade receiver a single action: a last-notification upgrade using the app icon, the
 * upgrade title and text, and the Start activity, tagged "upgrade" with 1. The returned list
 * cannot be modified.
 */
package com.appspot.swisscodemonkeys.paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

import app.common.AppContext;

import com.appspot.swisscodemonkeys.paintfx.R;
import com.zalnonex.UpgradeInfo;
import com.zalnonex.UpgradeReceiver;

public class OnUpgradeBroadcastReceiver extends UpgradeReceiver {
    @Override
    public final List getUpgradeActions() {
        ArrayList<UpgradeReceiver.UpgradeAction> list = new ArrayList<>();
        Context context = AppContext.get();
        list.add(new UpgradeReceiver.LastNotificationUpgrade(new UpgradeInfo(R.drawable.app_icon, R.drawable.app_icon,
                context.getText(R.string.upgrade_title), context.getText(R.string.upgrade_text), Start.class, "upgrade", 1)));
        return Collections.unmodifiableList(list);
    }
}
