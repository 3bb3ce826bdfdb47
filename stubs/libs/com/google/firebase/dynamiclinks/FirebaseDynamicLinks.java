// Stand-in for Firebase Dynamic Links (a Google backend, needs Play services; not on any machine
// here): the pending link is the launch intent's data Uri, or none.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return new Task<>(intent.getData() != null ? new PendingDynamicLinkData(intent.getData()) : null);
    }
}
