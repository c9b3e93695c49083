/*
 * Holds a category's id, description and sort order, set by the constructor and read through
 * getters.
 */
package obvatra.myzooco;

import com.amulyakhare.textdrawable.TextDrawable;

public class Categoria {
    private double idCategoria;
    private String dCategoria;
    /**
     * The default of 0 is replaced by the constructor argument.
     */
    private int Orden=0;
    private TextDrawable Letter;

    public Categoria(double idcategoria, String dcategoria, int orden) {
        this.idCategoria = idcategoria;
        this.dCategoria = dcategoria;
        this.Orden = orden;
    }

    public double getidCategoria() {
        return idCategoria;
    }

    public String getdCategoria() {
        return dCategoria;
    }

    public int getOrden() {
        return Orden;
    }

}
