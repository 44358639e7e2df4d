// Stand-in for Minecraft's SoundEvents: only what this mod calls (each registered as minecraft:<field name>).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11736_ = of("f_11736_");
    public static final SoundEvent f_11775_ = of("f_11775_");
    public static final SoundEvent f_11850_ = of("f_11850_");
    public static final SoundEvent f_11851_ = of("f_11851_");
    public static final SoundEvent f_11852_ = of("f_11852_");
    public static final SoundEvent f_11859_ = of("f_11859_");
    public static final SoundEvent f_11887_ = of("f_11887_");
    public static final SoundEvent f_11891_ = of("f_11891_");
    public static final SoundEvent f_11893_ = of("f_11893_");
    public static final SoundEvent f_11909_ = of("f_11909_");
    public static final SoundEvent f_11911_ = of("f_11911_");
    public static final SoundEvent f_11913_ = of("f_11913_");
    public static final SoundEvent f_11915_ = of("f_11915_");
    public static final SoundEvent f_11917_ = of("f_11917_");
    public static final SoundEvent f_11983_ = of("f_11983_");
    public static final SoundEvent f_11985_ = of("f_11985_");
    public static final SoundEvent f_12004_ = of("f_12004_");
    public static final SoundEvent f_12049_ = of("f_12049_");
    public static final SoundEvent f_12275_ = of("f_12275_");
    public static final SoundEvent f_12313_ = of("f_12313_");
    public static final SoundEvent f_12314_ = of("f_12314_");
    public static final SoundEvent f_12316_ = of("f_12316_");
    public static final SoundEvent f_12317_ = of("f_12317_");
    public static final SoundEvent f_12323_ = of("f_12323_");
    public static final SoundEvent f_12326_ = of("f_12326_");
    public static final SoundEvent f_12346_ = of("f_12346_");
    public static final SoundEvent f_12376_ = of("f_12376_");
    public static final SoundEvent f_12394_ = of("f_12394_");
    public static final SoundEvent f_12395_ = of("f_12395_");
    public static final SoundEvent f_12396_ = of("f_12396_");
    public static final SoundEvent f_12397_ = of("f_12397_");
    public static final SoundEvent f_12404_ = of("f_12404_");
    public static final SoundEvent f_12442_ = of("f_12442_");
    public static final SoundEvent f_12474_ = of("f_12474_");
    public static final SoundEvent f_12483_ = of("f_12483_");
    public static final SoundEvent f_12513_ = of("f_12513_");
    public static final SoundEvent f_12540_ = of("f_12540_");
    public static final SoundEvent f_12553_ = of("f_12553_");
    public static final SoundEvent f_12557_ = of("f_12557_");
    public static final SoundEvent f_12558_ = of("f_12558_");
    public static final SoundEvent f_12590_ = of("f_12590_");
    public static final SoundEvent f_12609_ = of("f_12609_");
    public static final SoundEvent f_144200_ = of("f_144200_");
    public static final SoundEvent f_144243_ = of("f_144243_");
    /**
     * Minecraft names sound events with dotted paths, so these ids never match the game's.
     */
    private static SoundEvent of(String name) { return new SoundEvent(new ResourceLocation("minecraft", name)); }
}
