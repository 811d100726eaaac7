// Stand-in for the GCM client helper's receiver (com.google.android.gcm.GCMBroadcastReceiver), named
// in the manifest: forwards each received intent (action and extras) to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = GCMRegistrar.serviceIntent(context, intent.getAction());
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        context.startService(service);
    }
}
