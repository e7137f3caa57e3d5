// Stand-in for the host class PoseStack (not the real one): nothing is drawn, so transforms are not kept.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public void pushPose() {}

    public void popPose() {}

    public void translate(float x, float y, float z) {}

    public void scale(float x, float y, float z) {}
}
