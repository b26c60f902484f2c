/*
 * Stand-alone helpers: parsing and abbreviating amounts with k, m or b, comma grouping, date and
 * duration strings, stream and text-file utilities, random ints, and case-insensitive lookups in
 * the client's friend and ignore lists. parseAbbreviatedInt relies on isNumeric and isEmpty,
 * abbreviateNumber relies on roundUp and truncate, and clearFile relies on fileExists. The file
 * helpers print IOExceptions instead of throwing them.
 */
package com.seltera.client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Utils {

	/**
	 * One formatter with a 24-hour pattern, shared by every formatDateTime call.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static int parseAbbreviatedInt(String input) {
		// Only the first suffix found, checked in the order k, then m, then b, is expanded to
		// zeros; e.g. "5k" becomes "5000" and "3M" becomes "3000000".
		if (input.toLowerCase().contains("k"))
			input = input.replaceAll("k", "000").replaceAll("K", "000");
		else if (input.toLowerCase().contains("m"))
			input = input.replaceAll("m", "000000").replaceAll("M", "000000");
		else if (input.toLowerCase().contains("b"))
			input = input.replaceAll("b", "000000000").replaceAll("B", "000000000");

		int i = 0;
		try {
			// Any non-digit left over, such as a sign or a decimal point, makes the result 0.
			if (!isNumeric(input))
				return 0;

			// Values above Integer.MAX_VALUE are clamped, so "5b" gives 2147483647. Digit strings
			// too long for a long throw; the exception is printed and the result is 0.
			long value = Long.parseLong(input);
			if (value > Integer.MAX_VALUE) {
				value = Integer.MAX_VALUE;
			}

			i = (int) value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	private static boolean isNumeric(CharSequence cs) {
		if (isEmpty(cs)) {
			return false;
		} else {
			int sz = cs.length();

			for (int i = 0; i < sz; ++i) {
				if (!Character.isDigit(cs.charAt(i))) {
					return false;
				}
			}

			return true;
		}
	}

	private static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	public static long toMillis(double seconds) {
		return (long) (seconds * 1000);
	}

	/**
	 * Sorts entries by comparing the second value against the first, which gives descending order.
	 * Values must be Comparable, and the LinkedHashMap keeps the sorted order. The sort is stable,
	 * so equal values keep their entry-set order.
	 */
	public static <K, V> Map<K, V> sortByValueDesc(Map<K, V> mapToSort) {
		List<Map.Entry<K, V>> list = new LinkedList<>(mapToSort.entrySet());
		Collections.sort(list, new Comparator<Object>() {
			@SuppressWarnings("unchecked")
			public int compare(Object o1, Object o2) {
				return ((Comparable<V>) ((Map.Entry<K, V>) (o2)).getValue()).compareTo(((Map.Entry<K, V>) (o1)).getValue());
			}
		});

		Map<K, V> sortedMap = new LinkedHashMap<>();
		for (Map.Entry<K, V> entry : list) {
			sortedMap.put(entry.getKey(), entry.getValue());
		}
		return sortedMap;
	}

	public static String formatDateTime(long epoch) {
		return dateFormat.format(new Date(epoch));
	}

	public static String currentTimestamp() {
		Date d = Calendar.getInstance().getTime();
		// Builds a fresh formatter on each call, with a 12-hour clock and an AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy, hh:mm:ss.SSS a");
		return sdf.format(d);
	}

	/**
	 * Reads in 1 KiB chunks until the end of the stream; the input stream is left open for the
	 * caller.
	 */
	public static byte[] readAllBytes(InputStream inputStream) throws IOException {
		try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			return outputStream.toByteArray();
		}
	}

	/**
	 * Zero and negative counts give no suffix.
	 */
	public static String pluralSuffix(int count) {
		return count > 1 ? "s" : "";
	}

	/**
	 * Needs a non-null, non-empty string; an empty one throws StringIndexOutOfBoundsException.
	 */
	public static String capitalize(String str) {
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	public static int percentToByte(int percent) {
		if (percent < 0 || percent > 100) {
			throw new IllegalArgumentException("Percentage must be within the bounds of 0 and 100 inclusive.");
		}
		// Scales 0..100 by 2.56 and truncates; e.g. 50 gives 128.
		return (int) (2.56 * percent);
	}

	/**
	 * Joins the stack trace elements of the throwable with the given delimiter.
	 * 
	 * @param throwable The throwable whose stack trace is used.
	 * @param delimiter The string placed between the elements.
	 * @return The resulting string.
	 */
	public static String stackTraceToString(Throwable throwable, String delimiter) {
		return Stream.of(throwable.getStackTrace()).map(StackTraceElement::toString)
				.collect(Collectors.joining(delimiter));
	}

	public static int absoluteValue(int i) {
		return Math.abs(i);
	}

	public static double roundUp(double d) {
		return Math.ceil(d);
	}

	public static double truncate(double d) {
		// Casting to int drops the fraction toward zero; abbreviateNumber uses this together with
		// roundUp to detect a fractional thousands value.
		return (int) d;
	}

	/**
	 * Picks comma positions from the digit count; e.g. 1234567 has seven digits and gives
	 * "1,234,567". Negative numbers and values above 2147483647 are returned unformatted.
	 */
	public static String formatWithCommas(long number) {
		String str = Long.toString(number);
		if (number < 1000) {
			return str;
		} else if (number >= 1000 && number < 10000) {
			return str.substring(0, 1) + "," + str.substring(1);
		} else if (number < 100000) {
			return str.substring(0, 2) + "," + str.substring(2);
		} else if (number < 1000000) {
			return str.substring(0, 3) + "," + str.substring(3);
		} else if (number < 10000000) {
			return str.substring(0, 1) + "," + str.substring(1, 4) + "," + str.substring(4, 7);
		} else if (number < 100000000) {
			return str.substring(0, 2) + "," + str.substring(2, 5) + "," + str.substring(5, 8);
		} else if (number < 1000000000) {
			return str.substring(0, 3) + "," + str.substring(3, 6) + "," + str.substring(6, 9);
		} else if (number <= 2147483647) {
			return str.substring(0, 1) + "," + str.substring(1, 4) + "," + str.substring(4, 7) + ","
					+ str.substring(7, 10);
		} else {
			return str;
		}
	}

	public static String abbreviateInt(int number) {
		return abbreviateNumber(number);
	}

	/**
	 * Abbreviates a positive number with a k, m or b suffix. Zero and negative
	 * numbers are returned unchanged.
	 * 
	 * @param number The number to abbreviate.
	 * @return The abbreviated number.
	 */
	public static String abbreviateNumber(long number) {
		String numberString = Long.toString(number);
		if (number <= 0) {
			return numberString;
		}

		int length = String.valueOf(number).length();

		String digits = Long.toString(number);

		String sign = "";

		// For four digits, one decimal is kept only when the remainder above whole thousands
		// exceeds 100: 1250 gives "1.2k" and 1050 gives "1k".
		if (length == 4) {
			numberString = digits.substring(0, 1) + "k";

			double value = number / 1000.0;

			if (value != roundUp(value) && ((number - (1000.0 * truncate(value))) > 100.0)) {
				numberString = digits.substring(0, 1) + "." + digits.substring(1, 2) + "k";
			}
		} else if (length == 5) {
			numberString = numberString.substring(0, 2) + "k";
		} else if (length == 6) {
			numberString = numberString.substring(0, 3) + "k";
		} else if (length == 7) {
			// Seven to nine digits drop a trailing ".0"; e.g. 1000000 gives "1m" and 12300000
			// gives "12.3m".
			if (numberString.substring(1, 2).equals("0")) {
				numberString = numberString.substring(0, 1) + "m";
			} else {
				numberString = numberString.substring(0, 1) + "." + numberString.substring(1, 2) + "m";
			}
		} else if (length == 8) {
			String secondDigit = "." + numberString.substring(2, 3);
			if (secondDigit.equals(".0")) {
				secondDigit = "";
			}
			numberString = numberString.substring(0, 2) + secondDigit + "m";
		} else if (length == 9) {
			String secondDigit = "." + numberString.substring(3, 4);
			if (secondDigit.equals(".0")) {
				secondDigit = "";
			}
			numberString = numberString.substring(0, 3) + secondDigit + "m";
		} else if (length == 10) {
			// Ten digits show whole millions, e.g. 1234567890 gives "1234m". Eleven to thirteen
			// digits keep three decimals of billions, and longer numbers stay as plain digits.
			numberString = numberString.substring(0, 4) + "m";
		} else if (length == 11) {
			numberString = numberString.substring(0, 2) + "." + numberString.substring(2, 5) + "b";
		} else if (length == 12) {
			numberString = numberString.substring(0, 3) + "." + numberString.substring(3, 6) + "b";
		} else if (length == 13) {
			numberString = numberString.substring(0, 4) + "." + numberString.substring(4, 7) + "b";
		}

		return sign + numberString;
	}

	/**
	 * Hours appear only above 3600 seconds, minutes only when non-zero, and seconds always; e.g.
	 * 3725 gives "1h 2m 5s" and 0 gives "0s".
	 */
	public static String formatDuration(int seconds) {
		int hours = 0;
		int minutes = 0;
		int secs = 0;
		String out = "";

		if (seconds > 3600) {
			hours = seconds / 3600;
			out = hours + "h";
		}

		seconds -= hours * 3600;

		if (seconds > 0) {
			minutes = seconds / 60;
			if (minutes > 0) {
				if (!out.isEmpty())
					out += " ";
				out += minutes + "m";
			}
		}

		secs = seconds - minutes * 60;

		if (secs >= 0) {

			if (!out.isEmpty()) {
				out += " ";
			}

			out += secs + "s";
		}

		return out;
	}

	public static boolean isIgnored(String playername) {
		// Scans the first Client.ignoreCount display names, skipping null slots and comparing
		// case-insensitively.
		for (int ignore = 0; ignore < Client.ignoreCount; ignore++) {
			if (Client.instance.ignoreListDisplayNames[ignore] != null
					&& Client.instance.ignoreListDisplayNames[ignore].equalsIgnoreCase(playername)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isFriend(String playername) {
		for (int friend = 0; friend < Client.friendsCount; friend++) {
			if (Client.instance.friendsListDisplayName[friend] != null
					&& Client.instance.friendsListDisplayName[friend].equalsIgnoreCase(playername)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when the file is missing. Blank lines are skipped, and a read error prints its
	 * trace and returns the lines read so far.
	 */
	public static ArrayList<String> readLines(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}

		ArrayList<String> list = new ArrayList<>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.isEmpty())
					list.add(line);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void print(String message) {
		System.out.println(message);
	}

	public static void print(int message) {
		System.out.println(message);
	}

	public static int randomRange(int min, int max) {
		// Inclusive of both ends; e.g. min 1 and max 3 give 1, 2 or 3.
		return min + (int) (Math.random() * ((max - min) + 1));
	}

	public static int randomBelow(int max) {
		// Returns a value from 0 up to max - 1.
		return (int) (Math.random() * ((max)));
	}

	/**
	 * Cuts at the last dot, so "a.tar.gz" gives "a.tar"; a string with no dot is returned
	 * unchanged.
	 */
	public static String stripExtension(String str) {
		int pos = str.lastIndexOf(".");
		if (pos == -1)
			return str;
		return str.substring(0, pos);
	}

	public static boolean fileExists(String path) {
		File f = new File(path);
		if (f.exists())
			return true;
		return false;
	}

	/**
	 * Opens the file in append mode and writes each element's string form on its own line, writing
	 * null elements as "null". An empty list opens nothing.
	 */
	public static void appendLines(String path, ArrayList<?> list) {
		if (list.isEmpty()) {
			return;
		}
		BufferedWriter bufferedWriter = null;
		try {
			bufferedWriter = new BufferedWriter(new FileWriter(path, true));
			for (int i = 0; i < list.size(); i++) {
				bufferedWriter.write(list.get(i) + "");
				bufferedWriter.newLine();
			}
			bufferedWriter.flush();
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void clearFile(String path) {
		if (!fileExists(path)) {
			return;
		}
		try {
			// Opening without append truncates the file to zero length; the write adds no bytes.
			FileOutputStream out = new FileOutputStream(path);
			out.write(new String().getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes only direct children and ignores each delete's result, so non-empty subdirectories
	 * stay.
	 */
	public static void deleteFilesIn(String path) {
		File folder = new File(path);

		if (!folder.exists()) {
			return;
		}
		for (String file : folder.list()) {
			new File(folder.getPath(), file).delete();
		}
	}

}
