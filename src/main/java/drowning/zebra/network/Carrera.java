/*
 * Turns a race into one text line and back, and trades those lines with the server over HTTP:
 * enviar posts linea() to /carreras, and pide gets /carreras?circuito=n and rebuilds each
 * non-empty line with lee. Callers fill the public fields before enviar. Each request uses the
 * same connect and read timeout and disconnects in finally, so a failure reaches the caller as an
 * exception and leaves no connection open.
 */
package drowning.zebra.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A finished race as the game's server keeps it, one a line:
 * circuit;starting lane;car;country;time;numcamino:aceleracion,... And the client that sends races
 * to the server and asks it for those of a circuit.
 */
public class Carrera {
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIEMPOESPERA = 5000;

    public int circuito;
    public int carril;
    public int coche;
    public String pais = "";
    public long tiempo;
    public ArrayList<Jugada> jugadas = new ArrayList<Jugada>();

    String linea() throws IOException {
        StringBuilder s = new StringBuilder();
        // Example: circuit 1, lane 2, car 7, country ar, time 50000 and one move (5, 0.4) give
        // 1;2;7;ar;50000;5:0.4. The country is URL-encoded, so a ';', ',' or ':' in it can't split
        // the fields.
        s.append(circuito).append(';').append(carril).append(';').append(coche).append(';')
                .append(URLEncoder.encode(pais, "UTF-8")).append(';').append(tiempo).append(';');
        for (int i = 0; i < jugadas.size(); i++) {
            if (i > 0) s.append(',');
            s.append(jugadas.get(i).numcamino).append(':').append(jugadas.get(i).aceleracion);
        }
        return s.toString();
    }

    static Carrera lee(String linea) throws IOException {
        // The -1 limit keeps trailing empty fields. A race with no moves ends in ';', and without
        // the limit campos would have five entries and campos[5] would throw.
        String[] campos = linea.split(";", -1);
        Carrera c = new Carrera();
        c.circuito = Integer.parseInt(campos[0]);
        c.carril = Integer.parseInt(campos[1]);
        c.coche = Integer.parseInt(campos[2]);
        c.pais = URLDecoder.decode(campos[3], "UTF-8");
        c.tiempo = Long.parseLong(campos[4]);
        // An empty field splits into one empty string, which the check below skips, so a race with
        // no moves gets an empty list.
        for (String jugada : campos[5].split(",")) {
            if (jugada.isEmpty()) continue;
            String[] j = jugada.split(":");
            c.jugadas.add(new Jugada(Integer.parseInt(j[0]), Float.parseFloat(j[1])));
        }
        return c;
    }

    /**
     * Sends the race to the server at the address servidor.
     */
    public void enviar(String servidor) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(servidor + "/carreras").openConnection();
        try {
            con.setConnectTimeout(TIEMPOESPERA);
            con.setReadTimeout(TIEMPOESPERA);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            OutputStream out = con.getOutputStream();
            out.write((linea() + "\n").getBytes("UTF-8"));
            out.close();
            // Any status but 200 becomes an IOException, the same as an unreachable server.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("server answered " + con.getResponseCode());
        } finally {
            con.disconnect();
        }
    }

    /**
     * The races that the server at the address servidor keeps for circuit circuito.
     */
    public static List<Carrera> pide(String servidor, int circuito) throws IOException {
        // The circuit is chosen only by this query; the lines read back are not checked against
        // it.
        HttpURLConnection con = (HttpURLConnection) new URL(servidor + "/carreras?circuito=" + circuito).openConnection();
        List<Carrera> carreras = new ArrayList<Carrera>();
        try {
            con.setConnectTimeout(TIEMPOESPERA);
            con.setReadTimeout(TIEMPOESPERA);
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            for (String linea = in.readLine(); linea != null; linea = in.readLine()) {
                // Blank lines are skipped, and one malformed line aborts the whole list with an
                // exception.
                if (!linea.isEmpty()) carreras.add(lee(linea));
            }
            in.close();
        } finally {
            con.disconnect();
        }
        return carreras;
    }
}
