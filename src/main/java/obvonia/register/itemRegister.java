/*
 * Declares the mod's standalone items in one deferred register under the "obvonia" namespace. Each
 * field stores a supplier that builds its item only when Forge fires the item registry event, and
 * every supplier creates its own Item.Properties, so no two entries share a builder. blockRegister
 * adds its BlockItems to the same ITEMS, so the block names there share this id space. Most
 * entries pass 1 or 64 to m_41487_. The sword-like entries pass Tiers.DIAMOND and two numbers,
 * plus properties set through m_41503_ and m_41497_(Rarity.EPIC). The tool and bow entries take no
 * arguments at all.
 */
package obvonia.register;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import obvonia.gameContent.item.MainItem.TheFall;
import obvonia.gameContent.item.modItem.Ghost.GhostAxe;
import obvonia.gameContent.item.modItem.Ghost.GhostBow;
import obvonia.gameContent.item.modItem.Ghost.GhostCrystal;
import obvonia.gameContent.item.modItem.Ghost.GhostHoe;
import obvonia.gameContent.item.modItem.Ghost.GhostMattock;
import obvonia.gameContent.item.modItem.Ghost.GhostOre;
import obvonia.gameContent.item.modItem.Ghost.GhostOred;
import obvonia.gameContent.item.modItem.Ghost.GhostShovel;
import obvonia.gameContent.item.modItem.Ghost.GhostSickle;
import obvonia.gameContent.item.modItem.Ghost.GhostSword;
import obvonia.gameContent.item.modItem.Godsick.Godsick;
import obvonia.gameContent.item.modItem.Magic.Raw.DarkMagic;
import obvonia.gameContent.item.modItem.Magic.Raw.EnderMagic;
import obvonia.gameContent.item.modItem.Magic.Raw.IceMagic;
import obvonia.gameContent.item.modItem.Magic.Raw.MagicCata;
import obvonia.gameContent.item.modItem.Magic.Raw.WaterMagic;
import obvonia.gameContent.item.modItem.Magic.Raw.WindMagic;
import obvonia.gameContent.item.modItem.Magic.Wand.Wand;
import obvonia.gameContent.item.modItem.Magic.Wand.WandWind;
import obvonia.gameContent.item.modItem.SevenDeadlySins.Envy;
import obvonia.gameContent.item.modItem.SevenDeadlySins.Gluttony;
import obvonia.gameContent.item.modItem.SevenDeadlySins.Greed;
import obvonia.gameContent.item.modItem.SevenDeadlySins.Lust;
import obvonia.gameContent.item.modItem.SevenDeadlySins.Pride;
import obvonia.gameContent.item.modItem.SevenDeadlySins.Sloth;
import obvonia.gameContent.item.modItem.SevenDeadlySins.Wrath;
import obvonia.gameContent.item.modItem.TheFall.FallenSword;
import obvonia.gameContent.item.modItem.VoidEnd.EnderRune;
import obvonia.gameContent.item.modItem.VoidEnd.VoidCrystal;
import obvonia.gameContent.item.modItem.VoidEnd.VoidEndAxe;
import obvonia.gameContent.item.modItem.VoidEnd.VoidEndBow;
import obvonia.gameContent.item.modItem.VoidEnd.VoidEndHoe;
import obvonia.gameContent.item.modItem.VoidEnd.VoidEndMattock;
import obvonia.gameContent.item.modItem.VoidEnd.VoidEndOre;
import obvonia.gameContent.item.modItem.VoidEnd.VoidEndOred;
import obvonia.gameContent.item.modItem.VoidEnd.VoidEndShovel;
import obvonia.gameContent.item.modItem.VoidEnd.VoidEndSickle;
import obvonia.gameContent.item.modItem.VoidEnd.VoidEndSword;
import obvonia.gameContent.item.modItem.VoidEnd.VoidOre;
import obvonia.gameContent.item.modItem.VoidEnd.VoidOred;
import obvonia.gameContent.item.modItem.VoidEnd.VoidStick;
import obvonia.gameContent.item.modItem.VoidEnd.VoidSword;
import obvonia.gameContent.item.spwaEgg.EnderGolemSpawEgg;
import obvonia.gameContent.item.spwaEgg.EnderGuardSpawEgg;
import obvonia.gameContent.item.spwaEgg.GhostHumanSpawEgg;
import obvonia.gameContent.item.spwaEgg.GodsickCowSpawEgg;
import obvonia.gameContent.item.spwaEgg.GodsickHuskSpawEgg;
import obvonia.gameContent.item.spwaEgg.GodsickPigSpawEgg;
import obvonia.gameContent.item.spwaEgg.GodsickSheepSpawEgg;
import obvonia.gameContent.item.spwaEgg.GodsickVillagerSpawEgg;
import obvonia.gameContent.item.spwaEgg.GodsickZombieSpawEgg;

