package com.appspot.swisscodemonkeys.paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import upgrade.UpgradeReceiver;

public class OnUpgradeBroadcastReceiver extends UpgradeReceiver {
    @Override
    public final List getUpgradeTasks() {
        ArrayList<UpgradeReceiver.UpgradeTask> list = new ArrayList<>();
        list.add(new UpgradeReceiver.UpgradeTask());
        return Collections.unmodifiableList(list);
    }
}
