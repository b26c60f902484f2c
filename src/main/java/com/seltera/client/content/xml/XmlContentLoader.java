package com.seltera.client.content.xml;

import com.seltera.client.ClientConstants;
import com.seltera.client.content.xml.impl.MysteryBoxes;

import org.w3c.dom.Element;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Content defined in the cache's xml/base.xml, read when first used. A missing or broken file
 * leaves the content empty.
 */
public final class XmlContentLoader {

	public static ArrayList<MysteryBoxes.Box> mysteryBoxes = new ArrayList<>();
	/** The xml files read. */
	private static final List<File> loaded = new ArrayList<>();

	static {
		File file = new File(ClientConstants.getCacheDir(), "xml/base.xml");
		try {
			if (file.isFile()) {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
				mysteryBoxes = MysteryBoxes.read(root);
				loaded.add(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private XmlContentLoader() {
	}

	public static Collection<File> getContentLoaders() {
		return loaded;
	}
}
