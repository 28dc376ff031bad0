// Stands in for JPush's JPushInterface (cn.jpush.android.api): no push service here; the alias and
// tags set are recorded and the callback answers success (code 0) on the main thread. A push is
// the broadcast the service would send: one of the actions below, with the fields it carries.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    /** Broadcast when a message arrives. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";
    /** Broadcast when the user opens a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
    /** The fields the sender attached to the push, as a JSON object. */
    public static final String EXTRA_FIELDS = "cn.jpush.android.api.FIELDS";

    /** The alias and tags last set. */
    public static String alias;
    public static Set<String> tags;

    /** There is no push service to start. */
    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
