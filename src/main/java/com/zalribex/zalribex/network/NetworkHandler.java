/*
 * Registers each custom network payload of the mod with NeoForge when the payload registration
 * event fires. Every entry pairs a payload's TYPE, which carries its wire id, and its CODEC, which
 * writes and reads its fields, with the static handle method that acts on the decoded payload.
 * register is the only entry point and does all its work in one pass on a single registrar, and
 * the class keeps no state. Payloads fall into a client-to-server group and a server-to-client
 * group, and the call used for each one decides which side may send it and which side runs its
 * handler.
 */
package com.zalribex.zalribex.network;

import com.zalribex.zalribex.ZalriBexMod;
import com.zalribex.zalribex.feature.betterinventory.network.AddControllerAuthorizationPacket;
import com.zalribex.zalribex.feature.betterinventory.network.AssignChestTagPacket;
import com.zalribex.zalribex.feature.betterinventory.network.BulkTransferPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ChangeControllerAuthorizationRolePacket;
import com.zalribex.zalribex.feature.betterinventory.network.ChestTagSyncPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerAuthorizationsSyncPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerChestsScrollPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerChestsSearchPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerChestsSlotCountPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerChestsTotalAmountsPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerDistributePacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerQuickDepositPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerShiftReleasedPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerSyncPacket;
import com.zalribex.zalribex.feature.betterinventory.network.MatchedItemTransferPacket;
import com.zalribex.zalribex.feature.betterinventory.network.OnlinePlayersSyncPacket;
import com.zalribex.zalribex.feature.betterinventory.network.OpenControllerChestsPacket;
import com.zalribex.zalribex.feature.betterinventory.network.PlayPickupSoundPacket;
import com.zalribex.zalribex.feature.betterinventory.network.QuickDepositPacket;
import com.zalribex.zalribex.feature.betterinventory.network.RemoveControllerAuthorizationPacket;
import com.zalribex.zalribex.feature.betterinventory.network.RequestChestTagPacket;
import com.zalribex.zalribex.feature.betterinventory.network.RequestControllerAuthorizationsPacket;
import com.zalribex.zalribex.feature.betterinventory.network.RequestControllerStatePacket;
import com.zalribex.zalribex.feature.betterinventory.network.RequestOnlinePlayersPacket;
import com.zalribex.zalribex.feature.betterinventory.network.SingleItemTransferPacket;
import com.zalribex.zalribex.feature.betterinventory.network.SortInventoryPacket;
import com.zalribex.zalribex.feature.betterinventory.network.ToggleControllerPacket;
import com.zalribex.zalribex.feature.veinminer.network.VeinMinerTogglePacket;
import com.zalribex.zalribex.feature.veinminer.network.VeinTunnelHitPacket;
import com.zalribex.zalribex.feature.veinminer.network.VeinUndoRequestPacket;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Centralized network packet registration for the ZalriBex mod.
 * All mod packets are registered through this handler.
 */
public final class NetworkHandler {

    /**
     * Both sides of a connection compare this string for the mod's namespace, and NeoForge refuses
     * the connection when they differ. Change it whenever a payload's encoding changes, so a
     * mismatched client and server fail at connect time rather than misreading bytes during play.
     */
    private static final String PROTOCOL_VERSION = "2";

