/*
 * Builds the obvonia creative tab's contents and checks that it lists each item registered under
 * the obvonia namespace exactly once, includes the void sword, and shows the OBVONIA item as its
 * icon.
 */
package obvonia.gameContent.CreativeModeTabs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

import obvonia.register.itemRegister;
import standin.Launcher;

class CreativeTabTest {
    @Test
    void obvoniaTabListsEveryItemAndBlockOfTheModOnce() {
        Launcher.load();
        ForgeRegistry<?> tabs = ForgeRegistry.all().stream().filter(r -> r.getName().equals(Registries.f_279569_.toString())).findFirst().orElseThrow();
        CreativeModeTab tab = (CreativeModeTab) tabs.getValue(new ResourceLocation("obvonia", "obvonia"));
        tab.m_269064_(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> listed = tab.m_260957_().stream().map(ItemStack::m_41720_).toList();
        // Every item key starting with obvonia: counts, block items included, so a new registered
        // item must also be added to the tab.
        Set<Item> mod = ForgeRegistries.ITEMS.getKeys().stream().filter(k -> k.startsWith("obvonia:"))
                .map(k -> ForgeRegistries.ITEMS.getValue(new ResourceLocation(k))).collect(Collectors.toSet());
        assertEquals(mod, Set.copyOf(listed));
        // Set equality above would still pass if an item were listed twice; comparing sizes
        // catches that, for example 12 listed entries against 11 distinct mod items.
        assertEquals(listed.size(), mod.size(), "no item listed twice");
        assertTrue(listed.contains(itemRegister.VOID_SWORD.get()));
        assertSame(itemRegister.OBVONIA.get(), tab.m_40787_().m_41720_(), "icon");
    }
}
