// Stand-in for the host class net.minecraft.client.player.LocalPlayer (not Minecraft's code): the client's player, sharing id, name,
// inventory and body (position, facing, sneaking) with its ServerPlayer (one process); walks forward while the forward key is down,
// one block up per jump (kept up for 6 ticks), then falls onto the block below (plain steps, no physics).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private static final double WALK_PER_TICK = 0.2;
    private static final int JUMP_AIR_TICKS = 6;
    private final Minecraft minecraft;
    private final ServerPlayer body;
    private float health = 20.0F;
    private int airTicks;
    public final ClientPacketListener connection;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer, ClientPacketListener connection) {
        super(level, serverPlayer.getUUID(), serverPlayer.getGameProfile().name(), serverPlayer.getInventory());
        this.minecraft = minecraft;
        this.body = serverPlayer;
        this.connection = connection;
    }

    @Override
    public boolean isCreative() {
        return body.isCreative();
    }

    @Override public double getX() { return body.getX(); }
    @Override public double getY() { return body.getY(); }
    @Override public double getZ() { return body.getZ(); }
    @Override public void setPos(double x, double y, double z) { body.setPos(x, y, z); }
    @Override public float getYRot() { return body.getYRot(); }
    @Override public void setYRot(float yRot) { body.setYRot(yRot); }
    @Override public boolean isShiftKeyDown() { return body.isShiftKeyDown(); }
    @Override public void setShiftKeyDown(boolean down) { body.setShiftKeyDown(down); }

    /** Closes the open menu on both sides. */
    public void closeContainer() {
        body.closeContainer();
        containerMenu = inventoryMenu;
    }

    public float getHealth() {
        return health;
    }

    /** Host: damage or healing reaches the client's view of the player. */
    public void setHealth(float health) {
        this.health = Math.max(0.0F, health);
    }

    /** The stand-in has no vehicles. */
    public boolean isPassenger() {
        return false;
    }

    public boolean onGround() {
        return getY() == Math.floor(getY()) && !level().getBlockState(blockPosition().below()).isAir();
    }

    public void jumpFromGround() {
        if (level().getBlockState(blockPosition().above().above()).isAir()) {
            setPos(getX(), getY() + 1, getZ());
            airTicks = JUMP_AIR_TICKS;
        }
    }

    /** Host, once per client tick: walking with the forward key, then falling onto the block below. */
    public void aiStep() {
        if (minecraft.options.keyUp.isDown()) {
            double yaw = Math.toRadians(getYRot());
            double nx = getX() - Math.sin(yaw) * WALK_PER_TICK, nz = getZ() + Math.cos(yaw) * WALK_PER_TICK;
            BlockPos feet = new BlockPos((int) Math.floor(nx), (int) Math.floor(getY()), (int) Math.floor(nz));
            if (level().getBlockState(feet).isAir() && level().getBlockState(feet.above()).isAir()) setPos(nx, getY(), nz);
        }
        if (airTicks > 0) airTicks--;
        else if (getY() > -64 && !onGround()) setPos(getX(), Math.floor(getY()) - (getY() == Math.floor(getY()) ? 1 : 0), getZ());
    }
}
