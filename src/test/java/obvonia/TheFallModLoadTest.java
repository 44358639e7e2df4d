/*
 * Boots the game through Launcher.load and checks the mod's registrations: the sword item, five
 * blocks each paired with a BlockItem, the ender_guard entity type, the plague effect and the
 * obvonia creative tab. It then requires exactly ten obvonia entity types, each with an entry in
 * the game's attribute map and a client renderer.
 */
package obvonia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class TheFallModLoadTest {
    /**
     * Builds an id in the obvonia namespace, so every lookup below targets this mod's entries.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("obvonia", path);
    }

    @Test
    void launcherRegistersTheModsEntries() {
        Launcher.Game game = Launcher.load();
        assertNotNull(ForgeRegistries.ITEMS.getValue(id("void_end_sword")));
        for (String block : List.of("void_block", "void_end_block", "pure_end_block", "ghost_block", "pure_ghost_block")) {
            assertNotNull(ForgeRegistries.BLOCKS.getValue(id(block)), block);
            BlockItem item = assertInstanceOf(BlockItem.class, ForgeRegistries.ITEMS.getValue(id(block)));
            // assertSame requires the registered item to be the very object the block's m_5456_
            // returns, not just an item with the same name.
            assertSame(item, ForgeRegistries.BLOCKS.getValue(id(block)).m_5456_());
        }
        assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(id("ender_guard")));
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(id("plague")));
        // The tab registry is found among ForgeRegistry.all() by matching its name; orElseThrow
        // fails the test if none matches.
        ForgeRegistry<?> tabs = ForgeRegistry.all().stream().filter(r -> r.getName().equals(Registries.f_279569_.toString())).findFirst().orElseThrow();
        assertTrue(tabs.getKeys().contains("obvonia:obvonia"));

        List<String> types = ForgeRegistries.ENTITY_TYPES.getKeys().stream().filter(k -> k.startsWith("obvonia:")).toList();
        // The count is exact, so adding or removing an obvonia entity type means changing this
        // number.
        assertEquals(10, types.size());
        for (String type : types) {
            EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type));
            assertTrue(game.attributes().containsKey(entityType), type + " has attributes");
            assertNotNull(Minecraft.m_91087_().getEntityRenderer(entityType.m_20615_(game.server().m_129783_())), type + " has a renderer");
        }
    }
}
