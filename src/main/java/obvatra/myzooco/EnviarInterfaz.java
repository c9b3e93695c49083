package obvatra.myzooco;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the JSON messages sent to the TPV over the network. Each method returns 0 when correct, 1
 * for an unrecognised movement and 99 when any step throws.
 */
public class EnviarInterfaz {

    /**
     * Sends a free-text notice to the printers chosen by the two flags. The flags are folded into
     * a single Estado code before sending.
     */
    public static int movimiento_aviso(String TextoAviso, boolean PrnPPal, boolean PrnAdicionales){
        //Enviar por red al TPV un aviso
        Integer res=0;// 0 - Correcto
                      //  1 - Error parametros recibidos
                      // 99 - Error general

        //Preparar el aviso para enviar
        //-----------------------------
        JSONObject jsonInterfaz = new JSONObject();
        JSONArray jsonArrayVENTA = new JSONArray();

        //Interfaz
        //--------
        try {
            jsonInterfaz.put("TInterfaz", "IMPRESIONAVISO");
            jsonInterfaz.put("DInterfaz", "SE ENVIA AVISO AL TPV");
            jsonInterfaz.put("Terminal",MainActivity.IdTelecomanda);
        }
        catch (Exception e) {
            e.printStackTrace();
            res=99;
        }

        // Estado encodes the printer choice: 100 for main only, 200 for additional only, 300 for
        // both, 0 for neither. The both-check must stay last so it overrides the 200 set just
        // before it.
        Integer Estado= 0;
        if (PrnPPal) {
            Estado=100;
        }
        if (PrnAdicionales) {
            Estado=200;
        }
        if (PrnPPal==true && PrnAdicionales==true) {
            Estado=300;
        }


        //Añadir JSONobjetVENTA a jSONarrayVENTA
        JSONObject jsonITEM = new JSONObject();
        try {
            // The sale and table come from the current selection in ModuloGeneral and
            // MainActivity, not from parameters, so they must be set before calling.
            jsonITEM.put("IdVenta", ModuloGeneral.IdVentaSeleccionada);
            jsonITEM.put("IdObjeto", MainActivity.IdMesaSeleccionada);
            jsonITEM.put("Auxiliar", TextoAviso);
            jsonITEM.put("Estado", Estado);
            jsonArrayVENTA.put(jsonITEM);
            jsonInterfaz.put("ventas", jsonArrayVENTA);
        } catch (Exception classNot) {
            classNot.printStackTrace();
            res=99;
        }
        //Enviar el aviso por la red
        try {
            Boolean EnvioCorrecto = MainActivity.Snd_Msg(jsonInterfaz);
            if (!EnvioCorrecto) res=99;
        }
        catch (Exception classNot) {
            classNot.printStackTrace();
            res=99;
        }
        // A failing step sets 99 but the later steps still run, so a message can still be sent
        // after a build error.
        return res;
    }



