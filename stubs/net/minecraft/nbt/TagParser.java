// Stand-in for Minecraft, which no registry serves here: reads the text CompoundTag writes.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagParser {
    /**
     * Only double-quoted strings and ints of up to nine digits, with no spaces; Minecraft reads
     * all tag types and whitespace.
     */
    private static final Pattern ENTRY = Pattern.compile("(\\w+):(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d{1,9}))(,|(?=}$))");

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        if (!text.startsWith("{") || !text.endsWith("}")) {
            throw new CommandSyntaxException("Malformed tag: " + text);
        }
        CompoundTag tag = new CompoundTag();
        Matcher entry = ENTRY.matcher(text);
        for (int at = 1; at < text.length() - 1; at = entry.end()) {
            if (!entry.region(at, text.length()).lookingAt() || entry.end() == text.length() - 1 && !entry.group(4).isEmpty()) {
                throw new CommandSyntaxException("Malformed tag: " + text);
            }
            if (entry.group(2) != null) {
                tag.m_128359_(entry.group(1), entry.group(2).replaceAll("\\\\(.)", "$1"));
            } else {
                tag.m_128405_(entry.group(1), Integer.parseInt(entry.group(3)));
            }
        }
        return tag;
    }
}
