/*
 * Groups one call class per authentication service method. Each class fixes the Thrift method name
 * and the adapter that decodes the reply, so callers supply only the request and a callback.
 */
package org.valrivik.plugin.authentication.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

import org.valrivik.platform.android.io.ThriftServiceCall;

/**
 * Calls of the authentication service.
 */
public final class AuthenticationServiceClient {
  public static final class GetServiceDescriptionCall extends ThriftServiceCall<AuthenticationSsoRequest, AuthenticationSsoDescriptionResponse> {
    public GetServiceDescriptionCall(AuthenticationSsoRequest request, ServiceMethodCallback<AuthenticationSsoDescriptionResponse> callback) {
      // The two SSO calls take the same request type and differ only in the method name and the
      // response adapter fixed here.
      super("getServiceDescription", request, AuthenticationSsoDescriptionResponse.ADAPTER, callback);
    }
  }

  public static final class PerformSsoCall extends ThriftServiceCall<AuthenticationSsoRequest, AuthenticationSsoResponse> {
    public PerformSsoCall(AuthenticationSsoRequest request, ServiceMethodCallback<AuthenticationSsoResponse> callback) {
      super("performSso", request, AuthenticationSsoResponse.ADAPTER, callback);
    }
  }

  public static final class GetAuthSessionCall extends ThriftServiceCall<AuthSessionRequest, AuthSessionResponse> {
    public GetAuthSessionCall(AuthSessionRequest request, ServiceMethodCallback<AuthSessionResponse> callback) {
      // getAuthSession uses its own request and response types, separate from the SSO pair.
      super("getAuthSession", request, AuthSessionResponse.ADAPTER, callback);
    }
  }
}
