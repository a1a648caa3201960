// Stand-in for the app's backend: answers the Thrift and raw calls of the authentication, dashboard,
// directory and survey plugins from the data files in stubs/data.
package org.valrivik.stubs;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.TMessageType;
import com.microsoft.thrifty.transport.BufferTransport;
import com.microsoft.thrifty.util.ProtocolUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.valrivik.platform.android.io.ReceivingTransport;
import org.valrivik.platform.android.io.StrictBinaryProtocol;
import org.valrivik.plugin.authentication.thrift.AuthSessionRequest;
import org.valrivik.plugin.authentication.thrift.AuthSessionResponse;
import org.valrivik.plugin.authentication.thrift.AuthStatusCode;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoDescriptionResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlResponse;
import org.valrivik.plugin.directory.thrift.DirectoryPerson;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse;
import org.valrivik.plugin.directory.thrift.DirectoryStatusCode;

/**
 * The backend stand-in on the JDK's HTTP server, bound to localhost. Run {@link #main} (port from
 * args[0], default 8080) or {@link #start} it in-process (port 0 picks a free port).
 */
public final class BackendStub {
    private static final Path DATA = Paths.get("stubs", "data");
    private static final String SESSION_HEADER = "X-ValriVik-Session";
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    // Pending SSO requests by request key.
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, String> pluginUrls = new HashMap<>();
    // People by id, in file order.
    private final Map<String, DirectoryPerson> people = new LinkedHashMap<>();
    private final byte[] picture;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private record Service(String name, String address, boolean allowsSso) {
    }

