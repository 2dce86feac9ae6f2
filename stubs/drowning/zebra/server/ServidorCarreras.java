// Stand-in for the game's server: an HTTP server on loopback that keeps the races it is sent
// (POST /carreras, one race a line, its circuit first) and returns those of a circuit
// (GET /carreras?circuito=N). Start it with: java -cp target/classes drowning.zebra.server.ServidorCarreras [port]
package drowning.zebra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServidorCarreras {

    private final HttpServer server;
    private final List<String> carreras = new CopyOnWriteArrayList<String>();

    public ServidorCarreras(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/carreras", this::atiende);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void atiende(HttpExchange ex) throws IOException {
        StringBuilder res = new StringBuilder();
        if ("POST".equals(ex.getRequestMethod())) {
            BufferedReader in = new BufferedReader(new InputStreamReader(ex.getRequestBody(), "UTF-8"));
            for (String linea = in.readLine(); linea != null; linea = in.readLine()) {
                if (!linea.isEmpty()) carreras.add(linea);
            }
        } else {
            String query = ex.getRequestURI().getQuery();
            String circuito = query != null && query.startsWith("circuito=") ? query.substring("circuito=".length()) : "";
            for (String linea : carreras) {
                if (linea.startsWith(circuito + ";")) res.append(linea).append('\n');
            }
        }
        byte[] body = res.toString().getBytes("UTF-8");
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ServidorCarreras servidor = new ServidorCarreras(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("races kept on port " + servidor.getPort());
    }
}
