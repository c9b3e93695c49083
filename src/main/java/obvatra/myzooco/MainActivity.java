/*
 * Keeps a socket link to a server whose address, port and id come from the default shared
 * preferences, and mirrors the data it receives into local SQLite tables. A click on the connect
 * button starts MiTareaAsincrona, which calls Connect, sends a "conectado" message carrying the
 * CATALOGO stamp from ControlCatalogo, then reads the socket until it ends, cutting the stream
 * into JSON-array frames for recibido_datos. recibido_datos picks an Interfaz handler by the
 * TInterfaz field, and each handler builds SQL text for ModuloGeneral.EjectutarQuery, most of them
 * by clearing a table and inserting the received rows. Outgoing messages go through Snd_Msg, which
 * hands them to a MiMateos task on the thread pool; a "desconectado" message closes the socket
 * after it is written, and that ends the read loop. The socket lives in ModuloGeneral.miCliente
 * and the status views in static fields, so the static helpers and both tasks share them.
 */
package obvatra.myzooco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static so that the static helpers Change_leds and Set_txtstatus can reach them; they are
     * assigned in onCreate, and those helpers throw a NullPointerException if called before it has
     * run.
     */
    private static Button btconectdis;
    private static Button btabrir;
    private static ImageView leds;
    private static TextView txtstatus;
    /**
     * Holds the conf_identificador preference once Connect has run, and is sent as DInterfaz and
     * Terminal in the "conectado" message and as DInterfaz in "desconectado".
     */
    public static String IdTelecomanda = "sin definir";
    /**
     * Reloaded from the default preferences on every Connect call, together with IdUsuario below.
     */
    public  static Boolean UsarMisImagenes =  false ;
    public static String IdUsuario = "sin definir";

    /**
     * Filled by Connect from preferences; PORTg stays text and is parsed to an int only when the
     * socket is opened.
     */
    public String IP,PORTg;

    static double IdCategoriaSeleccionada;
    static double IdArticuloSeleccionado;
    static double IdComplementoSeleccionado;
    static double IdAgrupadorSeleccionado;

    /**
     * Result of the last Connect: false from the start of each attempt until the socket connects.
     * MiTareaAsincrona reads it right after Connect to decide whether to send the handshake and
     * start reading.
     */
    public boolean conectstatus;
    static int IdMesaSeleccionada;
    /**
     * Text of the last connect failure, set on the background thread and read by the toast
     * runnable that Connect posts to the UI thread.
     */
    static String MsgError = "";
    /**
     * Reason shown when a session ends. The read loop sets it when reading throws; while it still
     * holds the empty literal, the end-of-session runnable shows its own lost-connection text, and
     * it is emptied again afterwards.
     */
    static String MsgDesconexion = "";
    private boolean connected = false;

    /**
     * Stamp of the last stored catalog in yyMMddHHmm form, sent as the CATALOGO Timestamp in the
     * "conectado" message. It is loaded in onCreate, replaced there by 1101010101 when CATEGORIAS
     * is empty, and renewed by guardarPreferencias after categories or articles are stored.
     */
    static Long ControlCatalogo = 0L;

    private static MiMateos Mateos ;
    /**
     * Holds the most recent read task; each connect click that finds no open socket creates a new
     * one.
     */
    private static MiTareaAsincrona TareaAsincrona;

    ObjectOutputStream oos;
    ObjectInputStream ois;
    static PrintWriter out1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        leds = (ImageView) findViewById(R.id.leds);
        btconectdis = (Button) findViewById(R.id.btcnt) ;
        btabrir = (Button) findViewById(R.id.btabrir) ;
        txtstatus = (TextView) findViewById(R.id.txtstatus) ;

        // Loaded before the database check below, so the empty-catalog case can still override the
        // saved stamp.
        cargarPreferencias();

        // The handler and the writable database live in static ModuloGeneral fields, so they are
        // opened once per process and reused when this activity is created again.
        if (ModuloGeneral.BdZooco == null)
        {
            ModuloGeneral.BdZooco = new TodoDatabaseHandler(this, "DBZooco29",null,1);
            ModuloGeneral.db = ModuloGeneral.BdZooco.getWritableDatabase();

            // With no rows in CATEGORIAS the stamp is forced to a fixed value whatever was loaded,
            // and that value is what the next "conectado" message sends.
            if (ModuloGeneral.getCount("CATEGORIAS") == 0)
            {
                ControlCatalogo = 1101010101L;
            }
        }

        TenemosConexion();

        btconectdis.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
// Toggles the link: an open socket is shut through Disconnect on the UI thread, which only queues
// the closing message; otherwise a fresh task connects and reads in the background. A new task is
// needed each time because an AsyncTask instance can be executed only once.
if (TenemosConexion())
  Disconnect();
