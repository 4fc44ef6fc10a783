// Stand-in for the app's audio web service (not to be had): a small HTTP server on this machine.
// For a folder of .mp3 files it answers /audios with the JSON list that JsonParser reads (ids
// from 1 in name order, titles from the file names) and serves each file at the URLs it lists.
// Run: java -cp target/classes stubs.AudioServer FOLDER PORT
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class AudioServer {
    private final File folder;
    private final HttpServer server;

    public AudioServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/audios", this::list);
        server.createContext("/files/", this::file);
        server.start();
    }

    /** The list's address, as the app's url_get_audios setting names it. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/audios";
    }

    public void stop() {
        server.stop(0);
    }

    private File[] audios() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".mp3"));
        Arrays.sort(files);
        return files;
    }

    private void list(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        StringBuilder json = new StringBuilder("[");
        File[] files = audios();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            String title = name.substring(0, name.length() - 4).replace("\\", "\\\\").replace("\"", "\\\"");
            String url = base + (i + 1) + ".mp3";
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1)
                    .append(",\"title\":\"").append(title)
                    .append("\",\"url\":\"").append(url)
                    .append("\",\"thumbnail\":\"").append(url).append("\"}");
        }
        send(exchange, 200, "application/json; charset=utf-8", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File[] files = audios();
        int id = name.matches("\\d+\\.mp3") ? Integer.parseInt(name.substring(0, name.length() - 4)) : 0;
        if (id < 1 || id > files.length) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "audio/mpeg", Files.readAllBytes(files[id - 1].toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AudioServer server = new AudioServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at " + server.url());
    }
}
