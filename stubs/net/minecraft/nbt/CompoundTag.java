// Stand-in for Minecraft, which no registry serves here: named string and int values, written as
// text that TagParser reads back.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    @Override
    public String toString() {
        // Keys are never quoted and strings always double-quoted; Minecraft quotes odd keys and
        // may single-quote strings.
        return values.entrySet().stream()
                .map(entry -> entry.getKey() + ":" + (entry.getValue() instanceof String text
                        ? "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
                        : entry.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }
}
