/*
 * Application subclass holding app-wide state: each variant's session id and refresh token in the
 * valrivik_sessions preferences, a map of storages shared by all activities, and a lazily built
 * Picasso. performSilentAuth runs the authentication plugin's GetAuthSession call and stores both
 * returned values, which getSession and getRefreshToken then read back. Storages are created by
 * reflection on first request and then kept by class and variant for the life of the process.
 */
package org.valrivik.platform.android.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.annimon.stream.function.Consumer;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.javatuples.Pair;
import org.valrivik.platform.android.io.GenericObservableThriftCall;
import org.valrivik.platform.android.io.ThriftRequestInfo;
import org.valrivik.plugin.authentication.thrift.AuthSessionRequest;
import org.valrivik.plugin.authentication.thrift.AuthSessionResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;

import timber.log.Timber;

/**
 * The application: keeps the session and refresh token of each variant, and the app-wide
 * storages and Picasso.
 */
public class GlobalContext extends Application {
    /**
     * Keyed by storage class and variant string, where a null variant is a key of its own; entries
     * are never removed.
     */
    private final Map<Pair<Class<?>, String>, ValriVikStorage> storages = new HashMap<>();
    /**
     * Package-visible so ValriVikFragment.getPicasso can build it on first use; null until then.
     */
    Picasso picasso = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Planting only when no tree exists keeps every log line from being printed twice if other
        // code planted a tree first.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    /**
     * Null until a silent auth has stored a token for this variant; the key is refreshToken_
     * followed by the variant, so a null variant reads refreshToken_null.
     */
    public String getRefreshToken(String variant) {
        return getSessions().getString("refreshToken_" + variant, null);
    }

    public String getSession(String variant) {
        return getSessions().getString("sessionId_" + variant, null);
    }

    /**
     * Signs in again with the variant's refresh token (or none) and keeps the session and refresh
     * token that come back.
     */
    public void performSilentAuth(String variant, Consumer<Call> callPreprocessor, Consumer<AuthSessionResponse> authCapturer) throws IOException {
        AuthenticationServiceClient.GetAuthSessionCall call = new AuthenticationServiceClient.GetAuthSessionCall(
                new AuthSessionRequest.Builder().code(getRefreshToken(variant)).build(), null);
        // An IOException from the call propagates before the preferences are touched, so the
        // previously stored session and token stay as they were.
        AuthSessionResponse response = GenericObservableThriftCall.executeThriftCall(
                this, call, new ThriftRequestInfo("authentication", variant, null), callPreprocessor, this);
        // apply() writes to disk asynchronously, but the in-memory preferences hold the new values
        // at once, so a getSession right after this returns them.
        getSessions().edit()
                .putString("sessionId_" + variant, response.sessionId)
                .putString("refreshToken_" + variant, response.refreshToken)
                .apply();
        // The capturer runs only after the new session has been stored.
        if (authCapturer != null) {
            authCapturer.accept(response);
        }
    }

    public boolean isDark() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * One storage per class and variant (the activity's ARG_VARIANT_KEY extra) for the whole app,
     * initialised with the extras of the activity that first asks for it.
     */
    public static <S extends ValriVikStorage> S createOrGetStorage(ValriVikActivity activity, Class<S> storageClass) {
        GlobalContext app = (GlobalContext) activity.getApplicationContext();
        // An activity started without extras still gets a storage, keyed and initialised with a
        // null variant.
        Bundle extras = activity.getIntent().getExtras() != null ? activity.getIntent().getExtras() : new Bundle();
        Pair<Class<?>, String> key = new Pair<>(storageClass, extras.getString("ARG_VARIANT_KEY"));
        S storage = storageClass.cast(app.storages.get(key));
        if (storage == null) {
            try {
                // The storage class needs a no-argument constructor; without one this fails with a
                // RuntimeException.
                storage = storageClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            // init runs before put, so the map holds only set-up storages; later activities with
            // other extras get this same instance without a second init.
            storage.init(activity, extras);
            app.storages.put(key, storage);
        }
        return storage;
    }

    /**
     * One private preferences file holds the sessions of every variant, told apart by the key
     * suffix.
     */
    private SharedPreferences getSessions() {
        return getSharedPreferences("valrivik_sessions", Context.MODE_PRIVATE);
    }
}
