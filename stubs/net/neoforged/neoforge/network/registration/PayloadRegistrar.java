// Stand-in for the host class net.neoforged.neoforge.network.registration.PayloadRegistrar (not NeoForge's code): records
// each payload's type, codec, direction and handler in the host's payload table.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PayloadRegistrar {
    /** Host: the registered payloads by id. */
    public static final Map<Identifier, Entry<?>> PAYLOADS = new LinkedHashMap<>();

    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec,
            boolean toServer, BiConsumer<T, IPayloadContext> handler) {}

    /** One process, one build: the protocol version always matches. */
    public PayloadRegistrar versioned(String version) {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        return add(new Entry<>(type, codec, true, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        return add(new Entry<>(type, codec, false, handler));
    }

    private PayloadRegistrar add(Entry<?> e) {
        if (PAYLOADS.putIfAbsent(e.type().id(), e) != null) throw new IllegalStateException("Payload " + e.type().id() + " registered twice");
        return this;
    }
}
