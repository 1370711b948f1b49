// Stand-in for the app's backend: one parsed request.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A POST as the clients send it: a JSON body, a form, or multipart with file parts (saved at once into the files
 * directory). Every value is kept as text. The token comes from the accessToken header (ACCESSTOKEN, maybe twice).
 */
final class Req
{
    final Map<String, String> params = new HashMap<>();
    /** Saved file parts, as paths under {@link Store#FILES}, in the order posted. */
    final List<String> files = new ArrayList<>();
    /** "http://host:port" as the client addressed the server. */
    String origin;
    String token;
    /** Trailing path segments of a prefix route. */
    String[] tail = new String[0];
    /** The envelope's msg on success; a handler may change it. */
    String msg = "操作成功";

    static Req parse(HttpExchange ex, Store store) throws IOException
    {
        final Req req = new Req();
        final String host = ex.getRequestHeaders().getFirst("Host");
        req.origin = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        final List<String> tokens = ex.getRequestHeaders().get("accessToken");
        if (tokens != null)
        {
            for (String item : tokens)
            {
                if (item != null && !item.isEmpty())
                {
                    req.token = item;
                    break;
                }
            }
        }
        final byte[] body = ex.getRequestBody().readAllBytes();
        final String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("multipart/"))
        {
            req.parseMultipart(body, type, ex.getRequestHeaders().getFirst("Content-Type"), store);
        } else
        {
            final String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{"))
            {
                final JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> item : json.entrySet())
                {
                    if (!item.getValue().isJsonNull())
                    {
                        final JsonElement value = item.getValue();
                        req.params.put(item.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            } else if (!text.isEmpty())
            {
                req.parseForm(text);
            }
        }
        final String query = ex.getRequestURI().getRawQuery();
        if (query != null)
        {
            req.parseForm(query);
        }
        return req;
    }

    private void parseForm(String text)
    {
        for (String pair : text.split("&"))
        {
            final int eq = pair.indexOf('=');
            if (eq > 0)
            {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text)
    {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private void parseMultipart(byte[] body, String type, String rawType, Store store) throws IOException
    {
        final int at = type.indexOf("boundary=");
        if (at < 0)
        {
            return;
        }
        String boundary = rawType.substring(at + "boundary=".length());
        if (boundary.startsWith("\""))
        {
            boundary = boundary.substring(1, boundary.indexOf('"', 1));
        } else if (boundary.contains(";"))
        {
            boundary = boundary.substring(0, boundary.indexOf(';'));
        }
        // ISO-8859-1 maps every byte to one char, so indexes found in the text are byte offsets.
        final String text = new String(body, StandardCharsets.ISO_8859_1);
        final String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0)
        {
            final int headStart = start + delimiter.length() + 2;
            final int next = text.indexOf("\r\n" + delimiter, headStart);
            if (next < 0 || text.startsWith("--", start + delimiter.length()))
            {
                break;
            }
            final int headEnd = text.indexOf("\r\n\r\n", headStart);
            final String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            final String name = headerValue(head, "name");
            final String fileName = headerValue(head, "filename");
            final int dataStart = headEnd + 4;
            if (fileName != null)
            {
                files.add(store.saveFile(fileName, body, dataStart, next - dataStart));
            } else if (name != null)
            {
                params.put(name, new String(body, dataStart, next - dataStart, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String headerValue(String head, String key)
    {
        final String marker = " " + key + "=\"";
        int at = head.indexOf(marker);
        if (at < 0)
        {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0)
        {
            return null;
        }
        final int from = at + marker.length();
        return head.substring(from, head.indexOf('"', from));
    }

    /** A parameter, "" when absent. */
    String get(String key)
    {
        final String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    /** A parameter that must be present and non-empty. */
    String need(String key, String message)
    {
        final String value = get(key);
        if (value.isEmpty())
        {
            throw new ApiException(message);
        }
        return value;
    }

    int getInt(String key, int def)
    {
        try
        {
            return (int) Double.parseDouble(get(key));
        } catch (NumberFormatException e)
        {
            return def;
        }
    }

    /** The i-th trailing path segment as a number (paging in the path). */
    int tail(int i, int def)
    {
        try
        {
            return Integer.parseInt(tail[i]);
        } catch (RuntimeException e)
        {
            return def;
        }
    }

    /** Makes a stored path ("/files/x") into a URL the client can load; other values are returned as they are. */
    String url(String path)
    {
        return path != null && path.startsWith("/") ? origin + path : path;
    }
}
