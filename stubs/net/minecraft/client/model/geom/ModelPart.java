// Stand-in for Minecraft 1.20.1: ModelPart.
package net.minecraft.client.model.geom;

public final class ModelPart {
}
