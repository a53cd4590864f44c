// Stand-in for the host class net.neoforged.neoforge.network.PacketDistributor (not NeoForge's code): client and server in
// one process: a payload is encoded with its registered codec, decoded, and handed to the other side's handler.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Entry<?> e = entry(payload, true);
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer sender = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        deliver(e, payload, new Context(sender, true));
        if (sender.containerMenu != null) sender.containerMenu.broadcastChanges(); // the server then sends the sender's open menu, as in the game's tick
    }

    /** Reaches the local client only when it plays as that player; no other client is connected. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Entry<?> e = entry(payload, false);
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.player != null && mc.player.getUUID().equals(player.getUUID())) {
            deliver(e, payload, new Context(mc.player, false));
        }
    }

    private static PayloadRegistrar.Entry<?> entry(CustomPacketPayload payload, boolean toServer) {
        PayloadRegistrar.Entry<?> e = PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (e == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        if (e.toServer() != toServer) throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent to the " + (toServer ? "server" : "client"));
        return e;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Entry<T> e, CustomPacketPayload payload, Context ctx) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        e.codec().encode(buf, (T) payload);
        T decoded = e.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + e.type().id() + " left " + buf.readableBytes() + " bytes unread");
        e.handler().accept(decoded, ctx);
    }

    private record Context(Player player, boolean serverSide) implements IPayloadContext {
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void reply(CustomPacketPayload payload) {
            if (serverSide) sendToPlayer((ServerPlayer) player, payload);
            else sendToServer(payload);
        }
    }
}
