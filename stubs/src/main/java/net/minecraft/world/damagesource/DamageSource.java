// Stand-in for Minecraft's DamageSource: only what this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity, causingEntity;
    private final boolean bypassesInvulnerability;
    /**
     * Takes the id and bypass flag directly; the game reads both from a damage type.
     */
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity, boolean bypassesInvulnerability) {
        this.msgId = msgId; this.directEntity = directEntity; this.causingEntity = causingEntity; this.bypassesInvulnerability = bypassesInvulnerability;
    }
    public String m_19385_() { return msgId; }
    public Entity m_7640_() { return directEntity; }
    public Entity m_7639_() { return causingEntity; }
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
