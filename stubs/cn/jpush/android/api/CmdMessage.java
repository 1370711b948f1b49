// Stand-in for the JPush SDK (cn.jpush.android): the result of an SDK command (the app only passes it on).
package cn.jpush.android.api;

/**
 * Has no fields in this stub; the SDK's class carries the command's result.
 */
public class CmdMessage
{
}
