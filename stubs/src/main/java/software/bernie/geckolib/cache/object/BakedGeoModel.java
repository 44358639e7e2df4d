// Stand-in for GeckoLib's BakedGeoModel: only what this mod calls. The bone names of a geo file's first geometry (the renderer draws
// the entity's box, not the bones' cubes).
package software.bernie.geckolib.cache.object;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
public class BakedGeoModel {
    private final List<String> bones = new ArrayList<>();
    public BakedGeoModel(JsonObject geo) {
        JsonObject geometry = geo.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        if (geometry.has("bones")) for (JsonElement bone : geometry.getAsJsonArray("bones")) bones.add(bone.getAsJsonObject().get("name").getAsString());
    }
    public List<String> getBones() { return List.copyOf(bones); }
}
