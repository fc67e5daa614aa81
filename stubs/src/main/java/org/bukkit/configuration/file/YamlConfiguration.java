// Stand-in for the Bukkit API, written for this project: only what the Keys plug-in and the stand-in server use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file read and written through SnakeYAML; every key is kept as a string. */
public class YamlConfiguration extends ConfigurationSection {

	public YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	/** The file's tree, or an empty one when the file cannot be read. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			return new YamlConfiguration(withStringKeys(new Yaml().load(reader)));
		} catch (IOException e) {
			return new YamlConfiguration(new LinkedHashMap<>());
		}
	}

	private static Map<String, Object> withStringKeys(Object loaded) {
		final Map<String, Object> map = new LinkedHashMap<>();
		if (loaded instanceof Map<?, ?> loadedMap) {
			for (Map.Entry<?, ?> entry : loadedMap.entrySet()) {
				final Object value = entry.getValue();
				map.put(String.valueOf(entry.getKey()), value instanceof Map ? withStringKeys(value) : value);
			}
		}
		return map;
	}

	public void save(File file) throws IOException {
		final DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(map));
	}
}
