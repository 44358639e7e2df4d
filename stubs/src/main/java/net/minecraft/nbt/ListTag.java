// Stand-in for Minecraft's ListTag: only what this mod calls (a list of tags of one type).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = 0;
    @Override public byte m_7060_() { return 9; }
    public byte m_7264_() { return type; }
    @Override public int size() { return list.size(); }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    private void check(Tag t) {
        if (type != 0 && list.size() > 0 && t.m_7060_() != type) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        type = t.m_7060_();
    }
    /**
     * Any numeric element is read as a float here; Minecraft returns 0 unless the element is a
     * FloatTag.
     */
    public float m_128775_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.m_7061_().floatValue() : 0f; }
    public String m_128778_(int i) { return i >= 0 && i < list.size() ? (list.get(i) instanceof StringTag s ? s.m_7916_() : list.get(i).toString()) : ""; }
    @Override public String toString() { return list.toString(); }
}
