// Stand-in for the host class Entity (not the real one): position, rotation, tags and removal only.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected Level level;
    private Vec3 pos = new Vec3(0, 0, 0);
    private float yRot, xRot, yHeadRot;
    private final Set<String> tags = new HashSet<>();
    private boolean removed, shiftKeyDown, noGravity, invulnerable, silent;

    /**
     * Takes only a level; the host's Entity constructor also takes the entity type.
     */
    protected Entity(Level level) {
        this.level = level;
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public Vec3 position() { return pos; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }
    public void setNoGravity(boolean b) { noGravity = b; }
    public void setInvulnerable(boolean b) { invulnerable = b; }
    public void setSilent(boolean b) { silent = b; }
    public void setYHeadRot(float r) { yHeadRot = r; }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        pos = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * Always 0 here, so getEyePosition equals position; the host derives eye height from the
     * entity's size and pose.
     */
    public float getEyeHeight() {
        return 0f;
    }

    public Vec3 getEyePosition() {
        return pos.add(0, getEyeHeight(), 0);
    }

    /** Unit look vector from yaw and pitch in degrees; yaw 0 faces +Z. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double distanceToSqr(Entity o) {
        Vec3 d = pos.subtract(o.pos);
        return d.x * d.x + d.y * d.y + d.z * d.z;
    }
}
