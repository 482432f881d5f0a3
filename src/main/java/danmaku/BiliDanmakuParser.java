/*
 * Reads the whole source as UTF-8 text and finds each d element with a regex. The first, third and
 * fourth fields of its p attribute become the time, size and colour of a new BaseDanmaku.
 * Malformed entries are skipped, never fatal.
 */
package danmaku;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads Bilibili comment XML: each {@code <d p="time,mode,size,color,...">text</d>} becomes one
 * comment shown at time seconds, with its size and RGB colour.
 */
public class BiliDanmakuParser extends BaseDanmakuParser {
    /**
     * DOTALL lets the text span lines, and the lazy group stops at the first closing tag; p must
     * be the element's first attribute for a match.
     */
    private static final Pattern ITEM = Pattern.compile("<d\\s+p=\"([^\"]*)\"\\s*>(.*?)</d>", Pattern.DOTALL);

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) return result;
        Matcher m = ITEM.matcher(read((InputStream) mDataSource.data()));
        while (m.find()) {
            String[] fields = m.group(1).split(",");
            if (fields.length < 4) continue;
            try {
                BaseDanmaku item = new BaseDanmaku();
                // Converts seconds to milliseconds: "12.5" becomes 12500. The mode field at index
                // 1 is not used.
                item.setTime((long) (Float.parseFloat(fields[0]) * 1000));
                item.textSize = Float.parseFloat(fields[2]);
                // Setting the top byte makes the colour opaque: 16777215 becomes 0xFFFFFFFF, which
                // is white.
                item.textColor = (int) (Long.parseLong(fields[3]) | 0xFF000000L);
                // &amp; is decoded last, so "&amp;lt;" ends up as "&lt;" rather than "<".
                item.text = m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
                result.addItem(item);
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    private static String read(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            // Stops at the end of the stream; on an IOException, whatever was read so far is kept.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException ignored) {
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