    /**
     * Sends one sale according to its Movimiento flag. "I" sends every line, "U" sends only lines
     * not yet marked '-', "D" sends nothing, and any other value returns 1. The double id is
     * concatenated into the SQL, so 12 becomes "IdVenta = 12.0", which SQLite still compares equal
     * to the integer 12.
     */
    public static int movimiento_ventas(double IdVentaSeleccionada) {
        //Enviar por red al TPV una venta
        Integer res=0;// 0 - Correcto
        //  1 - Error parametros recibidos
        // 99 - Error general

        //Preparar la venta para enviar
        //-----------------------------
        String Movimiento="";
        JSONObject jsonInterfaz = new JSONObject();
        JSONArray jsonArrayVENTA = new JSONArray();
        JSONArray jsonArrayVENTASASIENTOS = new JSONArray();
        JSONArray jsonArrayVENTASASIENTOSCOMPL = new JSONArray();


        //Consultar datos a enviar: Cursor VENTAS
        String sentencia = "";
        sentencia = "select IdVenta as _id, IdObjeto, Estado, Movimiento " +
                "from Ventas " +
                "where IdVenta = " + IdVentaSeleccionada + " ";
        Cursor todoCursor = ModuloGeneral.db.rawQuery(sentencia, null);

        // Only the first row is read. For a missing sale, Movimiento stays "" and the switch
        // returns 1. A null Movimiento throws at the switch and returns 99.
        if (todoCursor.moveToFirst()) {
            // Capturar valores para cada campo que deseamos obtener
            Movimiento = todoCursor.getString(3);

            //Convertir a JSON para enviar por la red
            JSONObject jsonITEM = new JSONObject();
            try {
                jsonITEM.put("IdVenta", IdVentaSeleccionada);
                jsonITEM.put("IdObjeto", todoCursor.getInt(1));
                jsonITEM.put("Estado", todoCursor.getInt(2));
                jsonITEM.put("IdUsuario", MainActivity.IdUsuario);
                jsonArrayVENTA.put(jsonITEM);
                jsonInterfaz.put("ventas", jsonArrayVENTA);
            } catch (Exception classNot) {
                classNot.printStackTrace();
                res=99;
            }

        }
        while (todoCursor.moveToNext());
        todoCursor.close();


        //Insertar/Actualizar/Eliminar segun el movimiento registrado

        try {
            // Upper-casing lets lowercase flags match as well.
            switch (Movimiento.toUpperCase()) {
                case "I":
                    //--------------
                    // I N S E R T
                    //--------------
                    //Interfaz
                    //--------
                    try {
                        jsonInterfaz.put("TInterfaz", "NUEVAVENTA");
                        jsonInterfaz.put("DInterfaz", "SE GENERA UNA VENTA NUEVA EN LA TELECOMANDA");
                        jsonInterfaz.put("Terminal",MainActivity.IdTelecomanda);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Consultar datos a enviar: Cursor VENTAS_ASIENTOS
                    sentencia = "select IdAsiento as _id, Unidades, DAsiento, IdCategoria, IdArticulo, IdAgrupador " +
                            "from Ventas_Asientos " +
                            "where IdVenta = " + IdVentaSeleccionada + " " +
                            "order by IdAsiento desc";
                    Cursor todoCursor2 = ModuloGeneral.db.rawQuery(sentencia, null);
                    if (todoCursor2.moveToFirst()) {
                        // Capturar valores para cada campo que deseamos obtener
                        do {
                            //Convertir a JSON para enviar por la red
                            JSONObject jsonITEM = new JSONObject();
                            jsonITEM.put("IdVenta", IdVentaSeleccionada);
                            jsonITEM.put("IdAsiento", todoCursor2.getDouble(0));
                            jsonITEM.put("Unidades", todoCursor2.getInt(1));
                            jsonITEM.put("DAsiento", todoCursor2.getString(2));
                            jsonITEM.put("IdCategoria", todoCursor2.getString(3));
                            jsonITEM.put("IdArticulo", todoCursor2.getString(4));
                            jsonITEM.put("IdAgrupador", todoCursor2.getDouble(5));
                            jsonArrayVENTASASIENTOS.put(jsonITEM);


                            //Consultar datos a enviar: Cursor VENTAS_ASIENTOS_COMPL
                            Cursor todoCursor3 = ModuloGeneral.db.rawQuery("select IdVenta, IdAsiento, IdSubComplemento, Descripcion, Cantidad " +
                                    "from Ventas_Asientos_Compl " +
                                    "where IdVenta = " + IdVentaSeleccionada + " and IdAsiento = " + todoCursor2.getDouble(0), null);
                            if (todoCursor3.moveToFirst()) {
                                // Capturar valores para cada campo que deseamos obtener
                                do {
                                    //Convertir a JSON para enviar por la red
                                    JSONObject jsonITEM3 = new JSONObject();
                                    jsonITEM3.put("IdVenta", IdVentaSeleccionada);
                                    jsonITEM3.put("IdAsiento", todoCursor3.getDouble(1));
                                    jsonITEM3.put("IdSubComplemento", todoCursor3.getDouble(2));
                                    jsonITEM3.put("Descripcion", todoCursor3.getString(3));
                                    jsonITEM3.put("Cantidad", todoCursor3.getString(4));
                                    jsonArrayVENTASASIENTOSCOMPL.put(jsonITEM3);
                                }
                                while (todoCursor3.moveToNext());
                                // The same array object is re-put after each line, so the final
                                // key holds the complements of all lines. The key is absent when
                                // no line has complements.
                                jsonInterfaz.put("ventasasientoscompl", jsonArrayVENTASASIENTOSCOMPL);
                            }
                            todoCursor3.close();
                        }
                        while (todoCursor2.moveToNext());
                        // With no lines, "ventasasientos" is omitted but the message is still
                        // sent.
                        jsonInterfaz.put("ventasasientos", jsonArrayVENTASASIENTOS);




                    }
                    todoCursor2.close();
                    //Enviar la venta por la red
                    Boolean EnvioCorrecto = MainActivity.Snd_Msg(jsonInterfaz);
                    // A failed send marks nothing, so the sale is sent again on the next try.
                    if (!EnvioCorrecto) { res=99; break; }

                    //Marcar todo I y U con el movimiento '-'
                    sentencia = "update Ventas set Movimiento = '-' where IdVenta = " + IdVentaSeleccionada;
                    // Runs after a send that was handed on. Lines set to '-' and ComunicaPdte
                    // 0 are then excluded from later "U" sends.
                    ModuloGeneral.db.execSQL(sentencia);
                    sentencia = "update Ventas_Asientos set Movimiento = '-' , ComunicaPdte = 0 where IdVenta = " + IdVentaSeleccionada;
                    ModuloGeneral.db.execSQL(sentencia);

                    break;
                // Sends nothing and leaves the flag as it is; res stays 0.
                case "D":
                    //--------------
                    // D E L E T E
                    //--------------
                    //Revisar si hay que controlarlo al no existir la venta en el servidor
                    break;
                // Same layout as insert, but without IdAgrupador in each line.
                case "U":
                    //--------------
                    // U P D A T E
                    //--------------
                    //Interfaz
                    //--------
                    try {
                        jsonInterfaz.put("TInterfaz", "MODIFICAVENTA");
                        jsonInterfaz.put("DInterfaz", "SE MODIFICA UNA VENTA YA EXISTENTE EN EL TPV");
                        jsonInterfaz.put("Terminal",MainActivity.IdTelecomanda);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Consultar datos a enviar: Cursor VENTAS_ASIENTOS
                    sentencia = "select IdAsiento as _id, Unidades, DAsiento, IdCategoria, IdArticulo " +
                            "from Ventas_Asientos " +
                            "where IdVenta = " + IdVentaSeleccionada + " and Movimiento <> '-' " +
                            "order by IdAsiento desc";
                    // Only lines still flagged, not '-', are sent. If none remain, the header goes
                    // alone.
                    Cursor todoCursor2b = ModuloGeneral.db.rawQuery(sentencia, null);
                    if (todoCursor2b.moveToFirst()) {
                        // Capturar valores para cada campo que deseamos obtener
                        do {
                            //Convertir a JSON para enviar por la red
                            JSONObject jsonITEM = new JSONObject();
                            jsonITEM.put("IdVenta", IdVentaSeleccionada);
                            jsonITEM.put("IdAsiento", todoCursor2b.getDouble(0));
                            jsonITEM.put("Unidades", todoCursor2b.getInt(1));
                            jsonITEM.put("DAsiento", todoCursor2b.getString(2));
                            jsonITEM.put("IdCategoria", todoCursor2b.getString(3));
                            jsonITEM.put("IdArticulo", todoCursor2b.getString(4));
                            jsonArrayVENTASASIENTOS.put(jsonITEM);


                            //Consultar datos a enviar: Cursor VENTAS_ASIENTOS_COMPL
                            Cursor todoCursor3b = ModuloGeneral.db.rawQuery("select IdVenta, IdAsiento, IdSubComplemento, Descripcion, Cantidad " +
                                    "from Ventas_Asientos_Compl " +
                                    "where IdVenta = " + IdVentaSeleccionada + " and IdAsiento = " + todoCursor2b.getDouble(0), null);
                            if (todoCursor3b.moveToFirst()) {
                                // Capturar valores para cada campo que deseamos obtener
                                do {
                                    //Convertir a JSON para enviar por la red
                                    JSONObject jsonITEM3b = new JSONObject();
                                    jsonITEM3b.put("IdVenta", IdVentaSeleccionada);
                                    jsonITEM3b.put("IdAsiento", todoCursor3b.getDouble(1));
                                    jsonITEM3b.put("IdSubComplemento", todoCursor3b.getDouble(2));
                                    jsonITEM3b.put("Descripcion", todoCursor3b.getString(3));
                                    jsonITEM3b.put("Cantidad", todoCursor3b.getString(4));
                                    jsonArrayVENTASASIENTOSCOMPL.put(jsonITEM3b);
                                }
                                while (todoCursor3b.moveToNext());
                                jsonInterfaz.put("ventasasientoscompl", jsonArrayVENTASASIENTOSCOMPL);
                            }
                            todoCursor3b.close();


                        }
                        while (todoCursor2b.moveToNext());
                        jsonInterfaz.put("ventasasientos", jsonArrayVENTASASIENTOS);
                    }
                    todoCursor2b.close();
                    //Enviar la venta por la red
                    Boolean EnvioCorrecto2 = MainActivity.Snd_Msg(jsonInterfaz);
                    if (!EnvioCorrecto2) { res=99; break; }



                    //Marcar todo I y U con el movimiento '-'
                    sentencia = "update Ventas set Movimiento = '-' where IdVenta = " + IdVentaSeleccionada;
                    ModuloGeneral.db.execSQL(sentencia);
                    sentencia = "update Ventas_Asientos set Movimiento = '-', ComunicaPdte = 0  where IdVenta = " + IdVentaSeleccionada;
                    ModuloGeneral.db.execSQL(sentencia);

                    break;
                default:
                    // Reached for an empty or unknown flag, including a sale that was not found.
                    res=1;
                    break;
            }
        } catch (Exception classNot) {
            classNot.printStackTrace();
            res=99;
        }

        return res;
    }


    /**
     * Asks the TPV to print the till receipt. Only IdVenta carries a value; IdObjeto and Estado go
     * as empty strings.
     */
    public static int impresion_ticket(double IdVentaSeleccionada) {
        Integer res=0;// 0 - Correcto
        //  1 - Error parametros recibidos
        // 99 - Error general

        //Preparar la venta para enviar
        //-----------------------------
        JSONObject jsonInterfaz = new JSONObject();
        JSONArray jsonArrayVENTA = new JSONArray();

        //Interfaz
        //--------
        try {
            jsonInterfaz.put("TInterfaz", "IMPRESIONTICKET");
            jsonInterfaz.put("DInterfaz", "SE ENVIA LA IMPRESION DEL TICKET DE CAJA");
            jsonInterfaz.put("Terminal",MainActivity.IdTelecomanda);
        }
        catch (Exception e) {
            e.printStackTrace();
            res=99;
        }


        //Añadir JSONobjetVENTA a jSONarrayVENTA
        JSONObject jsonITEM = new JSONObject();
        try {
            jsonITEM.put("IdVenta", IdVentaSeleccionada);
            jsonITEM.put("IdObjeto", "");
            jsonITEM.put("Estado", "");
            jsonArrayVENTA.put(jsonITEM);
            jsonInterfaz.put("ventas", jsonArrayVENTA);
        } catch (Exception classNot) {
            classNot.printStackTrace();
            res=99;
        }
        //Enviar la venta por la red
        try {
            Boolean EnvioCorrecto = MainActivity.Snd_Msg(jsonInterfaz);
            if (!EnvioCorrecto) res=99;
        }
        catch (Exception classNot) {
            classNot.printStackTrace();
            res=99;
        }
        return res;
    }


}
