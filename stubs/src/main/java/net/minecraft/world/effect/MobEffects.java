// Stand-in for Minecraft's MobEffects: only what this mod calls; the ticking ones act through m_6742_.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    public static final MobEffect f_19591_ = register("slow_falling", plain(MobEffectCategory.BENEFICIAL));
    public static final MobEffect f_19596_ = register("speed", plain(MobEffectCategory.BENEFICIAL));
    public static final MobEffect f_19597_ = register("slowness", plain(MobEffectCategory.HARMFUL));
    public static final MobEffect f_19599_ = register("mining_fatigue", plain(MobEffectCategory.HARMFUL));
    public static final MobEffect f_19603_ = register("jump_boost", plain(MobEffectCategory.BENEFICIAL));
    public static final MobEffect f_19604_ = register("nausea", plain(MobEffectCategory.HARMFUL));
    public static final MobEffect f_19605_ = register("regeneration", new Periodic(MobEffectCategory.BENEFICIAL, 50) {
        @Override public void m_6742_(LivingEntity e, int amp) { if (e.m_21223_() < e.m_21233_()) e.m_5634_(1.0F); }
    });
    public static final MobEffect f_19607_ = register("fire_resistance", plain(MobEffectCategory.BENEFICIAL));
    public static final MobEffect f_19610_ = register("blindness", plain(MobEffectCategory.HARMFUL));
    public static final MobEffect f_19613_ = register("weakness", plain(MobEffectCategory.HARMFUL));
    public static final MobEffect f_19614_ = register("poison", new Periodic(MobEffectCategory.HARMFUL, 25) {
        @Override public void m_6742_(LivingEntity e, int amp) { if (e.m_21223_() > 1.0F) e.m_6469_(e.m_269291_().m_269425_(), 1.0F); }
    });
    public static final MobEffect f_19615_ = register("wither", new Periodic(MobEffectCategory.HARMFUL, 40) {
        @Override public void m_6742_(LivingEntity e, int amp) { e.m_6469_(e.m_269291_().m_269251_(), 1.0F); }
    });
    public static final MobEffect f_19617_ = register("absorption", plain(MobEffectCategory.BENEFICIAL));
    public static final MobEffect f_19620_ = register("levitation", plain(MobEffectCategory.HARMFUL));
    private static MobEffect register(String name, MobEffect effect) { ForgeRegistries.MOB_EFFECTS.register("minecraft:" + name, effect); return effect; }
    /**
     * Plain effects here carry no color and no attribute changes, so speed, slowness, weakness and
     * absorption change no stats, unlike in the game.
     */
    private static MobEffect plain(MobEffectCategory category) { return new MobEffect(category, 0); }
    private static class Periodic extends MobEffect {
        private final int interval;
        Periodic(MobEffectCategory category, int interval) { super(category, 0); this.interval = interval; }
        @Override public boolean m_6584_(int duration, int amplifier) { int i = interval >> amplifier; return i <= 0 || duration % i == 0; }
    }
}
