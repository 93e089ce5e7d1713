/*
 * Static helpers shared by the game: big-endian short decoding, rectangle hit tests scaled by
 * CCanvas.scale, small byte and string values kept as app-private files through CCanvas.activity,
 * integer trigonometry over a sine table scaled by 1024, random ranges, integer square root and
 * time formatting. initTables must run before cos or atan2, because it builds the cosine and
 * tangent tables from the sine table.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

public final class MiscUtils {

	public static Random random = new Random();
	
	public static ImageBank callback;
	
	
	
	/**
	 * Giải mã 2 byte liên tiếp bắt đầu từ i thành 1 số kiểu short
	 * @param i	(int) con trỏ
	 * @param ms (byte[]) chuỗi byte dữ liệu
	 * @return (int) kiểu short đã giải mã
	 */
	public static final int readShort(int i, byte[] ms) {
		// Big-endian, with the byte at i as the high half; masking with 0xff stops sign extension,
		// so bytes 0x01, 0xFF give 256 + 255 = 511, and results lie in 0 to 65535.
		return ((ms[i] & 0xff) << 8) | (ms[i + 1] & 0xff);
	}
	public static boolean rectsIntersect(int tx, int ty, int tw, int th, int rx,
			int ry, int rw, int rh) {
		// Only the first rectangle's width and height are divided by CCanvas.scale; the second is
		// used as given, and edges that merely touch count as intersecting.
		if (tx + tw / CCanvas.scale < rx || tx > rx + rw || ty + th / CCanvas.scale < ry
				|| ty > ry + rh)
			return false;

		return true;
	}
	/**
	 * Save a byte to Rms
	 * @param rmsName
	 * @param value
	 */
	public static void saveByte(String rmsName, int value) {
		
		try {
			// Only the low 8 bits of value are kept; writeFile catches and logs its own failures.
			byte[] data = new byte[]{(byte) value};
			writeFile(data, rmsName, CCanvas.activity);
		} catch (Exception e) {
		}		
	}
	public static final byte[] readFile(String uri, Activity activity)
	{
		//Bai file to chuoi byte
		try {
			FileInputStream fin;
			
			// Reads the whole file into memory in 1024-byte chunks; any failure, including a
			// missing file, is logged and gives null.
			fin = activity.openFileInput(uri);
			
			ByteArrayOutputStream outPut = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fin.read(buffer)) != -1) {
				outPut.write(buffer, 0, count);
			}
			byte[] data= outPut.toByteArray();
			// close file
			if (fin != null) {
				fin.close();
				System.out.println("load rms '" + uri + "' suscess!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"); 
				return data;
			}
		} catch (Exception e1) {
			System.out.println("load rms '" + uri + "' error!"); 
			e1.printStackTrace();
		}

		return null;
	}
	public static int loadByte(String rmsName) {
		byte[] data = readFile(rmsName,CCanvas.activity);
		if (data == null) {
			return -1;
		}
		// The byte comes back sign-extended, so a stored 200 reads as -56; an empty file throws
		// here because data[0] does not exist.
		return data[0];		
	}
	public static String loadString(String rmsName) {
		String s = "";
		byte[] data = readFile(rmsName,CCanvas.activity);
		if (data == null) {
			return s;
		}
		s = new String(data);
		return s;
		
	}
	public static void saveString(String rmsName, String value) {
		
		// getBytes and new String in loadString both use the platform default charset, so a round
		// trip matches only under the same charset.
		byte[] data = value.getBytes();
		writeFile(data, rmsName, CCanvas.activity);

	}
	public static final void writeFile(byte[] ms, String uri,Activity activity) {
		try {
			// MODE_PRIVATE replaces any existing content of the file instead of appending.
			FileOutputStream fos=activity.openFileOutput(uri,Context.MODE_PRIVATE);
			
			try {
				fos.write(ms);
			} finally {
				if(fos!=null)
				{
					fos.close();
				}
			}
			System.out.println("save rms '" + uri + "' suscess!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		} catch (Exception e) {
			System.out.println("save rms '" + uri + "' error!");
		}
	}
	
	public static final void clearRms() {
		// deleteFile returns false for a file that does not exist, so absent entries are skipped
		// without error.
		CCanvas.activity.deleteFile("valuesdata2");
		CCanvas.activity.deleteFile("valuesversion2");
		CCanvas.activity.deleteFile("tileversion2");
		CCanvas.activity.deleteFile("tiledata2");
		CCanvas.activity.deleteFile("iconversion2");
		CCanvas.activity.deleteFile("icondata2");
		CCanvas.activity.deleteFile("playerVersion2");
		CCanvas.activity.deleteFile("playerdata2");
		CCanvas.activity.deleteFile("equipVersion2");
		CCanvas.activity.deleteFile("equipdata2");
		CCanvas.activity.deleteFile("levelCVersion2");
		CCanvas.activity.deleteFile("levelCData2");
		CCanvas.activity.deleteFile("bigImage0");
		CCanvas.activity.deleteFile("bigImage1");
		CCanvas.activity.deleteFile("bigImage2");
		CCanvas.activity.deleteFile("bigImage3");
		CCanvas.activity.deleteFile("bigImage4");
		CCanvas.activity.deleteFile("bigImage5");
		CCanvas.activity.deleteFile("bigImage6");
		CCanvas.activity.deleteFile("bigImage7");
		CCanvas.activity.deleteFile("bigImage8");
		CCanvas.activity.deleteFile("bigImage9");
		System.out.println("clear all rms successful !!!");
	}
	
	
	/**
	 * Bảng sin cho các góc từ 0 đến 90 độ, nhân với 1024:
	 * sinTable[i] = sin(i*pi/180) * 1024
	 */
	private static short[] sinTable = { 0, 18, 36, 54, 71, 89, 107, 125, 143,
			160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350, 367,
			384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573,
			587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749,
			761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887,
			896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979,
			984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020,
			1022, 1023, 1023, 1024, 1024 };

	/**
	 * Both tables hold 91 entries (0 to 90 degrees) and stay null until initTables runs.
	 */
	private static short[] cosTable;

	private static int[] tanTable;

	/** Trả về sin(gocLuongGiac) */
	public static final int sin(int gocLuongGiac) {
		// Values are sine times 1024, e.g. sin(150) reads sinTable[30] = 512; normalizeAngle folds
		// only one turn, so inputs must lie in -360 to 720.
		int g = normalizeAngle(gocLuongGiac);
		if (g >= 0 && g < 90)
			return sinTable[g];
		if (g >= 90 && g < 180)
			return sinTable[180 - g];
		if (g >= 180 && g < 270)
			return -sinTable[g - 180];
		return -sinTable[360 - g];
	}

	/** Trả về cos(gocLuongGiac) */
	public static final int cos(int gocLuongGiac) {
		// cos(120) gives -cosTable[60], which equals -sinTable[30] = -512.
		int g = normalizeAngle(gocLuongGiac);
		if (g >= 0 && g < 90)
			return cosTable[g];
		if (g >= 90 && g < 180)
			return -cosTable[180 - g];
		if (g >= 180 && g < 270)
			return -cosTable[g - 180];
		return cosTable[360 - g];
	}

	/**
	 * Trả về <vecto(dx, dy) tạo với Ox(hướng quay phải) 1 góc alpha tính theo
	 * đơn vị là độ >
	 */
	public static final int atan2(int dx, int dy) {
		int t, i, pos;
		if (dx != 0) {
			// The slope |dy/dx| is scaled by 1024 to match tanTable, and the first angle whose
			// tangent reaches it is taken; dx = 10, dy = 10 gives t = 1024, found at 45 since
			// tanTable[45] = (724 << 10) / 724.
			t = Math.abs((dy << 10) / dx);
			pos = 0;
			for (i = 0; i <= 90; i++) {
				if (tanTable[i] >= t) {
					pos = i;
					break;
				}
			}
			// The first-quadrant angle is mirrored into the quadrant set by the signs of dx and
			// dy; with dx = 0 the result is 90 or 270, and dy = 0 there gives 270.
			if (dy >= 0 && dx < 0)
				return 180 - pos;
			if (dy < 0 && dx < 0)
				return 180 + pos;
			if (dy < 0 && dx >= 0)
				return 360 - pos;
			return pos;
		}
		if (dy > 0)
			return 90;
		else
			return 270;
	}

	public static int randomRange(int min, int max) {
		// Result is from min inclusive to max exclusive; max must exceed min or nextInt throws.
		return min + MiscUtils.random.nextInt(max - min);
	}

	public static final int normalizeAngle(int angle) {
		if (angle >= 360)
			angle -= 360;
		if (angle < 0)
			angle += 360;
		return angle;
	}

	/** Tạo mảng cosTable và tanTable từ mảng sinTable */
	public static void initTables() {
		cosTable = new short[91];
		tanTable = new int[91];
		for (int i = 0; i <= 90; i++) {
			cosTable[i] = sinTable[90 - i];
			if (cosTable[i] == 0)
				tanTable[i] = Integer.MAX_VALUE;
			else
				tanTable[i] = (sinTable[i] << 10) / cosTable[i];
		}
	}

	public static int nextRandom(int i) {
		// nextInt() can be negative, so the result ranges from -(i-1) to i-1; i of zero throws
		// ArithmeticException.
		return MiscUtils.random.nextInt() % i;
	}

	/** In thông tin ra màn hình */
	public static final void log(String message) {
		System.out.println(message);
	}

	public static int sqrt(int x) {
		if (x > 0) {
			// Integer Newton steps from (x+1)/2, stopping when two estimates differ by at most 1,
			// so x = 8 goes 4, 3 and returns 3; zero and negative inputs return 0.
			int t = (x + 1) / 2;

			while (true) {
				int t2 = (t + x / t) / 2;

				if (Math.abs(t - t2) <= 1) {
					return t2;
				}
				t = t2;
			}
		}
		return 0;
	}

	/** Returns absolute value of integer i. */
	public static int abs(int i) {
		return (i > 0) ? i : -i;
	}

	public static boolean hasHighByte(int flags) {
		// The shift is arithmetic, so any negative flags value also returns true.
		return (flags >> 24) != 0;
	}

	public static String formatTime(int time, boolean b) {
		// Splits seconds into days, hours, minutes and seconds; 90061 gives 1, 1, 1, 1 and prints
		// "1n 01:01:01", while the day part is left out when d is 0.
		int d = time / 86400;
		int h = time % 86400 / 3600;
		int m = time % 86400 % 3600 / 60;
		int s = time % 86400 % 3600 % 60;
		if (s < 0) {
			s = 0;
		}
		if (m < 0) {
			m = 0;
		}
		if (h < 0) {
			h = 0;
		}
		String timeString = (d > 0 ? (d + "n ") + (h < 10 ? "0" : "") : "")
				+ h + ":" + (m < 10 ? "0" : "") + m + ":"
				+ (s < 10 ? "0" : "") + s;
		return timeString;
	}

	public static boolean inRect(int x, int y, int x1, int y1, int w, int h) {
		// Half-open test: the left and top edges are inside, the right and bottom are not; only w
		// and h are divided by CCanvas.scale.
		return (x >= x1) && (x < x1 + w / CCanvas.scale) && (y >= y1) && (y < y1 + h /CCanvas.scale);
	}

}
