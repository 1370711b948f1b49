// Stand-in for the JPush SDK (cn.jpush.android): a notification push message; the extras are a JSON string.
package cn.jpush.android.api;

/**
 * Only the extras exist here; the SDK's class also carries the title and content.
 */
public class NotificationMessage
{
    public String notificationExtras;

    @Override
    public String toString()
    {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
