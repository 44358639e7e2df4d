// Stand-in for GeckoLib's BakedGeoModel: only what this mod calls. No geo file is read: the model is the entity's box.
package software.bernie.geckolib.cache.object;
import net.minecraft.resources.ResourceLocation;
public class BakedGeoModel {
    private final ResourceLocation location;
    public BakedGeoModel(ResourceLocation location) { this.location = location; }
    public ResourceLocation getLocation() { return location; }
}
