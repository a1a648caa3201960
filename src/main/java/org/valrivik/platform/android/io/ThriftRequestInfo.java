/*
 * Immutable value naming where a Thrift call goes: the plugin id, the variant and an optional
 * capturer for silent re-authentication responses. equals and hashCode cover all three fields, so
 * it can serve as a map key.
 */
package org.valrivik.platform.android.io;

import com.annimon.stream.function.Consumer;

import java.util.Objects;

import org.valrivik.plugin.authentication.thrift.AuthSessionResponse;

/**
 * Where a Thrift call goes (plugin and variant), carried as the OkHttp request's tag.
 * authCapturer, when not null, receives the responses of silent re-authentications.
 */
public final class ThriftRequestInfo {
    private final String pluginId;
    private final String variant;
    private final Consumer<AuthSessionResponse> authCapturer;

    public ThriftRequestInfo(String pluginId, String variant, Consumer<AuthSessionResponse> authCapturer) {
        this.pluginId = pluginId;
        this.variant = variant;
        this.authCapturer = authCapturer;
    }

    public String pluginId() {
        return pluginId;
    }

    public String variant() {
        return variant;
    }

    public Consumer<AuthSessionResponse> authCapturer() {
        return authCapturer;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ThriftRequestInfo)) {
            return false;
        }
        ThriftRequestInfo other = (ThriftRequestInfo) o;
        // The capturer is compared with equals, which for lambdas is identity, so two infos
        // holding separately created capturers are not equal; null fields equal only null.
        return Objects.equals(pluginId, other.pluginId)
                && Objects.equals(variant, other.variant)
                && Objects.equals(authCapturer, other.authCapturer);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pluginId, variant, authCapturer);
    }
}
