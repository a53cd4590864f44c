// Stand-in for the host class net.neoforged.neoforge.attachment.AttachmentType (not NeoForge's code): a data attachment with its default factory.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import net.neoforged.neoforge.common.util.ValueIOSerializable;

/**
 * Keeps only the default factory; the stub's builder lacks NeoForge's copyOnDeath option.
 */
public final class AttachmentType<T> {
    private final Supplier<T> factory;

    private AttachmentType(Supplier<T> factory) { this.factory = factory; }

    public T createDefault() { return factory.get(); }

    @SuppressWarnings("unchecked")
    public T cast(Object o) { return (T) o; }

    public static <S extends ValueIOSerializable> Builder<S> serializable(Supplier<S> factory) { return new Builder<>(factory); }

    public static final class Builder<T> {
        private final Supplier<T> factory;
        private Builder(Supplier<T> factory) { this.factory = factory; }
        public AttachmentType<T> build() { return new AttachmentType<>(factory); }
    }
}
