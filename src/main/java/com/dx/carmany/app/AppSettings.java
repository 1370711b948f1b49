package com.dx.carmany.app;

/**
 * Where the app's servers are. The addresses the code names are the defaults; Java system properties point them at
 * another machine (the start command and the tests point them at 127.0.0.1):
 * <ul>
 * <li>api.url: scheme, host and port put in place of those of the API base URLs (the app's and fmdd's), for example
 * http://127.0.0.1:8080; the paths stay.</li>
 * <li>xmpp.host, xmpp.port: the chat server (the XMPP domain stays the code's).</li>
 * </ul>
 */
public final class AppSettings
{
    private AppSettings()
    {
    }

    /**
     * @param url a base URL the code names, such as http://host/api/carmany
     */
    public static String apiUrl(String url)
    {
        final String origin = System.getProperty("api.url");
        if (origin == null || origin.isEmpty())
            return url;

        final int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
        return hostEnd < 0 ? origin : origin + url.substring(hostEnd);
    }

    public static String xmppHost(String host)
    {
        return System.getProperty("xmpp.host", host);
    }

    public static int xmppPort(int port)
    {
        return Integer.getInteger("xmpp.port", port);
    }
}
