/*
 * Defines the mod's single creative tab through a deferred register. The supplier given to
 * m_257737_ and the entry lambda both call get() on content from itemRegister and blockRegister.
 * Those calls resolve only when the suppliers run, which comes after the mod constructor has
 * attached the content registers to the mod bus. The entry lambda feeds pOutput a fixed sequence:
 * the base item, seven named items, then the void, ghost, magic, godsick and fallen groups.
 */
package obvonia.gameContent.CreativeModeTabs;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import obvonia.TheFallMod;
import obvonia.register.blockRegister;
import obvonia.register.itemRegister;

public class ModCreativeModeTabs {
    /**
     * Created for Registries.f_279569_ under MODID. Nothing registered here exists until this
     * register is attached to an event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, TheFallMod.MODID);



    /**
     * The path "obvonia" combines with the mod id into the tab id "obvonia:obvonia".
     */
    public static final RegistryObject<CreativeModeTab> OBVONIA_TABS = CREATIVE_MODE_TABS.register("obvonia",
            () -> CreativeModeTab.builder().m_257737_(() -> new ItemStack(itemRegister.OBVONIA.get()))
                    .m_257941_(Component.m_237115_("itemGroup.obvonia.craetive_tab"))
                    .m_257501_((pParameters, pOutput) -> {
                        // The lambda receives two parameters, and pParameters is never read.
                        // OBVONIA goes first and is also the item the m_257737_ supplier builds
                        // its ItemStack from.
                        pOutput.m_246326_(itemRegister.OBVONIA.get());

                        // The seven items from LUST through WRATH are passed as one contiguous
                        // run, one call each, in this order.
                        pOutput.m_246326_(itemRegister.LUST.get());
                        pOutput.m_246326_(itemRegister.ENVY.get());
                        pOutput.m_246326_(itemRegister.GLUTTONY.get());
                        pOutput.m_246326_(itemRegister.GREED.get());
                        pOutput.m_246326_(itemRegister.PRIDE.get());
                        pOutput.m_246326_(itemRegister.SLOTH.get());
                        pOutput.m_246326_(itemRegister.WRATH.get());

                        pOutput.m_246326_(itemRegister.VOID_CRYSTAL.get());//虚空水晶

                        // Blocks from blockRegister are passed directly, mixed in with the items.
                        // Their get() calls depend on blockRegister.BLOCKS being on the mod bus,
                        // and the mod constructor attaches it before this register.
                        pOutput.m_246326_(blockRegister.VOID_BLOCK.get());//虚空块
                        pOutput.m_246326_(blockRegister.VOID_END_BLOCK.get());//虚空末地方块
                        pOutput.m_246326_(blockRegister.PURE_END_BLOCK.get());//精华末地方块

                        // Raw and ore forms follow the blocks; in each pair the void entry comes
                        // before the void end entry.
                        pOutput.m_246326_(itemRegister.VOID_ORED.get());//虚空原石
                        pOutput.m_246326_(itemRegister.VOID_END_ORED.get());//虚空末地原石
                        pOutput.m_246326_(itemRegister.VOID_ORE.get());//虚空矿石
                        pOutput.m_246326_(itemRegister.VOID_END_ORE.get());//虚空末地矿石

                        pOutput.m_246326_(itemRegister.VOID_STICK.get());//虚空之棍
                        pOutput.m_246326_(itemRegister.ENDER_RUNE.get());//末地符文

                        // A RegistryObject that was never filled throws on get(), so the lambda
                        // would stop at that entry and skip every entry after it.
                        pOutput.m_246326_(itemRegister.VOID_END_HOE.get());//虚空末地锄
                        pOutput.m_246326_(itemRegister.VOID_END_AXE.get());//虚空末地斧
                        pOutput.m_246326_(itemRegister.VOID_END_SHOVEL.get());//虚空末地铲
                        pOutput.m_246326_(itemRegister.VOID_END_MATTOCK.get());//虚空末地十字镐
                        pOutput.m_246326_(itemRegister.VOID_END_BOW.get());//虚空末地弓
                        pOutput.m_246326_(itemRegister.VOID_END_SICKLE.get());//虚空末地镰刀
                        pOutput.m_246326_(itemRegister.VOID_SWORD.get());//虚空之剑
                        pOutput.m_246326_(itemRegister.VOID_END_SWORD.get());//虚空末地剑

                        // Spawn eggs are ordinary itemRegister entries and take the same call as
                        // the other items.
                        pOutput.m_246326_(itemRegister.ENDER_GOLEM_SPAWN_EGG.get());
                        pOutput.m_246326_(itemRegister.ENDER_GUARD_SPAWN_EGG.get());






                        // The ghost group follows the same pattern as the void group: blocks
                        // first, then crystal, raw and ore, then tools, and one spawn egg at the
                        // end.
                        pOutput.m_246326_(blockRegister.GHOST_BLOCK.get());//幽灵方块
                        pOutput.m_246326_(blockRegister.PURE_GHOST_BLOCK.get());//幽灵精华方块

                        pOutput.m_246326_(itemRegister.GHOST_CRYSTAL.get());//幽灵水晶
                        pOutput.m_246326_(itemRegister.GHOST_ORED.get());//幽灵原石
                        pOutput.m_246326_(itemRegister.GHOST_ORE.get());//幽灵矿石
                        pOutput.m_246326_(itemRegister.GHOST_HOE.get());//幽灵锄
                        pOutput.m_246326_(itemRegister.GHOST_AXE.get());//幽灵斧
                        pOutput.m_246326_(itemRegister.GHOST_SHOVEL.get());//幽灵铲
                        pOutput.m_246326_(itemRegister.GHOST_MATTOCK.get());//幽灵十字镐
                        pOutput.m_246326_(itemRegister.GHOST_BOW.get());//幽灵弓
                        pOutput.m_246326_(itemRegister.Ghost_SICKLE.get());//幽灵镰刀
                        pOutput.m_246326_(itemRegister.GHOST_SWORD.get());//幽灵剑

                        pOutput.m_246326_(itemRegister.GHOST_HUMAN_SPAWN_EGG.get());




                        // Magic items and the two wands form one run with no blocks in it.
                        pOutput.m_246326_(itemRegister.MAGIC_CATA.get());//魔力商人
                        pOutput.m_246326_(itemRegister.DARK_MAGIC.get());//黑暗魔法
                        pOutput.m_246326_(itemRegister.ENDER_MAGIC.get());//末地魔法
                        pOutput.m_246326_(itemRegister.ICE_MAGIC.get());//冰魔法
                        pOutput.m_246326_(itemRegister.Water_MAGIC.get());//水魔法
                        pOutput.m_246326_(itemRegister.WIND_MAGIC.get());//风之魔法
                        pOutput.m_246326_(itemRegister.WAND.get());//终界魔杖
                        pOutput.m_246326_(itemRegister.WAND_WIND.get());//风之魔杖

                        pOutput.m_246326_(itemRegister.GODSICK.get());//神疾

                        // The six godsick spawn eggs come straight after the GODSICK item.
                        pOutput.m_246326_(itemRegister.GODSICK_ZOMBIE_SPAWN_EGG.get());//神疾丧尸
                        pOutput.m_246326_(itemRegister.GODSICK_VILLAGER_SPAWN_EGG.get());//神疾村民
                        pOutput.m_246326_(itemRegister.GODSICK_HUSK_SPAWN_EGG.get());//神疾尸壳
                        pOutput.m_246326_(itemRegister.GODSICK_COW_SPAWN_EGG.get());//神疾牛
                        pOutput.m_246326_(itemRegister.GODSICK_SHEEP_SPAWN_EGG.get());//神疾羊
                        pOutput.m_246326_(itemRegister.GODSICK_PIG_SPAWN_EGG.get());//神疾猪



                        // FALLEN_SWORD is the last entry handed to pOutput.
                        pOutput.m_246326_(itemRegister.FALLEN_SWORD.get());//堕落之剑


                    })
                    .m_257652_());








    /**
     * Attaches CREATIVE_MODE_TABS to the given bus; the mod constructor makes that call on the
     * field directly.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
