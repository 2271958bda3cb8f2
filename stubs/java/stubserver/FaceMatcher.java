// Stand-in for the app's server: its face matching. No face model here: the degree says how alike the two
// photos are: the correlation of their 16x16 grey pixels when ImageIO reads both, else the overlap of
// their byte histograms.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;

final class FaceMatcher {
    static double degree(byte[] a, byte[] b) {
        if (a == null || b == null) return 0;
        int[] x = grey(a), y = grey(b);
        if (x == null || y == null) {
            x = new int[256];
            y = new int[256];
            for (byte v : a) x[v & 255]++;
            for (byte v : b) y[v & 255]++;
            double s = 0;
            for (int i = 0; i < 256; i++) s += Math.min(x[i], y[i]);
            return s / Math.max(a.length, b.length);
        }
        double mx = mean(x), my = mean(y), sxy = 0, sxx = 0, syy = 0;
        for (int i = 0; i < x.length; i++) {
            sxy += (x[i] - mx) * (y[i] - my);
            sxx += (x[i] - mx) * (x[i] - mx);
            syy += (y[i] - my) * (y[i] - my);
        }
        return sxx == 0 || syy == 0 ? (sxx == syy && mx == my ? 1 : 0) : Math.max(0, sxy / Math.sqrt(sxx * syy));
    }

    private static double mean(int[] v) {
        double s = 0;
        for (int i : v) s += i;
        return s / v.length;
    }

    private static int[] grey(byte[] img) {
        try {
            BufferedImage i = ImageIO.read(new ByteArrayInputStream(img));
            if (i == null) return null;
            BufferedImage g = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
            g.getGraphics().drawImage(i, 0, 0, 16, 16, null);
            return g.getRaster().getPixels(0, 0, 16, 16, (int[]) null);
        } catch (Exception e) {
            return null;
        }
    }
}
