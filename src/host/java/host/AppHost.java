/*
 * Starts the local back end and then the app, or only the app when another start's servers are
 * given. In the full path main starts Server on the requested port, grants admin to the later
 * arguments and books an optional splash ad. It then probes for a free chat port from 5222
 * upwards, runs the chat server's script in a new folder under target, and publishes every address
 * as a system property before runApp. A shutdown hook stops both servers and removes that folder
 * whenever the JVM ends. runApp blocks in AppSession until its input ends, then exits with the
 * outcome.
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import server.Server;
import server.XmppAccounts;

/**
 * The start command (README, Start): starts the server replacement and the chat server (tools/ejabberd), points the
 * app at them (AppSettings: api.url, xmpp.host, xmpp.port) and runs {@link AppSession}, the app in Robolectric, which
 * reads typed lines. Arguments as server.Server's: [port [admin mobile ...]]. Given -Dapi.url and -Dxmpp.port (a start
 * prints them), it starts no servers and runs a second phone on those of that start.
 */
public final class AppHost
{
    private AppHost()
    {
    }

    public static void main(String[] args) throws Exception
    {
        // Both properties are needed; with only one of them the full start runs and sets api.url
        // and xmpp.port anew.
        if (System.getProperty("api.url") != null && System.getProperty("xmpp.port") != null)
        {
            // a second phone, on the servers of a start already running (the line it printed)
            System.setProperty("xmpp.host", "127.0.0.1");
            runApp();
            return;
        }
        // The first argument is Server's port, 0 when absent; a non-numeric one ends the start
        // with NumberFormatException.
        final Server server = Server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++)
        {
            server.grantAdmin(args[i]);
        }
        // -Dsplash.ad=name|link|image URL: an advertiser's booking, shown at start
        final String ad = System.getProperty("splash.ad");
        if (ad != null)
        {
            // Appending two bars guarantees three parts: "name|link" becomes "name|link||" and
            // splits into name, link and "|", which the replace below empties; "name|link|img"
            // splits into name, link and "img||", leaving "img".
            final String[] parts = (ad + "||").split("\\|", 3);
            server.bookSplashAd(parts[0], parts[1], parts[2].replace("|", ""));
        }
        System.setProperty("api.url", "http://127.0.0.1:" + server.getPort());
        System.out.println("server replacement: http://127.0.0.1:" + server.getPort());

        int port = 5222;
        // Counts up past every port that accepts a connection: with 5222 and 5223 in use the chat
        // server gets 5224. A port that refuses or does not answer within the timeout is taken as
        // free.
        while (answers(port))
        {
            port++;
        }
        final int xmppPort = port;
        System.setProperty("xmpp.host", "127.0.0.1");
        System.setProperty("xmpp.port", String.valueOf(xmppPort));
        // Created under target, which is made first if missing; a unique suffix follows the given
        // prefix.
        final Path xmppDir = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "ejabberd-host.");
        // Registered before the chat server starts, so its folder is removed even when that start
        // fails; the System.exit in runApp also triggers it.
        Runtime.getRuntime().addShutdownHook(new Thread(() ->
        {
            server.stop();
            ejabberd("stop", xmppDir, xmppPort);
            deleteTree(xmppDir.toFile());
        }));
        if (ejabberd("start", xmppDir, xmppPort))
        {
            // Accounts are handed to Server only when the script exited with 0; otherwise
            // setAccounts is never called and chat stays offline.
            Server.setAccounts(new XmppAccounts("127.0.0.1", xmppPort, XmppAccounts.DOMAIN));
            System.out.println("chat server (ejabberd): 127.0.0.1:" + xmppPort + ", domain " + XmppAccounts.DOMAIN);
            System.out.println("a second phone on these servers: mvn -q -ntp exec:java@start -Dapi.url="
                    + System.getProperty("api.url") + " -Dxmpp.port=" + xmppPort);
        } else
        {
            System.out.println("chat server (ejabberd) did not start: chat stays offline");
        }
        runApp();
    }

    private static void runApp()
    {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("starting the app in Robolectric ...");
        // Runs AppSession.run on this thread; it returns only after quit or the end of standard
        // input.
        final Result result = new JUnitCore().run(AppSession.class);
        for (Failure failure : result.getFailures())
        {
            System.out.println("the app stopped: " + failure.getTrace());
        }
        // Exit code 0 only when no failure was reported; every failure's trace was printed just
        // above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static boolean answers(int port)
    {
        try (Socket socket = new Socket())
        {
            // Any IOException, whether refused or timed out after 500 ms, counts as nobody
            // answering.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e)
        {
            return false;
        }
    }

    private static boolean ejabberd(String command, Path dir, int port)
    {
        try
        {
            // Waits for the script to end, with its output on this console; only exit code 0
            // counts as success, and a missing bash surfaces as IOException and false.
            return new ProcessBuilder("bash", "tools/ejabberd/run.sh", command, dir.toString(), String.valueOf(port))
                    .inheritIO().start().waitFor() == 0;
        } catch (IOException e)
        {
            return false;
        } catch (InterruptedException e)
        {
            // Keeps the interrupt visible to the caller after the wait was cut short.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static void deleteTree(File file)
    {
        // listFiles gives null for a plain file, which ends the recursion; children go first
        // because only an empty directory can be deleted, and failed deletions pass silently.
        final File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
