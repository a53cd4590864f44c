// Stand-in for the host class net.neoforged.neoforge.registries.NeoForgeRegistries (not NeoForge's code).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {
    /**
     * This stub holds only the attachment-type registry, while NeoForge's class declares many
     * registries.
     */
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES =
            new Registry<>(ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", "attachment_types")), null, null);

    private NeoForgeRegistries() {}
}
