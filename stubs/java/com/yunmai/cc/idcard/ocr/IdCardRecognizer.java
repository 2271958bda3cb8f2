// Stand-in for the Yunmai ID-card OCR SDK's recognizer: reads the crop of an NV21 preview frame (its
// luminance plane is a grey image) on its own thread through the server replacement's tesseract hand-on
// (stubserver.CardOcr), one frame at a time; posts 207 with the frame's edges (all four while it reads,
// none when nothing was read) and 201 once a side was read, whose fields getIdCardInfo gives as GBK JSON.
package com.yunmai.cc.idcard.ocr;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Base64;
import javax.imageio.ImageIO;

import stubserver.CardOcr;

public class IdCardRecognizer {
    private static final String[][] FIELDS = {{"Name", "姓名"}, {"Sex", "性别"}, {"Folk", "民族"}, {"Birt", "出生日期"},
            {"Addr", "住址"}, {"Num", "身份证号码"}, {"Issue", "签发机关"}, {"Valid", "有效期限"}};
    private final Handler handler;
    private volatile boolean busy;
    private BufferedImage card;
    private JsonObject read;

    public IdCardRecognizer(Handler handler, Context context) {
        this.handler = handler;
    }

    public void recognize(byte[] nv21, int width, int height, Rect crop) {
        if (busy) return;
        busy = true;
        new Thread(() -> {
            handler.obtainMessage(207, 15).sendToTarget();
            BufferedImage img = new BufferedImage(crop.width(), crop.height(), BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < crop.height(); y++)
                img.getRaster().setDataElements(0, y, crop.width(), 1, Arrays.copyOfRange(nv21,
                        (crop.top + y) * width + crop.left, (crop.top + y) * width + crop.right));
            JsonObject r = null;
            try {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                r = CardOcr.read(png.toByteArray(), true);
                if (r == null) r = CardOcr.read(png.toByteArray(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            card = img;
            read = r;
            if (r != null) {
                handler.sendEmptyMessage(201);
            } else {
                busy = false;
                handler.obtainMessage(207, 0).sendToTarget();
            }
        }).start();
    }

    /** Writes the card and its portrait (front only) to these files, in the format their names end with. */
    public IdCardInfo getIdCardInfo(String fullImagePath, String headImagePath) {
        JsonObject json = new JsonObject();
        try {
            ImageIO.write(card, fullImagePath.substring(fullImagePath.lastIndexOf('.') + 1), new File(fullImagePath));
            String head = read.has("image") ? read.get("image").getAsString() : "";
            if (!head.isEmpty()) ImageIO.write(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(
                    head.substring(head.indexOf(',') + 1)))), headImagePath.substring(headImagePath.lastIndexOf('.') + 1), new File(headImagePath));
            JsonObject data = read.getAsJsonObject("data");
            for (String[] f : FIELDS) {
                if (!data.has(f[1])) continue;
                JsonObject value = new JsonObject();
                value.add("value", data.get(f[1]));
                json.add(f[0], value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        busy = false;
        return new IdCardInfo(json.toString().getBytes(Charset.forName("GBK")));
    }
}
