/*
 * Holds one order line as ids and descriptions fixed at construction, plus two values that can
 * change later: the unit count and the pending communications count. The adapters read it to fill
 * a row with units, description, complements joined with the agrupador text, and the pending count
 * shown in brackets with its sign.
 */
package obvatra.myzooco;

public class AsientoComanda {
    /**
     * Identifiers are stored as double.
     */
    private double IdVenta;
    private double IdAsiento;
    private String DAsiento;
    private int Unidades;
    private int Estado;
    private double IdArticulo;
    private int ComunicaPdte;
    private double IdComplemento;
    private double IdAgrupador;
    private String DComplementos;
    private String DAgrupador;

    public AsientoComanda(double idventa, double idasiento, String dasiento, int unidades, int estado, double idarticulo, int comunicapdte,
                          double idcomplemento, double idagrupador, String dcomplemento, String dagrupador) {
        this.IdVenta = idventa;
        this.IdAsiento = idasiento;
        this.DAsiento = dasiento;
        this.Unidades = unidades;
        this.Estado = estado;
        this.IdArticulo = idarticulo;
        this.ComunicaPdte = comunicapdte;
        this.IdComplemento = idcomplemento;
        this.IdAgrupador = idagrupador;
        this.DComplementos = dcomplemento;
        this.DAgrupador = dagrupador;
    }

    public double getIdVenta() {
        return IdVenta;
    }

    public double getIdAsiento() {
        return IdAsiento;
    }

    public double getIdArticulo() {
        return IdArticulo;
    }

    public double getIdComplemento() {
        return IdComplemento;
    }

    public double getIdAgrupador() {
        return IdAgrupador;
    }

    public String getDAsiento() {
        return DAsiento;
    }

    public int getUnidades() {
        return Unidades;
    }

    public int getEstado() {
        return Estado;
    }

    public int getComunicaPdte() {
        return ComunicaPdte;
    }

    /**
     * Units and the pending count are the only fields with setters; every other field is set only
     * by the constructor.
     */
    public void setUnidades(int nuevasunidades) {
        this.Unidades = nuevasunidades;
    }

    public void setComunicaPdte(int nuevasunidades) {
        this.ComunicaPdte = nuevasunidades;
    }

    public String getDComplementos() {
        return DComplementos;
    }

    public String getDAgrupador() {
        return DAgrupador;
    }

}
