// Stand-in for the app's server: its ID-card OCR, handed on to Debian's tesseract (tesseract-ocr,
// tesseract-ocr-chi-sim); the fields are read from its text, the portrait is cut from the right-hand part
// of the front, where an ID card has it.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class CardOcr {
    /** {"data":{…}} with "image" on the front, or null when no field was read. */
    public static JsonObject read(byte[] img, boolean front) throws Exception {
        Path f = Files.createTempFile("idcard", ".img");
        String text;
        try {
            Files.write(f, img);
            Process p = new ProcessBuilder("tesseract", f.toString(), "stdout", "-l", "chi_sim", "--psm", "6")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
        } finally {
            Files.delete(f);
        }
        List<String> lines = text.lines().map(l -> l.replaceAll("[^\\p{IsHan}0-9A-Za-z.\\-]", ""))
                .filter(l -> !l.isEmpty()).collect(Collectors.toList());
        String all = String.join("\n", lines);
        JsonObject data = new JsonObject();
        if (front) {
            put(data, "姓名", all, "姓名(\\S+)");
            put(data, "性别", all, "性别(男|女)");
            put(data, "民族", all, "民族(\\p{IsHan}+)");
            put(data, "出生日期", all, "(\\d{4}年\\d{1,2}月\\d{1,2}日)");
            StringBuilder addr = null;
            for (String l : lines) {
                if (addr == null && l.contains("住址")) addr = new StringBuilder(l.substring(l.indexOf("住址") + 2));
                else if (addr != null && !l.contains("身份") && !l.contains("号码") && !l.matches(".*\\d{15}.*")) addr.append(l);
                else if (addr != null) break;
            }
            if (addr != null && addr.length() > 0) data.addProperty("住址", addr.toString());
            put(data, "身份证号码", all.toUpperCase(), "(\\d{17}[\\dX])");
        } else {
            put(data, "签发机关", all, "签发机关(\\S+)");
            put(data, "有效期限", all, "有效期限(\\S+)");
        }
        if (data.size() == 0) return null;
        JsonObject o = new JsonObject();
        o.add("data", data);
        if (front) o.addProperty("image", portrait(img));
        return o;
    }

    private static void put(JsonObject data, String key, String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (m.find()) data.addProperty(key, m.group(1));
    }

    private static String portrait(byte[] img) throws Exception {
        BufferedImage b = ImageIO.read(new ByteArrayInputStream(img));
        if (b == null) return "";
        int w = b.getWidth(), h = b.getHeight();
        BufferedImage c = new BufferedImage(w * 30 / 100, h * 62 / 100, BufferedImage.TYPE_INT_RGB);
        c.getGraphics().drawImage(b.getSubimage(w * 66 / 100, h / 10, c.getWidth(), c.getHeight()), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(c, "jpg", out);
        return "data:image/jpg;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
