// Stand-in for Minecraft's BakedModel: only what this mod calls. No model file is read; the model is one flat quad.
package net.minecraft.client.resources.model;
public interface BakedModel {
}
