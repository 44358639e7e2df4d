package obvonia.register;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

public class configRegister {
    /**
     * modContainer is null when no mod with id "obvonia" is loaded.
     */
    public static void registerConfigs() {
        ModContainer modContainer = ModList.get().getModContainerById("obvonia")
            .orElse(null);
    }

}