else
{
    TareaAsincrona = new MiTareaAsincrona();
    TareaAsincrona.execute();
}
            }
        });

        btabrir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Opens Main3Activity whether or not a connection is open.
                Context context = getApplicationContext();
                final Intent intent = new Intent(context,Main3Activity.class);
                startActivity(intent);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer; syncState sets its icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
}

    @Override
    public void onBackPressed() {
       DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press; the activity handles it only when the drawer is
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
  // Returning true lets the menu inflated from R.menu.main be shown.
  getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the settings item is handled here; any other id goes to the superclass.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this,SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // nav_manage and nav_share open the same screens as the settings item and btabrir; an item
        // matching none of the three ids only closes the drawer.
        int id = item.getItemId();

        if (id == R.id.nav_manage) {
            Intent intent = new Intent(this,SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            Intent intent = new Intent(this,Main3Activity.class);
            startActivity(intent);
        } else if (id == R.id.nav_catalogo) {
            Intent intent = new Intent(this,MainCatalogoActivity.class);
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as selected in the navigation view.
        return true;
    }

    /**
     * Runs one whole session off the UI thread: connect, handshake, then a blocking read loop that
     * lasts until the socket ends, so the task lives as long as the connection. UI changes from
     * inside it go through runOnUiThread. doInBackground returns true on every path.
     */
    public class MiTareaAsincrona extends AsyncTask<Void,Integer,Boolean>
    {

        @Override
        protected Boolean doInBackground(Void... voids) {

            // If a socket is still open when the task starts, it disconnects instead of
            // connecting.
            boolean conectado = TenemosConexion();
            if (conectado)
            {
                Disconnect();
            }
      else
            {
                // Blocks for up to the 1000 ms connect timeout; a failure is reported inside
                // Connect and leaves conectstatus false.
                Connect();

                // Only a connected socket gets the handshake and the read loop; after a failure
                // control drops straight to the end-of-session runnable below.
                if (conectstatus == true)
                {
                    // Builds
                    // {"TInterfaz":"conectado","DInterfaz":id,"Terminal":id,"controlador":[{"Entidad":"CATALOGO","Timestamp":stamp}]},
                    // with id from IdTelecomanda and stamp from ControlCatalogo. A put that throws
                    // leaves the object partly built, and it is sent as it stands.
                    JSONObject json = new JSONObject();
                    try
                    {
                        json.put("TInterfaz", "conectado");
                        json.put("DInterfaz", IdTelecomanda );
                        json.put("Terminal", IdTelecomanda );

                        JSONArray jsonArrayCONTROL = new JSONArray();
                        JSONObject jsonITEM = new JSONObject();

                        jsonITEM.put("Entidad", "CATALOGO"  );
                        jsonITEM.put("Timestamp", ControlCatalogo );
                        jsonArrayCONTROL.put( jsonITEM  );

                        json.put("controlador", jsonArrayCONTROL );

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Snd_Msg only queues the write on another thread, so reading below starts
                    // without waiting for the handshake to go out.
                    Snd_Msg(json);

                    // Each read takes at most 100024 bytes; the accumulator grows past its initial
                    // size when a frame is longer.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(100024);
                    byte[] buffer = new byte[100024];

                    try
                    {
                        InputStream inputStream = ModuloGeneral.miCliente.getInputStream();

                            // Reads until the socket closes; each complete JSON array is processed
                            while (true)
                            {
                                // read blocks until bytes arrive, returns -1 once the peer has
                                // closed its side, and throws when this side's socket is closed,
                                // which is how Disconnect ends the loop.
                                int bytesRead = inputStream.read(buffer);
                                if (bytesRead == -1)
                                {
                                    break;
                                }

                                byteArrayOutputStream.write(buffer, 0, bytesRead);
                                // The whole accumulator is decoded on every read. A UTF-8
                                // character split across two reads decodes wrongly once, but its
                                // bytes stay in the buffer and decode correctly after the next
                                // read appends the rest.
                                String response = byteArrayOutputStream.toString("UTF-8");

                                String inicioInterfaz;
                                String finInterfaz;

                                // A buffer shorter than two characters waits for the next read.
                                if (response.length() < 2) continue;
                                // The first and last two characters decide below whether the
                                // buffer holds complete frames.
                                inicioInterfaz = response.substring(0, 2);
                                finInterfaz = response.substring(response.length() -2);

                                    // A frame counts as complete only when the text starts with
                                    // "[{" and ends with "}]". Until then the bytes stay in the
                                    // buffer and the next read is appended to them. A frame that
                                    // never ends that way keeps growing the buffer. Frames that
                                    // arrive together are handled one by one.
                                    if ( inicioInterfaz.equals("[{") && finInterfaz.equals("}]") )
                                    {
                                        // The lookbehind and lookahead split between a "}]" and a
                                        // following "[{" without removing either, so "[{a}][{b}]"
                                        // becomes "[{a}]" and "[{b}]"; a single frame comes back
                                        // as one piece.
                                        for (String trama : response.split("(?<=\\}\\])(?=\\[\\{)"))
                                            recibido_datos(trama);
                                        // Emptied only after its frames were handled; keeping the
                                        // bytes would make each later read handle the same frames
                                        // again.
                                        byteArrayOutputStream.reset();
                                    }
                                // Posted after every read, whether a frame was completed or not.
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Set_txtstatus("sincronizado",1);
                                    }
                                });
                            }
                    }
                    catch (Exception classNot)
                    {
                        // Any exception ends the session here, including the one raised when
                        // MiMateos closes the socket after sending "desconectado", and each sets
                        // this same text.
                        MsgDesconexion = "Desconectado del tpv correctamente";

                    }
                }

                // Runs when the read loop ends and also after a failed connect. In the failed case
                // the socket is already closed, so Disconnect shows its not-connected toast as
                // well; after an end of stream it sends "desconectado", which closes the socket.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // An unchanged empty field means the session ended at end of stream or
                        // never connected, so the lost-connection text is used instead.
                        if (MsgDesconexion == "")
                            MsgDesconexion = "Se ha perdido la conexion con el TPV";

                        Context context = getApplicationContext();
                        CharSequence text = MsgDesconexion;
                        int duration = Toast.LENGTH_SHORT;

                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();

                        Disconnect();
                        // Cleared so the next session starts with the empty literal and can pick
                        // its own text.
                        MsgDesconexion="";
                    }
                });

            }

            return true;
        }

        /**
         * The callbacks below add nothing to the superclass behaviour; no progress is ever
         * published.
         */
        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Writes one JSON object to ModuloGeneral.miCliente on a background thread. It is a static
     * nested class, so it keeps no reference to the activity and can be created from the static
     * Snd_Msg.
     */
    static class MiMateos extends AsyncTask<JSONObject,Void,Void>
    {
        @Override
        protected Void doInBackground(JSONObject... params) {
            JSONObject JSON = params[0];

            try
            {
                // A new PrintWriter wraps the socket stream for each message. Its autoflush
                // applies only to println, printf and format, so the print below needs the
                // explicit flush.
                PrintWriter escribirSocket =    new PrintWriter( ModuloGeneral.miCliente.getOutputStream(),true );
                // print writes the object's compact toString text with no separator or newline, so
                // consecutive messages follow each other directly on the stream.
                escribirSocket.print(JSON);
                escribirSocket.flush();
                // "desconectado" is the last message, so the socket is closed once it is written.
                if (JSON.optString("TInterfaz").equals("desconectado"))
                    ModuloGeneral.miCliente.close();
            }
            catch (Exception classNot)
            {
                // Write failures are only logged; Snd_Msg has already returned true to its caller
                // by the time this runs.
                classNot.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Swaps the leds image between the on and off drawables; since it touches a view it belongs on
     * the UI thread.
     */
    static public void Change_leds(boolean status)
    {
        if (status == true)
        {
            leds.setImageResource(R.drawable.on);
        }
        else
            leds.setImageResource(R.drawable.off);
    }
    /**
     * A flag of 0 paints the text red and any other value green, so
     * Set_txtstatus("sincronizado",1) shows green text.
     */
    static public void Set_txtstatus(String txt, int flag_status)
    {
        if (flag_status == 0)
            txtstatus.setTextColor(Color.RED);
        else
            txtstatus.setTextColor(Color.GREEN);

        txtstatus.setText(txt);
    }

    /**
     * Opens ModuloGeneral.miCliente with settings read fresh from the default preferences, so
     * changes made in SettingsActivity apply on the next connect. It blocks on the network and is
     * called from MiTareaAsincrona's background thread; its UI updates go through runOnUiThread.
     */
    public void Connect()
    {
        Context context = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults apply when a key has never been saved; every value here is stored as text
        // except conf_usarmisimagenes.
        IP = prefs.getString("conf_ip", "10.0.2.2");
        PORTg = prefs.getString("conf_puerto", "100");
        IdTelecomanda = prefs.getString("conf_identificador", "no id");
        UsarMisImagenes = prefs.getBoolean("conf_usarmisimagenes", false );
        IdUsuario = prefs.getString("conf_usuario", "0" );

        // Reset first so a true left by an earlier session cannot survive a failed attempt.
        conectstatus=false;

        try
        {
            // Each call replaces the shared socket. A failed connect closes it below, so that
            // TenemosConexion reports no connection and the next click connects again.
            ModuloGeneral.miCliente = new Socket();
            // A non-numeric port throws here and is reported like a failed connect.
            int PORT = Integer.valueOf(PORTg);
            // Waits at most 1000 ms; on timeout connect throws SocketTimeoutException, and an
            // unreachable or refusing host throws other exceptions that land in the same catch.
            ModuloGeneral.miCliente.connect(new InetSocketAddress(IP, PORT), 1000);

            if (ModuloGeneral.miCliente.isConnected())
            {
                conectstatus = true;
            }
            else
                conectstatus = false;

        }
        catch(Exception e)
        {
            try
            {
                ModuloGeneral.miCliente.close();
            }
            catch (IOException ignorada)
            {
            }
            // The exception's own message is kept unless the switch below replaces it.
            MsgError = e.getMessage();

            // A timeout gets its own text; any other message is shown as it is.
            switch (e.getClass().getName())
            {
                // The match is on the exact class name, so only SocketTimeoutException itself gets
                // the timeout text; a refused connection, for example, keeps its ConnectException
                // message.
                case "java.net.SocketTimeoutException":
                    MsgError = "Timeout: no responde el TPV";
                    break;
            }

            // This runnable and the one at the end of Connect are queued on the UI thread in that
            // order, so the status line shows MsgError only until the final runnable replaces it
            // with "Sin conexión"; the toast keeps the error text.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Context context = getApplicationContext();
                    CharSequence text = MsgError;
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();

                    txtstatus.setTextColor(Color.RED);
                    Change_leds(false);
                    txtstatus.setText(MsgError);
                }
            });
        }

        // Runs after success and failure alike and leaves the button label matching the state:
        // DESCONECTAR when connected, CONECTAR otherwise.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (conectstatus==true)
                {
                    txtstatus.setTextColor(Color.GREEN);
                    Change_leds(true);
                    Set_txtstatus("Conexion OK ",1);
                    btconectdis.setText("DESCONECTAR");
                }
                else
                {
                    Change_leds(false);
                    Set_txtstatus("Sin conexión",0);
                    btconectdis.setText("CONECTAR");
                }
            }
        });
    }

    /**
     * Ends a session by sending "desconectado"; the socket itself is closed by MiMateos after the
     * write. A missing socket only sets the status, and an already closed one only shows a toast.
     * It is called on the UI thread from the click handler and the end-of-session runnable, and on
     * the background thread when a task starts while a socket is open.
     */
    public void Disconnect()
    {
        try
        {
            // Null means no connect has been tried in this process, since every Connect call
            // assigns a new Socket before connecting.
            if (ModuloGeneral.miCliente == null)
            {
                    Set_txtstatus(" No conectado  ",0);
                return;
            }

           // A closed socket cannot carry the message, so the method stops here without changing
           // the button or the leds.
           if (ModuloGeneral.miCliente.isClosed()){
                        Context context = getApplicationContext();
                        CharSequence text = "NO SE ENCUENTRA CONECTADO";
                        int duration = Toast.LENGTH_SHORT;

                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();
                        return;
                    }

                    // Sent as {"TInterfaz":"desconectado","DInterfaz":id}; MiMateos recognises
                    // this TInterfaz value and closes the socket after writing.
                    JSONObject json = new JSONObject();
                    try
                    {
                        json.put("TInterfaz", "desconectado");
                        json.put("DInterfaz", IdTelecomanda );

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // The "desconectado" message is queued on another thread, which closes the
                    // socket once it has been written.
                    boolean val_acc = Snd_Msg(json);

                    // Snd_Msg returns false when the socket is not connected or queueing threw.
                    // Both branches set the button back to CONECTAR and the leds off, and differ
                    // only in the status text and log line.
                    if (val_acc == false)
                    {
                        btconectdis.setText("CONECTAR");
                        Set_txtstatus(" Error  ",0);
                        Change_leds(false);
                        Log.e("Disconnect() -> " , "!ERROR!");
                    }
                    else
                    {
                        btconectdis.setText("CONECTAR");
                        Set_txtstatus("Desconectado",0);
                        Change_leds(false);

                        Log.e("Disconnect() -> " , "!ok!");

                    }
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }

        // Reached after a send or after an exception. miCliente is non-null here
        // because a null socket returns early.
        if (ModuloGeneral.miCliente.isConnected()==false)
            Change_leds(false);
    }

    /**
     * Queues one JSON message and returns true once it is queued, not once it is written. It
     * returns false when the socket is not connected, showing "Error..." in red, or when queueing
     * throws, which includes a null socket; that case only logs.
     */
    static public boolean Snd_Msg(JSONObject json)
    {
        boolean res=true;

        try
        {
            // Socket.isConnected reports whether the socket was ever connected and stays true
            // after close, unlike the isClosed check made by TenemosConexion.
            if (ModuloGeneral.miCliente.isConnected())
                {
                    // From Honeycomb on, plain execute runs tasks one at a time on a serial
                    // executor, where this send would wait behind the long-running read task; the
                    // thread pool lets it run at once.
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB )
                    {
                    new MiMateos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, json);
                    }
                    else
                    {
                    new MiMateos().execute(json);
                    }
                }
            else
            {
                Set_txtstatus("Error...",0);
                res=false;
            }
        }
        catch (Exception e)
        {
            Log.e("Snd_Msg() ERROR -> " , ""+e);
            res=false;
        }

        return res;
    }

    /**
     * Handles one frame: parses it as a JSON array and uses only its first object. TInterfaz,
     * upper-cased, chooses the handler, so "mesas" and "MESAS" both reach InterfazMesas, and an
     * unknown value is ignored. A frame that is not valid JSON or lacks TInterfaz or DInterfaz
     * throws, is logged and dropped, and the read loop goes on.
     */
    public void recibido_datos(String Datos)
    {
        try {

            JSONArray rowTOTAL = new JSONArray(Datos);
            JSONObject jObj = rowTOTAL.getJSONObject(0);
            String TInterfaz = jObj.getString("TInterfaz");
            // DInterfaz is read only so a frame without it throws before any handler runs.
            jObj.getString("DInterfaz");

            try
            {
                switch (TInterfaz.toUpperCase())
                {
                    case "MESAS":
                        InterfazMesas(jObj);
                        break;

                    case "USUARIOS":
                        InterfazUsuarios(jObj);
                        break;

                    case "CATEGORIAS":
                        InterfazCategorias(jObj);
                        break;

                    case "ARTICULOS":
                        InterfazArticulos(jObj);
                        break;

                    case "COMPLEMENTOS":
                        InterfazComplementos(jObj);
                        break;

                    case "VENTAS":
                        InterfazVentas(jObj);
                        break;

                    case "FOTOACTUAL":
                        InterfazFotoActual(jObj);
                        break;

                    case "VENTAS_ASIENTOS":
                        InterfazVentasAsientos(jObj);
                        break;

                    case "COMPLEMENTOS_ASIENTOS":
                        InterfazComplementosAsientos(jObj);
                        break;

                    case "VENTAS_ASIENTOS_COMPL":
                        InterfazVentasAsientosCompl(jObj);
                        break;

                    // These four kinds change tables or their state, so the tables list on screen
                    // is refreshed after the rows are written.
                    case "CAMBIOENVENTA":
                        InterfazCambioEnVenta(jObj);
                        refrescarListaMesas();
                        break;

                    case "CIERREDEVENTA":
                        InterfazCierreDeVenta(jObj);
                        refrescarListaMesas();
                        break;

                    case "TRASPASOCUENTA":
                        InterfazTraspasoDeCuenta(jObj);
                        refrescarListaMesas();
                        break;

                    case "CAMBIODEESTADO":
                        InterfazCambioDeEstado(jObj);
                        refrescarListaMesas();
                        break;

                    case "AVISOS":
                        InterfazAvisos(jObj);
                        break;

                    default:
                        break;

                }
            }
            catch (Exception classNot)
            {
                classNot.printStackTrace();
            }

            }
            catch (Exception classNot)
            {
                classNot.printStackTrace();
            }

    }

    /**
     * Refreshes the tables list on the UI thread, holding the adapter lock. Before the order screen
     * has built the list there is nothing to refresh.
     */
    private void refrescarListaMesas()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (ModuloGeneral.todoAdapter != null)
                synchronized (ModuloGeneral.todoAdapter)
                {
                    Context context = getApplicationContext();
                    ModuloGeneral.refrescarMesas(false,context);
                }
            }
        });
    }

    /**
     * For each "ventas" row, moves the sale to a new IdObjeto and swaps Estado flags: the new
     * objeto becomes 1 and the one named in Auxiliar becomes 0. IdVenta 7, IdObjeto 3, Auxiliar 5
     * moves sale 7 to objeto 3, sets objeto 3 to 1 and objeto 5 to 0. A row missing a key or
     * holding a non-numeric id throws and stops the loop; earlier rows stay applied.
     */
    public void InterfazTraspasoDeCuenta(JSONObject jObj)
    {
        try
        {
            JSONArray arrEstructura = jObj.getJSONArray("ventas");

            for (int x = 0; x < arrEstructura.length(); x++)
            {
                JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                String IdVenta = valorNumerico(rowOBJETOS.getString("IdVenta"));
                String IdObjeto = valorNumerico(rowOBJETOS.getString("IdObjeto"));
                String IdObjetoAnterior = valorNumerico(rowOBJETOS.getString("Auxiliar"));
                // Estado is read but not stored; a row without it still throws before any update.
                rowOBJETOS.getString("Estado");

                // Every id has passed through valorNumerico, so only numbers or null reach the
                // concatenated SQL.
                String sentencia = "update ventas set IdObjeto = "+ IdObjeto +" where IdVenta = "+ IdVenta;
                ModuloGeneral.EjectutarQuery(sentencia);

                sentencia ="update objetos set Estado = 1 where IdObjeto = "+ IdObjeto ;
                ModuloGeneral.EjectutarQuery(sentencia);

                sentencia = "update objetos set Estado = 0 where IdObjeto = "+ IdObjetoAnterior;
                ModuloGeneral.EjectutarQuery(sentencia);
            }
        }
        catch (Exception classNot)
        {
            classNot.printStackTrace();
        }
    }

    /**
     * Replaces the whole objetos table with the "objetos" array. The delete runs first, so a frame
     * without that key leaves the table empty, and a row that fails leaves only the rows inserted
     * before it.
     */
    public void InterfazMesas(JSONObject jObj)
    {
        try
        {
            ModuloGeneral.EjectutarQuery("delete from Objetos");

            JSONArray arrEstructura = jObj.getJSONArray("objetos");
            for (int x = 0; x < arrEstructura.length(); x++)
            {
                JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                String IdObjeto = valorNumerico(rowOBJETOS.getString("IdObjeto"));
                // Apostrophes become spaces so the quoted SQL literal stays closed; "Bar's" is
                // stored as "Bar s".
                String DObjeto = rowOBJETOS.getString("DObjeto").replace("'"," ");
                String Estado = valorNumerico(rowOBJETOS.getString("Estado"));

                String sentencia = "insert into objetos (IdObjeto, DObjeto, Estado) values ("
                        +IdObjeto  +",'"
                        +DObjeto   +"',"
                        +Estado    +")";

                ModuloGeneral.EjectutarQuery(sentencia);
            }
        }
        catch (Exception classNot)
        {
            classNot.printStackTrace();
        }
    }

    /**
     * Stores the "categorias" array in Categorias. A missing or null key changes nothing. An empty
     * array skips the delete, so existing rows stay, yet still renews the catalog stamp through
     * guardarPreferencias.
     */
    public void InterfazCategorias(JSONObject jObj)
    {
        boolean tiene = true;

        if (jObj.isNull("categorias"))
        {
            tiene = false;
        }

        if (tiene == true)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Set_txtstatus("categorias sincro",1);
                }
            });

            try
            {
                JSONArray arrEstructura = jObj.getJSONArray("categorias");

                if (arrEstructura.length() > 0)
                {
                    ModuloGeneral.EjectutarQuery("delete from Categorias");
                }

                for (int x = 0; x < arrEstructura.length(); x++)
                {
                    JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                    String IdCategoria   = valorNumerico(rowOBJETOS.getString("IdCategoria"));
                    String DCategoria    = rowOBJETOS.getString("DCategoria").replace("'"," ");
                    String Orden         = valorNumerico(rowOBJETOS.getString("Orden"));
                    String IdComplemento = valorNumerico(rowOBJETOS.getString("IdComplemento"));
                    // Base64 text keeps its apostrophes by doubling them through valorTexto, while
                    // the name above has them replaced by spaces.
                    String Base64        = valorTexto(rowOBJETOS.getString("Base64"));

                // Names of zero or one character are skipped, so a row named "A" is not stored
                // while "Té" is.
                if (DCategoria.length()>1)
                {
                String sentencia = "insert into categorias (IdCategoria, DCategoria, Orden, IdComplemento, Base64) values ("
                        +IdCategoria     +",'"
                        +DCategoria      +"',"
                        +Orden           +","
                        +IdComplemento   +",'"
                        +Base64          +"')";

                    ModuloGeneral.EjectutarQuery(sentencia);
                }
            }

                // Reached only when every row was handled; an exception earlier in the try skips
                // it, so the stamp is renewed only after an update that completed.
                guardarPreferencias();

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Set_txtstatus("categorias ok",1);
                    }
                });
        }
            catch (Exception classNot)
            {
                classNot.printStackTrace();
            }
        }
        }

    /**
     * Stores the "articulos" array in Articulos with the same rules as InterfazCategorias: missing
     * or null changes nothing, an empty array keeps the old rows, names shorter than two
     * characters are skipped, and a completed update renews the catalog stamp.
     */
    public void InterfazArticulos(JSONObject jObj)
    {
        boolean tiene = true;
        if (jObj.isNull("articulos"))
        {
            tiene = false;
        }

        if (tiene == true)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Set_txtstatus("articulos sincro", 1);
                }
            });

            try
            {
                JSONArray arrEstructura = jObj.getJSONArray("articulos");

                if (arrEstructura.length() > 0)
                {
                    ModuloGeneral.EjectutarQuery("delete from Articulos");
                }

                for (int x = 0; x < arrEstructura.length(); x++)
                {
                    JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                    String IdArticulo       = valorNumerico(rowOBJETOS.getString("IdArticulo"));
                    String IdCategoria      = valorNumerico(rowOBJETOS.getString("IdCategoria"));
                    String DArticulo        = rowOBJETOS.getString("DArticulo").replace("'", " ");
                    String Orden            = valorNumerico(rowOBJETOS.getString("Orden"));
                    String Agotado          = valorNumerico(rowOBJETOS.getString("Agotado"));
                    String Base64           = valorTexto(rowOBJETOS.getString("Base64"));
                    // Each of the four sub-category ids must be numeric or null like the other
                    // ids, or the whole update stops at this row.
                    String IdSubCategoria1  = valorNumerico(rowOBJETOS.getString("IdSubCategoria1"));
                    String IdSubCategoria2  = valorNumerico(rowOBJETOS.getString("IdSubCategoria2"));
                    String IdSubCategoria3  = valorNumerico(rowOBJETOS.getString("IdSubCategoria3"));
                    String IdSubCategoria4  = valorNumerico(rowOBJETOS.getString("IdSubCategoria4"));

                    if (DArticulo.length()>1)
                    {
                        String sentencia = "insert into articulos " +
                                "(IdArticulo, IdCategoria, DArticulo, Orden, Agotado, Base64, IdSubCategoria1, IdSubCategoria2, IdSubCategoria3, IdSubCategoria4) values ("
                                + IdArticulo        + ","
                                + IdCategoria       + ",'"
                                + DArticulo         + "',"
                                + Orden             + ","
                                + Agotado           + ",'"
                                + Base64            +"',"
                                + IdSubCategoria1   + ","
                                + IdSubCategoria2   + ","
                                + IdSubCategoria3   + ","
                                + IdSubCategoria4   + ")";

                        ModuloGeneral.EjectutarQuery(sentencia);
                    }
                }

                guardarPreferencias();

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Set_txtstatus("articulos ok", 1);
                    }
                });

            }
            catch (Exception classNot)
            {
                classNot.printStackTrace();
            }
        }
    }

    /**
     * Replaces Ventas with the "ventas" array. Unlike the catalog handlers, the delete runs even
     * when the key is missing or null, leaving the table empty. Movimiento is stored as '-' for
     * each row.
     */
    public void InterfazVentas (JSONObject jObj)
    {
        boolean tiene = true;
        if (jObj.isNull("ventas"))
        {
            tiene = false;
        }
        try
        {
            ModuloGeneral.EjectutarQuery("delete from Ventas");
            if (tiene == true)
            {
                JSONArray arrEstructura = jObj.getJSONArray("ventas");
                for (int x = 0; x < arrEstructura.length(); x++)
                {
                    JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                    String IdVenta      = valorNumerico(rowOBJETOS.getString("IdVenta"));
                    String IdObjeto     = valorNumerico(rowOBJETOS.getString("IdObjeto"));
                    String Estado       = valorNumerico(rowOBJETOS.getString("Estado"));
                    // A decimal comma is turned into a point before validation, so "12,50" is
                    // stored as 12.50, while "1.234,50" becomes "1.234.50" and throws.
                    String TotalVenta   = valorNumerico(rowOBJETOS.getString("TotalVenta").replace(',','.'));

                    String sentencia = "insert into ventas (IdVenta, IdObjeto, Estado, Movimiento, TotalVenta) values ("
                            + IdVenta      + ","
                            + IdObjeto     + ","
                            + Estado       + ",'-',"
                            + TotalVenta   + ")";

                    ModuloGeneral.EjectutarQuery(sentencia);

                }
            }

        }
        catch(Exception classNot)
        {
            classNot.printStackTrace();
        }

        }

    /**
     * Replaces Ventas_Asientos like InterfazVentas: the delete runs even without the key.
     * ComunicaPdte is set to 0 for each row received here.
     */
    public void InterfazVentasAsientos (JSONObject jObj)
    {
        boolean tiene = true;
        if (jObj.isNull("ventasasientos"))
        {
            tiene = false;
        }

        try
        {
        ModuloGeneral.EjectutarQuery("delete from Ventas_Asientos");

            if ( tiene == true )
            {
                JSONArray arrEstructura = jObj.getJSONArray("ventasasientos");

                for (int x = 0; x < arrEstructura.length(); x++)
                {
                    JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                    String IdVenta      = valorNumerico(rowOBJETOS.getString("IdVenta"));
                    String IdAsiento    = valorNumerico(rowOBJETOS.getString("IdAsiento"));
                    String DAsiento     = rowOBJETOS.getString("DAsiento").replace("'", " ");
                    String Unidades     = valorNumerico(rowOBJETOS.getString("Unidades"));
                    String IdCategoria  = valorNumerico(rowOBJETOS.getString("IdCategoria"));
                    String IdArticulo   = valorNumerico(rowOBJETOS.getString("IdArticulo"));
                    String IdComplemento= valorNumerico(rowOBJETOS.getString("IdComplemento"));
                    String IdAgrupador  = valorNumerico(rowOBJETOS.getString("IdAgrupador"));
                    String ComunicaPdte = "0";

                String sentencia = "insert into ventas_asientos "
                        + "(IdVenta, IdAsiento, DAsiento, Unidades, Movimiento, IdCategoria, IdArticulo, ComunicaPdte, IdComplemento, IdAgrupador) values ("
                        + IdVenta          + ","
                        + IdAsiento        + ",'"
                        + DAsiento         + "',"
                        + Unidades         + ",'-',"
                        + IdCategoria      + ","
                        + IdArticulo       + ","
                        + ComunicaPdte     + ","
                        + IdComplemento    + ","
                        + IdAgrupador      + ")";

                    ModuloGeneral.EjectutarQuery(sentencia);
                }
            }
        }
        catch(Exception classNot)
        {
            classNot.printStackTrace();
        }
    }

    /**
     * Replaces Ventas_Asientos_Compl with the "ventasasientoscompl" array; the delete runs even
     * when the key is missing or null.
     */
    public void InterfazVentasAsientosCompl (JSONObject jObj)
    {
        boolean tiene = true;
        if (jObj.isNull("ventasasientoscompl"))
        {
            tiene = false;
        }

        try
        {
            ModuloGeneral.EjectutarQuery("delete from Ventas_Asientos_Compl");

            if ( tiene == true )
            {
                JSONArray arrEstructura = jObj.getJSONArray("ventasasientoscompl");

                for (int x = 0; x < arrEstructura.length(); x++)
                {
                    JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                    String IdVenta       = valorNumerico(rowOBJETOS.getString("IdVenta"));
                    String IdAsiento     = valorNumerico(rowOBJETOS.getString("IdAsiento"));
                    String IdSubComplemento = valorNumerico(rowOBJETOS.getString("IdSubComplemento"));
                    String Descripcion   = rowOBJETOS.getString("Descripcion").replace("'", " ");
                    String Cantidad      = valorNumerico(rowOBJETOS.getString("Cantidad"));

                    String sentencia = "insert into Ventas_Asientos_Compl "
                            + "(IdVenta, IdAsiento, IdSubComplemento, Descripcion, Cantidad ) values ("
                            + IdVenta          + ","
                            + IdAsiento        + ","
                            + IdSubComplemento + ",'"
                            + Descripcion      + "',"
                            + Cantidad         + ")";

                    ModuloGeneral.EjectutarQuery(sentencia);
                }
            }
        }
        catch(Exception classNot)
        {
            classNot.printStackTrace();
        }

    }

    /**
     * Replaces avisos with the "avisos" array, clearing it also when the key is missing or null.
     */
    public void InterfazAvisos (JSONObject jObj)
    {
        boolean tiene = true;
        if (jObj.isNull("avisos"))
        {
            tiene = false;
        }

        try
        {
            ModuloGeneral.EjectutarQuery("delete from avisos");

            if ( tiene == true )
            {
                JSONArray arrEstructura = jObj.getJSONArray("avisos");

                for (int x = 0; x < arrEstructura.length(); x++)
                {
                    JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                    String IdAviso      = valorNumerico(rowOBJETOS.getString("IdAviso"));
                    String DAviso       = rowOBJETOS.getString("DAviso").replace("'", " ");

                    String sentencia = "insert into avisos "
                            + "(IdAviso, DAviso ) values ("
                            + IdAviso     + ",'"
                            + DAviso      + "')";

                    ModuloGeneral.EjectutarQuery(sentencia);
                }
            }
        }
        catch(Exception classNot)
        {
            classNot.printStackTrace();
        }
    }

    /**
     * Replaces usuarios with the "usuarios" array, clearing it also when the key is missing or
     * null.
     */
    public void InterfazUsuarios (JSONObject jObj)
    {
        boolean tiene = true;
        if (jObj.isNull("usuarios"))
        {
            tiene = false;
        }

        try
        {
            ModuloGeneral.EjectutarQuery("delete from usuarios");

            if ( tiene == true )
            {
                JSONArray arrEstructura = jObj.getJSONArray("usuarios");

                for (int x = 0; x < arrEstructura.length(); x++)
                {
                    JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                    // This local shadows the static IdUsuario field, which keeps its preference
                    // value.
                    String IdUsuario      = valorNumerico(rowOBJETOS.getString("IdUsuario"));
                    // The JSON key read is spelled "Dusuario"; keys are case-sensitive, so a row
                    // sent with "DUsuario" throws and stops the loop.
                    String DUsuario       = rowOBJETOS.getString("Dusuario").replace("'", " ");

                    String sentencia = "insert into usuarios "
                            + "(IdUsuario, DUsuario ) values ("
                            + IdUsuario     + ",'"
                            + DUsuario      + "')";

                    ModuloGeneral.EjectutarQuery(sentencia);
                }
            }
        }
        catch(Exception classNot)
        {
            classNot.printStackTrace();
        }
    }

    /**
     * Replaces parametros with the "parametros" array, clearing it also when the key is missing or
     * null. In this class it is called only from InterfazFotoActual.
     */
    public void InterfazParametros (JSONObject jObj)
    {
        boolean tiene = true;
        if (jObj.isNull("parametros"))
        {
            tiene = false;
        }

        try
        {
            ModuloGeneral.EjectutarQuery("delete from parametros");

            if ( tiene == true )
            {
                JSONArray arrEstructura = jObj.getJSONArray("parametros");

                for (int x = 0; x < arrEstructura.length(); x++)
                {
                    JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                    String IdParametro      = valorNumerico(rowOBJETOS.getString("IdParametro"));
                    String ValorParametro   = rowOBJETOS.getString("ValorParametro").replace("'", " ");

                    String sentencia = "insert into parametros "
                            + "(IdParametro, ValorParametro ) values ("
                            + IdParametro     + ",'"
                            + ValorParametro  + "')";

                    ModuloGeneral.EjectutarQuery(sentencia);
                }
            }
        }
        catch(Exception classNot)
        {
            classNot.printStackTrace();
        }
    }

    /**
     * Applies a change to one table's sale: for each "ventas" row it deletes that objeto's sales
     * and inserts the new row, then rebuilds the sale lines, their extras and the objetos states.
     * IdObjeto keeps the value of the last "ventas" row for the deletes that follow, and stays "0"
     * when the array is empty.
     */
    public void InterfazCambioEnVenta(JSONObject jObj)
    {
        try
        {
            String IdObjeto="0";
            JSONArray arrEstructura = jObj.getJSONArray("ventas");

            for (int x = 0; x < arrEstructura.length(); x++)
            {
                JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                String IdVenta       = valorNumerico(rowOBJETOS.getString("IdVenta"));
                     IdObjeto     = valorNumerico(rowOBJETOS.getString("IdObjeto"));
                String Estado        = valorNumerico(rowOBJETOS.getString("Estado"));
                String TotalVenta    = valorNumerico(rowOBJETOS.getString("TotalVenta").replace(',','.'));

                // Deleting by IdObjeto first leaves that objeto with only the row inserted next.
                String sentencia = "delete from ventas where IdObjeto = " + IdObjeto;
                ModuloGeneral.EjectutarQuery(sentencia);

                sentencia = "insert into ventas (IdVenta, IdObjeto, Estado, Movimiento, TotalVenta ) values ("
                                        + IdVenta       + ","
                                        + IdObjeto      + ","
                                        + Estado        + ",'-',"
                                        + TotalVenta    + ")";

                ModuloGeneral.EjectutarQuery(sentencia);
            }

            // Runs after the inserts, so the subquery matches the IdVenta values now stored for
            // the last objeto.
            String sentencia = "delete from Ventas_Asientos where " +
                    "IdVenta in( select IdVenta from ventas where IdObjeto = " + IdObjeto + ")";
            ModuloGeneral.EjectutarQuery(sentencia);

            // ventasasientos is required: without it getJSONArray throws, and the extras and
            // objetos steps below are skipped.
            JSONArray arrEstructuraVENTASASIENTOS = jObj.getJSONArray("ventasasientos");

            for (int x = 0; x < arrEstructuraVENTASASIENTOS.length(); x++)
            {
                JSONObject rowOBJETOS = arrEstructuraVENTASASIENTOS.getJSONObject(x);

                String IdVenta        = valorNumerico(rowOBJETOS.getString("IdVenta"));
                String IdAsiento      = valorNumerico(rowOBJETOS.getString("IdAsiento"));
                String DAsiento       = rowOBJETOS.getString("DAsiento").replace("'", " ");
                String Unidades       = valorNumerico(rowOBJETOS.getString("Unidades"));
                String IdCategoria    = valorNumerico(rowOBJETOS.getString("IdCategoria"));
                String IdArticulo     = valorNumerico(rowOBJETOS.getString("IdArticulo"));
                String IdAgrupador    = valorNumerico(rowOBJETOS.getString("IdAgrupador"));

                // IdComplemento and ComunicaPdte are not set by this insert, unlike in
                // InterfazVentasAsientos.
                sentencia = "insert into ventas_asientos "
                        +"(IdVenta, IdAsiento, DAsiento, Unidades, Movimiento, IdCategoria, IdArticulo, IdAgrupador) "
                        +"values ("
                        +IdVenta + ","
                        +IdAsiento + ",'"
                        +DAsiento + "',"
                        +Unidades + ",'-',"
                        +IdCategoria + ","
                        +IdArticulo + ","
                        +IdAgrupador + ")";

                ModuloGeneral.EjectutarQuery(sentencia);
            }

            // This step has its own try, so a failure among the extras still lets the objetos
            // states be updated.
            try
            {
            sentencia = "delete from Ventas_Asientos_Compl where " +
                    "IdVenta in( select IdVenta from ventas where IdObjeto = " + IdObjeto + ")";
            ModuloGeneral.EjectutarQuery(sentencia);

            // Extras are optional here; when the key is missing or null the old ones are still
            // deleted and none are added.
            if (jObj.isNull("ventasasientoscompl") == false)
            {
            JSONArray arrEstructuraVENTASASIENTOSCOMPL = jObj.getJSONArray("ventasasientoscompl");

            for (int x = 0; x < arrEstructuraVENTASASIENTOSCOMPL.length(); x++)
            {
                JSONObject rowOBJETOS = arrEstructuraVENTASASIENTOSCOMPL.getJSONObject(x);

                String IdVenta          = valorNumerico(rowOBJETOS.getString("IdVenta"));
                String IdAsiento        = valorNumerico(rowOBJETOS.getString("IdAsiento"));
                String IdSubComplemento = valorNumerico(rowOBJETOS.getString("IdSubComplemento"));
                String Descripcion      = rowOBJETOS.getString("Descripcion").replace("'", " ");
                String Cantidad         = valorNumerico(rowOBJETOS.getString("Cantidad"));

                sentencia = "insert into Ventas_Asientos_Compl "
                        +"(IdVenta, IdAsiento, IdSubComplemento, Descripcion, Cantidad ) "
                        +"values ("
                        +IdVenta + ","
                        +IdAsiento + ","
                        +IdSubComplemento + ",'"
                        +Descripcion + "',"
                        +Cantidad + ")";

                ModuloGeneral.EjectutarQuery(sentencia);
            }
            }
            }
            catch (Exception classNot)
            {
                classNot.printStackTrace();
            }

    // objetos is required; each row sets the stored Estado of its objeto.
    JSONArray arrEstructuraOBJETOS = jObj.getJSONArray("objetos");
      for (int x = 0; x < arrEstructuraOBJETOS.length(); x++)
      {
        JSONObject rowOBJETOS = arrEstructuraOBJETOS.getJSONObject(x);

        String IdObjeto1     = valorNumerico(rowOBJETOS.getString("IdObjeto"));
        rowOBJETOS.getString("DObjeto");
        String Estado       = valorNumerico(rowOBJETOS.getString("Estado"));

        sentencia = "update objetos set Estado =" + Estado + " where IdObjeto = " + IdObjeto1;
        ModuloGeneral.EjectutarQuery(sentencia);
      }
        }
        catch(Exception classNot)
        {
            classNot.printStackTrace();

        }
    }

    /**
     * For each "ventas" row, deletes the sale and its lines and sets the objeto's Estado to 0.
     * Estado is read only so a row without it throws before any delete.
     */
    public void InterfazCierreDeVenta(JSONObject jObj)
    {
        try
        {
            JSONArray arrEstructura = jObj.getJSONArray("ventas");

            for (int x = 0; x < arrEstructura.length(); x++)
            {
                JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);
                String IdVenta = valorNumerico(rowOBJETOS.getString("IdVenta"));
                String IdObjeto = valorNumerico(rowOBJETOS.getString("IdObjeto"));
                rowOBJETOS.getString("Estado");

                String sentencia = "delete from ventas where IdVenta = " + IdVenta;
                ModuloGeneral.EjectutarQuery(sentencia);

                sentencia = "delete from ventas_asientos where IdVenta = " + IdVenta;
                ModuloGeneral.EjectutarQuery(sentencia);

                sentencia = "update objetos set Estado = 0 where IdObjeto = " + IdObjeto;
                ModuloGeneral.EjectutarQuery(sentencia);
            }
        }
        catch(Exception classNot)
        {
            classNot.printStackTrace();
        }
    }

    /**
     * Sets Estado for each row of "objetos"; DObjeto is read but not written, so a row lacking it
     * throws and stops the loop.
     */
    public void InterfazCambioDeEstado(JSONObject jObj)
    {
        try
        {
            JSONArray arrEstructura = jObj.getJSONArray("objetos");
            for (int x=0; x < arrEstructura.length(); x++)
            {
                JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                String IdObjeto     = valorNumerico(rowOBJETOS.getString("IdObjeto"));
                rowOBJETOS.getString("DObjeto");
                String Estado       = valorNumerico(rowOBJETOS.getString("Estado"));

                String sentencia = "update objetos set Estado = " + Estado + " where IdObjeto = " + IdObjeto;
                ModuloGeneral.EjectutarQuery(sentencia);
            }
        }
        catch(Exception classNot)
        {
            classNot.printStackTrace();
        }
    }

    /**
     * Applies a full snapshot by running the table handlers on the same object, in order. Each of
     * them catches its own errors, so one bad section does not stop the next. Missing sections
     * clear Objetos, Ventas, Ventas_Asientos, Ventas_Asientos_Compl, avisos, usuarios and
     * parametros, while Categorias, Articulos, Complementos and Complementos_Asientos keep their
     * rows.
     */
    public void InterfazFotoActual (JSONObject jObj)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Set_txtstatus("inicio sincro", 1);
            }
        });

    try
    {
        InterfazMesas(jObj);
        InterfazVentas(jObj);
        InterfazVentasAsientos(jObj);
        InterfazVentasAsientosCompl(jObj);
        InterfazCategorias(jObj);
        InterfazArticulos(jObj);
        InterfazComplementos(jObj);
        InterfazComplementosAsientos(jObj);
        InterfazAvisos(jObj);
        InterfazUsuarios(jObj);
        InterfazParametros(jObj);
    }
    catch (Exception classNot)
    {
        classNot.printStackTrace();
    }

        // The status moves from "inicio sincro" through each section's own messages to "fin
        // sincro", since all are posted to the UI thread in call order.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Set_txtstatus("fin sincro", 1);
            }
        });
    }

    /**
     * Replaces Complementos with the "complementos" array. A missing or null key changes nothing,
     * but an empty array still clears the table, unlike InterfazCategorias.
     */
    public void InterfazComplementos(JSONObject jObj) {
        boolean tiene = true;

        if (jObj.isNull("complementos")) {
            tiene = false;
        }

        if (tiene == true) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Set_txtstatus("compl sincro", 1);
                }
            });

            try {
                ModuloGeneral.EjectutarQuery("delete from Complementos");
                JSONArray arrEstructura = jObj.getJSONArray("complementos");

                for (int x = 0; x < arrEstructura.length(); x++) {
                    JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                    String IdComplemento = valorNumerico(rowOBJETOS.getString("IdComplemento"));
                    String Descripcion = rowOBJETOS.getString("Descripcion").replace("'", " ");
                    String Orden = valorNumerico(rowOBJETOS.getString("Orden"));

                    String sentencia = "insert into Complementos (IdComplemento, Descripcion, Orden) values ("
                            + IdComplemento + ",'"
                            + Descripcion + "',"
                            + Orden + ")";

                    ModuloGeneral.EjectutarQuery(sentencia);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Set_txtstatus("compl ok", 1);
                    }
                });

            } catch (Exception classNot) {
                classNot.printStackTrace();
            }
        }
    }

    /**
     * Replaces Complementos_Asientos; a missing or null key changes nothing. Base64 keeps its
     * apostrophes doubled while Descripcion has them replaced by spaces, and a failure is shown in
     * red on the status line.
     */
    public void InterfazComplementosAsientos(JSONObject jObj)
    {
        boolean tiene = true;
        if (jObj.isNull("complementosasientos"))
        {
            tiene = false;
        }

        if (tiene == true)
        {
            try
            {
                // The delete is not undone when a later row fails, so an error leaves only the
                // rows inserted before it.
                ModuloGeneral.EjectutarQuery("delete from Complementos_Asientos");

                JSONArray arrEstructura = jObj.getJSONArray("complementosasientos");

                for (int x = 0; x < arrEstructura.length(); x++)
                {
                    JSONObject rowOBJETOS = arrEstructura.getJSONObject(x);

                    String IdComplemento    = valorNumerico(rowOBJETOS.getString("IdComplemento"));
                    String IdSubComplemento = valorNumerico(rowOBJETOS.getString("IdSubComplemento"));
                    String Descripcion      = rowOBJETOS.getString("Descripcion").replace("'", " ");
                    String Orden            = valorNumerico(rowOBJETOS.getString("Orden"));
                    String Base64           = valorTexto(rowOBJETOS.getString("Base64"));

                    String sentencia = "insert into Complementos_Asientos (IdComplemento, IdSubComplemento, Descripcion, Orden, Base64) values ("
                   +IdComplemento       +","
                   +IdSubComplemento    +",'"
                   +Descripcion         +"',"
                   +Orden               +",'"
                   +Base64              +"')";

                    ModuloGeneral.EjectutarQuery(sentencia);
                }
            }
            catch (Exception classNot)
            {
                // Received frames are applied on the reader thread, so the status goes to the UI thread.
                final String mensaje = classNot.getMessage();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Set_txtstatus(" Error al cargar subcomplementos "+mensaje,0 );
                    }
                });
                classNot.printStackTrace();
            }
        }
    }

    /**
     * Reads the stamp from the private "preferenciasMiApp" file, which is separate from the
     * default preferences used by Connect; it is 0 when never saved.
     */
    public void cargarPreferencias(){
        /* Recuperamos las preferencias */
        SharedPreferences prefs = getSharedPreferences("preferenciasMiApp", Context.MODE_PRIVATE);

        ControlCatalogo = prefs.getLong("ControlCatalogo",0);
    }

    public void guardarPreferencias()
    {
        // The pattern gives ten digits: two each for year, month, day, hour and minute. The result
        // is stored as a long and later sent as the CATALOGO Timestamp on connect.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
        // SimpleDateFormat uses the device's default time zone, so the stamp is in local time.
        long cutTime = System.currentTimeMillis();
        Date date = new Date(cutTime);

        String strResult = sdf.format(date);

        // A long holds every ten-digit stamp; an int overflows above 2147483647.
        ControlCatalogo = Long.parseLong(strResult);

        SharedPreferences prefs = getSharedPreferences("preferenciasMiApp", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("ControlCatalogo", ControlCatalogo);
        // commit writes synchronously on the calling thread, which is the reader thread when a
        // handler calls this.
        editor.commit();
    }

    /**
     * True only for a socket that exists and has not been closed on this side. A peer that closed
     * its end does not count until this side closes the socket too.
     */
    static public boolean TenemosConexion()
    {
        boolean conectado = false;

        if  (ModuloGeneral.miCliente != null)
        {
            if (ModuloGeneral.miCliente.isClosed() == false)
                conectado = true;
        }

        return conectado;
    }

    /**
     * Checks that a value can be placed unquoted in SQL and returns it trimmed. "null" in any case
     * passes through as the SQL NULL keyword; anything else must parse as a BigDecimal, or a
     * NumberFormatException stops the caller. So " 12 " gives "12", "NULL" gives "NULL", and "abc"
     * or an empty string throws.
     */
    private static String valorNumerico(String valor)
    {
        String limpio = valor.trim();
        if (!limpio.equalsIgnoreCase("null"))
        {
            // The BigDecimal is built only to validate; the trimmed text, not its normalised form,
            // is what the caller uses.
            new BigDecimal(limpio);
        }
        return limpio;
    }

    /**
     * Doubles each apostrophe, the SQL escape inside single quotes, so "it's" is written as
     * 'it''s' and stored as it's.
     */
    private static String valorTexto(String valor)
    {
        return valor.replace("'", "''");
    }

}
