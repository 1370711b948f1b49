// Writes a short word over the one flat colour of each placeholder image that is the whole face of an icon-only
// button (README, Build). Run from the project root: java tools/IconWords.java
// A PNG keeps its colour and shape and grows to at least 32 px a side; an XML shape of that name becomes such a PNG.
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class IconWords
{
    static final String[][] WORDS = {
            {"lib_title_ic_arrow_back", "返回"}, {"main_ic_message", "消息"}, {"main_ic_search", "搜索"},
            {"main_ic_add", "发布"}, {"main_ic_close", "关闭"}, {"main_ic_friend_delete", "删除"},
            {"chat_ic_voice", "语音"}, {"chat_ic_keyboard", "键盘"}, {"chat_ic_expression", "表情"},
            {"chat_ic_more", "更多"}, {"chat_ic_send_error", "重发"}, {"ic_play_video", "播放"},
            {"ic_pause_video", "暂停"}, {"ic_remark_edit", "备注"}, {"com_ic_image_remove", "删除"},
            {"com_ic_image_add", "添加"}, {"ic_member_add", "添加"}, {"like_before", "赞"}, {"like_after", "赞"},
            {"like_before_gray", "赞"}, {"bbs_ic_add_bbs", "建群"}, {"ic_add_while", "添加"},
            {"ic_close_while", "关闭"}, {"ic_delete_while", "清空"}, {"ic_friend_add_white", "加好友"},
            {"ic_friend_chat", "聊天"}, {"ic_friend_page", "主页"}, {"ic_live_share", "分享"}, {"ic_ok", "已选"},
            {"ic_question_list", "求助"}};

    public static void main(String[] args) throws Exception
    {
        // Font.createFont gives a font of size 1, so deriveFont below sets the real size. A
        // missing font file throws here, before any drawable is touched.
        final Font font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf"));
        for (String[] entry : WORDS)
        {
            final File png = new File("src/main/res/drawable/" + entry[0] + ".png");
            final File xml = new File("src/main/res/drawable/" + entry[0] + ".xml");
            int color, size = 32;
            boolean oval;
            if (xml.exists())
            {
                final String shape = Files.readString(xml.toPath());
                String value = find(shape, "solid android:color=\"([^\"]+)\"");
                if (value.startsWith("@color/"))
                    value = find(Files.readString(new File("src/main/res/values/colors.xml").toPath()), "name=\"" + value.substring(7) + "\">([^<]+)<");
                // The hex after # is parsed as a long so that an eight-digit ARGB value cannot
                // overflow, and the OR makes the colour opaque whatever alpha was given: #336699
                // gives 0xFF336699.
                color = (int) Long.parseLong(value.substring(1), 16) | 0xFF000000;
                oval = shape.contains("oval");
            } else
            {
                final BufferedImage old = ImageIO.read(png);
                final Map<Integer, Integer> counts = new HashMap<>();
                // Only fully opaque pixels are counted, so transparent corners and
                // half-transparent edge pixels never decide the colour.
                for (int y = 0; y < old.getHeight(); y++)
                    for (int x = 0; x < old.getWidth(); x++)
                        if (old.getRGB(x, y) >>> 24 == 0xFF)
                            counts.merge(old.getRGB(x, y), 1, Integer::sum);
                // The most frequent opaque colour wins; an image with no opaque pixel makes get()
                // throw and ends the run.
                color = counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
                // A transparent top-left corner is taken to mean a round icon.
                oval = old.getRGB(0, 0) >>> 24 == 0;
                // The side grows but never shrinks: 24×24 gives 32, and 48×40 gives 48.
                size = Math.max(size, Math.max(old.getWidth(), old.getHeight()));
            }
            // Only the oval needs alpha, so the corners outside it stay transparent; the square is
            // fully opaque RGB.
            final BufferedImage image = new BufferedImage(size, size, oval ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            final Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(new Color(color));
            if (oval)
                g.fillOval(0, 0, size, size);
            else
                g.fillRect(0, 0, size, size);
            // the word as large as fits, dark on a light shape, white on a dark one
            final float room = (oval ? 0.72f : 0.9f) * size;
            // The room is split among the characters. On a 32 px square the room is 28.8, so a
            // three-character word gets 9.6 and a two-character one 14.4. A single character would
            // get 28.8, which the next line caps at 32 × 0.62 = 19.84.
            Font sized = font.deriveFont(Font.BOLD, room / entry[1].length());
            sized = sized.deriveFont(Math.min(sized.getSize2D(), size * 0.62f));
            // These are the bounds of the drawn glyphs, not of the font's line box, so it is the
            // ink itself that gets centred below.
            final Rectangle2D bounds = sized.createGlyphVector(g.getFontRenderContext(), entry[1]).getVisualBounds();
            final Color c = new Color(color);
            // Luma with the BT.601 weights, times 1000. White gives 255000 and counts as light;
            // #336699 gives 92565 and gets white text.
            final boolean light = c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 128000;
            g.setColor(light ? new Color(0x222222) : Color.WHITE);
            g.setFont(sized);
            // drawString places the baseline, and bounds.getY() is negative, since the glyph top
            // lies above it. Subtracting the bounds' offsets puts the glyph box in the middle of
            // the square.
            g.drawString(entry[1], (float) ((size - bounds.getWidth()) / 2 - bounds.getX()), (float) ((size - bounds.getHeight()) / 2 - bounds.getY()));
            g.dispose();
            ImageIO.write(image, "png", png);
            // The XML is deleted only after the PNG is written, so a failed write leaves the shape
            // in place. Removing it leaves a single drawable of that name, as Android resources
            // require.
            xml.delete();
        }
    }

    static String find(String text, String regex)
    {
        // Returns group 1 of the first match. With no match, group throws IllegalStateException,
        // which ends the whole run.
        final Matcher m = Pattern.compile(regex).matcher(text);
        m.find();
        return m.group(1);
    }
}
