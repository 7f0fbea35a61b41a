package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Pictures of the stub server (README, "Stand-ins"): the part images it draws, one shape and colour
 * per kind (mPid; the shade varies a little with the sid), and image scaling (java.awt, headless).
 *
 * Parts are laid out in a head frame whose origin is the face image's top-left corner: the face
 * is 200 x 240 with its centre at (FACE_CX, FACE_CY); geometry gives each kind's size and centre
 * in that frame.
 */
public class Pictures {
	static final int FACE_CX = 100;
	static final int FACE_CY = 120;

	/**
	 * {width, height, centre x, centre y, layer} of a kind of part. The app's basepoint.csv puts
	 * the same centres in its terms: pointX = (200 - centre x) / 2, pointY = centre y / 2.
	 */
	static int[] geometry(int kind) {
		switch (kind) {
		case 200: return new int[] { 200, 240, 100, 120, 3 }; // face
		case 201: return new int[] { 240, 260, 100, 110, 1 }; // hair (parent of front and back hair)
		case 202: return new int[] { 210, 100, 100, 30, 6 }; // front hair
		case 203: return new int[] { 240, 260, 100, 110, 1 }; // back hair
		case 204: return new int[] { 120, 36, 100, 118, 4 }; // eyes
		case 205: return new int[] { 130, 16, 100, 88, 4 }; // brows
		case 206: return new int[] { 60, 26, 100, 188, 4 }; // mouth
		case 207: return new int[] { 20, 24, 100, 150, 4 }; // nose
		case 208: return new int[] { 150, 24, 100, 160, 5 }; // expression (blush)
		case 209: return new int[] { 150, 46, 100, 118, 7 }; // glasses
		case 210: return new int[] { 120, 60, 100, -10, 8 }; // head wear (bow)
		case 300: return new int[] { 220, 240, 100, 350, 2 }; // body
		case 313: return new int[] { 360, 270, 100, 120, 0 }; // background
		default: return new int[] { 80, 80, 100, 120, 4 };
		}
	}

	static int colour(int kind) {
		switch (kind) {
		case 200: return 0xFADEC9;
		case 201: case 202: case 203: return 0x5A3420;
		case 204: return 0x222222;
		case 205: return 0x3B2314;
		case 206: return 0xC0392B;
		case 207: return 0xD9A38A;
		case 208: return 0xF4A6A6;
		case 209: return 0x1F3A93;
		case 210: return 0xE74C3C;
		case 300: return 0x3A7BD5;
		case 313: return 0xCDE8F6;
		default: return 0x999999;
		}
	}

	/** The PNG of a part of this kind; a thumbnail is the part fitted into 96 x 96. */
	static byte[] part(int kind, String sid, boolean thumbnail) throws IOException {
		int[] g = geometry(kind);
		int w = g[0], h = g[1];
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gr = img.createGraphics();
		gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float shade = 1f - (sid.hashCode() & 3) * 0.12f;
		Color c = new Color(colour(kind));
		if (kind != 200)
			c = new Color((int) (c.getRed() * shade), (int) (c.getGreen() * shade), (int) (c.getBlue() * shade));
		gr.setColor(c);
		switch (kind) {
		case 201:
			gr.fillOval(0, 0, w, h);
			gr.setColor(c.darker());
			gr.fillArc(15, 10, 210, 200, 0, 180);
			break;
		case 202:
			gr.fillArc(0, 0, w, 2 * h, 0, 180);
			break;
		case 204:
			gr.fillOval(10, 4, 28, 28);
			gr.fillOval(w - 38, 4, 28, 28);
			gr.setColor(Color.WHITE);
			gr.fillOval(16, 9, 8, 8);
			gr.fillOval(w - 32, 9, 8, 8);
			break;
		case 205:
			gr.fillRoundRect(0, 3, 50, 10, 8, 8);
			gr.fillRoundRect(w - 50, 3, 50, 10, 8, 8);
			break;
		case 206:
			gr.fillArc(0, -h, w, 2 * h, 180, 180);
			break;
		case 207:
			gr.fillPolygon(new int[] { w / 2, w, 0 }, new int[] { 0, h, h }, 3);
			break;
		case 208:
			gr.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 160));
			gr.fillOval(0, 0, 40, h);
			gr.fillOval(w - 40, 0, 40, h);
			break;
		case 209:
			gr.setStroke(new BasicStroke(5));
			gr.drawRoundRect(3, 3, 56, h - 6, 12, 12);
			gr.drawRoundRect(w - 59, 3, 56, h - 6, 12, 12);
			gr.drawLine(59, h / 2, w - 59, h / 2);
			break;
		case 210:
			gr.fillPolygon(new int[] { 0, w / 2, 0 }, new int[] { 0, h / 2, h }, 3);
			gr.fillPolygon(new int[] { w, w / 2, w }, new int[] { 0, h / 2, h }, 3);
			gr.setColor(c.darker());
			gr.fillOval(w / 2 - 14, h / 2 - 14, 28, 28);
			break;
		case 300:
			gr.fillRoundRect(0, 30, w, h - 30, 90, 90);
			gr.setColor(new Color(colour(200)));
			gr.fillRect(w / 2 - 22, 0, 44, 40);
			break;
		case 313:
			gr.fillRect(0, 0, w, h);
			gr.setColor(c.brighter());
			gr.fillOval(40, 40, 90, 90);
			gr.fillOval(230, 150, 70, 70);
			break;
		default: // face, back hair and anything else
			gr.fillOval(0, 0, w, h);
		}
		gr.dispose();
		if (thumbnail) {
			BufferedImage t = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
			float f = Math.min(88f / w, 88f / h);
			int tw = Math.max(1, Math.round(w * f)), th = Math.max(1, Math.round(h * f));
			Graphics2D tg = t.createGraphics();
			tg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			tg.drawImage(img, (96 - tw) / 2, (96 - th) / 2, tw, th, null);
			tg.dispose();
			img = t;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The thumbnail of a "none" part: a grey ring with a slash, 96 x 96. */
	static byte[] none() throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gr = img.createGraphics();
		gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gr.setColor(new Color(0x999999));
		gr.setStroke(new BasicStroke(6));
		gr.drawOval(14, 14, 68, 68);
		gr.drawLine(26, 70, 70, 26);
		gr.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The image scaled to width (height in proportion), as PNG or JPEG; bytes that are no image stay as they are. */
	static byte[] scale(byte[] bytes, int width, boolean png) throws IOException {
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
		if (src == null)
			return bytes;
		int height = Math.max(1, Math.round((float) src.getHeight() * width / src.getWidth()));
		BufferedImage dst = new BufferedImage(width, height, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dst.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(dst, png ? "png" : "jpg", out);
		return out.toByteArray();
	}
}