    private BackendStub(HttpServer server) throws IOException {
        this.server = server;
        for (String[] row : rows("sso_requests.tsv")) {
            services.put(row[0], new Service(row[1], row[2], Boolean.parseBoolean(row[3])));
        }
        for (String[] row : rows("plugins.tsv")) {
            pluginUrls.put(row[0], row[1]);
        }
        for (String[] row : rows("people.tsv")) {
            people.put(row[0], new DirectoryPerson.Builder()
                    .id(row[0])
                    .firstName(row[1])
                    .lastName(row[2])
                    .hasRealPicture(Boolean.parseBoolean(row[3]))
                    .thumbnailId(row[0])
                    .details(new ArrayList<>(Arrays.asList(row).subList(4, row.length)))
                    .build());
        }
        picture = Files.readAllBytes(DATA.resolve("profile.png"));
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + stub.url());
    }

    public static BackendStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendStub stub = new BackendStub(server);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/thrift/")) {
                thrift(exchange, path.substring("/thrift/".length()));
            } else if (path.equals("/raw/directory")) {
                profilePicture(exchange);
            } else if (path.equals("/raw/survey")) {
                uploadTemporaryImage(exchange);
            } else {
                send(exchange, 404, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, null, null);
        } finally {
            exchange.close();
        }
    }

    // A Thrift call: one strict binary message in the request body, the reply in the response body.
    private void thrift(HttpExchange exchange, String pluginId) throws IOException {
        Protocol protocol = new StrictBinaryProtocol(new ReceivingTransport(exchange.getRequestBody()));
        MessageMetadata call = protocol.readMessageBegin();
        Struct response;
        switch (pluginId + "/" + call.name) {
            case "authentication/getServiceDescription":
                response = describeService(readRequest(protocol, AuthenticationSsoRequest.ADAPTER));
                break;
            case "authentication/performSso":
                String session = exchange.getRequestHeaders().getFirst(SESSION_HEADER);
                if (session == null || !sessions.contains(session)) {
                    send(exchange, 401, null, null);
                    return;
                }
                response = performSso(readRequest(protocol, AuthenticationSsoRequest.ADAPTER));
                break;
            case "authentication/getAuthSession":
                // Stands in for the real sign-in: any code, or none, is accepted.
                readRequest(protocol, AuthSessionRequest.ADAPTER);
                response = newSession();
                break;
            case "dashboard/getPluginUrl":
                response = pluginUrl(readRequest(protocol, DashboardPluginUrlRequest.ADAPTER));
                break;
            case "directory/searchDirectory":
                response = searchDirectory(readRequest(protocol, DirectorySearchRequest.ADAPTER));
                break;
            default:
                response = null;
                break;
        }
        if (response == null) {
            send(exchange, 404, null, null);
            return;
        }
        BufferTransport reply = new BufferTransport();
        Protocol out = new StrictBinaryProtocol(reply);
        out.writeMessageBegin(call.name, TMessageType.REPLY, call.seqId);
        out.writeStructBegin(call.name + "_result");
        out.writeFieldBegin("success", 0, TType.STRUCT);
        response.write(out);
        out.writeFieldEnd();
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeMessageEnd();
        send(exchange, 200, "application/x-thrift", reply.b.readByteArray());
    }

    // Reads the args struct: field 1 is the request, other fields are skipped.
    private static <T> T readRequest(Protocol protocol, Adapter<T, ?> adapter) throws IOException {
        T request = null;
        protocol.readStructBegin();
        while (true) {
            FieldMetadata field = protocol.readFieldBegin();
            if (field.typeId == TType.STOP) {
                break;
            }
            if (field.fieldId == 1 && field.typeId == TType.STRUCT) {
                request = adapter.read(protocol);
            } else {
                ProtocolUtil.skip(protocol, field.typeId);
            }
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        protocol.readMessageEnd();
        return request;
    }

    private AuthenticationSsoDescriptionResponse describeService(AuthenticationSsoRequest request) {
        Service service = services.get(request.requestCode);
        if (service == null) {
            return new AuthenticationSsoDescriptionResponse.Builder().statusCode(AuthStatusCode.SERVER_ERROR).build();
        }
        return new AuthenticationSsoDescriptionResponse.Builder()
                .statusCode(AuthStatusCode.OK)
                .serviceName(service.name())
                .build();
    }

    private AuthenticationSsoResponse performSso(AuthenticationSsoRequest request) {
        Service service = services.get(request.requestCode);
        if (service == null) {
            return new AuthenticationSsoResponse.Builder().statusCode(AuthStatusCode.SERVER_ERROR).build();
        }
        if (!service.allowsSso()) {
            return new AuthenticationSsoResponse.Builder().statusCode(AuthStatusCode.INVALID_SESSION).build();
        }
        return new AuthenticationSsoResponse.Builder()
                .statusCode(AuthStatusCode.OK)
                .redirectUrl(withParameter(service.address(), "token", UUID.randomUUID().toString()))
                .build();
    }

    private AuthSessionResponse newSession() {
        String sessionId = UUID.randomUUID().toString();
        sessions.add(sessionId);
        return new AuthSessionResponse.Builder()
                .statusCode(AuthStatusCode.OK)
                .sessionId(sessionId)
                .refreshToken(UUID.randomUUID().toString())
                .build();
    }

    // Null (HTTP 404) for an unknown plugin.
    private DashboardPluginUrlResponse pluginUrl(DashboardPluginUrlRequest request) {
        String url = pluginUrls.get(request.pluginId);
        if (url == null) {
            return null;
        }
        return new DashboardPluginUrlResponse.Builder()
                .pluginUrl(request.redirectUrl == null ? url : withParameter(url, "redirectUrl", request.redirectUrl))
                .build();
    }

    private DirectorySearchResponse searchDirectory(DirectorySearchRequest request) {
        int offset = 0;
        String token = request.paginationTokenString;
        if (token != null) {
            int bar = token.lastIndexOf('|');
            if (bar < 0 || !token.substring(0, bar).equals(request.query)) {
                return new DirectorySearchResponse.Builder()
                        .status(DirectoryStatusCode.STALE_PAGINATION_COOKIE)
                        .results(new ArrayList<>())
                        .build();
            }
            offset = Integer.parseInt(token.substring(bar + 1));
        }
        String query = request.query.toLowerCase(Locale.ROOT);
        List<DirectoryPerson> matches = new ArrayList<>();
        for (DirectoryPerson person : people.values()) {
            // "first last" contains the query whenever the first or the last name does.
            String name = (person.firstName + " " + person.lastName).toLowerCase(Locale.ROOT);
            if (person.id.equals(request.query) || name.contains(query)) {
                matches.add(person);
            }
        }
        int end = Math.min(offset + PAGE_SIZE, matches.size());
        DirectorySearchResponse.Builder response = new DirectorySearchResponse.Builder()
                .status(DirectoryStatusCode.OK)
                .results(new ArrayList<>(matches.subList(Math.min(offset, end), end)));
        if (end < matches.size()) {
            response.paginationTokenString(request.query + "|" + end);
        }
        return response.build();
    }

    // GET /raw/directory?action=get_profile_pic&id=..&size=..
    private void profilePicture(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        DirectoryPerson person = "get_profile_pic".equals(parameters.get("action")) ? people.get(parameters.get("id")) : null;
        if (person == null || !person.hasRealPicture) {
            send(exchange, 404, null, null);
            return;
        }
        send(exchange, 200, "image/png", picture);
    }

    // POST /raw/survey, multipart: action=upload_temporary_image, form_id and a file part named "file".
    private void uploadTemporaryImage(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                exchange.getRequestBody().readAllBytes());
        byte[] action = form == null ? null : form.get("action");
        byte[] file = form == null ? null : form.get("file");
        if (file == null || action == null || !"upload_temporary_image".equals(new String(action, StandardCharsets.UTF_8))) {
            send(exchange, 400, null, null);
            return;
        }
        String uuid = UUID.randomUUID().toString();
        uploads.put(uuid, file);
        send(exchange, 200, "application/json", ("{\"uuid\": \"" + uuid + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static String withParameter(String url, String name, String value) {
        return url + (url.contains("?") ? "&" : "?") + name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
    }

    // Data rows: tab-separated, skipping blank lines and '#' comments.
    private static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
