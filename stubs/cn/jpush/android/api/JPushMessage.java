// Stand-in for the JPush SDK (cn.jpush.android): the result of a tag, alias or mobile-number operation (the app only
// passes it on).
package cn.jpush.android.api;

/**
 * Has no fields in this stub, unlike the SDK's, which carries the operation's result.
 */
public class JPushMessage
{
}
