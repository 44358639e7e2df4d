// Stand-in for Minecraft's DamageSources: only what this mod calls; one per level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null, null, false);
    private final DamageSource magic = new DamageSource("magic", null, null, false);
    private final DamageSource wither = new DamageSource("wither", null, null, false);
    private final DamageSource outOfWorld = new DamageSource("outOfWorld", null, null, true);
    private final DamageSource lightning = new DamageSource("lightningBolt", null, null, false);
    public DamageSource m_269264_() { return generic; }
    public DamageSource m_269425_() { return magic; }
    public DamageSource m_269251_() { return wither; }
    public DamageSource m_269341_() { return outOfWorld; }
    public DamageSource m_269548_() { return lightning; }
    public DamageSource m_269104_(Entity direct, Entity causing) { return new DamageSource("indirectMagic", direct, causing, false); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, mob, false); }
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player, player, false); }
}
