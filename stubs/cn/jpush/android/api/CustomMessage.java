// Stand-in for the JPush SDK (cn.jpush.android): a custom (pass-through) push message.
package cn.jpush.android.api;

/**
 * Only message and extra exist here; the SDK's class carries more, such as the title.
 */
public class CustomMessage
{
    public String message;
    public String extra;

    @Override
    public String toString()
    {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
