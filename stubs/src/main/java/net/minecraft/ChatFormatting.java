// Stand-in for Minecraft's ChatFormatting: only what this mod calls (the colour codes it names).
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE('5'), GOLD('6'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e');
    private final char code;
    ChatFormatting(char code) { this.code = code; }
    @Override public String toString() { return "\u00a7" + code; }
}
