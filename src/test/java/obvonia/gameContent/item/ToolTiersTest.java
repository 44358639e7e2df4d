/*
 * Tests each mod tool against a table of expected figures: the damage of one hit on a target
 * player, durability, wear per hit, enchantability, which of three items repairs it, and its
 * mining speed on a matching block and on an unrelated one. A second test mines obsidian with the
 * ghost mattock to check its tier level, then breaks a void sword on its last durability point.
 * Tools are looked up by id in the obvonia namespace of the item registry.
 */
package obvonia.gameContent.item;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import standin.Interact;
import standin.Launcher;
import static obvonia.ModWorld.reset;

class ToolTiersTest {

    private static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation("obvonia", id)); }

    // id, hit damage (player's 1 + constructor's + tier bonus), durability, wear per hit, enchantability, repair item,
    // the block of its kind it mines fast and that speed (null: none)
    private static final Object[][] TOOLS = {
            {"void_sword", 9f, 3200, 1, 10, "diamond", null, 0f},
            {"ghost_sword", 11f, 6400, 1, 10, "diamond", null, 0f},
            {"void_end_sickle", 9f, 7000, 1, 10, "diamond", null, 0f},
            {"ghost_sickle", 7f, 7000, 1, 10, "diamond", null, 0f},
            {"void_end_axe", 7f, 5000, 2, 25, "obvonia:void_end_ore", Blocks.f_50191_, 12f},
            {"ghost_axe", 6f, 5000, 2, 25, "obvonia:ghost_ore", Blocks.f_50191_, 10f},
            {"void_end_shovel", 7f, 5000, 2, 25, "obvonia:void_end_ore", Blocks.f_50135_, 12f},
            {"ghost_shovel", 6f, 5000, 2, 25, "obvonia:ghost_ore", Blocks.f_50135_, 10f},
            {"void_end_hoe", 7f, 5000, 2, 25, "obvonia:void_end_ore", null, 0f},
            {"ghost_hoe", 6f, 5000, 2, 25, "obvonia:ghost_ore", null, 0f},
            {"ghost_mattock", 6f, 5000, 2, 25, "obvonia:ghost_ore", Blocks.f_50069_, 10f},
            {"void_end_bow", 1f, 5000, 0, 1, null, null, 0f},
            {"ghost_bow", 1f, 5000, 0, 1, null, null, 0f},
    };

    @Test
    void eachToolHitsWearsAndMinesAsItsTierAndConstructorSet() throws Exception {
        ServerPlayer player = reset();
        // A second ServerPlayer named Target, built on the server's level, takes every hit.
        ServerPlayer target = new ServerPlayer(Launcher.load().server(), Launcher.load().server().m_129783_(), "Target");
        for (Object[] t : TOOLS) {
            String id = (String) t[0];
            ItemStack stack = new ItemStack(item(id));
            player.m_21008_(InteractionHand.MAIN_HAND, stack);
            // This field is zeroed and the value reset to 20 before each hit, so every tool's hit
            // lands in full from the same starting point, whatever the previous tool did.
            target.f_19802_ = 0;
            target.m_21153_(20);
            Interact.attack(player, target);
            // For example, void_sword's 9 leaves 20 - 9 = 11.
            assertEquals(20 - (float) t[1], target.m_21223_(), 1e-4, id + " hit");
            assertEquals((int) t[2], stack.m_41776_(), id + " durability");
            // After one hit the wear equals the per-hit figure: 1 for swords and sickles, 2 for
            // the other tools and 0 for bows.
            assertEquals((int) t[3], stack.m_41773_(), id + " wear per hit");
            assertEquals((int) t[4], stack.m_41720_().m_6473_(), id + " enchantability");
            // "diamond" maps to the vanilla item constant, and other ids are looked up as full
            // resource locations. null means no item repairs the tool.
            Item repair = t[5] == null ? null : t[5].equals("diamond") ? Items.f_42415_ : ForgeRegistries.ITEMS.getValue(new ResourceLocation((String) t[5]));
            // Each of the three candidates must repair only when it is the expected item, so a bow
            // must reject all three.
            for (Item candidate : new Item[]{Items.f_42415_, item("void_end_ore"), item("ghost_ore")})
                assertEquals(candidate == repair, stack.m_41720_().m_6832_(stack, new ItemStack(candidate)), id + " repaired by " + candidate);
            // Only rows that name a block check speed. The second check uses a block outside every
            // tool's kind, where the speed must be 1.
            if (t[6] != null) {
                assertEquals((float) t[7], stack.m_41691_(((Block) t[6]).m_49966_()), id + " speed");
                assertEquals(1.0f, stack.m_41691_(Blocks.f_50752_.m_49966_()), id + " speed off its blocks");
            }
        }
    }

    @Test
    void tierLevelMinesObsidianAndAWornOutToolBreaks() throws Exception {
        ServerPlayer player = reset();
        ServerLevel level = (ServerLevel) player.m_9236_();
        BlockPos pos = new BlockPos(1212, 70, 0);
        ItemStack mattock = new ItemStack(item("ghost_mattock"));
        player.m_21008_(InteractionHand.MAIN_HAND, mattock);
        // The block goes at x 1212, away from the other tests' positions. Mining it must empty the
        // spot, cost 1 wear and drop the block's own item, which shows the tier can mine it.
        level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
        assertTrue(Interact.mine(player, pos));
        assertTrue(level.m_8055_(pos).m_60795_());
        assertEquals(1, mattock.m_41773_());
        assertTrue(level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1)).stream()
                .anyMatch(e -> e.m_32055_().m_41720_() == Blocks.f_50080_.m_5456_()), "obsidian dropped");

        ItemStack sword = new ItemStack(item("void_sword"));
        // Setting the wear to 3199 out of 3200 leaves one use, so a single attack breaks the sword
        // and leaves the main hand empty.
        sword.m_41721_(3199);
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        ServerPlayer target = new ServerPlayer(Launcher.load().server(), level, "Target");
        Interact.attack(player, target);
        assertTrue(player.m_21205_().m_41619_(), "sword broke on its last use");
    }
}
