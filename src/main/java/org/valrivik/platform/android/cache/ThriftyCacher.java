/*
 * Reads and writes one serialized Thrift response per call key in a thrifty folder under the app's
 * cache directory. readCache and writeCache both derive the file from getCacheFile, so a value
 * written under a given plugin, variant, method name, request and auth-token hash is found again
 * only by a read where all five are equal. Failures never propagate: a missing, rejected or
 * unreadable file reads as null, and a failed write is logged and dropped.
 */
package org.valrivik.platform.android.cache;

import android.content.Context;

import com.annimon.stream.function.Function;
import com.microsoft.thrifty.service.MethodCall;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import org.valrivik.platform.android.io.ThriftRequestBody;
import org.valrivik.platform.android.io.ThriftRequestInfo;
import org.valrivik.platform.android.io.ThriftySerializer;

import timber.log.Timber;

/**
 * Keeps one serialized response per plugin, variant, method, request and auth-token hash, in the
 * app's cache folder.
 */
public class ThriftyCacher {

    public static <T> T readCache(
            Context context,
            ThriftySerializer<T> serializer,
            MethodCall<T> call,
            ThriftRequestInfo requestInfo,
            Integer authTokenHash,
            Object requestArg,
            Function<File, Boolean> useCachedObjectCondition) {

        File file = getCacheFile(context, call, requestInfo, authTokenHash, requestArg);
        // The condition receives the File itself; a false answer is treated exactly like a missing
        // file.
        if (!file.exists() || !useCachedObjectCondition.apply(file)) {
            return null;
        }
        // Any exception, including a deserialization failure on a corrupt file, is logged and
        // turned into null, so the caller sees it as a miss.
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return serializer.deserialize(source.readByteArray());
        } catch (Exception e) {
            Timber.w(e, "Could not read cache file %s", file);
            return null;
        }
    }

    public static <T> void writeCache(
            Context context,
            ThriftySerializer<T> serializer,
            MethodCall<T> call,
            ThriftRequestInfo requestInfo,
            Integer authTokenHash,
            Object requestArg,
            T value) {

        File file = getCacheFile(context, call, requestInfo, authTokenHash, requestArg);
        // The thrifty folder may not exist before the first write; the result of mkdirs is
        // ignored, so a failure here shows up as the IOException below.
        file.getParentFile().mkdirs();
        // Okio.sink opens the file without appending, so a later write replaces the earlier value
        // rather than adding to it.
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.write(serializer.serialize(value));
        } catch (IOException e) {
            Timber.e(e, "Could not write cache file %s", file);
        }
    }

    // The whole key is hashed, so the file name holds only hex digits.
    private static File getCacheFile(Context context, MethodCall<?> call, ThriftRequestInfo requestInfo,
                                     Integer authTokenHash, Object requestArg) {
        // requestArg enters through its toString(), so two requests share a file only when their
        // string forms match; a null variant or auth-token hash becomes the text null in the key.
        String key = requestInfo.pluginId() + "\n" + requestInfo.variant() + "\n"
                + ThriftRequestBody.getMethodName(call) + "\n" + requestArg + "\n" + authTokenHash;
        return new File(new File(context.getCacheDir(), "thrifty"), ByteString.encodeUtf8(key).sha256().hex());
    }
}
