/*
 * Wraps the directory search as a call object: the request, the adapter for
 * DirectorySearchResponse and the callback are bound together and handed to ThriftServiceCall.
 */
package org.valrivik.plugin.directory.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

import org.valrivik.platform.android.io.ThriftServiceCall;

/**
 * Calls of the directory service.
 */
@SuppressWarnings("all")
public final class DirectoryServiceClient {
  public static final class SearchDirectoryCall extends ThriftServiceCall<DirectorySearchRequest, DirectorySearchResponse> {
    public SearchDirectoryCall(DirectorySearchRequest request, ServiceMethodCallback<DirectorySearchResponse> callback) {
      // Hands the base call the method name "searchDirectory", the request, the adapter for the
      // response type and the callback that receives the result.
      super("searchDirectory", request, DirectorySearchResponse.ADAPTER, callback);
    }
  }
}
