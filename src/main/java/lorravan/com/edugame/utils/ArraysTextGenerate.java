/*
 * Reads a GB18030 word list from a fixed local file and prints it as an Android string-array
 * resource named by getTitle. main emits one item per trimmed line, keeping only the first copy of
 * each line. main１ also splits each line with splt and emits each non-empty piece once, adding a
 * blank line after each source line.
 */
package lorravan.com.edugame.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ArraysTextGenerate {

	public static void main(String[] args) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<string-array name=\"" + getTitle() + "\">\n");
		String[] allLine = getText().split("\n");
		HashSet<String> hs = new HashSet<>();
		for (String line : allLine) {
			String trim = line.trim();
			// First occurrence wins: a later line equal to an earlier one after trimming is
			// skipped, and blank lines yield a single empty item.
			if (!hs.contains(trim)) {
				sb.append("    ").append("<item>").append(trim).append("</item>\n");
				hs.add(trim);
			}
		}
		sb.append("</string-array>");
		System.out.println(sb.toString());
	}

	public static void main１(String[] args) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<string-array name=\"" + getTitle() + "\">\n");
		String[] allLine = getText().split("\n");
		HashSet<String> hs = new HashSet<>();
		for (String line : allLine) {
			String trim = line.trim();
			ArrayList<String> content = new ArrayList<>();
			splt(trim, content);
			for (String item : content.toArray(new String[0])) {
				String trim1 = item.trim();
				if (!trim1.equals("")) {
					if (!hs.contains(trim1)) {
						sb.append("    ").append("<item>").append(trim1).append("</item>\n");
						hs.add(trim1);
					}
				}
			}
			sb.append("\n");
		}
		sb.append("</string-array>");
		System.out.println(sb.toString());
	}

	private static void splt(String s, List<String> result) {
		String[] pieces = s.split("( )+");
		for (int i = 0; i < pieces.length; ++i) {
			String str = pieces[i];
			// The first split removes runs of ASCII spaces, so this branch catches pieces still
			// joined by a full-width U+3000 space and splits them again; leading separators can
			// leave empty strings, which main１ drops.
			if (str.contains(" ")||str.contains("　")) {
				System.out.println("has chines kongge");
				String[] split = str.split("(\\s|　)+");
				for (String s2 : split) {
					result.add(s2);
				}
			} else {
				result.add(str);
			}
		}
	}

	public static String getTitle() {
		return "chinese_9";
	}

	public static String getText() throws Exception {
		String fileDir = "/home/someuser/Downloads/";
		String path = fileDir + "词组.txt";
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int len;
		byte[] buff = new byte[1024];
		while ((len = in.read(buff)) != -1) {
			os.write(buff, 0, len);
		}
		in.close();
		// All bytes are gathered before decoding, so a multi-byte character cut across two
		// 1024-byte reads still decodes intact.
		String text = os.toString("gb18030");
		return text;
	}

}
