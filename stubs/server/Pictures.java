// Stand-in for the shop's backend, which can't be had here: its pictures. Placeholder images are
// small solid-colour PNGs whose colour comes from the name; captcha pictures show three numbered
// targets (tap 1, 2, 3 in order) among lettered decoys. Drawn with java.awt in headless mode.
package server;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Pictures {

    private static final Map<String, byte[]> CACHE = new HashMap<>();
    private static final Random RANDOM = new SecureRandom();

    /** Radius of a target mark; a tap counts within TOLERANCE pixels of its centre. */
    static final int MARK_RADIUS = 16;
    static final int TOLERANCE = 24;

    static synchronized byte[] solidPng(String name) throws IOException {
        byte[] png = CACHE.get(name);
        if (png == null) {
            float hue = ((name.hashCode() * 0x9E3779B9) >>> 8) / (float) (1 << 24); // spreads goods1, goods2 … apart
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor(hue, 0.35f, 0.88f));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            CACHE.put(name, png = toPng(img));
        }
        return png;
    }

    /**
     * Fills c.points (three target centres, image pixels) and returns the picture as plain Base64 PNG.
     * The picture is c.width x c.height; the bottom band says which marks to tap.
     */
    static String captcha(State.Captcha c) throws IOException {
        int w = c.width, h = c.height, band = Math.max(24, h / 6);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xEEF3F8));
        g.fillRect(0, 0, w, h);
        g.setStroke(new BasicStroke(2f));
        for (int i = 0; i < 8; i++) { // noise lines
            g.setColor(Color.getHSBColor(RANDOM.nextFloat(), 0.3f, 0.8f));
            g.drawLine(RANDOM.nextInt(w), RANDOM.nextInt(h - band), RANDOM.nextInt(w), RANDOM.nextInt(h - band));
        }
        // 3 targets + 2 decoys, apart from each other, inside the area above the band
        List<int[]> spots = new ArrayList<>();
        int r = MARK_RADIUS, margin = r + 4;
        for (int tries = 0; spots.size() < 5; tries++) {
            int x = margin + RANDOM.nextInt(Math.max(1, w - 2 * margin));
            int y = margin + RANDOM.nextInt(Math.max(1, h - band - 2 * margin));
            boolean apart = true;
            for (int[] s : spots) apart &= Math.hypot(s[0] - x, s[1] - y) > 3 * r;
            if (apart || tries > 5000) spots.add(new int[]{x, y});
        }
        String[] labels = {"1", "2", "3", "A", "B"};
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 18);
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < 5; i++) {
            int[] s = spots.get(i);
            g.setColor(i < 3 ? new Color(0xE4572E) : new Color(0x7A8B99));
            g.fillOval(s[0] - r, s[1] - r, 2 * r, 2 * r);
            g.setColor(Color.WHITE);
            g.drawString(labels[i], s[0] - fm.stringWidth(labels[i]) / 2, s[1] + fm.getAscent() / 2 - 2);
        }
        c.points = new int[][]{spots.get(0), spots.get(1), spots.get(2)};
        // the prompt band
        g.setColor(new Color(0x33475B));
        g.fillRect(0, h - band, w, band);
        String prompt = "请依次点击 1 → 2 → 3";
        Font promptFont = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
        if (promptFont.canDisplayUpTo(prompt) >= 0) prompt = "Tap 1 → 2 → 3";
        g.setFont(promptFont);
        g.setColor(Color.WHITE);
        fm = g.getFontMetrics();
        g.drawString(prompt, (w - fm.stringWidth(prompt)) / 2, h - band / 2 + fm.getAscent() / 2 - 2);
        g.dispose();
        return Base64.getEncoder().encodeToString(toPng(img));
    }

    /** True when the taps ("x_y,x_y,x_y", image pixels) hit the three targets in order. */
    static boolean check(State.Captcha c, String taps) {
        String[] parts = taps.split(",");
        if (c.points == null || parts.length != 3) return false;
        for (int i = 0; i < 3; i++) {
            String[] xy = parts[i].trim().split("_");
            if (xy.length != 2) return false;
            try {
                double dx = Double.parseDouble(xy[0]) - c.points[i][0];
                double dy = Double.parseDouble(xy[1]) - c.points[i][1];
                if (Math.hypot(dx, dy) > TOLERANCE) return false;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    private static byte[] toPng(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
