/*
 * The constructor binds the loopback server socket, iniciar starts a daemon accept loop that gives
 * each connected terminal its own reader thread, and cerrar closes the server, which ends that
 * loop, and then each open terminal socket. Each reader thread splits the incoming stream into
 * JSON objects by counting braces outside quoted strings, then handles each message while locked
 * on the instance. Because comando is synchronized on the same instance, operator commands and
 * terminal messages change the shared JSON state one at a time. Replies and broadcasts are wrapped
 * in square brackets and written while locked on the target socket. Rows are looked up by exact
 * double comparison of their id fields.
 */
package tpv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TPV (the till), which can't be had here. It listens on 127.0.0.1, keeps its
 * tables, catalogue and open sales in a JSON state loaded from a data file (tpv.json beside it),
 * answers the telecomanda's messages the way MainActivity reads them, prints tickets and notices
 * on its output in place of the printers, and takes operator commands, one a line:
 * CIERREDEVENTA mesa | TRASPASOCUENTA mesa nuevaMesa | CAMBIODEESTADO mesa estado | FOTOACTUAL |
 * MESAS | USUARIOS | CATEGORIAS | ARTICULOS | COMPLEMENTOS | COMPLEMENTOS_ASIENTOS | VENTAS |
 * VENTAS_ASIENTOS | VENTAS_ASIENTOS_COMPL | AVISOS.
 */
public class TpvSimulado {

    // Todas las tablas que lleva una trama FOTOACTUAL
    private static final String[] FOTO = {"objetos", "categorias", "articulos", "complementos", "complementosasientos",
            "avisos", "usuarios", "parametros", "ventas", "ventasasientos", "ventasasientoscompl"};

    private final JSONObject estado;
    private final PrintStream salida;
    private final ServerSocket servidor;
    private final List<Socket> terminales = new CopyOnWriteArrayList<Socket>();