/**
 * Loading this class only queues suppliers and constructs no item. blockRegister.registerBlock
 * adds further entries to ITEMS when that class loads, and this must happen before the item
 * registry event.
 */
public class itemRegister {
    /**
     * Each name becomes a saved id such as "obvonia:void_sword" that worlds and inventories refer
     * to. Renaming an entry leaves stacks saved under the old id without an item. Reusing a name,
     * including one of blockRegister's five block names, makes DeferredRegister reject the second
     * registration.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "obvonia");

    //my skill
    public static final RegistryObject<Item> OBVONIA = ITEMS.register("obvonia",
            ()->new TheFall(new Item.Properties().m_41487_(1)));

    /**
     * From OBVONIA through WRATH, the eight entries each pass 1 to m_41487_. A new entry in this
     * run that follows the pattern passes the same value.
     */
    public static final RegistryObject<Item> LUST = ITEMS.register("lust",
            ()->new Lust(new Item.Properties().m_41487_(1)));

    /**
     * The Properties object is created inside the lambda, so each supplier call starts from
     * defaults and inherits nothing from LUST.
     */
    public static final RegistryObject<Item> ENVY = ITEMS.register("envy",
            ()->new Envy(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> GLUTTONY = ITEMS.register("gluttony",
            ()->new Gluttony(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> GREED = ITEMS.register("greed",
            ()->new Greed(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> PRIDE = ITEMS.register("pride",
            ()->new Pride(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> SLOTH = ITEMS.register("sloth",
            ()->new Sloth(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> WRATH = ITEMS.register("wrath",
            ()->new Wrath(new Item.Properties().m_41487_(1)));

    //ore
    public static final RegistryObject<Item> VOID_CRYSTAL = ITEMS.register("void_crystal",
            ()->new VoidCrystal(new Item.Properties().m_41487_(64)));

    /**
     * The ore and crystal entries, from VOID_CRYSTAL to VOID_END_ORE, each pass 64 to m_41487_,
     * unlike the 1 used above.
     */
    public static final RegistryObject<Item> VOID_ORE = ITEMS.register("void_ore",
            ()->new VoidOre(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> VOID_ORED = ITEMS.register("void_ored",
            ()->new VoidOred(new Item.Properties().m_41487_(64)));

    /**
     * "void_end_ored" and "void_end_ore" differ by one letter yet are separate ids. Changing
     * either name to the other would collide with it.
     */
    public static final RegistryObject<Item> VOID_END_ORED = ITEMS.register("void_end_ored",
            ()->new VoidEndOred(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> VOID_END_ORE = ITEMS.register("void_end_ore",
            ()->new VoidEndOre(new Item.Properties().m_41487_(64)));

    //stick
    public static final RegistryObject<Item> VOID_STICK = ITEMS.register("void_stick",
            ()->new VoidStick(new Item.Properties().m_41487_(64)));

    /**
     * ENDER_RUNE follows VOID_STICK's pattern, with a fresh Properties and 64.
     */
    public static final RegistryObject<Item> ENDER_RUNE = ITEMS.register("ender_rune",
            ()->new EnderRune(new Item.Properties().m_41487_(64)));

    //spaw egg
    public static final RegistryObject<Item> ENDER_GOLEM_SPAWN_EGG = ITEMS.register("ender_golem_spawn_egg",
            ()->new EnderGolemSpawEgg(new Item.Properties().m_41487_(1)));

    /**
     * This egg's constructor receives only Properties; nothing in this registration ties it to
     * entityRegister.ENDER_GUARD.
     */
    public static final RegistryObject<Item> ENDER_GUARD_SPAWN_EGG = ITEMS.register("ender_guard_spawn_egg",
            ()->new EnderGuardSpawEgg(new Item.Properties().m_41487_(1)));

    //weapon
    public static final RegistryObject<Item> VOID_SWORD = ITEMS.register("void_sword",
            ()->new VoidSword(Tiers.DIAMOND,5,-2.2f,
                    new Item.Properties().m_41503_(3200).m_41497_(Rarity.EPIC)));

    /**
     * Sword-like entries skip m_41487_ and instead call m_41503_ and m_41497_(Rarity.EPIC). Here
     * the values are 7 and 6400, where VOID_SWORD passes 5 and 3200.
     */
    public static final RegistryObject<Item> VOID_END_SWORD = ITEMS.register("void_end_sword",
            ()->new VoidEndSword(Tiers.DIAMOND,7,-2.2f,
                    new Item.Properties().m_41503_(6400).m_41497_(Rarity.EPIC)));

    /**
     * The sickle entries pass 7000 to m_41503_, the highest value in this class. This one passes 5
     * where the ghost sickle passes 3.
     */
    public static final RegistryObject<Item> VOID_END_SICKLE = ITEMS.register("void_end_sickle",
            ()->new VoidEndSickle(Tiers.DIAMOND,5,-2.2f,
                    new Item.Properties().m_41503_(7000).m_41497_(Rarity.EPIC)));

    /**
     * The no-argument entries, the mattocks, shovels, axes, hoes and bows of both families, get
     * every setting from their own constructors, so nothing about them can be tuned from this
     * class.
     */
    public static final RegistryObject<Item> VOID_END_MATTOCK = ITEMS.register("void_end_mattock",
            ()->new VoidEndMattock());

    public static final RegistryObject<Item> VOID_END_SHOVEL = ITEMS.register("void_end_shovel",
            ()->new VoidEndShovel());

    public static final RegistryObject<Item> VOID_END_AXE = ITEMS.register("void_end_axe",
            ()->new VoidEndAxe());

    public static final RegistryObject<Item> VOID_END_HOE = ITEMS.register("void_end_hoe",
            ()->new VoidEndHoe());

    /**
     * VOID_END_BOW is the last no-argument void-end entry. Its ghost counterpart, GHOST_BOW, is
     * registered the same way below.
     */
    public static final RegistryObject<Item> VOID_END_BOW = ITEMS.register("void_end_bow",
            ()->new VoidEndBow());

    //ghost
    public static final RegistryObject<Item> GHOST_ORE = ITEMS.register("ghost_ore",
            ()->new GhostOre(new Item.Properties().m_41487_(64)));

    /**
     * The ghost ore entries mirror the void ones, each passing 64 to m_41487_.
     */
    public static final RegistryObject<Item> GHOST_ORED = ITEMS.register("ghost_ored",
            ()->new GhostOred(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> GHOST_CRYSTAL = ITEMS.register("ghost_crystal",
            ()->new GhostCrystal(new Item.Properties().m_41487_(64)));

    /**
     * GHOST_HUMAN_SPAWN_EGG is declared among the ghost items rather than with the ender eggs, and
     * it passes 64 to m_41487_.
     */
    public static final RegistryObject<Item> GHOST_HUMAN_SPAWN_EGG = ITEMS.register("ghost_human_spawn_egg",
            ()->new GhostHumanSpawEgg(new Item.Properties().m_41487_(64)));

    /**
     * GHOST_SWORD passes the same 7 and 6400 as VOID_END_SWORD.
     */
    public static final RegistryObject<Item> GHOST_SWORD = ITEMS.register("ghost_sword",
            ()->new GhostSword(Tiers.DIAMOND,7,-2.2f,
                    new Item.Properties().m_41503_(6400).m_41497_(Rarity.EPIC)));

    /**
     * Code elsewhere refers to the field as Ghost_SICKLE, while the saved id stays "ghost_sickle".
     * The two can change independently, but renaming the id breaks saved stacks.
     */
    public static final RegistryObject<Item> Ghost_SICKLE = ITEMS.register("ghost_sickle",
            ()->new GhostSickle(Tiers.DIAMOND,3,-2.2f,
                    new Item.Properties().m_41503_(7000).m_41497_(Rarity.EPIC)));

    /**
     * Like the void-end tools, the ghost tools are built with no arguments, so their settings live
     * only inside their classes.
     */
    public static final RegistryObject<Item> GHOST_MATTOCK = ITEMS.register("ghost_mattock",
            ()->new GhostMattock());

    public static final RegistryObject<Item> GHOST_SHOVEL = ITEMS.register("ghost_shovel",
            ()->new GhostShovel());

    public static final RegistryObject<Item> GHOST_AXE = ITEMS.register("ghost_axe",
            ()->new GhostAxe());

    public static final RegistryObject<Item> GHOST_HOE = ITEMS.register("ghost_hoe",
            ()->new GhostHoe());

    public static final RegistryObject<Item> GHOST_BOW = ITEMS.register("ghost_bow",
            ()->new GhostBow());

    //magic
    public static final RegistryObject<Item> DARK_MAGIC = ITEMS.register("dark_magic",
            ()->new DarkMagic(new Item.Properties().m_41487_(64)));

    /**
     * The magic entries, from DARK_MAGIC to MAGIC_CATA, each pass 64, the same as the ores.
     */
    public static final RegistryObject<Item> ENDER_MAGIC = ITEMS.register("ender_magic",
            ()->new EnderMagic(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> ICE_MAGIC = ITEMS.register("ice_magic",
            ()->new IceMagic(new Item.Properties().m_41487_(64)));

    /**
     * The field is spelled Water_MAGIC; its id is "water_magic".
     */
    public static final RegistryObject<Item> Water_MAGIC = ITEMS.register("water_magic",
            ()->new WaterMagic(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> WIND_MAGIC = ITEMS.register("wind_magic",
            ()->new WindMagic(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> MAGIC_CATA = ITEMS.register("magic_cata",
            ()->new MagicCata(new Item.Properties().m_41487_(64)));

    /**
     * WAND and WAND_WIND pass 1, matching the single-count entries at the top of the class.
     */
    public static final RegistryObject<Item> WAND = ITEMS.register("wand",
            ()->new Wand(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> WAND_WIND = ITEMS.register("wand_wind",
            ()->new WandWind(new Item.Properties().m_41487_(1)));

    //fall
    public static final RegistryObject<Item> FALLEN_SWORD = ITEMS.register("fallen_sword",
            ()->new FallenSword(Tiers.DIAMOND,444,0f,
                    new Item.Properties().m_41503_(6400).m_41497_(Rarity.EPIC)));

    //godsick
    public static final RegistryObject<Item> GODSICK_ZOMBIE_SPAWN_EGG = ITEMS.register("godsick_zombie_spawn_egg",
            ()->new GodsickZombieSpawEgg(new Item.Properties().m_41487_(1)));
    /**
     * The godsick spawn eggs each pass 1 to m_41487_. They are ordered zombie, villager, husk,
     * sheep, pig, cow, which differs from the order of the entity fields in entityRegister.
     */
    public static final RegistryObject<Item> GODSICK_VILLAGER_SPAWN_EGG = ITEMS.register("godsick_villager_spawn_egg",
            ()->new GodsickVillagerSpawEgg(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GODSICK_HUSK_SPAWN_EGG = ITEMS.register("godsick_husk_spawn_egg",
            ()->new GodsickHuskSpawEgg(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GODSICK_SHEEP_SPAWN_EGG = ITEMS.register("godsick_sheep_spawn_egg",
            ()->new GodsickSheepSpawEgg(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GODSICK_PIG_SPAWN_EGG = ITEMS.register("godsick_pig_spawn_egg",
            ()->new GodsickPigSpawEgg(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GODSICK_COW_SPAWN_EGG = ITEMS.register("godsick_cow_spawn_egg",
            ()->new GodsickCowSpawEgg(new Item.Properties().m_41487_(1)));
    /**
     * GODSICK closes the register with a value of 1. Like every other entry here, it is built only
     * when the item registry event runs.
     */
    public static final RegistryObject<Item> GODSICK = ITEMS.register("godsick",()->new Godsick(new Item.Properties().m_41487_(1)));
}
