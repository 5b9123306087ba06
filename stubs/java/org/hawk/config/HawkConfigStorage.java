// Stand-in for the Hawk game-server framework: loads a key-value config class from its cfg file.
package org.hawk.config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads "key = value" lines (blank lines and lines starting with # skipped) from the file the
 * class's KVResource names, relative to the working directory, and sets the fields of those names.
 */
public class HawkConfigStorage {
	private final List<HawkConfigBase> configs = new ArrayList<>();

	public HawkConfigStorage(Class<? extends HawkConfigBase> clazz) {
		HawkConfigManager.KVResource res = clazz.getAnnotation(HawkConfigManager.KVResource.class);
		String file = res.files().length > 0 ? res.files()[0] : res.file();
		try {
			HawkConfigBase config = clazz.getDeclaredConstructor().newInstance();
			for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.isEmpty() || line.startsWith("#") || eq < 0) {
					continue;
				}
				setField(config, line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
			if (!config.assemble()) {
				throw new IllegalStateException("config assemble failed: " + file);
			}
			if (!config.checkValid()) {
				throw new IllegalStateException("config check failed: " + file);
			}
			configs.add(config);
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("config load failed: " + file, e);
		}
	}

	private static void setField(Object config, String name, String value) throws IllegalAccessException {
		Field field;
		try {
			field = config.getClass().getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			return;
		}
		field.setAccessible(true);
		Class<?> type = field.getType();
		if (type == int.class) {
			field.setInt(config, Integer.parseInt(value));
		} else if (type == long.class) {
			field.setLong(config, Long.parseLong(value));
		} else if (type == boolean.class) {
			field.setBoolean(config, Boolean.parseBoolean(value));
		} else {
			field.set(config, value);
		}
	}

	public HawkConfigBase getConfigByIndex(int index) {
		return configs.get(index);
	}
}