    public TpvSimulado(int puerto, JSONObject estado, PrintStream salida) throws IOException {
        this.estado = estado;
        this.salida = salida;
        this.servidor = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws Exception {
        String datos = args.length > 1 ? args[1] : "stubs/tpv/tpv.json";
        TpvSimulado tpv = new TpvSimulado(Integer.parseInt(args[0]), cargar(datos), System.out);
        tpv.iniciar();
        System.out.println("TPV simulado escuchando en 127.0.0.1:" + tpv.getPuerto());
        BufferedReader consola = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String linea;
        while ((linea = consola.readLine()) != null) {
            if (!linea.trim().isEmpty()) tpv.comando(linea);
        }
    }

    public static JSONObject cargar(String fichero) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(fichero)), StandardCharsets.UTF_8));
    }

    public int getPuerto() {
        return servidor.getLocalPort();
    }

    public void iniciar() {
        Thread aceptar = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket terminal = servidor.accept();
                        terminales.add(terminal);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                atender(terminal);
                            }
                        }).start();
                    }
                } catch (IOException fin) {
                    // El servidor se ha cerrado.
                }
            }
        });
        aceptar.setDaemon(true);
        aceptar.start();
    }

    public void cerrar() throws IOException {
        servidor.close();
        for (Socket terminal : terminales) terminal.close();
    }

    // Lee los objetos JSON que la telecomanda escribe seguidos, sin separador
    private void atender(Socket terminal) {
        try {
            Reader lector = new InputStreamReader(terminal.getInputStream(), StandardCharsets.UTF_8);
            String texto;
            while ((texto = leerObjeto(lector)) != null) {
                JSONObject mensaje = new JSONObject(texto);
                String tipo = mensaje.optString("TInterfaz");
                String registro = "<- " + tipo + " terminal " + mensaje.optString("Terminal", mensaje.optString("DInterfaz"));
                if (tipo.equals("conectado")) {
                    registro += " CATALOGO Timestamp " + mensaje.getJSONArray("controlador").getJSONObject(0).get("Timestamp");
                }
                salida.println(registro);
                synchronized (this) {
                    switch (tipo) {
                        case "conectado":
                            enviar(terminal, trama("FOTOACTUAL", FOTO));
                            break;
                        case "NUEVAVENTA":
                        case "MODIFICAVENTA":
                            enviar(terminal, guardarVenta(mensaje));
                            break;
                        case "IMPRESIONTICKET":
                            imprimirTicket(mensaje.getJSONArray("ventas").getJSONObject(0).getDouble("IdVenta"));
                            break;
                        case "IMPRESIONAVISO":
                            JSONObject aviso = mensaje.getJSONArray("ventas").getJSONObject(0);
                            int impresoras = aviso.getInt("Estado");
                            salida.println("AVISO a " + (impresoras == 100 ? "impresora principal"
                                    : impresoras == 200 ? "impresoras adicionales" : "todas las impresoras")
                                    + ": " + aviso.getString("Auxiliar"));
                            break;
                        case "desconectado":
                            terminal.close();
                            return;
                    }
                }
            }
        } catch (Exception e) {
            salida.println("Conexión terminada: " + e.getMessage());
        } finally {
            terminales.remove(terminal);
        }
    }

    private static String leerObjeto(Reader lector) throws IOException {
        StringBuilder texto = new StringBuilder();
        int nivel = 0;
        boolean enCadena = false, escape = false;
        int c;
        while ((c = lector.read()) != -1) {
            char ch = (char) c;
            if (nivel == 0 && ch != '{') continue;
            texto.append(ch);
            if (enCadena) {
                if (escape) escape = false;
                else if (ch == '\\') escape = true;
                else if (ch == '"') enCadena = false;
            } else if (ch == '"') {
                enCadena = true;
            } else if (ch == '{') {
                nivel++;
            } else if (ch == '}' && --nivel == 0) {
                return texto.toString();
            }
        }
        return null;
    }

    /** Órdenes del operador del TPV; cada una cambia el estado y envía su trama a las telecomandas. */
    public synchronized void comando(String linea) throws JSONException, IOException {
        String[] partes = linea.trim().split("\\s+");
        String tipo = partes[0].toUpperCase();
        JSONObject trama;
        switch (tipo) {
            case "CIERREDEVENTA": {
                JSONObject venta = buscar("ventas", "IdObjeto", Double.parseDouble(partes[1]));
                if (venta == null) { salida.println("La mesa no tiene venta"); return; }
                double idVenta = venta.getDouble("IdVenta");
                quitar("ventas", idVenta, null);
                quitar("ventasasientos", idVenta, null);
                quitar("ventasasientoscompl", idVenta, null);
                buscar("objetos", "IdObjeto", venta.getDouble("IdObjeto")).put("Estado", 0);
                trama = trama(tipo).put("ventas", new JSONArray().put(new JSONObject()
                        .put("IdVenta", idVenta).put("IdObjeto", venta.get("IdObjeto")).put("Estado", 0)));
                break;
            }
            case "TRASPASOCUENTA": {
                JSONObject venta = buscar("ventas", "IdObjeto", Double.parseDouble(partes[1]));
                if (venta == null) { salida.println("La mesa no tiene venta"); return; }
                Object anterior = venta.get("IdObjeto");
                venta.put("IdObjeto", Double.parseDouble(partes[2]));
                buscar("objetos", "IdObjeto", Double.parseDouble(partes[1])).put("Estado", 0);
                buscar("objetos", "IdObjeto", Double.parseDouble(partes[2])).put("Estado", 1);
                trama = trama(tipo).put("ventas", new JSONArray().put(new JSONObject().put("IdVenta", venta.get("IdVenta"))
                        .put("IdObjeto", venta.get("IdObjeto")).put("Auxiliar", anterior).put("Estado", venta.get("Estado"))));
                break;
            }
            case "CAMBIODEESTADO": {
                JSONObject mesa = buscar("objetos", "IdObjeto", Double.parseDouble(partes[1]));
                mesa.put("Estado", Integer.parseInt(partes[2]));
                trama = trama(tipo).put("objetos", new JSONArray().put(mesa));
                break;
            }
            case "FOTOACTUAL":
                trama = trama(tipo, FOTO);
                break;
            case "MESAS": trama = trama(tipo, "objetos"); break;
            case "USUARIOS": trama = trama(tipo, "usuarios"); break;
            case "CATEGORIAS": trama = trama(tipo, "categorias"); break;
            case "ARTICULOS": trama = trama(tipo, "articulos"); break;
            case "COMPLEMENTOS": trama = trama(tipo, "complementos"); break;
            case "COMPLEMENTOS_ASIENTOS": trama = trama(tipo, "complementosasientos"); break;
            case "VENTAS": trama = trama(tipo, "ventas"); break;
            case "VENTAS_ASIENTOS": trama = trama(tipo, "ventasasientos"); break;
            case "VENTAS_ASIENTOS_COMPL": trama = trama(tipo, "ventasasientoscompl"); break;
            case "AVISOS": trama = trama(tipo, "avisos"); break;
            default:
                salida.println("Orden desconocida: " + linea);
                return;
        }
        for (Socket terminal : terminales) enviar(terminal, trama);
    }

    // Guarda la venta, sus asientos y sus complementos, recalcula el total y ocupa la mesa
    private JSONObject guardarVenta(JSONObject mensaje) throws JSONException {
        JSONObject recibida = mensaje.getJSONArray("ventas").getJSONObject(0);
        double idVenta = recibida.getDouble("IdVenta");
        JSONObject venta = buscar("ventas", "IdVenta", idVenta);
        if (venta == null) {
            venta = new JSONObject().put("IdVenta", idVenta);
            estado.getJSONArray("ventas").put(venta);
        }
        venta.put("IdObjeto", recibida.getDouble("IdObjeto")).put("Estado", 1);

        JSONArray lineas = mensaje.optJSONArray("ventasasientos");
        for (int x = 0; lineas != null && x < lineas.length(); x++) {
            JSONObject linea = lineas.getJSONObject(x);
            double idAsiento = linea.getDouble("IdAsiento");
            JSONObject anterior = quitar("ventasasientos", idVenta, idAsiento);
            quitar("ventasasientoscompl", idVenta, idAsiento);
            JSONObject categoria = buscar("categorias", "IdCategoria", linea.getDouble("IdCategoria"));
            estado.getJSONArray("ventasasientos").put(new JSONObject()
                    .put("IdVenta", idVenta).put("IdAsiento", idAsiento)
                    .put("DAsiento", linea.getString("DAsiento")).put("Unidades", linea.getInt("Unidades"))
                    .put("IdCategoria", linea.getDouble("IdCategoria")).put("IdArticulo", linea.getDouble("IdArticulo"))
                    .put("IdComplemento", categoria == null ? 0 : categoria.getDouble("IdComplemento"))
                    .put("IdAgrupador", linea.optDouble("IdAgrupador", anterior == null ? 0 : anterior.getDouble("IdAgrupador"))));
        }
        JSONArray complementos = mensaje.optJSONArray("ventasasientoscompl");
        for (int x = 0; complementos != null && x < complementos.length(); x++) {
            estado.getJSONArray("ventasasientoscompl").put(complementos.getJSONObject(x));
        }

        double total = 0;
        JSONArray asientos = estado.getJSONArray("ventasasientos");
        for (int x = 0; x < asientos.length(); x++) {
            JSONObject asiento = asientos.getJSONObject(x);
            if (asiento.getDouble("IdVenta") != idVenta) continue;
            JSONObject articulo = buscar("articulos", "IdArticulo", asiento.getDouble("IdArticulo"));
            if (articulo != null) total += articulo.getDouble("Precio") * asiento.getInt("Unidades");
        }
        venta.put("TotalVenta", total);
        JSONObject mesa = buscar("objetos", "IdObjeto", venta.getDouble("IdObjeto"));
        mesa.put("Estado", 1);

        return trama("CAMBIOENVENTA").put("ventas", new JSONArray().put(venta))
                .put("ventasasientos", deLaVenta("ventasasientos", idVenta))
                .put("ventasasientoscompl", deLaVenta("ventasasientoscompl", idVenta))
                .put("objetos", new JSONArray().put(mesa));
    }

    private void imprimirTicket(double idVenta) throws JSONException {
        JSONObject venta = buscar("ventas", "IdVenta", idVenta);
        if (venta == null) { salida.println("TICKET: venta " + idVenta + " desconocida"); return; }
        StringBuilder ticket = new StringBuilder("----- TICKET -----\n");
        ticket.append(buscar("objetos", "IdObjeto", venta.getDouble("IdObjeto")).getString("DObjeto")).append('\n');
        JSONArray asientos = deLaVenta("ventasasientos", idVenta);
        for (int x = 0; x < asientos.length(); x++) {
            JSONObject asiento = asientos.getJSONObject(x);
            ticket.append(asiento.getInt("Unidades")).append(" x ").append(asiento.getString("DAsiento")).append('\n');
        }
        ticket.append(String.format("TOTAL %.2f", venta.getDouble("TotalVenta")));
        salida.println(ticket);
    }

    private JSONObject trama(String tipo, String... claves) throws JSONException {
        JSONObject trama = new JSONObject().put("TInterfaz", tipo).put("DInterfaz", "TPV");
        for (String clave : claves) trama.put(clave, estado.getJSONArray(clave));
        return trama;
    }

    // Cada respuesta va en una trama "[{...}]"
    private void enviar(Socket terminal, JSONObject trama) throws IOException {
        synchronized (terminal) {
            OutputStream out = terminal.getOutputStream();
            out.write(("[" + trama + "]").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    private JSONObject buscar(String clave, String campo, double valor) throws JSONException {
        JSONArray filas = estado.getJSONArray(clave);
        for (int x = 0; x < filas.length(); x++) {
            if (filas.getJSONObject(x).getDouble(campo) == valor) return filas.getJSONObject(x);
        }
        return null;
    }

    private JSONArray deLaVenta(String clave, double idVenta) throws JSONException {
        JSONArray filas = estado.getJSONArray(clave), resultado = new JSONArray();
        for (int x = 0; x < filas.length(); x++) {
            if (filas.getJSONObject(x).getDouble("IdVenta") == idVenta) resultado.put(filas.getJSONObject(x));
        }
        return resultado;
    }

    // Quita las filas de la venta (y del asiento, si se da) y devuelve la última quitada
    private JSONObject quitar(String clave, double idVenta, Double idAsiento) throws JSONException {
        JSONArray filas = estado.getJSONArray(clave);
        JSONObject quitada = null;
        for (int x = filas.length() - 1; x >= 0; x--) {
            JSONObject fila = filas.getJSONObject(x);
            if (fila.getDouble("IdVenta") == idVenta && (idAsiento == null || fila.getDouble("IdAsiento") == idAsiento)) {
                quitada = (JSONObject) filas.remove(x);
            }
        }
        return quitada;
    }
}
