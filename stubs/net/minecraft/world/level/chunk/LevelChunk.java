// Stand-in for the host class net.minecraft.world.level.chunk.LevelChunk (not Minecraft's code): a 16x16 column holding data attachments.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.neoforged.neoforge.attachment.AttachmentType;

public class LevelChunk {
    private final Map<AttachmentType<?>, Object> data = new HashMap<>();

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> t = type.get();
        return t.cast(data.computeIfAbsent(t, k -> t.createDefault()));
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T value) { return type.get().cast(data.put(type.get(), value)); }

    public void markUnsaved() {} // the stand-in saves no chunks
}
