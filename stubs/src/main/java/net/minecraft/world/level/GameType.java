// Stand-in for Minecraft's GameType: only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
    public void m_46398_(Abilities abilities) {
        abilities.f_35937_ = this == CREATIVE;
        abilities.f_35934_ = this == CREATIVE || this == SPECTATOR;
        abilities.f_35936_ = abilities.f_35934_;
        abilities.f_35938_ = this == SURVIVAL || this == CREATIVE;
        if (!abilities.f_35936_) abilities.f_35935_ = false;
        if (this == SPECTATOR) abilities.f_35935_ = true;
    }
}
