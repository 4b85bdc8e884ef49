// Stand-in for the picture of a sign-up verification code that program B's account server draws.
package serverb;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Draws digits as a PNG picture (a 3x5 dot font, each dot 6 pixels), dark on light. */
class CodePicture {

	private static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001010010010", "111101111101111",
			"111101111001111" };

	private static final int DOT = 6;

	static byte[] png(String code) throws IOException {
		BufferedImage image = new BufferedImage((code.length() * 4 + 1) * DOT, 7 * DOT, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, 0xF0F0F0);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			String glyph = DIGITS[code.charAt(i) - '0'];
			for (int dot = 0; dot < 15; dot++) {
				if (glyph.charAt(dot) == '1') {
					int left = (1 + i * 4 + dot % 3) * DOT, top = (1 + dot / 3) * DOT;
					for (int x = left; x < left + DOT; x++) {
						for (int y = top; y < top + DOT; y++) {
							image.setRGB(x, y, 0x202060);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
