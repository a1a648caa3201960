/*
 * Declares the getPluginUrl call, which sends a DashboardPluginUrlRequest under that method name
 * and passes DashboardPluginUrlResponse.ADAPTER and the callback on to ThriftServiceCall.
 */
package org.valrivik.plugin.dashboard.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

import org.valrivik.platform.android.io.ThriftServiceCall;

/**
 * Calls of the dashboard service.
 */
public final class DashboardServiceClient {
  public static final class GetPluginUrlCall extends ThriftServiceCall<DashboardPluginUrlRequest, DashboardPluginUrlResponse> {
    public GetPluginUrlCall(DashboardPluginUrlRequest request, ServiceMethodCallback<DashboardPluginUrlResponse> callback) {
      super("getPluginUrl", request, DashboardPluginUrlResponse.ADAPTER, callback);
    }
  }
}
