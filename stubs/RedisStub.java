/*
 * Stand-in for a Redis server with the RedisBloom, RedisJSON and RediSearch modules, which no
 * package registry reachable here serves. It is not Redis: it speaks RESP over TCP on localhost and
 * answers only the commands that the API sends, and CF.INFO, which the tests read, doing their real
 * work in memory. Any other command gets an error reply, as a real server gives. Run with the JDK's
 * source launcher:
 *   java stubs/RedisStub.java [port]
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedisStub {

    /** A string value or a cuckoo filter, with its expiry time in epoch millis (0 = none). */
    record Entry(Object value, long expiresAt) {
        boolean expired() {
            return expiresAt != 0 && System.currentTimeMillis() >= expiresAt;
        }
    }

    /**
     * A cuckoo filter keeps every inserted copy: item to number of copies. Its capacity is the one
     * CF.RESERVE gave, or 1024 items when CF.ADD made it, held two to a bucket.
     */
    static final class CuckooFilter {
        final Map<String, Integer> copies = new ConcurrentHashMap<>();
        long capacity = 1024;
    }

    static final Map<String, Entry> data = new ConcurrentHashMap<>();

    /** Search indexes made by FT.CREATE: index name to its definition (the arguments after it). */
    static final Map<String, List<String>> indexes = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6379;
        try (ServerSocket server = new ServerSocket(port, 128, InetAddress.getLoopbackAddress())) {
            System.out.println("Redis stand-in listening on " + port);
            while (true) {
                Socket socket = server.accept();
                Thread.startVirtualThread(() -> serve(socket));
            }
        }
    }

    static void serve(Socket socket) {
        try (socket;
             InputStream in = new BufferedInputStream(socket.getInputStream());
             OutputStream out = new BufferedOutputStream(socket.getOutputStream())) {
            List<String> command;
            while ((command = readCommand(in)) != null) {
                if (command.isEmpty()) {
                    continue;
                }
                String reply;
                try {
                    reply = execute(command);
                } catch (NumberFormatException e) {
                    reply = error("ERR value is not an integer or out of range");
                }
                out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    // ---------------- RESP ----------------

    /** Reads one command, a RESP array of bulk strings. */
    static List<String> readCommand(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null) {
            return null;
        }
        // Only RESP arrays are read. The inline commands that a real Redis server also accepts
        // close the connection here.
        if (!line.startsWith("*")) {
            throw new IOException("Protocol error");
        }
        int count = Integer.parseInt(line.substring(1));
        List<String> args = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String header = readLine(in);
            if (header == null || !header.startsWith("$")) {
                throw new IOException("Protocol error");
            }
            byte[] bytes = in.readNBytes(Integer.parseInt(header.substring(1)));
            in.readNBytes(2);
            args.add(new String(bytes, StandardCharsets.ISO_8859_1));
        }
        return args;
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int len = sb.length();
                return len > 0 && sb.charAt(len - 1) == '\r' ? sb.substring(0, len - 1) : sb.toString();
            }
            sb.append((char) c);
        }
        return sb.isEmpty() ? null : sb.toString();
    }

    static String simple(String s) {
        return "+" + s + "\r\n";
    }

    static String error(String s) {
        return "-" + s + "\r\n";
    }

    static String integer(long n) {
        return ":" + n + "\r\n";
    }

    static String bulk(String s) {
        return s == null ? "$-1\r\n" : "$" + s.length() + "\r\n" + s + "\r\n";
    }

    static String wrongArgs(String name) {
        return error("ERR wrong number of arguments for '" + name.toLowerCase() + "' command");
    }

    static final String WRONGTYPE = error("WRONGTYPE Operation against a key holding the wrong kind of value");

    // ---------------- COMMANDS ----------------

    /** The live entry under key, dropping it when its expiry has passed. */
    static Entry lookup(String key) {
        Entry entry = data.get(key);
        if (entry != null && entry.expired()) {
            data.remove(key, entry);
            return null;
        }
        return entry;
    }

    static String execute(List<String> command) {
        String name = command.get(0).toUpperCase();
        List<String> args = command.subList(1, command.size());
        switch (name) {
            case "CLIENT":
                // Jedis names itself on connect; the name is not kept here.
                return !args.isEmpty() && args.get(0).equalsIgnoreCase("SETINFO") && args.size() == 3
                        ? simple("OK") : error("ERR unknown subcommand or wrong number of arguments for 'client' command");
            case "SET":
                return set(args);
            case "GET": {
                if (args.size() != 1) {
                    return wrongArgs(name);
                }
                Entry entry = lookup(args.get(0));
                if (entry == null) {
                    return bulk(null);
                }
                return entry.value() instanceof String s ? bulk(s) : WRONGTYPE;
            }
            case "DEL": {
                if (args.isEmpty()) {
                    return wrongArgs(name);
                }
                long removed = args.stream().filter(key -> lookup(key) != null && data.remove(key) != null).count();
                return integer(removed);
            }
            case "CF.RESERVE": {
                // CF.RESERVE key capacity: the API sends none of the optional sizes.
                if (args.size() != 2) {
                    return wrongArgs(name);
                }
                CuckooFilter filter = new CuckooFilter();
                filter.capacity = Long.parseLong(args.get(1));
                if (filter.capacity <= 0) {
                    return error("ERR (capacity should be larger than 0)");
                }
                Entry created = new Entry(filter, 0);
                return data.compute(args.get(0), (k, old) -> old == null || old.expired() ? created : old) == created
                        ? simple("OK") : error("ERR item exists");
            }
            case "CF.ADD": {
                if (args.size() != 2) {
                    return wrongArgs(name);
                }
                Entry entry = data.compute(args.get(0), (k, old) ->
                        old == null || old.expired() ? new Entry(new CuckooFilter(), 0) : old);
                if (!(entry.value() instanceof CuckooFilter filter)) {
                    return WRONGTYPE;
                }
                // Items are kept exactly, so CF.EXISTS never gives a false positive and a filter
                // never fills. RedisBloom's fingerprint table can do both.
                filter.copies.merge(args.get(1), 1, Integer::sum);
                return integer(1);
            }
            case "CF.DEL", "CF.INFO": {
                if (args.size() != (name.equals("CF.DEL") ? 2 : 1)) {
                    return wrongArgs(name);
                }
                Entry entry = lookup(args.get(0));
                if (entry == null) {
                    return error("ERR not found");
                }
                if (!(entry.value() instanceof CuckooFilter filter)) {
                    return WRONGTYPE;
                }
                if (name.equals("CF.INFO")) {
                    // RedisBloom's CF.INFO lists several fields. This reply gives only the bucket
                    // count, half the capacity: 1000 items give 500.
                    return "*2\r\n" + bulk("Number of buckets") + integer(filter.capacity / 2);
                }
                boolean[] deleted = {false};
                filter.copies.computeIfPresent(args.get(1), (item, n) -> {
                    deleted[0] = true;
                    return n > 1 ? n - 1 : null;
                });
                return integer(deleted[0] ? 1 : 0);
            }
            case "CF.EXISTS": {
                if (args.size() != 2) {
                    return wrongArgs(name);
                }
                Entry entry = lookup(args.get(0));
                if (entry == null) {
                    return integer(0);
                }
                if (!(entry.value() instanceof CuckooFilter filter)) {
                    return WRONGTYPE;
                }
                return integer(filter.copies.containsKey(args.get(1)) ? 1 : 0);
            }
            case "FT.CREATE": {
                // redis-om-spring makes its search index on start; only the definition is kept.
                if (args.size() < 3 || !args.stream().anyMatch(a -> a.equalsIgnoreCase("SCHEMA"))) {
                    return wrongArgs(name);
                }
                return indexes.putIfAbsent(args.get(0), List.copyOf(args.subList(1, args.size()))) == null
                        ? simple("OK") : error("Index already exists");
            }
            default:
                System.err.println("unknown command: " + command);
                return error("ERR unknown command '" + command.get(0) + "', with args beginning with: "
                        + String.join(" ", args.stream().map(a -> "'" + a + "'").toList()));
        }
    }

    /** SET key value [EX seconds | PX milliseconds] */
    static String set(List<String> args) {
        if (args.size() < 2) {
            return wrongArgs("SET");
        }
        long expiresAt = 0;
        // Only EX and PX are understood. NX, XX, KEEPTTL and the other options that Redis accepts
        // give a syntax error here.
        for (int i = 2; i < args.size(); i++) {
            String option = args.get(i).toUpperCase();
            if ((option.equals("EX") || option.equals("PX")) && i + 1 < args.size()) {
                long ttl = Long.parseLong(args.get(++i));
                if (ttl <= 0) {
                    return error("ERR invalid expire time in 'set' command");
                }
                expiresAt = System.currentTimeMillis() + (option.equals("EX") ? ttl * 1000 : ttl);
            } else {
                return error("ERR syntax error");
            }
        }
        data.put(args.get(0), new Entry(args.get(1), expiresAt));
        return simple("OK");
    }
}
