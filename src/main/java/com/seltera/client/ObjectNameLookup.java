/*
 * Fills a 70000-entry array, indexed by object id, with examine texts read from
 * object_examines.dat in the cache directory, and looks them up by id. Until loadExamines runs, or
 * when the file does not exist, getExamine returns "" for every id.
 */
package com.seltera.client;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObjectNameLookup {
	private final int examineId;
	private final String text;

    public String getText() {
        return text;
    }

    private static final ObjectNameLookup[] examines = new ObjectNameLookup[70000];

	public ObjectNameLookup(int examineId, String text) {
		this.examineId = examineId;
		this.text = text;
	}

	private static ObjectNameLookup[] getExamines() {
		return examines;
	}

	/**
	 * Negative ids, ids of 70000 or more, and ids with no entry all return "".
	 */
	public static String getExamine(int id) {
		if (id < 0 || id >= getExamines().length)
			return "";

		ObjectNameLookup examine = getExamines()[id];
		if (examine == null)
			return "";

		return examine.getText();
	}

	public static void loadExamines() {
		Path path = Paths.get(ClientConstants.getCacheDir(), "object_examines.dat");
		if (!Files.exists(path)) {
			return;
		}

		// Only lines of the form digits,comma,text match; text keeps any further commas, and other
		// lines are skipped.
		Pattern pattern = Pattern.compile("^(\\d+),(.*)$");

		try (BufferedReader reader = new BufferedReader(new FileReader(String.valueOf(path)))) {

			String line;
			while ((line = reader.readLine()) != null) {
				if (line.isEmpty())
					continue;

				Matcher matcher = pattern.matcher(line);
				if (matcher.matches()) {
					int id = Integer.parseInt(matcher.group(1));
					// Quotes are stripped anywhere in the text, so 5,"Big "old" tree" becomes Big
					// old tree.
					String text = matcher.group(2).replace("\"", "");
					// A duplicate id overwrites the earlier entry. An id beyond 69999 throws, and
					// the catch below stops reading at that line.
					examines[id] = new ObjectNameLookup(id, text);
				}
			}
			reader.close();

		} catch (Exception e) {
			// Any failure leaves the entries already stored in place.
			e.printStackTrace();
		}
	}
}