    /**
     * Private so that nothing can create an instance of this holder of static code.
     */
    private NetworkHandler() {
        // Throwing here also blocks instantiation through reflection, which the private modifier
        // alone would allow.
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Registers all mod packets with the payload handler registry.
     *
     * @param event the registration event
     */
    public static void register(final RegisterPayloadHandlersEvent event) {
        // Every payload below is bound to the "zalribex" namespace and to the version above. Each
        // TYPE may be registered only once per event, so a packet that travels both ways needs its
        // own type for each direction.
        final PayloadRegistrar registrar = event.registrar(ZalriBexMod.MOD_ID).versioned(PROTOCOL_VERSION);

        // ── Client → Server packets ─────────────────────────────────────────

        registrar.playToServer(
                VeinMinerTogglePacket.TYPE,
                VeinMinerTogglePacket.CODEC,
                (payload, context) -> VeinMinerTogglePacket.handle(payload, context)
        );

        // Each lambda only forwards to a static handle method. Its payload parameter takes its
        // type from the TYPE and CODEC beside it, so all three must name the same payload class or
        // the call will not compile.
        registrar.playToServer(
                VeinUndoRequestPacket.TYPE,
                VeinUndoRequestPacket.CODEC,
                (payload, context) -> VeinUndoRequestPacket.handle(payload, context)
        );

        // Payloads are matched on the wire by the id inside TYPE, not by their place in this list.
        // Entries can therefore be reordered or regrouped without affecting compatibility,
        // provided the ids stay the same.
        registrar.playToServer(
                VeinTunnelHitPacket.TYPE,
                VeinTunnelHitPacket.CODEC,
                (payload, context) -> VeinTunnelHitPacket.handle(payload, context)
        );

        // A playToServer entry means the handler runs on the server, and its context belongs to
        // the connection the payload arrived on, through which the sending player can be reached.
        // Only a client may send these types.
        registrar.playToServer(
                AssignChestTagPacket.TYPE,
                AssignChestTagPacket.CODEC,
                (payload, context) -> AssignChestTagPacket.handle(payload, context)
        );

        registrar.playToServer(
                QuickDepositPacket.TYPE,
                QuickDepositPacket.CODEC,
                (payload, context) -> QuickDepositPacket.handle(payload, context)
        );

        registrar.playToServer(
                SortInventoryPacket.TYPE,
                SortInventoryPacket.CODEC,
                (payload, context) -> SortInventoryPacket.handle(payload, context)
        );

        // The CODEC is the only definition of a payload's byte layout. Altering the fields it
        // writes or reads is the kind of change that calls for a new protocol version.
        registrar.playToServer(
                BulkTransferPacket.TYPE,
                BulkTransferPacket.CODEC,
                (payload, context) -> BulkTransferPacket.handle(payload, context)
        );

        registrar.playToServer(
                MatchedItemTransferPacket.TYPE,
                MatchedItemTransferPacket.CODEC,
                (payload, context) -> MatchedItemTransferPacket.handle(payload, context)
        );

        registrar.playToServer(
                SingleItemTransferPacket.TYPE,
                SingleItemTransferPacket.CODEC,
                (payload, context) -> SingleItemTransferPacket.handle(payload, context)
        );

        registrar.playToServer(
                RequestChestTagPacket.TYPE,
                RequestChestTagPacket.CODEC,
                (payload, context) -> RequestChestTagPacket.handle(payload, context)
        );

        // A payload class with no entry in this method cannot be sent at all, because sending a
        // payload whose TYPE was never registered fails. Any new packet needs its own line here as
        // well as its class.
        registrar.playToServer(
                ToggleControllerPacket.TYPE,
                ToggleControllerPacket.CODEC,
                (payload, context) -> ToggleControllerPacket.handle(payload, context)
        );

        registrar.playToServer(
                ControllerDistributePacket.TYPE,
                ControllerDistributePacket.CODEC,
                (payload, context) -> ControllerDistributePacket.handle(payload, context)
        );

        registrar.playToServer(
                ControllerQuickDepositPacket.TYPE,
                ControllerQuickDepositPacket.CODEC,
                (payload, context) -> ControllerQuickDepositPacket.handle(payload, context)
        );

        registrar.playToServer(
                OpenControllerChestsPacket.TYPE,
                OpenControllerChestsPacket.CODEC,
                (payload, context) -> OpenControllerChestsPacket.handle(payload, context)
        );

        registrar.playToServer(
                ControllerChestsScrollPacket.TYPE,
                ControllerChestsScrollPacket.CODEC,
                (payload, context) -> ControllerChestsScrollPacket.handle(payload, context)
        );

        registrar.playToServer(
                ControllerChestsSearchPacket.TYPE,
                ControllerChestsSearchPacket.CODEC,
                (payload, context) -> ControllerChestsSearchPacket.handle(payload, context)
        );

        registrar.playToServer(
                ControllerShiftReleasedPacket.TYPE,
                ControllerShiftReleasedPacket.CODEC,
                (payload, context) -> ControllerShiftReleasedPacket.handle(payload, context)
        );

        // Handlers are referenced rather than defined here. This class never sees what a payload
        // contains, so changing a handler's behaviour needs no edit in this file unless the handle
        // signature changes.
        registrar.playToServer(
                RequestControllerStatePacket.TYPE,
                RequestControllerStatePacket.CODEC,
                (payload, context) -> RequestControllerStatePacket.handle(payload, context)
        );

        registrar.playToServer(
                RequestControllerAuthorizationsPacket.TYPE,
                RequestControllerAuthorizationsPacket.CODEC,
                (payload, context) -> RequestControllerAuthorizationsPacket.handle(payload, context)
        );

        registrar.playToServer(
                AddControllerAuthorizationPacket.TYPE,
                AddControllerAuthorizationPacket.CODEC,
                (payload, context) -> AddControllerAuthorizationPacket.handle(payload, context)
        );

        registrar.playToServer(
                RemoveControllerAuthorizationPacket.TYPE,
                RemoveControllerAuthorizationPacket.CODEC,
                (payload, context) -> RemoveControllerAuthorizationPacket.handle(payload, context)
        );

        registrar.playToServer(
                ChangeControllerAuthorizationRolePacket.TYPE,
                ChangeControllerAuthorizationRolePacket.CODEC,
                (payload, context) -> ChangeControllerAuthorizationRolePacket.handle(payload, context)
        );

        // This is the last client-to-server entry. New server-bound payloads belong in this group,
        // with playToServer, so that the side checks match the direction the payload actually
        // travels.
        registrar.playToServer(
                RequestOnlinePlayersPacket.TYPE,
                RequestOnlinePlayersPacket.CODEC,
                (payload, context) -> RequestOnlinePlayersPacket.handle(payload, context)
        );

        // ── Server → Client packets ─────────────────────────────────────────

        registrar.playToClient(
                PlayPickupSoundPacket.TYPE,
                PlayPickupSoundPacket.CODEC,
                (payload, context) -> PlayPickupSoundPacket.handle(payload, context)
        );

        // From here on, each entry's handle method runs on the client and only the server may send
        // the type. A client trying to send one of these to the server breaks the direction
        // declared at registration.
        registrar.playToClient(
                OnlinePlayersSyncPacket.TYPE,
                OnlinePlayersSyncPacket.CODEC,
                (payload, context) -> OnlinePlayersSyncPacket.handle(payload, context)
        );

        registrar.playToClient(
                ChestTagSyncPacket.TYPE,
                ChestTagSyncPacket.CODEC,
                (payload, context) -> ChestTagSyncPacket.handle(payload, context)
        );

        // The client-bound types are separate classes from the server-bound requests above. Each
        // CODEC must therefore be kept in step with the code that builds the payload on the server
        // and reads it on the client.
        registrar.playToClient(
                ControllerSyncPacket.TYPE,
                ControllerSyncPacket.CODEC,
                (payload, context) -> ControllerSyncPacket.handle(payload, context)
        );

        registrar.playToClient(
                ControllerAuthorizationsSyncPacket.TYPE,
                ControllerAuthorizationsSyncPacket.CODEC,
                (payload, context) -> ControllerAuthorizationsSyncPacket.handle(payload, context)
        );

        registrar.playToClient(
                ControllerChestsSlotCountPacket.TYPE,
                ControllerChestsSlotCountPacket.CODEC,
                (payload, context) -> ControllerChestsSlotCountPacket.handle(payload, context)
        );

        // All registrations happen inside this one event call, because the registrar only accepts
        // payloads while the event is being handled. New entries must be added to this method
        // rather than registered later from elsewhere.
        registrar.playToClient(
                ControllerChestsTotalAmountsPacket.TYPE,
                ControllerChestsTotalAmountsPacket.CODEC,
                (payload, context) -> ControllerChestsTotalAmountsPacket.handle(payload, context)
        );
    }
}
