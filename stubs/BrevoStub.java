/*
 * Stand-in for Brevo's transactional email API, which cannot be reached from here. It is not
 * Brevo: it answers POST /v3/smtp/email only, sends no mail and instead appends each accepted
 * message (recipients, template id and params, so the one-time codes too) as one line to a mailbox
 * file that a person or a test can read. Run with the JDK's source launcher:
 *   java stubs/BrevoStub.java [port] [mailbox file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BrevoStub {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8025;
        Path mailbox = Path.of(args.length > 1 ? args[1] : "mailbox.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v3/smtp/email", exchange -> {
            try (exchange) {
                handle(exchange, mailbox);
            }
        });
        server.start();
        System.out.println("Brevo stand-in listening on " + port + ", mailbox " + mailbox.toAbsolutePath());
    }

    static void handle(HttpExchange exchange, Path mailbox) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            reply(exchange, 405, "{\"code\":\"method_not_allowed\",\"message\":\"Use POST\"}");
            return;
        }
        String apiKey = exchange.getRequestHeaders().getFirst("api-key");
        // Any non-blank api-key is accepted here, while Brevo answers 401 for a key that is not
        // valid for an account.
        if (apiKey == null || apiKey.isBlank()) {
            reply(exchange, 401, "{\"code\":\"unauthorized\",\"message\":\"Key not found\"}");
            return;
        }
        Object body;
        try {
            body = new Json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).parse();
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"code\":\"bad_request\",\"message\":\"Invalid JSON\"}");
            return;
        }
        if (!(body instanceof Map<?, ?> message) || !(message.get("to") instanceof List<?> to) || to.isEmpty()) {
            reply(exchange, 400, "{\"code\":\"missing_parameter\",\"message\":\"to is missing\"}");
            return;
        }
        List<Object> recipients = new ArrayList<>();
        for (Object recipient : to) {
            if (!(recipient instanceof Map<?, ?> r) || !(r.get("email") instanceof String email)) {
                reply(exchange, 400, "{\"code\":\"missing_parameter\",\"message\":\"email is missing in to\"}");
                return;
            }
            recipients.add(email);
        }
        String messageId = "<" + UUID.randomUUID() + "@localhost>";
        String line = Instant.now() + " to=" + String.join(",", recipients.stream().map(String::valueOf).toList())
                + " templateId=" + message.get("templateId")
                + " params=" + message.get("params")
                + " messageId=" + messageId + System.lineSeparator();
        synchronized (BrevoStub.class) {
            Files.writeString(mailbox, line, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        reply(exchange, 201, "{\"messageId\":\"" + messageId + "\"}");
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers longs or doubles. */
    static final class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object parse() {
            Object value = value();
            skipSpace();
            if (pos != text.length()) {
                throw new IllegalArgumentException("Trailing characters at " + pos);
            }
            return value;
        }

        private Object value() {
            skipSpace();
            if (pos >= text.length()) {
                throw new IllegalArgumentException("Unexpected end");
            }
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                if (!consume('}')) {
                    do {
                        skipSpace();
                        String key = string();
                        expect(':');
                        map.put(key, value());
                    } while (consume(','));
                    expect('}');
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                if (!consume(']')) {
                    do {
                        list.add(value());
                    } while (consume(','));
                    expect(']');
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String literal : new String[]{"true", "false", "null"}) {
                if (text.startsWith(literal, pos)) {
                    pos += literal.length();
                    return literal.equals("null") ? null : Boolean.valueOf(literal);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            if (number.isEmpty()) {
                throw new IllegalArgumentException("Unexpected character at " + pos);
            }
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = text.charAt(pos++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char escaped = text.charAt(pos++);
                switch (escaped) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'r' -> sb.append('\r');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> {
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                    }
                    default -> sb.append(escaped);
                }
            }
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private boolean consume(char c) {
            skipSpace();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!consume(c)) {
                throw new IllegalArgumentException("Expected '" + c + "' at " + pos);
            }
        }
    }
}
