/*
 * Registers itself in its constructor for one decoded broadcast action. On each broadcast it
 * checks network availability, prints and logs the result, and passes "true" or "false" to Unity
 * through UnitySendMessage.
 */
package com.torveria.mmkinfe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;

import codec.StringDecoder;
import app.util.Logger;
import app.util.PackageUtils;

public class NetworkChangedReceiver extends BroadcastReceiver {
    public NetworkChangedReceiver(final Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
        // Constructing an instance is enough to start receiving. Each new instance registers again
        // on the given context.
        context.registerReceiver(this, intentFilter);//注册监听广播
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure, including in the Unity call, is printed and not rethrown.
        try {
            boolean available = PackageUtils.isNetworkAvailable(context);
            System.out.println(StringDecoder.decode(new byte[]{}, "") + available);
            Logger.v(StringDecoder.decode(new byte[]{}, "") + available);
            // The decoded strings name the Unity target object and its method. The flag is sent as
            // text.
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{},
                    ""), String.valueOf(available));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
