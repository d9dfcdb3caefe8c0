package stubs;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Stand-in for the platform's SQL query engine (Druid) and inventory service, on the JDK's HTTP
 * server and loopback only. SQL runs on an in-memory H2 database made from stub-schema.sql and a
 * SQL data file; inventory rows come from a JSON file of resource type to rows.
 * Usage: StubServer PORT SQL_DATA_FILE INVENTORY_JSON_FILE
 */
public final class StubServer {
    private static final String SQL_PATH = "/rest/odae/v1/queryengine/query/sql";

    private static final String INV_PATH = "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/all/resspec/";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final AtomicInteger DB_COUNT = new AtomicInteger();

    private final HttpServer server;

    private final Connection db;

    private final Map<String, List<Map<String, Object>>> inventory;

    private StubServer(int port, String sqlDataFile, String inventoryFile) throws IOException, SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:stub" + DB_COUNT.incrementAndGet()
                + ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        try (Statement statement = db.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'classpath:/stub-schema.sql'");
            statement.execute("RUNSCRIPT FROM '" + sqlDataFile.replace("'", "''") + "'");
        }
        inventory = MAPPER.readValue(new File(inventoryFile), new TypeReference<>() { });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(SQL_PATH, this::handleSql);
        server.createContext(INV_PATH, this::handleInventory);
        server.start();
    }

    /**
     * Starts the server; port 0 takes a free port.
     */
    public static StubServer start(int port, String sqlDataFile, String inventoryFile)
            throws IOException, SQLException {
        return new StubServer(port, sqlDataFile, inventoryFile);
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("stand-in server listening on http://127.0.0.1:" + stub.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Stops the server and drops its database.
     */
    public void stop() throws SQLException {
        server.stop(0);
        db.close();
    }

    private void handleSql(HttpExchange exchange) throws IOException {
        Map<String, Object> request = MAPPER.readValue(exchange.getRequestBody(), new TypeReference<>() { });
        List<Map<String, String>> results = new ArrayList<>();
        synchronized (db) {
            try (PreparedStatement statement = db.prepareStatement((String) request.get("query"))) {
                List<?> args = (List<?>) request.get("args");
                for (int i = 0; args != null && i < args.size(); i++) {
                    statement.setObject(i + 1, args.get(i));
                }
                try (ResultSet rows = statement.executeQuery()) {
                    ResultSetMetaData meta = rows.getMetaData();
                    while (rows.next()) {
                        Map<String, String> row = new LinkedHashMap<>();
                        for (int col = 1; col <= meta.getColumnCount(); col++) {
                            row.put(meta.getColumnLabel(col), rows.getString(col));
                        }
                        results.add(row);
                    }
                }
            } catch (SQLException e) {
                reply(exchange, 500, e.getMessage());
                return;
            }
        }
        reply(exchange, 200, MAPPER.writeValueAsString(Map.of("results", results)));
    }

    private void handleInventory(HttpExchange exchange) throws IOException {
        String resType = exchange.getRequestURI().getPath().substring(INV_PATH.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        List<Map<String, Object>> rows = inventory.get(resType);
        if (rows == null) {
            reply(exchange, 200, MAPPER.writeValueAsString(
                    Map.of("errorCode", 1, "errorMsg", "unknown resource type " + resType)));
            return;
        }
        Map<String, Object> filter = readJson(query.get("filterMap"), Collections.emptyMap());
        List<Map<String, Object>> matched = rows.stream().filter(row -> filter.entrySet().stream()
                .allMatch(e -> e.getValue() instanceof List ? ((List<?>) e.getValue()).contains(row.get(e.getKey()))
                        : e.getValue().equals(row.get(e.getKey()))))
                .collect(Collectors.toList());
        List<String> orderBy = readJson(query.get("orderByProps"), Collections.emptyList());
        Comparator<Map<String, Object>> order = (a, b) -> 0;
        for (String prop : orderBy) {
            order = order.thenComparing(row -> String.valueOf(row.get(prop)));
        }
        matched.sort("desc".equalsIgnoreCase(query.get("order")) ? order.reversed() : order);
        int size = Integer.parseInt(query.get("sizePerPage"));
        int page = Integer.parseInt(query.get("pageNumber"));
        List<String> properties = readJson(query.get("propertyList"), null);
        Map<String, Object> data = new LinkedHashMap<>();
        matched.stream().skip((long) (page - 1) * size).limit(size).forEach(row -> {
            Map<String, Object> asked = new LinkedHashMap<>(row);
            if (properties != null) {
                asked.keySet().retainAll(properties);
            }
            data.put(String.valueOf(row.get("uuid")), asked);
        });
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errorCode", 0);
        body.put("currentBatchCount", data.size());
        body.put("totalRecords", matched.size());
        body.put("data", data);
        reply(exchange, 200, MAPPER.writeValueAsString(body));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static <T> T readJson(String json, T absent) throws IOException {
        return json == null ? absent : MAPPER.readValue(json, new TypeReference<T>() { });
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
