// Stand-in for Minecraft's ModelPart: a model part's pivot and rotations (nothing is drawn).
package net.minecraft.client.model.geom;

public class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
}
