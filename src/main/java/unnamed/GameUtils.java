/*
 * Static helpers shared by the screens: bounded random numbers, image loading, point and rectangle
 * hit tests, key-code mapping, and drawing of sprite-sheet frames, digit strips, paged text and
 * colour-marked text. Each clipped drawing helper sets its own clip and then resets it to the full
 * ScreenSize area, so any clip the caller had set is lost. The text helpers share smallFont and
 * lineHeight, so wrapText's line widths and drawLines' row pitch agree. The two readers load UTF-8
 * text from the class path and print failures to the console instead of throwing.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtils {
	/**
	 * Face 0, style 0 and size 8 are the MIDP system face, plain style and small size.
	 */
	public static final Font smallFont = Font.getFont(0, 0, 8);
	private static Random random = new Random();
	public static final int lineHeight = smallFont.getHeight() + 2;

	// 取得一个范围的随机数(包含头和尾)
	public static int randomRange(int min, int max) {
		// The unsigned shift clears the sign bit so the modulo is never negative; for min 0 and
		// max 1 the span is 2 and the result is 0 or 1. Requires max >= min.
		return (GameUtils.random.nextInt() >>> 1) % (max - min + 1)
				+ min;
	}

	// 取得0~max的随机数(不包含max)
	public static int randomBelow(int max) {
		// max must be positive; the result runs from 0 to max - 1.
		return (GameUtils.random.nextInt() >>> 1) % max;
	}

	/*
	 * 导入图片文件
	 * 
	 * @par file 文件路径
	 */
	public static Image loadImage(String file) {
		try {
			// Returns null when the resource can't be read, so callers receive a null image rather
			// than an exception.
			return Image.createImage(file);
		} catch (IOException e) {
			System.out.println(file + " 导入图片异常: " + e);
			return null;
		}
	}

	/**
	 * 指定字体的字符串所占屏幕的宽度值
	 */
	public static int stringWidth(String str) {
		return GameUtils.smallFont.stringWidth(str);
	}

	/*
	 * 判断两个矩形是否是相交
	 * 
	 * @return true or false
	 */
	public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2) {
		// Despite their names, w1/h1 and w2/h2 are compared as right and bottom edges, so each
		// rectangle is passed as two corners; touching edges count as overlap.
		if (x2 <= w1 && y2 <= h1 && w2 >= x1 && h2 >= y1) {
			return true;
		}
		return false;
	}

	/*
	 * 剪切绘制图片
	 * 
	 * @style 未使用
	 * 
	 * @frame 垂直方向的帧索引
	 * 
	 * @width 剪切宽
	 * 
	 * @height 剪切高
	 */
	public static void drawClippedImage(Graphics g, Image png, int style,
			int frame, int width, int height, int x, int y) {
		g.setClip(x, y, width, height);
		// Anchor 20 is TOP|LEFT; shifting the sheet up by frame * height brings that row into the
		// clip, e.g. frame 2 with height 15 draws the sheet at y - 30.
		g.drawImage(png, x, y - frame * height, 20);
		g.setClip(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
	}

	// 按水平方向的帧索引frame剪切绘制图片，width、height为剪切宽高
	public static void drawClippedImageH(Graphics g, Image png, int frame,
			int width, int height, int x, int y) {
		g.setClip(x, y, width, height);
		// Frames run left to right; frame -1 places the sheet just right of the clip, so nothing
		// is drawn.
		g.drawImage(png, x - width * frame, y, 20);
		g.setClip(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
	}

	/*
	 * 判断点是否在矩形内
	 * 
	 * @return true or false
	 */
	public static boolean pointInRect(int x, int y, int x1, int y1, int x2,
			int y2) {
		// Bounds are inclusive, and x2, y2 are the far corner, not a size.
		if (x >= x1 && x <= x2 && y >= y1 && y <= y2) {
			return true;
		}
		return false;
	}

	// 取得按键
	public static int keyToAction(int key) {
		// Arrow and soft-key codes pass through; digits 2, 4, 6, 8 and 5 map to up, left, right,
		// down and confirm (-1, -3, -4, -2, -5); star and pound stay 42 and 35; other digits
		// return their character codes; anything else returns 0.
		switch (key) {
		case -6:
			return -6;
		case -5:
		case Canvas.KEY_NUM5:
			return -5;
		case -7:
			return -7;
		case -4:
		case Canvas.KEY_NUM6:
			return -4;
		case -1:
		case Canvas.KEY_NUM2:
			return -1;
		case -2:
		case Canvas.KEY_NUM8:
			return -2;
		case -3:
		case Canvas.KEY_NUM4:
			return -3;
		case 42:
			return 42;
		case 35:
			return 35;
		case Canvas.KEY_NUM0:
			return 48;
		case Canvas.KEY_NUM1:
			return 49;
		case Canvas.KEY_NUM3:
			return 51;
		case Canvas.KEY_NUM7:
			return 55;
		case Canvas.KEY_NUM9:
			return 57;
		default:
			return 0;
		}
	}

	/**
	 * 画单个或多个数字
	 * 
	 * @param g
	 * @param nums图片
	 * @param x初始
	 *            x坐标
	 * @param y初始
	 *            y坐标
	 * @param singleWidth数字单个宽度
	 * @param singleHeight数字单个高度
	 * @param totalNums总共要画的位数
	 * @param num数字
	 * @param interval数字之间的间隔
	 * @param zero是否左补零
	 */
	public static void drawNumber(Graphics g, Image nums, int x, int y,
			int singleWidth, int singleHeight, int totalNums, int num,
			int interval, boolean zero) {
		// count0 becomes 10^totalNums, and the digit at each position is (num % count) / (count /
		// 10) as count drops tenfold per step; totalNums above 9 overflows int.
		int count0 = 10;
		for (int j = 0; j < totalNums - 1; j++) {
			count0 *= 10;
		}
		int count = count0;
		int xI = 0;// 第几位是非0数始画，前面加零的
		if (zero == true) {
			// 左补零
			int length = totalNums;
			// Draws every position, so 42 in three places shows 0, 4, 2; digits at or above
			// 10^totalNums are dropped by the modulo.
			while (length > 0) {

				int indexX = x + (totalNums - length) * singleWidth
						+ (totalNums - length) * interval;
				int intN = (num % count) / (count / 10);
				g.setClip(indexX, y, singleWidth, singleHeight);
				// Shifting the horizontal digit strip left by singleWidth * digit puts that
				// digit's cell inside the clip.
				g.drawImage(nums, indexX - singleWidth * intN, y, 20);
				length--;
				count = count / 10;
			}
		} else {
			// Finds xI, the first non-zero position; for 42 in three places it is 1, and count is
			// then restored to count0 for the drawing pass.
			for (int j = 0; j < totalNums; j++) {

				int intNw = (num % count) / (count / 10);
				count = count / 10;
				if (intNw != 0) {
					xI = j;
					count = count0;
					break;
				}
			}
			int length = totalNums;
			while (length > 0) {

				int indexX = x + (totalNums - length) * singleWidth
						+ (totalNums - length) * interval;
				int intN;
				// For num 0 no non-zero digit is found, so xI stays 0 and count has fallen to 1;
				// this branch avoids dividing by count / 10, and every position draws 0.
				if (num == 0)
					intN = 0;
				else
					intN = (num % count) / (count / 10);
				// Leading positions before xI are skipped but keep their slots, so the number
				// stays right-aligned: 42 in three places fills the second and third cells.
				if ((totalNums - length) < xI) {
					count = count / 10;
					length--;
					continue;
				}
				g.setClip(indexX, y, singleWidth, singleHeight);
				g.drawImage(nums, indexX - singleWidth * intN, y, 20);
				length--;
				count = count / 10;

			}
		}
		g.setClip(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);

	}

	/*
	 * 画文字内容,垂直分割文字
	 * 
	 * @param row 界面可容纳的文字行数
	 * 
	 * @param line 当前页索引
	 */
	public static void drawLines(Graphics g, Vector lines, int x, int y,
			int width, int row, int line, int color) {
		if (lines == null)
			return;

		int i;
		g.setClip(x, y, width, GameUtils.lineHeight * row);
		g.setColor(color);
		for (i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), x, y + i
					* GameUtils.lineHeight - line * GameUtils.lineHeight * row,
					0);
		}
		g.setClip(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
	}

	/*
	 * 产生合适的文字行 控制字符串的GameUtils.stringWidth() 在可显示范围内
	 * 
	 * @param lines 文字行内容行容器
	 * 
	 * @param s 文字内容
	 * 
	 * @param width 界面宽度
	 */
	public static void wrapText(Vector lines, String s, int width, int space) {
		int m = 0;
		// Greedy per-character wrap: once the span from m through ix reaches width, the span
		// before ix becomes a line and ix starts the next, so each line stays narrower than width.
		// An empty s adds nothing.
		for (int ix = 0; ix < s.length(); ix++) {
			// At the last character the remainder is flushed, and if it is too wide with that
			// character, the character goes on a line of its own.
			if (ix == s.length() - 1) // 结尾
			{
				if (GameUtils.smallFont.substringWidth(s, m, ix + 1 - m) >= width) {
					lines.addElement(s.substring(m, ix));
					lines.addElement(s.substring(ix, ix + 1));
				} else {
					lines.addElement(s.substring(m, ix + 1));
				}
			} else {
				if (GameUtils.smallFont.substringWidth(s, m, ix + 1 - m) >= width) {
					lines.addElement(s.substring(m, ix));
					m = ix;
				}
			}
		}
	}

	// 画彩色的文本
	public static void drawColoredText(Graphics g, String str, int x, int y,
			int v, int color) {
		g.setFont(GameUtils.smallFont);
		// 先出现">"：">"之前的文字为红色
		if (((str.indexOf("<") >= str.indexOf(">") && str.indexOf(">") != -1) || str
				.indexOf("<") == -1)
				&& (str.indexOf("<") > str.indexOf(">") || str.indexOf("<") == -1)
				&& str.indexOf(">") != -1) {
			int kk = 0;
			int xx = 0;
			while (str.indexOf(">", kk) != -1) {
				String s2 = str.substring(0 + kk, str.indexOf(">", kk));
				g.setColor(0xff0000);// 红色
				g.drawString(s2, x + xx, y, 0);
				kk = str.indexOf(">", kk);
				xx = xx + GameUtils.smallFont.stringWidth(s2);

				if (str.indexOf("<", kk) != -1) {
					String s3 = str.substring(kk + 1, str.indexOf("<", kk));
					g.setColor(color);
					g.drawString(s3, x + xx, y, 0);
					kk = str.indexOf("<", kk) + 1;
					xx = xx + GameUtils.smallFont.stringWidth(s3);
				} else {
					String s3 = str.substring(kk + 1, str.length());
					g.setColor(color);
					g.drawString(s3, x + xx, y, 0);
					kk = str.length();
					xx = xx + GameUtils.smallFont.stringWidth(s3);
				}

			}
			String s2 = str.substring(kk, str.length());
			g.setColor(0xff0000);
			g.drawString(s2, x + xx, y, 0);
		} else {
			// Taken when '<' exists and comes before any '>': text outside the markers uses color
			// and text between '<' and '>' is red, so "a<b>c" draws a and c in color and b in red.
			if (((str.indexOf("<") <= str.indexOf(">") && str.indexOf("<") != -1) || str
					.indexOf(">") == -1)
					&& str.indexOf("<") != -1) {
				int kk = 0;
				int xx = 0;
				while (str.indexOf("<", kk) != -1) {
					String s2 = str.substring(0 + kk, str.indexOf("<", kk));
					g.setColor(color);
					g.drawString(s2, x + xx, y, 0);
					kk = str.indexOf("<", kk);
					xx = xx + GameUtils.smallFont.stringWidth(s2);

					if (str.indexOf(">", kk) != -1) {
						String s3 = str.substring(kk + 1, str.indexOf(">", kk));
						g.setColor(0xff0000);
						g.drawString(s3, x + xx, y, 0);
						kk = str.indexOf(">", kk) + 1;
						xx = xx + GameUtils.smallFont.stringWidth(s3);
					} else {
						String s3 = str.substring(kk + 1, str.length());
						g.setColor(0xff0000);
						g.drawString(s3, x + xx, y, 0);
						kk = str.length();
						xx = xx + GameUtils.smallFont.stringWidth(s3);
					}

				}
				String s2 = str.substring(kk, str.length());
				g.setColor(color);
				g.drawString(s2, x + xx, y, 0);
			} else {
				g.setColor(color);
				g.drawString(str, x, y, 0);// 完全没有特殊字符
			}
		}
	}

	// 取得页数
	public static int pageCount(int totalRecord, int maxRecord) {
		// 无页时初始为1页
		return totalRecord <= maxRecord ? 1 : totalRecord % maxRecord == 0 ? totalRecord
				/ maxRecord
				: totalRecord / maxRecord + 1;
	}

	/*
	 * 按区域绘制图片
	 * 
	 * @param rotate 图片变换值(Sprite.TRANS_XXX)
	 */
	public static void drawImageRegion(Graphics g, Image png, int x_src,
			int y_src, int width, int height, int rotate, int x_dest,
			int y_dest, int anchor) {
		g.drawRegion(png, x_src, y_src, width, height, rotate, x_dest, y_dest, anchor);
	}

	// 读取文件
	public static String readTextFile(String filename) {
		String textGot = "";
		int lenGot;

		InputStream iStream;
		byte[] bytes = new byte[1024];

		try {
			// The name is resolved as an absolute path; a missing file leaves iStream null, the
			// read throws, and the catch returns the empty string.
			iStream = filename.getClass().getResourceAsStream(
					"/" + filename);

			// 读到文件结束，文件可以长于缓冲区
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			while ((lenGot = iStream.read(bytes)) != -1) {
				bas.write(bytes, 0, lenGot);
			}
			iStream.close();
			// Decoding waits until the whole stream is collected, so a multi-byte character split
			// across two 1024-byte reads stays intact.
			textGot = new String(bas.toByteArray(), "utf8");
		} catch (Exception e) {
			System.out.println("读取文件：【" + filename + "】错误");
			e.printStackTrace();
		}

		return textGot;
	}

	public static String readResourceText(String url) {
		String str = null;
		try {
			// Unlike readTextFile, url is used exactly as given, and any failure returns null
			// instead of an empty string.
			DataInputStream read = new DataInputStream("".getClass()
					.getResourceAsStream(url));
			// The file's first three bytes never reach the decoded text.
			read.skip(3); // 跳过前3个字节

			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			int i;
			while ((i = read.read()) != -1) {
				bas.write(i);
			}
			read.close();

			byte[] b = bas.toByteArray();
			str = new String(b, "UTF-8");
			return str.trim();
		} catch (Exception e) {
			System.out.println("readYiCha error " + e);
			e.printStackTrace();
		}

		return str;
	}

	// 分割字符串
	public static String[] splitTokens(String line) {
		// Holds at most ten tokens; unused slots stay null, and a separator after the tenth token
		// throws ArrayIndexOutOfBoundsException.
		String[] array = new String[10];
		char[] lineToArray = line.toCharArray();

		array[0] = "";
		int x = 0;

		for (int i = 0; i < lineToArray.length; ++i) {

			// A run of separators opens only one new slot, e.g. "a|b c" yields a, b, c.
			if ((lineToArray[i] == '|') || (lineToArray[i] == '\r')
					|| (lineToArray[i] == '\n') || (lineToArray[i] == ' ')) {
				// Reference comparison works because each slot starts as the interned literal, and
				// the first appended character replaces it with a new String.
				if ((array[x] != "")) {
					array[++x] = "";
				}
			} else {
				array[x] += lineToArray[i];
			}
		}

		return array;
	}
}
