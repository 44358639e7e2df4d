// Stand-in for GeckoLib's GeoModel: only what this mod calls. The geo file is read from the mod's resources (assets/<namespace>/<path>)
// when a renderer first asks for its baked model, the animation file when a controller first plays from it; a missing file fails.
package software.bernie.geckolib.model;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
public abstract class GeoModel<T extends GeoEntity> {
    private static final Map<ResourceLocation, BakedGeoModel> BAKED = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Set<String>> ANIMATIONS = new ConcurrentHashMap<>();
    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        return BAKED.computeIfAbsent(location, l -> new BakedGeoModel(read(l, "Unable to find model")));
    }
    // Whether the animatable's animation file holds an animation of this name.
    public boolean hasAnimation(T animatable, String name) {
        return ANIMATIONS.computeIfAbsent(getAnimationResource(animatable), l -> read(l, "Unable to find animation file").getAsJsonObject("animations").keySet()).contains(name);
    }
    private static JsonObject read(ResourceLocation location, String missing) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException(location + ": " + missing);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(location + ": " + missing, e);
        }
    }
}
